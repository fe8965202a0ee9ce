/*
 * An activity for creating a new pallet or editing an existing one. onCreate reads the intent
 * extras, finds the views, installs the button handlers and starts a request for the form data.
 * parseResults stores the spinner options, the pallet JSON and the default units in fields, and
 * loadIntoUI copies them into the views. On save, the form values plus status_id and pack_lot from
 * the loaded pallet are posted to insertPallets when palletId is empty, or to updatePallet
 * otherwise. After a successful save the activity finishes with RESULT_OK; Cancel finishes it with
 * RESULT_CANCELED.
 */
package com.valsatia.fruittracker.pack;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.customviews.FTDatePicker;
import com.valsatia.fruittracker.customviews.SearchableSpinner;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPalletForm extends AppCompatActivity {

	/**
	 * Read from the intent, default true. It controls three things: whether the product picker is
	 * visible, whether a product is required, and whether the saved product id comes from the
	 * picker or from productId.
	 */
	private boolean showProductSelect = true;
	private String eventId;
	private FTDatePicker mPackDateTime;
	private EditText mUnitsInPallet;
	private SearchableSpinner mSupplier;
	private Spinner mLabelFormat;
	private Spinner mPalletType;
	private EditText mNotes;
	private ArrayList<SpinnerListItem> aLabelFormats = new ArrayList<>();
	private ArrayList<SpinnerListItem> aSuppliers = new ArrayList<>();
	private ArrayList<SpinnerListItem> aPalletTypes = new ArrayList<>();
	private ArrayList<SpinnerListItem> products = new ArrayList<>();
	private FruitTrackerApp app;
	private ProgressDialog progressDialog;
	private Context c = this;
	private Button mSaveButton;
	private Button mCancelButton;
	private SearchableSpinner mProduct;
	private TextView mProductLabel;
	/**
	 * Preselects the product when the loaded pallet has none, and is sent as the product when the
	 * picker is hidden.
	 */
	private String productId;
	/**
	 * An empty or absent value means a new pallet. It decides the title, the save endpoint and
	 * whether the units field can be edited.
	 */
	private String palletId;
	/**
	 * Defaults to 1 when the extra is missing; the same value is sent as both "pallets" and
	 * "number_of_pallets".
	 */
	private int noPallets;

	/**
	 * Starts as an empty object, so the has() checks and the status_id/pack_lot lookups work even
	 * if the reply has no "pallet" key.
	 */
	private JSONObject pallet = new JSONObject();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_pallet_form);
		app = (FruitTrackerApp) getApplicationContext();


		showProductSelect = getIntent().getBooleanExtra("EXTRA_SHOW_PRODUCT_SELECT", true);
		palletId = getIntent().getStringExtra("EXTRA_PALLET");
		productId = getIntent().getStringExtra("EXTRA_PRODUCT");
		// The event id uses a different extra key from the others.
		eventId = getIntent().getStringExtra("com.valsatia.fruittracker.PACK");
		noPallets = getIntent().getIntExtra("EXTRA_PALLET_NUMBER", 1);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(((TextUtils.isEmpty(palletId)) ? R.string.new_pallet : R.string.edit_pallet));
		}

		mPackDateTime = (FTDatePicker) findViewById(R.id.PF_pack_time);
		mUnitsInPallet = (EditText) findViewById(R.id.PF_units_in_pallet);
		mSupplier = (SearchableSpinner) findViewById(R.id.supplier);
		mProduct = (SearchableSpinner) findViewById(R.id.product);
		mProductLabel = (TextView) findViewById(R.id.productLabel);
		mLabelFormat = (Spinner) findViewById(R.id.PF_label_format);
		mPalletType = (Spinner) findViewById(R.id.pallet_type);
		mNotes = (EditText) findViewById(R.id.PF_notes);
		mSaveButton = (Button) findViewById(R.id.PF_SaveContinueButton);
		mCancelButton = (Button) findViewById(R.id.PF_CancelButton);

		setHandlers();

		if (showProductSelect) {
			mProduct.setVisibility(View.VISIBLE);
			mProductLabel.setVisibility(View.VISIBLE);
		} else {
			mProduct.setVisibility(View.GONE);
			mProductLabel.setVisibility(View.GONE);
		}

		// Shown here and dismissed on every path of loadIntoUI.
		progressDialog = ProgressDialog.show(c, "Fetching pallet data...", "Please wait...", true);
		// String concatenation turns a null extra into the text "null" in the query, for example
		// pallet_id=null for a new pallet.
		final NetworkTask nt = new NetworkTask(c, "/croptracker/packing/action/getPalletOutputForm?pallet_id=" + palletId + "&product_id=" + productId + "&event_id=" + eventId, new AsyncInterface() {

			// Belongs to this callback, so it carries the default units from parseResults to
			// loadIntoUI.
			String defaultUnits;

			@Override
			public NetworkResultSuccess parseResults(String result) {
				NetworkResultSuccess nrs = new NetworkResultSuccess();
				try {
					JSONObject o = new JSONObject(result);

					// Each key is optional; if it is missing, the matching list keeps its empty
					// starting value.
					if (o.has("label_formats")) {
						aLabelFormats = Utils.jsonToSpinnerListItemArray(o.getJSONObject("label_formats"),false);
					}
					if (o.has("suppliers")) {
						aSuppliers = Utils.jsonToSpinnerListItemArray(o.getJSONObject("suppliers"), true);
					}
					if(o.has("pallet_types")){
						aPalletTypes = Utils.jsonToSpinnerListItemArray(o.getJSONObject("pallet_types"), true);
					}

					if(o.has("products")){
						products = Utils.jsonToSpinnerListItemArray(o.getJSONObject("products"), true);
					}

					if (o.has("pallet")) {
						pallet = o.getJSONObject("pallet");
					}

					defaultUnits = Utils.getJsonSafe(o,"default_units");

				} catch (Exception e) {
					app.sendErrorMessage(c, e);
					e.printStackTrace();
					nrs.setErrorMsg(e.getMessage());
					nrs.setSuccess(false);
				}
				return nrs;
			}

			@Override
			public void loadIntoUI(NetworkResultSuccess result) {
				try {
					if (result.isSuccess()) {
						// Each picker preselects the id stored on the pallet. Only the product has
						// a fallback when the pallet has no id: the productId extra.
						Utils.setDataInSpinner(mSupplier, aSuppliers, c, pallet.has("supplier_org_contact_id") ? pallet.getString("supplier_org_contact_id") : null);
						Utils.setDataInSpinner(mProduct, products, c, pallet.has("product_id") ? pallet.getString("product_id") : productId);
						Utils.setDataInSpinner(mPalletType, aPalletTypes, c, pallet.has("pallet_type_id") ? pallet.getString("pallet_type_id") : null);
						Utils.setDataInSpinner(mLabelFormat, aLabelFormats, c, pallet.has("label_id") ? pallet.getString("label_id") : null);

						// The default units are set first, so the pallet's own units below
						// overwrite them. For example, with a default of 50 and a pallet that has
						// 40, the field ends at 40.
						if (!TextUtils.isEmpty(defaultUnits)) {
							mUnitsInPallet.setText(defaultUnits);
						}

						if (pallet.has("added_timestamp")) {
							mPackDateTime.setDay(pallet.getLong("added_timestamp"));
						}

						if (pallet.has("units")) {
							mUnitsInPallet.setText(pallet.getString("units"));
						}

						if (pallet.has("notes")) {
							mNotes.setText(pallet.getString("notes"));
						}

						progressDialog.dismiss();
					} else {
						progressDialog.dismiss();
						Utils.showErrorMessage(c, "Error", "Error retrieving pallet information. \nError message: " + result.getErrorMsg(), true);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					progressDialog.dismiss();
					Utils.showErrorMessage(c, "Error", "Error retrieving pallet information. \nError message: " + result.getErrorMsg(), true);
				}
			}
		});
		nt.execute((Void) null);
		Utils.registerCollapsableViewListenerOnImageButton(findViewById(android.R.id.content));
		// Units can be typed only for a new pallet; an existing pallet shows its stored units
		// read-only.
		mUnitsInPallet.setEnabled(TextUtils.isEmpty(palletId));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_pallet_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.clear_form) {
			clear();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only the notes are reset; the pickers, the date and the units keep their values.
	 */
	private void clear() {
		mNotes.setText("");
	}

	private void setHandlers() {
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isValid()) {
					HashMap<String, String> m = new HashMap<>();
					m.put("event_id", TextUtils.isEmpty(eventId) ? "" : eventId);
					// Taken from the picker when it is shown, otherwise from the intent extra.
					m.put("product_id", ((showProductSelect) ? Utils.getSelectedSpinnerItemId(mProduct) : productId));
					m.put("pallet_id", ((!TextUtils.isEmpty(palletId)) ? palletId : ""));
					m.put("pallets", String.valueOf(noPallets));
					m.put("added_timestamp", String.valueOf(mPackDateTime.getTimestamp()));
					m.put("units", mUnitsInPallet.getText().toString());
					m.put("supplier_org_contact_id", Utils.getSelectedSpinnerItemId(mSupplier));
					m.put("pallet_type_id", Utils.getSelectedSpinnerItemId(mPalletType));
					// An empty string is sent when no label format is selected.
					m.put("label_id", (mLabelFormat.getSelectedItem() == null) ? "" : ((SpinnerListItem) mLabelFormat.getSelectedItem()).getId());
					m.put("notes", mNotes.getText().toString());
					m.put("number_of_pallets", String.valueOf(noPallets));
					// Copied from the loaded pallet so an edit sends them back as they were.
					m.put("status_id", Utils.getJsonSafe(pallet,"status_id"));
					m.put("pack_lot", Utils.getJsonSafe(pallet,"pack_lot"));

					// The same form data goes to one of two endpoints, chosen by whether a pallet
					// id was given.
					String endPoint = (((TextUtils.isEmpty(palletId)) ? "/croptracker/packing/action/insertPallets" : "/croptracker/packing/action/updatePallet"));

					progressDialog = ProgressDialog.show(c, "Saving pallet...", "Please wait...");
					NetworkTask nt = new NetworkTask(c, endPoint, new AsyncInterface() {
						@Override
						public NetworkResultSuccess parseResults(String result) {
							NetworkResultSuccess nrs = new NetworkResultSuccess();

							try {
								// The reply only has to parse as a JSON object; its content is not
								// read, and anything else makes the save count as failed.
								new JSONObject(result);

							} catch (Exception e) {
								app.sendErrorMessage(c, e);
								e.printStackTrace();
								nrs.setErrorMsg(e.getMessage());
								nrs.setSuccess(false);
							}


							return nrs;
						}

						@Override
						public void loadIntoUI(NetworkResultSuccess result) {

							if (result.isSuccess()) {
								progressDialog.dismiss();
								Toast.makeText(c, "Pallet saved", Toast.LENGTH_LONG).show();
								// The result is set before finish() so that the calling screen
								// receives RESULT_OK.
								setResult(Activity.RESULT_OK);
								finish();
							} else {
								progressDialog.dismiss();
								Utils.showErrorMessage(c, "Error saving pallet", result.getErrorMsg(), false);
							}
						}
					});
					// The map becomes the request's name-value pairs.
					nt.setNameValuePairs(m);
					nt.execute((Void) null);
				}
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}

	private boolean isValid() {

		// A product is required only when the picker is shown; otherwise the productId extra is
		// used without a check.
		if (showProductSelect && TextUtils.isEmpty(Utils.getSelectedSpinnerItemId(mProduct))) {
			Utils.showErrorMessage(c, "Missing required field", "Please select a product", false);
			return false;
		}
		return true;

	}
}
