/*
 * Records packed master cartons against one field pack event, either one at a time from camera
 * scans or as a counted batch sent to the server. In scan mode, the camera callback fills the
 * master tag field from codes starting with "MT" and selects an employee for any other known code.
 * Saving then writes an unsynced CachedMaster to Realm, refreshes the pallet counts and may warn
 * that the pallet is full. In list mode, chosen from the options menu, the user picks a product, a
 * style and a count, and saving posts them to a bulk endpoint instead of writing locally;
 * isScanMode picks both the validation and the save path. The Realm instance opened in onCreate is
 * shared by every query and adapter and closed in onDestroy, while a SYNC_FINISHED broadcast
 * received while resumed rebuilds the pallet spinner.
 */
package com.valsatia.fruittracker.fieldpack;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.customviews.FTCompoundBarcodeView;
import com.valsatia.fruittracker.models.CachedEmployee;
import com.valsatia.fruittracker.models.CachedFarmNode;
import com.valsatia.fruittracker.models.CachedMaster;
import com.valsatia.fruittracker.models.CachedPallet;
import com.valsatia.fruittracker.models.DAO;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.AdapterViewInterface;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;
import com.valsatia.fruittracker.utils.Utils;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class ScanMasters extends AppCompatActivity
{
	private static final String TAG = "ScanMasters";

	private Spinner blockSpinner, employeeSpinner, palletSpinner;
	private TextView masterTagTextView;
	private Button saveMaster;

	private BarcodeCallback callback;
	private FTCompoundBarcodeView barcodeView;
	private Context c;

	private String fieldPackEventId;
	private FruitTrackerApp app;

	private MediaPlayer mp;
	private Realm realm;
	/**
	 * Holds the last handled code that was not a master tag. A tag scan resets it to null, so an
	 * employee code read just before a tag can be read again after it.
	 */
	private String lastScanId;

	private BroadcastReceiver mastersChangedReceiver;
	private ProgressDialog progressDialog;
	/**
	 * Pallet ids already shown the full-pallet warning. The list is never cleared, so each pallet
	 * warns at most once per activity instance.
	 */
	private ArrayList<Integer> warnedPalletIds;
	private LinearLayout barcodeLayout;
	private RelativeLayout paramLayout;
	private ArrayList<SpinnerListItem> productList;
	private ArrayList<SpinnerListItem> styleList;
	/**
	 * Starts in scan mode; only the two menu items change it, and isValid and the save button
	 * branch on it.
	 */
	private boolean isScanMode = true;
	private Spinner productSpinner, styleSpinner;
	private EditText numberOfMasters;
	private TableRow row_product, row_masterStyle, row_numberOfMasters, row_masterTag;
	private TextView header;
	private SharedPreferences prefs;
	private TableLayout paramTableLayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_masters);
		this.c = this;
		app = (FruitTrackerApp) getApplicationContext();
		// Opened here and closed in onDestroy; every query, adapter row and transaction below runs
		// on this instance.
		realm = Realm.getDefaultInstance();

		mp = MediaPlayer.create(c, R.raw.tagbot_scan_proc);

		productList = new ArrayList<>();
		styleList = new ArrayList<>();
		this.warnedPalletIds = new ArrayList<>();

		if (getSupportActionBar() != null)
			getSupportActionBar().setTitle(R.string.scan_masters);

		// These extras replace the empty lists created above.
		productList = (ArrayList<SpinnerListItem>) getIntent().getSerializableExtra("EXTRA_PRODUCT_LIST");
		styleList = (ArrayList<SpinnerListItem>) getIntent().getSerializableExtra("EXTRA_STYLE_LIST");

		blockSpinner = (Spinner) findViewById(R.id.blockSpinner);
		employeeSpinner = (Spinner) findViewById(R.id.crewSpinner);
		palletSpinner = (Spinner) findViewById(R.id.palletSpinner);
		masterTagTextView = (TextView) findViewById(R.id.masterTagTextView);
		saveMaster = (Button) findViewById(R.id.save_master);
		// Must hold a numeric id: setPalletSpinner parses it as an int and the scan-mode save
		// parses it as a long.
		fieldPackEventId = getIntent().getStringExtra("com.valsatia.fruittracker.FIELD_PACK");
		paramLayout = (RelativeLayout) findViewById(R.id.paramLayout);
		barcodeLayout = (LinearLayout) findViewById(R.id.barcodeLayout);

		row_product = (TableRow) findViewById(R.id.row_product);
		row_masterStyle = (TableRow) findViewById(R.id.row_masterStyle);
		row_numberOfMasters = (TableRow) findViewById(R.id.row_numberOfMasters);
		row_masterTag = (TableRow) findViewById(R.id.row_masterTag);
		header = (TextView) findViewById(R.id.header);
		paramTableLayout = (TableLayout) findViewById(R.id.paramTableLayout);

		productSpinner = (Spinner) findViewById(R.id.productSpinner);
		styleSpinner = (Spinner) findViewById(R.id.styleSpinner);
		numberOfMasters = (EditText) findViewById(R.id.numberOfMasters);

		Utils.setDataInSpinner(productSpinner, productList, c, null);
		Utils.setDataInSpinner(styleSpinner, styleList, c, null);

		// Rebuilds the pallet list after a sync so the per-pallet master counts are current;
		// registered in onResume and unregistered in onPause.
		mastersChangedReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				setPalletSpinner();
			}
		};

		// Nothing is selected yet, so this first build keeps no previous pallet and the spinner
		// shows position 0.
		setPalletSpinner();

		RealmResults<CachedFarmNode> blocks = realm.where(CachedFarmNode.class).findAll();
		blockSpinner.setAdapter(new GenericArrayAdapter(ScanMasters.this, R.layout.spinner_dropdown, blocks, new AdapterViewInterface()
		{
			@Override
			public View getView(View view, Object obj)
			{
				CachedFarmNode cfn = (CachedFarmNode) obj;
				TextView tv = (TextView) view.findViewById(R.id.SpinnerText);
				tv.setText(cfn.getFarmNodeName());

				return view;
			}
		}));

		// The list is copied so a placeholder with contact id "-1" can sit at position 0. Because
		// that placeholder is a non-null selection, a save with no employee chosen parses "-1" and
		// stores contact id -1.
		ArrayList<CachedEmployee> employees = new ArrayList<>(DAO.getEmployees(false));
		CachedEmployee defaultEmp = new CachedEmployee();
		defaultEmp.setContactId("-1");
		defaultEmp.setDisplayName(getString(R.string.please_choose));
		employees.add(0, defaultEmp);

		employeeSpinner.setAdapter(new GenericArrayAdapter<>(ScanMasters.this, R.layout.spinner_dropdown, employees, new AdapterViewInterface()
		{
			@Override
			public View getView(View view, Object obj)
			{
				CachedEmployee ce = (CachedEmployee) obj;
				TextView tv = (TextView) view.findViewById(R.id.SpinnerText);
				tv.setText(ce.getDisplayNameWithEmployeeNumer());
				return view;
			}
		}));

		// decodeSingle delivers one result and stops, so the callback re-arms the scanner itself
		// after each result.
		callback = new BarcodeCallback()
		{
			@Override
			public void barcodeResult(BarcodeResult result)
			{
				if (result.getText() != null)
				{
					String scanId = result.getText();

					// Decoding re-arms every second, so a camera resting on the same tag would
					// fire again. Repeats of the current tag or of the last other code are ignored
					// and make no sound.
					if (!scanId.equals(masterTagTextView.getText().toString()) && !scanId.equals(lastScanId))
					{
						mp.start();
						lastScanId = scanId;

						// For example, "MT-0042" goes into the tag field, while "E17" is treated
						// as an employee scan code.
						if (scanId.length() > 1 && scanId.substring(0, 2).equals("MT"))
						{
							masterTagTextView.setText(scanId);
							lastScanId = null;
						}
						else
						{
							// The Realm lookup only proves the code is known; the spinner position
							// must come from the adapter's own list, which is shifted by the
							// placeholder at index 0. The loop has no break, so with duplicate
							// codes the last match wins. If the employee is not in that list, the
							// selection stays unchanged without any message.
							CachedEmployee employee = realm.where(CachedEmployee.class).equalTo("scanCode", scanId).findFirst();
							if (employee != null)
							{
								GenericArrayAdapter<CachedEmployee> adapter = (GenericArrayAdapter<CachedEmployee>) employeeSpinner.getAdapter();
								ArrayList<CachedEmployee> employees1 = (ArrayList<CachedEmployee>) adapter.getObjects();
								int selectedIndex = -1;
								for (int i = 0; i < employees1.size(); i++)
								{
									CachedEmployee a = employees1.get(i);
									if (!TextUtils.isEmpty(a.getScanCode()) && a.getScanCode().equals(scanId))
									{
										selectedIndex = i;
									}
								}
								if (selectedIndex != -1)
									employeeSpinner.setSelection(selectedIndex);
							}
							else
							{
								// lastScanId already holds this code, so keeping the camera on it
								// does not repeat the error.
								Utils.showErrorMessage(ScanMasters.this, getString(R.string.unknown_employee), getString(R.string.unable_find_employee_with_number) + scanId, false);
							}
						}
					}
				}

				// Runs after every result, including null text and ignored repeats. The null check
				// covers a barcodeView that is not yet assigned.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (barcodeView != null)
							barcodeView.decodeSingle(callback);
					}
				}, 1000L);
			}

			@Override
			public void possibleResultPoints(List<ResultPoint> resultPoints)
			{
			}
		};

		barcodeView = (FTCompoundBarcodeView) findViewById(R.id.barcode_scanner);
		barcodeView.setStatusText(getString(R.string.tap_toggle_camera));
		barcodeView.decodeSingle(callback);

		// Tapping the preview pauses or resumes the camera without changing the mode.
		barcodeView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (barcodeView.isPaused())
					barcodeView.resume();
				else
					barcodeView.pause();
			}
		});

		saveMaster.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (isValid())
				{
					if (isScanMode)
					{
						// Reusable tags get a unique suffix so each master has its own id
						String masterTagRaw = masterTagTextView.getText().toString();
						// A tag whose third dash-separated segment is "REUSABLE" gets "-" plus a
						// UUID and millisecond suffix, so every save of that physical tag makes a
						// new master key.
						boolean isReusable = isReusableTag(masterTagRaw);
						if (isReusable)
							masterTagRaw += "-" + generateUniqueID();

						String masterTag = masterTagRaw;

						realm.beginTransaction();
						// The final tag string is the Realm primary key of the new master.
						CachedMaster master = realm.createObject(CachedMaster.class, masterTag);
						master.setOrgId(app.getCurrentOrgId());
						// isValid has already checked the block and pallet selections in scan
						// mode, so these casts act on non-null items.
						master.setFarmNodeId(((CachedFarmNode) blockSpinner.getSelectedItem()).getFarmNodeId());
						// Stored in whole seconds since the epoch.
						master.setPackedTimestamp(System.currentTimeMillis() / 1000l); // Master added on phone now
						master.setSyncStatus("SYNC_STATUS_UNSYNCED");
						master.setSyncMessage(getString(R.string.waiting_to_sync));

						if (employeeSpinner.getSelectedItem() != null)
							master.setContactId(Long.parseLong(((CachedEmployee) employeeSpinner.getSelectedItem()).getContactId()));
						master.setPalletId(((CachedPallet) palletSpinner.getSelectedItem()).getPalletId());

						master.setEventId(Long.parseLong(fieldPackEventId));
						realm.commitTransaction();

						Toast.makeText(c, R.string.master_saved, Toast.LENGTH_SHORT).show();
						MediaPlayer mediaPlayer = MediaPlayer.create(c, R.raw.save_success);
						// Each save creates its own player, which releases itself 500 ms after
						// playback ends.
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
						{
							@Override
							public void onCompletion(final MediaPlayer m)
							{
								new Handler().postDelayed(new Runnable()
								{
									@Override
									public void run()
									{
										m.release();
									}
								}, 500L);
							}
						});
						mediaPlayer.start();

						// Clear tag field now that we have saved the master
						if (!isReusable)
							masterTagTextView.setText("");

						// Must run before checkFullPallet, which reads the pallet reselected here
						// and counts masters including the one just saved.
						setPalletSpinner(); // Update pallet counts in spinner
						checkFullPallet();
					}
					else
					{
						// List mode saves nothing locally; the dialog shown here is dismissed in
						// loadIntoUI whatever the result.
						progressDialog = ProgressDialog.show(c, getString(R.string.saving_masters), getString(R.string.please_wait));
						NetworkTask networkTask = new NetworkTask(c, "/croptracker/fieldpack/action/bulkSaveMasters", new AsyncInterface()
						{
							@Override
							public NetworkResultSuccess parseResults(String result)
							{
								// Success is only set false when the response has an "error" key
								// or cannot be parsed as JSON; otherwise the result is left as
								// constructed.
								NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
								try
								{
									JSONObject jsonObject = new JSONObject(result);
									if (jsonObject.has("error"))
									{
										networkResultSuccess.setSuccess(false);
										networkResultSuccess.setErrorMsg(jsonObject.getString("error"));
									}
								}
								catch (Exception e)
								{
									app.sendErrorMessage(c, e);
									e.printStackTrace();
									networkResultSuccess.setErrorMsg(e.getMessage());
									networkResultSuccess.setSuccess(false);
								}

								return networkResultSuccess;
							}

							@Override
							public void loadIntoUI(NetworkResultSuccess result)
							{
								progressDialog.dismiss();

								if (result.isSuccess())
									Toast.makeText(c, R.string.masters_saved, Toast.LENGTH_SHORT).show();
								else
									Utils.showErrorMessage(c, getString(R.string.err_saving_masters), result.getErrorMsg(), false);
							}
						});

						// numberOfMasters is sent as typed; isValid only checks that it parses as
						// an int no greater than 500.
						HashMap<String, String> nameValuePairs = new HashMap<>();
						nameValuePairs.put("eventId", fieldPackEventId);
						nameValuePairs.put("palletId", String.valueOf(((CachedPallet) palletSpinner.getSelectedItem()).getPalletId()));
						nameValuePairs.put("farmNodeId", String.valueOf(((CachedFarmNode) blockSpinner.getSelectedItem()).getFarmNodeId()));
						if (employeeSpinner.getSelectedItem() != null)
							nameValuePairs.put("contactId", String.valueOf(((CachedEmployee) employeeSpinner.getSelectedItem()).getContactId()));
						nameValuePairs.put("styleId", Utils.getSelectedSpinnerItemId(styleSpinner));
						nameValuePairs.put("productId", Utils.getSelectedSpinnerItemId(productSpinner));
						nameValuePairs.put("packedTimestamp", String.valueOf(System.currentTimeMillis() / 1000l));
						nameValuePairs.put("numberOfMasters", numberOfMasters.getText().toString());

						networkTask.setNameValuePairs(nameValuePairs);
						networkTask.execute((Void) null);
					}
				}
			}
		});

		prefs = getSharedPreferences("com.valsatia.fruittracker", MODE_PRIVATE);
		boolean useFrontCamera = prefs.getBoolean("PREFS_FIELDPACK_USE_FRONT_CAMERA", false);
		if (useFrontCamera)
			barcodeView.setFrontCamera();
	}

	/**
	 * The new adapter holds fresh Realm objects, so the old selection is matched back by pallet id
	 * rather than by object. Only pallets of this event are listed, and each row asks DAO for its
	 * master count when it is drawn. If the previous pallet is gone, the spinner falls back to
	 * position 0.
	 */
	public void setPalletSpinner()
	{
		CachedPallet selectedPallet = (CachedPallet) palletSpinner.getSelectedItem();
		ArrayList<CachedPallet> pallets = new ArrayList<>(realm.where(CachedPallet.class).equalTo("eventId", Integer.parseInt(fieldPackEventId)).findAll());
		GenericArrayAdapter adapter = new GenericArrayAdapter<CachedPallet>(ScanMasters.this, R.layout.field_pack_pallet_spinner_item, pallets, new AdapterViewInterface()
		{
			@Override
			public View getView(View view, Object obj)
			{
				CachedPallet cp = (CachedPallet) obj;
				int masterCount = DAO.getPalletMasterCount(cp.getPalletId(), realm);

				TextView labelTextView = (TextView) view.findViewById(R.id.SpinnerText);
				TextView mastersTextView = (TextView) view.findViewById(R.id.masters);

				labelTextView.setText(cp.getPalletLabel());
				mastersTextView.setText(Html.fromHtml(getString(R.string.masters_bold) + masterCount));

				return view;
			}
		});
		palletSpinner.setAdapter(adapter);
		if (selectedPallet != null)
		{
			List<CachedPallet> cps = adapter.getObjects();
			for (int i = 0; i < adapter.getCount(); i++)
			{
				CachedPallet cp = cps.get(i);
				if (cp.getPalletId() == selectedPallet.getPalletId())
					palletSpinner.setSelection(i);
			}
		}
	}

	/**
	 * Called only after a scan-mode save, when isValid has ensured a pallet is selected. A
	 * capacity of 0 disables the check; with capacity 40 the warning appears when the count
	 * reaches 40. The id is recorded before the dialog shows, so later saves to that pallet stay
	 * silent.
	 */
	private void checkFullPallet()
	{
		CachedPallet selectedPallet = (CachedPallet) palletSpinner.getSelectedItem();

		if (warnedPalletIds.contains(selectedPallet.getPalletId()))
			return; // Already warned about this pallet

		int masterCount = DAO.getPalletMasterCount(selectedPallet.getPalletId(), realm);

		// Pallet Full alert
		if (selectedPallet.getCapacity() != 0 && masterCount >= selectedPallet.getCapacity())
		{
			warnedPalletIds.add(selectedPallet.getPalletId());

			new AlertDialog.Builder(c)
					.setTitle(R.string.warning_full_pallet)
					.setMessage(R.string.pallet_warning_message)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					})
					.setNegativeButton(R.string.switch_next_pallet, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							boolean foundPallet = false;

							GenericArrayAdapter<CachedPallet> adapter = (GenericArrayAdapter<CachedPallet>) palletSpinner.getAdapter();
							for (int i = 0; i < adapter.getCount(); i++)
							{
								CachedPallet cp = adapter.getObjects().get(i);
								int masterCount = DAO.getPalletMasterCount(cp.getPalletId(), realm);
								if (masterCount == 0)
								{
									// Found next empty pallet!
									palletSpinner.setSelection(i);
									foundPallet = true;
									break;
								}
							}

							dialog.dismiss();

							// Also reached when every pallet in the event already holds masters.
							if (!foundPallet)
							{
								// We failed to find a pallet with no masters in it.
								Utils.showErrorMessage(c, getString(R.string.could_not_auto_switch_next_pallet), getString(R.string.no_empty_pallets_in_event), false);
							}
						}
					})
					.show();
		}
	}

	/**
	 * Needs at least three dash-separated segments with the third exactly "REUSABLE". For example,
	 * "MT-15-REUSABLE" gives [MT, 15, REUSABLE] and true, while "MT-15" gives false. A tag shorter
	 * than two characters makes substring throw, which is caught and returns false.
	 */
	private boolean isReusableTag(String tag)
	{
		try
		{
			if (!tag.substring(0, 2).equals("MT"))
				return false;

			String[] segments = tag.split("\\-");
			if (segments.length > 2)
			{
				String type = segments[2];
				if (!TextUtils.isEmpty(type) && type.equals("REUSABLE"))
					return true;
			}
		}
		catch (Exception e)
		{
			return false;
		}

		return false;
	}

	/**
	 * A 36-character UUID followed directly by the millisecond clock, with no separator between
	 * them.
	 */
	private String generateUniqueID()
	{
		return UUID.randomUUID().toString() + System.currentTimeMillis();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The Realm instance is closed only here, after the adapters that query it are no longer
		// shown.
		realm.close();
		if (mp != null)
			mp.release();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Register for master changed events
		c.registerReceiver(mastersChangedReceiver, new IntentFilter("SYNC_FINISHED"), Context.RECEIVER_EXPORTED);

		barcodeView.resume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		try
		{
			// The exception is caught so a receiver that was never registered does not stop the
			// pause.
			unregisterReceiver(mastersChangedReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		barcodeView.pause();
	}

	@Override
	public void onBackPressed()
	{
		// Asks for confirmation only when offline; when online the screen closes at once.
		boolean isNetworkOnline = Utils.isNetworkOnline(c);
		if (!isNetworkOnline)
		{
			new AlertDialog.Builder(c)
					.setTitle(R.string.confirm)
					.setMessage(R.string.no_connection_warning)
					.setPositiveButton(R.string.yes_go_back, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							ScanMasters.super.onBackPressed();
							dialog.dismiss();
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					})
					.show();
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * Scan mode checks in this order: tag present, block chosen, pallet chosen, and no existing
	 * master for the raw tag text. List mode checks only the count field.
	 */
	private boolean isValid()
	{
		if (isScanMode)
		{
			if (TextUtils.isEmpty(masterTagTextView.getText().toString()))
			{
				Utils.showErrorMessage(c, getString(R.string.no_tag_scanned), getString(R.string.scan_barcode_before_saving), false);
				return false;
			}

			if (blockSpinner.getSelectedItem() == null)
			{
				Utils.showErrorMessage(c, getString(R.string.no_block_selected), getString(R.string.please_select_block_before_saving_master), false);
				return false;
			}

			if (palletSpinner.getSelectedItem() == null)
			{
				Utils.showErrorMessage(c, getString(R.string.no_pallets), getString(R.string.no_pallets_available), false);
				return false;
			}

			// This looks up the tag as scanned, before any reusable suffix is added.
			CachedMaster cachedMaster = app.getMasterSyncHandler().doesMasterExist(masterTagTextView.getText().toString());
			if (cachedMaster != null)
			{
				Utils.showErrorMessage(c, getString(R.string.master_already_scanned), getString(R.string.master_with_code_x_already_scanned, masterTagTextView.getText().toString()), false);
				return false;
			}

			return true;
		}
		else
		{
			if (TextUtils.isEmpty(numberOfMasters.getText().toString()))
			{
				Utils.showErrorMessage(c, getString(R.string.no_masters), getString(R.string.missing_number_of_masters), false);
				return false;
			}

			try
			{
				// For example, "600" is refused as over the limit, "abc" throws and shows the
				// invalid-number message, and "0" passes.
				int nom = Integer.parseInt(numberOfMasters.getText().toString());
				if (nom > 500)
				{
					Utils.showErrorMessage(c, getString(R.string.invalid_number), getString(R.string.master_limit_exceeded), false);
					return false;
				}
			}
			catch (Exception e)
			{
				Utils.showErrorMessage(c, getString(R.string.no_masters), getString(R.string.invalid_number_of_masters), false);
				return false;
			}

			return true;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.scan_masters_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The two mode items swap the camera and the form layout. Scan mode gives the form weight
		// 1.2 in a four-row table, while list mode hides the camera, makes the form fill the
		// height and shows the three batch rows in a table with weight sum 6.
		switch (item.getItemId())
		{
			case R.id.scan_qr:
				barcodeLayout.setVisibility(View.VISIBLE);
				barcodeView.resume();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.2f);
				paramLayout.setLayoutParams(layoutParams);
				row_product.setVisibility(View.GONE);
				row_masterStyle.setVisibility(View.GONE);
				row_numberOfMasters.setVisibility(View.GONE);
				row_masterTag.setVisibility(View.VISIBLE);
				header.setVisibility(View.VISIBLE);
				paramTableLayout.setWeightSum(4.0f);
				isScanMode = true;
				return true;

			case R.id.select_list:
				barcodeLayout.setVisibility(View.GONE);
				barcodeView.pause();
				LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) paramLayout.getLayoutParams();
				layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams1.weight = 0f;
				paramLayout.setLayoutParams(layoutParams1);
				row_product.setVisibility(View.VISIBLE);
				row_masterStyle.setVisibility(View.VISIBLE);
				row_numberOfMasters.setVisibility(View.VISIBLE);
				row_masterTag.setVisibility(View.GONE);
				header.setVisibility(View.GONE);
				paramTableLayout.setWeightSum(6.0f);
				isScanMode = false;
				return true;

			case R.id.toggleCamera:
				// The stored flag is flipped so onCreate opens the same camera next time.
				boolean useFrontCamera = prefs.getBoolean("PREFS_FIELDPACK_USE_FRONT_CAMERA", false);
				prefs.edit().putBoolean("PREFS_FIELDPACK_USE_FRONT_CAMERA", !useFrontCamera).apply();
				barcodeView.toggleCamera();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}

	}
}
