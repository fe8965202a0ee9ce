/*
 * Drives a screen that creates or edits one field pack event. onCreate fills in today's date,
 * wires the buttons, and starts a network task: parseResults stores the products, responsible
 * people, previous wax lot, event JSON and locally stored farm nodes in fields, and loadIntoUI
 * then fills the widgets from those fields. mWaxLotTable holds one row per chosen product, tagged
 * with its SpinnerListItem, which buildWaxLotList reads back on save. Saving posts the form to an
 * insert or update endpoint and opens the pallet list for the returned event id, while block
 * choices round-trip through FarmNodeSelector into onActivityResult.
 */
package com.valsatia.fruittracker.fieldpack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.customviews.MultiSelectSpinner;
import com.valsatia.fruittracker.customviews.SearchableSpinner;
import com.valsatia.fruittracker.models.DAO;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FarmNodeObject;
import com.valsatia.fruittracker.utils.FarmNodeSelector;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.Utils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FieldPackRecordEvent extends AppCompatActivity
{
	private Context c = this;
	private FruitTrackerApp app;
	private ProgressDialog progressDialog;
	/**
	 * Starts as an empty object so the has() checks in loadIntoUI find nothing when the server
	 * sends no "event" key, as for a new event.
	 */
	private JSONObject event = new JSONObject();

	private Button mPackDate, mCancelButton, mSaveButton, mSelectFarmNodes;
	private EditText mLotNumber, mComments, mNotes;
	private CheckBox mAssessedSite;
	/**
	 * eventId is treated as a new event when empty or "0"; previousWaxLot is the text put into
	 * each row added when a product is ticked, "" until the server supplies one.
	 */
	private String eventId, previousWaxLot = "";

	private MultiSelectSpinner<SpinnerListItem> mSelectProducts;
	private SearchableSpinner mResponsiblePerson;
	private LinearLayout mWaxLotTable;

	private ArrayList<SpinnerListItem> aProducts = new ArrayList<>();
	private ArrayList<SpinnerListItem> aResponsiblePeople = new ArrayList<>();
	/**
	 * aFarmNodesAll is every node for the current org from the local database; aSelectedFarmNodes
	 * is the subset sent as aFarmNodeData on save, and after loading it holds the very same
	 * objects found in aFarmNodesAll.
	 */
	private ArrayList<FarmNodeObject> aFarmNodesAll = new ArrayList<>();
	private ArrayList<FarmNodeObject> aSelectedFarmNodes = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.field_pack_record_event);

		app = (FruitTrackerApp) getApplicationContext();
		eventId = getIntent().getStringExtra("com.valsatia.fruittracker.FIELD_PACK");

		if (getSupportActionBar() != null)
		{
			// Same new-versus-edit test as the save URL: for example "12" gives the edit title,
			// while "0", "" or null give the new-event title.
			getSupportActionBar().setTitle(getString(!TextUtils.isEmpty(eventId) && !eventId.equals("0") ? R.string.edit_fp_event : R.string.new_fp_event));
		}

		mPackDate = findViewById(R.id.pack_date);
		mLotNumber = findViewById(R.id.pack_lot);
		mSelectProducts = findViewById(R.id.productSpinner);
		mSelectProducts.setItemStrings("product", "products");
		mSelectFarmNodes = findViewById(R.id.blockSelector);
		mWaxLotTable = findViewById(R.id.PRE_wax_lot_table);
		mResponsiblePerson = findViewById(R.id.responsiblePerson);
		mAssessedSite = findViewById(R.id.responsiblePersonAssessedSite);
		mComments = findViewById(R.id.comments);
		mNotes = findViewById(R.id.notes);

		mCancelButton = findViewById(R.id.cancel);
		mSaveButton = findViewById(R.id.save);

		mPackDate.setOnClickListener(Utils.datePickerListener(c, mPackDate));
		// Default pack date is day, short month name and four-digit year; loadIntoUI overwrites it
		// when the event carries a pack_date.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
		String currentDateTimeString = sdf.format(Calendar.getInstance().getTime());
		mPackDate.setText(currentDateTimeString);

		setClickHandlers();
		// Shown before the load task starts; loadIntoUI dismisses it on success, on a failed
		// result and on a JSONException.
		progressDialog = ProgressDialog.show(c, getString(R.string.loading_fp_data), getString(R.string.please_wait), true);
		NetworkTask task = new NetworkTask(c, "/croptracker/fieldpack/action/getFieldPackEventForm?event_id=" + eventId, new AsyncInterface()
		{
			@Override
			public NetworkResultSuccess parseResults(String result)
			{
				NetworkResultSuccess returnObject = new NetworkResultSuccess();
				try
				{
					// Any exception here, from JSON parsing or the database read, is reported and
					// turns the result into a failure carrying the exception message.
					JSONObject mainObj = new JSONObject(result);
					if (mainObj.has("products"))
					{
						aProducts = Utils.jsonToSpinnerListItemArray(mainObj.getJSONObject("products"), false);
					}

					if (mainObj.has("responsible_people"))
					{
						aResponsiblePeople = Utils.jsonToSpinnerListItemArray(mainObj.getJSONObject("responsible_people"), true);
					}

					if (mainObj.has("previous_wax_lot"))
					{
						previousWaxLot = mainObj.getString("previous_wax_lot");
					}

					if (mainObj.has("event"))
					{
						event = mainObj.getJSONObject("event");
					}

					//Get farm nodes from the local database
					aFarmNodesAll = DAO.getFarmNodes(String.valueOf(app.getCurrentOrgId()), "fieldpack");
				} catch (Exception e)
				{
					app.sendErrorMessage(c, e);
					e.printStackTrace();
					returnObject.setErrorMsg(e.getMessage());
					returnObject.setSuccess(false);
				}
				return returnObject;
			}

			@Override
			public void loadIntoUI(NetworkResultSuccess result)
			{
				try
				{
					if (result.isSuccess())
					{
						// Offers the full product list and pre-ticks the ones in
						// selected_products, or none when that key is absent.
						mSelectProducts.setItems(aProducts, event.has("selected_products") ? Utils.jsonToSpinnerListItemArray(event.getJSONObject("selected_products"), false) : null);
						mSelectProducts.setThreshold(2);
						mSelectProducts.setSelection(0, false); //Make sure we don't default to the first item
						mSelectProducts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
						{
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
							{
								// The id tells whether the item was ticked (1) or unticked (0):
								// ticking adds a wax lot row filled with previousWaxLot and marked
								// clean, unticking removes that product's row.
								if (id == 1)
								{
									addWaxLotItem(mSelectProducts.getItemAtPosition(position), previousWaxLot, true);
								}
								else if (id == 0)
								{
									removeWaxLotItem(mSelectProducts.getItemAtPosition(position));
								}
							}

							public void onNothingSelected(AdapterView<?> arg0)
							{
							}
						});

						// Pre-selects the person whose id is stored under responsible_person in
						// the event.
						Utils.setDataInSpinner(mResponsiblePerson, aResponsiblePeople, c, Utils.getJsonSafe(event, "responsible_person"));
						if (event.has("pack_date")) mPackDate.setText(event.getString("pack_date"));
						if (event.has("pack_lot")) mLotNumber.setText(event.getString("pack_lot"));
						if (event.has("assessed_site"))
							mAssessedSite.setChecked(event.getString("assessed_site").equals("1"));
						if (event.has("comments")) mComments.setText(event.getString("comments"));
						if (event.has("notes")) mNotes.setText(event.getString("notes"));

						//populate old wax lot data
						if (event.has("products"))
						{
							// Each entry of event.products rebuilds its wax lot row with the
							// stored lot and cleanliness ("1" means clean), and collects the
							// product so the spinner shows it ticked; a missing wax_lot,
							// product_title or packaging_clean key throws a JSONException and ends
							// loading through the catch below.
							ArrayList<SpinnerListItem> selectedProducts = new ArrayList<>();
							JSONObject productsObject = event.getJSONObject("products");

							Iterator<String> products = productsObject.keys();
							while (products.hasNext())
							{
								String productKey = products.next();
								String wax_lot = productsObject.getJSONObject(productKey).getString("wax_lot");
								String product_title = productsObject.getJSONObject(productKey).getString("product_title");
								boolean clean = productsObject.getJSONObject(productKey).getString("packaging_clean").equals("1");

								SpinnerListItem p = new SpinnerListItem(productKey, product_title);
								selectedProducts.add(p);
								addWaxLotItem(p, wax_lot, clean);
							}
							mSelectProducts.setSelection(selectedProducts);
						}
						//populate farm nodes
						if (event.has("selected_nodes"))
						{
							JSONObject jSelectedNodes = event.getJSONObject("selected_nodes");
							Iterator<String> nodes = jSelectedNodes.keys();
							while (nodes.hasNext())
							{
								String node = nodes.next();
								//Loop through all nodes and mark the matching ones as selected
								FarmNodeObject n;
								String nodeId;
								// Each selected id is matched against every local node; a match is
								// marked selected, gets its locked flag from the server, and is
								// appended to aSelectedFarmNodes, while an id with no local node
								// is skipped.
								for (FarmNodeObject aFarmNodesAll1 : aFarmNodesAll)
								{
									n = aFarmNodesAll1;
									nodeId = n.getFarmNodeId();
									if (nodeId.equals(node))
									{
										n.setSelected(true);
										n.setLocked(jSelectedNodes.getJSONObject(node).getBoolean("locked"));
										aSelectedFarmNodes.add(n);
									}
								}
							}
							// The label shows how many nodes matched locally, which can be fewer
							// than the ids the server sent.
							mSelectFarmNodes.setText(getString(R.string.tap_to_select_blocks_x_selected, aSelectedFarmNodes.size()));
						}
						progressDialog.dismiss();
					}
					else
					{
						progressDialog.dismiss();
						Utils.showErrorMessage(c, getString(R.string.error), getString(R.string.err_fetch_pack_info) + result.getErrorMsg(), true);
					}
				} catch (JSONException e)
				{
					progressDialog.dismiss();
					e.printStackTrace();
					app.sendErrorMessage(c, e);
				}
			}
		});
		task.execute((Void) null);
	}

	private void setClickHandlers()
	{
		mCancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		mSaveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				progressDialog = ProgressDialog.show(c, getString(R.string.saving_pack_event), getString(R.string.please_wait), true);
				// Chooses the endpoint from eventId: "0" gives insertFieldPackEvent?event_id=0,
				// while "42" gives updateFieldPackEvent?event_id=42.
				NetworkTask task = new NetworkTask(c, "/croptracker/fieldpack/action/" + ((!TextUtils.isEmpty(eventId) && !eventId.equals("0")) ? "update" : "insert") + "FieldPackEvent?event_id=" + eventId, new AsyncInterface()
				{
					@Override
					public NetworkResultSuccess parseResults(String result)
					{
						NetworkResultSuccess returnObject = new NetworkResultSuccess();
						try
						{
							JSONObject mainObject = new JSONObject(result);

							// Only a status of exactly "success" counts; the returned event_id
							// then replaces eventId so a newly inserted event has its real id when
							// the pallet list opens.
							if (mainObject.has("status") && !TextUtils.isEmpty(mainObject.getString("status")) && mainObject.getString("status").equals("success"))
							{
								eventId = mainObject.getString("event_id");
							}
							else
							{
								// A non-success status returns at once with a fixed message,
								// skipping the catch below.
								returnObject.setErrorMsg(getString(R.string.error_saving_fp_event));
								returnObject.setSuccess(false);
								return returnObject;
							}
						} catch (Exception e)
						{
							app.sendErrorMessage(c, e);
							e.printStackTrace();
							returnObject.setErrorMsg(e.getMessage());
							returnObject.setSuccess(false);
						}
						return returnObject;
					}

					@Override
					public void loadIntoUI(NetworkResultSuccess result)
					{
						if (result.isSuccess())
						{
							progressDialog.dismiss();
							Toast.makeText(c, R.string.fp_event_saved_success, Toast.LENGTH_LONG).show();

							//send the user directly to the pallet list of this event
							Intent i = new Intent(c, FieldPackPalletList.class);
							// Passes the id under the same extra key this screen reads in
							// onCreate.
							i.putExtra("com.valsatia.fruittracker.FIELD_PACK", eventId);
							startActivity(i);
							// Closes this form so the pallet list takes its place.
							finish();
						}
						else
						{
							progressDialog.dismiss();
							Utils.showErrorMessage(c, getString(R.string.error), getString(R.string.err_saving_fp_event) + result.getErrorMsg(), false);
						}
					}
				});

				// The pairs are built after the task but attached before execute, so they hold the
				// widget values at the moment Save is tapped.
				HashMap<String, String> nameValuePairs = new HashMap<>();
				Gson gson = new Gson();
				// The node and product lists are sent as Gson JSON strings, and wax_lots comes
				// from the rows currently in the table.
				nameValuePairs.put("aFarmNodeData", gson.toJson(aSelectedFarmNodes));
				nameValuePairs.put("pack_date", mPackDate.getText().toString());
				nameValuePairs.put("pack_lot", mLotNumber.getText().toString());
				nameValuePairs.put("products", gson.toJson(mSelectProducts.getSelectedItemsAsArrayList()));
				nameValuePairs.put("wax_lots", gson.toJson(buildWaxLotList()));
				nameValuePairs.put("responsible_person", Utils.getSelectedSpinnerItemId(mResponsiblePerson));
				// Same "1"/"0" encoding that loadIntoUI reads back for assessed_site.
				nameValuePairs.put("assessed_site", mAssessedSite.isChecked() ? "1" : "0");
				nameValuePairs.put("comments", mComments.getText().toString());
				nameValuePairs.put("notes", mNotes.getText().toString());
				nameValuePairs.put("usr_id", String.valueOf(app.getCurrentUserId()));

				task.setNameValuePairs(nameValuePairs);
				task.execute((Void) null);
			}
		});

		mSelectFarmNodes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//Only open the block selector if there are nodes to choose from
				if (!aFarmNodesAll.isEmpty())
				{
					Intent returnNodes = new Intent(c, FarmNodeSelector.class);
					// The whole list, selection and lock flags included, goes to the selector as a
					// Serializable extra and comes back in onActivityResult.
					returnNodes.putExtra("EXTRA_ALL_NODES", aFarmNodesAll);
					// The request code must match the check in onActivityResult.
					startActivityForResult(returnNodes, Utils.REQUEST_FARM_NODE_LIST);
				}
				else
				{
					Utils.showErrorMessage(c, getString(R.string.no_blocks), getString(R.string.no_blocks_message), false);
				}
			}
		});
	}

	/**
	 * Each row is tagged with its product item so removeWaxLotItem can find it and buildWaxLotList
	 * can read the product id; rows are appended in the order products are added.
	 */
	private void addWaxLotItem(SpinnerListItem item, String waxLot, boolean clean)
	{
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, then attached by addView below.
		LinearLayout v = (LinearLayout) vi.inflate(R.layout.product_row, null);
		v.setTag(item);

		TextView productTitle = v.findViewById(R.id.product_title);
		CheckBox cleanCheck = v.findViewById(R.id.checkedForCleanliness);
		EditText text = v.findViewById(R.id.waxlot);

		productTitle.setText(item.getItem());
		cleanCheck.setChecked(clean);
		text.setText(waxLot);

		mWaxLotTable.addView(v);
	}

	/**
	 * Finds rows by comparing each row's tag with the given product through
	 * SpinnerListItem.equals.
	 */
	private void removeWaxLotItem(SpinnerListItem product)
	{
		for (int c = 0; c < mWaxLotTable.getChildCount(); c++)
		{
			LinearLayout v = (LinearLayout) mWaxLotTable.getChildAt(c);
			if (v.getTag() != null && v.getTag().equals(product))
			{
				mWaxLotTable.removeViewAt(c);
			}
		}
	}

	/**
	 * Produces one object per table row in display order; for example, a row for product "7" with
	 * lot "W12" and the box ticked gives product_id "7", wax_lot "W12" and packaging_clean "1". An
	 * empty table gives an empty list.
	 */
	private ArrayList<JSONObject> buildWaxLotList()
	{
		ArrayList<JSONObject> waxLots = new ArrayList<>();
		for (int i = 0; i < mWaxLotTable.getChildCount(); i++)
		{
			LinearLayout v = (LinearLayout) mWaxLotTable.getChildAt(i);
			CheckBox cleanCheck = v.findViewById(R.id.checkedForCleanliness);
			EditText waxLotItem = v.findViewById(R.id.waxlot);
			// Relies on every row carrying a SpinnerListItem tag, as addWaxLotItem sets.
			String productId = ((SpinnerListItem) v.getTag()).getId();
			String waxLot = waxLotItem.getText().toString();
			String cleanliness = cleanCheck.isChecked() ? "1" : "0";

			JSONObject data = new JSONObject();
			try
			{
				data.put("product_id", productId);
				data.put("wax_lot", waxLot);
				data.put("packaging_clean", cleanliness);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			waxLots.add(data);
		}

		return waxLots;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Only a successful return from the block selector changes anything; a cancelled selector
		// leaves both node lists as they were.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == Utils.REQUEST_FARM_NODE_LIST)
			{
				//We need to clear out the array list here
				aSelectedFarmNodes.clear();

				// Both lists are replaced by the ones the selector returns, so selection and lock
				// state now come from the selector rather than the objects sent to it.
				aSelectedFarmNodes = (ArrayList<FarmNodeObject>) intent.getSerializableExtra("EXTRA_SELECTED_NODES");
				aFarmNodesAll = (ArrayList<FarmNodeObject>) intent.getSerializableExtra("EXTRA_ALL_NODES");
				// Refreshes the label with the new count, the same text as after loading.
				mSelectFarmNodes.setText(getString(R.string.tap_to_select_blocks_x_selected, aSelectedFarmNodes.size()));
			}
		}
	}
}
