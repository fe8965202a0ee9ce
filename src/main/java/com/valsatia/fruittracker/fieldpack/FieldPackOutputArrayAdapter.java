/*
 * Lists a pack event's products and pallets: product rows are grey headers with a new-pallet
 * button, and pallet rows are indented entries with an options button. The new-pallet popup sends
 * an insertPallets request with the chosen count and then refreshes the hosting
 * FieldPackPalletList. The options popup downloads a tag image for local printing, sends the tag
 * to a chosen cloud printer, opens the edit or view pallet screen, or deletes the pallet after
 * confirmation. Print and delete replies count as failures when their "status" is missing or not
 * "success".
 */
package com.valsatia.fruittracker.fieldpack;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.DownloadImageTask;
import com.valsatia.fruittracker.net.HandleImageInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.pack.EditPalletForm;
import com.valsatia.fruittracker.pack.PackOutputObject;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.OnPrinterSelected;
import com.valsatia.fruittracker.utils.PrinterHelper;
import com.valsatia.fruittracker.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FieldPackOutputArrayAdapter extends ArrayAdapter<PackOutputObject> {

	/**
	 * The creatPallets callback casts this to FieldPackPalletList, so the adapter must be built
	 * with that activity as its context.
	 */
	private Context context;
	private List<PackOutputObject> objects;
	/**
	 * Shared by the tag download and the delete; each callback dismisses whatever dialog this
	 * field holds when it runs.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Sent with the insert and delete requests and passed as an extra to the edit and view
	 * screens.
	 */
	private String packEventId;
	/**
	 * Used only to report exceptions thrown while parsing server replies.
	 */
	private FruitTrackerApp app;

	public FieldPackOutputArrayAdapter(Context context, int resource, List<PackOutputObject> objects, String packEventId) {
		// The resource id goes to the superclass, but getView always inflates
		// pack_output_list_cell_layout itself.
		super(context, resource, objects);
		this.context = context;
		this.objects = objects;
		this.packEventId = packEventId;
		this.app = (FruitTrackerApp) context.getApplicationContext();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.pack_output_list_cell_layout, null);
		}
		TextView title = (TextView) view.findViewById(R.id.PO_title);
		TextView subtitle = (TextView) view.findViewById(R.id.PO_subtitle);
		final Button newPallet = (Button) view.findViewById(R.id.PO_new_pallet);
		final Button options = (Button) view.findViewById(R.id.options);

		final PackOutputObject packOutput = this.objects.get(position);
		if (packOutput != null) {

			// getType must be non-null; a type other than "product" or "pallet" keeps whatever
			// styling the recycled view had.
			if (packOutput.getType().equals("product")) {
				newPallet.setVisibility(View.VISIBLE);
				// The grey background marks product headers; pallet rows restore the default
				// selector below.
				view.setBackgroundColor(Color.LTGRAY);
				options.setVisibility(View.GONE);

				title.setPadding(0, 0, 0, 0);
				subtitle.setPadding(0, 0, 0, 0);
			} else if (packOutput.getType().equals("pallet")) {
				newPallet.setVisibility(View.GONE);
				// Needed because a recycled view may still carry the grey from a product row.
				view.setBackgroundResource(android.R.drawable.list_selector_background);
				options.setVisibility(View.VISIBLE);

				// The 25-pixel indent visually nests pallets under the product row above them.
				title.setPadding(25, 0, 0, 0);
				subtitle.setPadding(25, 0, 0, 0);
			}
			title.setText(Html.fromHtml(packOutput.getTitle()));
			subtitle.setText(Html.fromHtml(packOutput.getSubtitle()));

			// Both listeners are set on every row, but only the button made visible for the row's
			// type can be tapped.
			newPallet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PopupMenu popup = new PopupMenu(context, newPallet);
					// Inflating the Popup using xml file
					popup.getMenuInflater().inflate(R.menu.pallet_select_menu, popup.getMenu());

					// register menu item listener
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem menuItem) {
							// The count is parsed from the menu item's title text, not its id, so
							// the titles in pallet_select_menu must stay parseable by
							// Utils.parsePalletMenuOption.
							creatPallets(packOutput.getProductId(), Utils.parsePalletMenuOption(menuItem.getTitle().toString()));
							return true;
						}
					});
					// Showing the popup menu
					popup.show();

				}
			});

			options.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PopupMenu popup = new PopupMenu(context, options);
					// Inflating the Popup using xml file
					popup.getMenuInflater().inflate(R.menu.pallet_options_menu, popup.getMenu());

					// register menu item listener
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()) {
							case R.id.fieldPrint:
								// Shown before the download starts and dismissed in handleImage,
								// on success and on failure alike.
								progressDialog = ProgressDialog.show(context, context.getString(R.string.downloading_tag), context.getString(R.string.please_wait));
								new DownloadImageTask(context, "/croptracker/packing/action/getPalletTagAsImage?pallet_id=" + packOutput.getPalletId(), new HandleImageInterface() {
                                    @Override
                                    public void handleImage(Bitmap image) {
                                        progressDialog.dismiss();
                                        // Print the downloaded tag image.
                                        if (image != null) {
                                            PrinterHelper printerHelper = new PrinterHelper(context);
                                            printerHelper.print(image);
                                        } else {
                                            Utils.showErrorMessage(context, context.getString(R.string.err_fetching_tag), context.getString(R.string.err_fetching_tag_desc), false);
                                        }
								    }
							    }).execute((Void) null);
								break;
							case R.id.print:
								// The printer list calls back with the chosen printer id, and only
								// then is the print request built.
								Utils.displayCloudPrinters(context, new OnPrinterSelected() {
									@Override
									public void handlePrinterSelected(String printerId) {
										final ProgressDialog progress = ProgressDialog.show(context, context.getString(R.string.sending_to_printer), context.getString(R.string.please_wait));

										// Built with an empty URL; the real URL, which needs the
										// printer id, is set just before execute.
										NetworkTask printTask = new NetworkTask(context, "", new AsyncInterface() {
											@Override
											public NetworkResultSuccess parseResults(String value) {
												NetworkResultSuccess networkResult = new NetworkResultSuccess();
												try {
													Log.v("result", value);
													JSONObject result = new JSONObject(value);

													if (result.has("status")) {
														String status = result.getString("status");
														// For example {"status":"error","message":"offline"}
														// gives a failure with "offline"; a "success" status
														// sets nothing and leaves the result's default
														// state.
														if (!status.equals("success")) {
															networkResult.setSuccess(false);
															networkResult.setErrorMsg(result.getString("message"));
														}
													} else {
														networkResult.setSuccess(false);
														// With no status field, the raw body is appended to
														// the error text so the user sees what came back.
														networkResult.setErrorMsg(context.getString(R.string.response_no_status) + value);
													}
												} catch (Exception e) {
													// Bad JSON, or an error reply without a "message"
													// field, lands here and becomes a failure carrying
													// the exception text.
													app.sendErrorMessage(context, e);
													networkResult.setErrorMsg(e.getMessage());
													networkResult.setSuccess(false);
												}
												return networkResult;
											}

											@Override
											public void loadIntoUI(NetworkResultSuccess result) {
												// Dismissed first, so the progress dialog never
												// stays behind the success or error dialog.
												progress.dismiss();

												if (result.isSuccess()) {
													Utils.showInfo(context, context.getString(R.string.success), context.getString(R.string.tag_sent_to_printer), null);
												} else {
													Utils.showErrorMessage(context, context.getString(R.string.error_printing_tag), result.getErrorMsg(), false);
												}
											}
										});

										printTask.setUrl("/croptracker/packing/action/cloudPrintPalletTag?printer_id=" + printerId + "&pallet_id=" + packOutput.getPalletId());
										printTask.execute((Void) null);
									}
								});
								break;
							case R.id.edit:
								Intent editIntent = new Intent(context, EditPalletForm.class);
								editIntent.putExtra("EXTRA_PRODUCT", packOutput.getProductId());
								editIntent.putExtra("EXTRA_PALLET", packOutput.getPalletId());
								editIntent.putExtra("com.valsatia.fruittracker.PACK", packEventId);
								// The pallet's product, pallet and event ids are passed, and the
								// product-select flag is turned off.
								editIntent.putExtra("EXTRA_SHOW_PRODUCT_SELECT", false);
								context.startActivity(editIntent);
								break;
							case R.id.view:
								Intent viewIntent = new Intent(context, ViewPallet.class);
								viewIntent.putExtra("EXTRA_PRODUCT", packOutput.getProductId());
								viewIntent.putExtra("EXTRA_PALLET", packOutput.getPalletId());
								viewIntent.putExtra("com.valsatia.fruittracker.PACK", packEventId);
								context.startActivity(viewIntent);
								break;
							case R.id.delete:
								// Nothing is sent until the user confirms in removeItem's dialog.
								removeItem(packOutput);
								break;
							}
							return true;
						}
					});

					// Showing the popup menu
					popup.show();

				}
			});

		}
		return view;
	}

	/**
	 * Asks for confirmation, then sends deletePallet with the event and pallet ids. On success it
	 * drops the row locally through the overridden remove; on failure it shows the error. Choosing
	 * "no" only closes the dialog.
	 */
	public void removeItem(final PackOutputObject packOutput) {
		new AlertDialog.Builder(context).setTitle(R.string.delete_pallet).setMessage(R.string.are_you_sure_delete_pallet)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						progressDialog = ProgressDialog.show(context, context.getString(R.string.loading), context.getString(R.string.please_wait), true);
						NetworkTask task = new NetworkTask(context, "/croptracker/packing/action/deletePallet?event_id=" + packEventId + "&pallet_id=" + packOutput.getPalletId(),
								new AsyncInterface() {
									@Override
									public void loadIntoUI(NetworkResultSuccess result) {
										if (result.isSuccess()) {
											Toast.makeText(context, R.string.pallet_deleted, Toast.LENGTH_SHORT).show();
											// Goes through the overridden remove, so only a pallet
											// row is taken out of the backing list.
											remove(packOutput);
											// Trigger the UI to refresh itself
											notifyDataSetChanged();
											progressDialog.dismiss();
										} else {
											progressDialog.dismiss();
											Utils.showErrorMessage(context, context.getString(R.string.unable_to_delete_pallet), result.getErrorMsg(), false);
										}
									}

									@Override
									public NetworkResultSuccess parseResults(String result) {
										NetworkResultSuccess networkResult = new NetworkResultSuccess();
										try {
											JSONObject jsonObject = new JSONObject(result);
											if (jsonObject.has("status")) {
												String status = jsonObject.getString("status");
												if (!status.equals("success")) {
													networkResult.setSuccess(false);
													// Unlike the print reply, the error text here is the
													// status value itself, not a message field.
													networkResult.setErrorMsg(jsonObject.getString("status"));
												}
											} else {
												networkResult.setSuccess(false);
												networkResult.setErrorMsg(context.getString(R.string.response_no_status) + result);
											}
										} catch (Exception e) {
											app.sendErrorMessage(context, e);
											e.printStackTrace();
											networkResult.setErrorMsg(e.getMessage());
											networkResult.setSuccess(false);
										}
										return networkResult;
									}
								});
						task.execute((Void) null);
					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	/**
	 * Sends form parameters that ask the server to create numberOfPallets empty pallets for the
	 * product in this event, then reloads the pallet list.
	 */
	private void creatPallets(String productId, int numberOfPallets) {
		Map<String, String> params = new HashMap<String, String>();
		// Creates the chosen number of pallets for a product in an event.
		params.put("number_of_pallets", String.valueOf(numberOfPallets));
		params.put("event_id", packEventId);
		// Seconds since the epoch; integer division truncates, so 5999 ms becomes "5".
		params.put("added_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		params.put("units", "0");
		params.put("product_id", productId);
		NetworkTask ntask = new NetworkTask(context, "/croptracker/packing/action/insertPallets", new AsyncInterface() {
			@Override
			public NetworkResultSuccess parseResults(String result) {
				// No reply parsing happens here; loadIntoUI ignores its argument and only
				// refreshes the list.
				return null;
			}

			@Override
			public void loadIntoUI(NetworkResultSuccess result) {
				((FieldPackPalletList) context).refresh(false);
			}
		});
		ntask.setNameValuePairs(params);
		ntask.execute((Void) null);
	}

	/**
	 * Only objects typed "pallet" are removed from the list shared with the superclass; product
	 * rows are left in place.
	 */
	@Override
	public void remove(PackOutputObject object) {
		if (object.getType().equals("pallet")) {
			this.objects.remove(object);
			this.notifyDataSetChanged();
		}
	}

}
