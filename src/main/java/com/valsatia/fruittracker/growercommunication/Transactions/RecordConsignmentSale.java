/*
 * Lets the user create or edit a consignment sale. onCreate binds the form fields, then asks the
 * server for the transaction along with the customer, address and warehouse option lists, and
 * fills the spinners before it applies any saved values. The transactionId read from the launching
 * intent decides the flow throughout: an empty id means the title reads New and save posts to
 * insertTransaction, while any other id means Edit and updateTransaction, with the id included.
 * The save menu item calls save, which posts every field and, on a success status, returns the
 * server's transaction id to the caller and closes the screen. Addresses added through
 * AddressActivity come back via onActivityResult and are inserted at the top of the address
 * spinner.
 */
package com.valsatia.fruittracker.growercommunication.Transactions;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.address.AddressActivity;
import com.valsatia.fruittracker.address.Location;
import com.valsatia.fruittracker.contact.Contact;
import com.valsatia.fruittracker.customviews.FTDatePicker;
import com.valsatia.fruittracker.net.API;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordConsignmentSale extends FTActivity {
	private static final String TAG = "RecordConsignmentSale";

	private EditText consignmentSaleNo;
	private Spinner status;
	private EditText referenceNo;
	private Spinner customer;
	private ImageButton addCustomer;
	private FTDatePicker shipDate;
	private FTDatePicker orderDate;
	private FTDatePicker deliveryDate;
	private Spinner shippingWarehouse;
	private Spinner customerAddress;
	private ImageButton addShippingWarehouse;
	private ImageButton addCustomerAddress;
	private FTDatePicker appointmentTime;
	private EditText confirmationNumber;
	private EditText notes;

	/**
	 * Id of the transaction being edited, taken from the launch intent, and null or empty when a
	 * new sale is being recorded. onCreate reads it for the title and the load request, and save
	 * reads it to choose between insert and update.
	 */
	private String transactionId;


	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		getMenuInflater().inflate(R.menu.save_menu, menu);
		return true;
	}

	/**
	 * Only the save item is handled here; every other item is passed to the superclass.
	 */
	public boolean onOptionsItemSelected (MenuItem item) {
		if (item.getItemId() == R.id.save) {
			save();
			return true;
		} else return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.consignment_sale);

		//	Get the transactionId if being used.
		transactionId = getIntent().getStringExtra("EXTRA_TRANSACTION_ID");

		//	Setup controls.
		status = findViewById(R.id.status);
		consignmentSaleNo = findViewById(R.id.consignment_sale_no);
		referenceNo = findViewById(R.id.referenceNo);
		customer = findViewById(R.id.customer);
		addCustomer = findViewById(R.id.add_customer);
		customerAddress = findViewById(R.id.customer_address);
		addCustomerAddress = findViewById(R.id.add_customer_address);
		shipDate = findViewById(R.id.ship_date);
		orderDate = findViewById(R.id.order_date);
		deliveryDate = findViewById(R.id.delivery_date);
		shippingWarehouse = findViewById(R.id.shipping_warehouse);
		addShippingWarehouse = findViewById(R.id.add_shipping_warehouse);
		appointmentTime = findViewById(R.id.appointment_date_time);
		confirmationNumber = findViewById(R.id.confirmation_number);
		notes = findViewById(R.id.notes);

		addShippingWarehouse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Location.showForm(c, "building", shippingWarehouse);
			}
		});
		addCustomer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Contact.showForm(c, Arrays.asList("8"), customer);
			}
		});

		addCustomerAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(c, AddressActivity.class);
				// The request code must match the check in onActivityResult, or the new address is
				// never added to the spinner.
				startActivityForResult(intent, Utils.REQUEST_ADDRESS);
			}
		});

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// A null or empty id gives "New Consignment Sale", and any other id gives "Edit
			// Consignment Sale".
			String action = (TextUtils.isEmpty(transactionId) ? "New " : "Edit ");
			actionBar.setTitle(action.concat("Consignment Sale"));
		}

		// The request is sent whether or not an id exists, because the same response carries the
		// option lists. The handler reads those lists with getJSONObject, so a response missing
		// any of them throws before the saved values are applied.
		API.request(c, "/croptracker/transaction/action/getTransaction", "Loading transaction...", API.params(
				"transaction_id", transactionId
		), new API.SuccessHandler() {
			@Override
			public void onSuccess(String response) throws Exception {
				JSONObject json = new JSONObject(response);
				// All spinners are filled before any selection is applied below, so the saved ids
				// have options to match.
				Utils.setDataInSpinner(status, new ArrayList<SpinnerListItem>(TransactionTypeHelper.STATUSES), c, null);
				Utils.setDataInSpinner(customer, json.getJSONObject("aSuppliers"), true, c, null);
				Utils.setDataInSpinner(customerAddress, json.getJSONObject("aShippingAddresses"), true, c, null);
				Utils.setDataInSpinner(shippingWarehouse, json.getJSONObject("aShippingLocations"), true, c, null);

				// optJSONObject returns null when no saved transaction comes back, which leaves a
				// new form blank apart from the filled lists.
				JSONObject o = json.optJSONObject("transaction");
				if (o != null) {
					Utils.setSpinnerSelection(status, Utils.getJsonSafe(o, "transaction_status_id"));
					consignmentSaleNo.setText(Utils.getJsonSafe(o, "transaction_number"));
					referenceNo.setText(Utils.getJsonSafe(o, "reference_number"));
					Utils.setSpinnerSelection(customer, Utils.getJsonSafe(o, "supplier_contact_id"));
					// The address id is read from shipping_public_address_id here, but save sends
					// it under shipping_address_id.
					Utils.setSpinnerSelection(customerAddress, Utils.getJsonSafe(o, "shipping_public_address_id"));
					confirmationNumber.setText(Utils.getJsonSafe(o, "default_authorisation_code"));
					Utils.setSpinnerSelection(shippingWarehouse, Utils.getJsonSafe(o, "shipping_location_id"));
					notes.setText(Utils.getJsonSafe(o, "notes"));
					// optLong yields 0 for a missing or non-numeric timestamp. If one picker
					// throws, the pickers after it are skipped, but the text fields and spinners
					// set above keep their values.
					try {
						orderDate.setDay(o.optLong("transaction_order_ts"));
						shipDate.setDay(o.optLong("transaction_ship_ts"));
						deliveryDate.setDay(o.optLong("transaction_deliver_ts"));
						appointmentTime.setDay(o.optLong("default_appointment_ts"));
					} catch (Exception ignored) {
					}
				}
			}
		}, API.defaultFailureHandlerDialog(c, true));
	}

	private void save () {
		API.RequestConfig params = new API.RequestConfig();
		// A fixed transaction type id is sent on every save, whether insert or update;
		// RecordTransfer's save sends a different one.
		params.addParam("transaction_type_id", "4");

		// The id is added only when editing, so an insert request carries no transaction_id.
		if (!TextUtils.isEmpty(transactionId)) params.addParam("transaction_id", transactionId);
		params.addParam("transaction_status_id", Utils.getSelectedSpinnerItemId(status));
		params.addParam("transaction_number", consignmentSaleNo.getText().toString());
		params.addParam("reference_number", referenceNo.getText().toString());
		params.addParam("supplier_contact_id", Utils.getSelectedSpinnerItemId(customer));
		params.addParam("shipping_address_id", Utils.getSelectedSpinnerItemId(customerAddress));
		// Each date is sent as the decimal string of its picker's getTimestamp value; for example,
		// 1700000000 is sent as "1700000000".
		params.addParam("transaction_order_ts", String.valueOf(orderDate.getTimestamp()));
		params.addParam("transaction_ship_ts", String.valueOf(shipDate.getTimestamp()));
		params.addParam("transaction_deliver_ts", String.valueOf(deliveryDate.getTimestamp()));
		params.addParam("shipping_location_id", Utils.getSelectedSpinnerItemId(shippingWarehouse));
		params.addParam("default_appointment_ts", String.valueOf(appointmentTime.getTimestamp()));
		params.addParam("default_authorisation_code", confirmationNumber.getText().toString());
		params.addParam("notes", notes.getText().toString());

		// For example, an empty id posts to .../insertTransaction, while an id of "12" posts to
		// .../updateTransaction with transaction_id=12.
		String url = "/croptracker/transaction/action/".concat(TextUtils.isEmpty(transactionId) ? "insertTransaction" : "updateTransaction");
		API.request(c, url, "Saving transaction...", params, new API.SuccessHandler() {
			@Override
			public void onSuccess (String response) throws Exception {
				JSONObject responseBody = new JSONObject(response);
				// A response without a status field ends in an exception with the generic message.
				// A status other than success ends in one whose message is the status text itself.
				// Only a status of success reaches setResult.
				if (!responseBody.has("status")) throw new Exception("Unknown error occured while saving this transaction.");
				else if (!responseBody.getString("status").equals("success"))
					throw new Exception(responseBody.getString("status"));
				else {
					// This local variable shadows the field, which is not updated. The id comes
					// from the response, so a newly inserted sale hands its server-assigned id
					// back to the caller.
					String transactionId = responseBody.getString("transaction_id");
					setResult(RESULT_OK, new Intent().putExtra("EXTRA_TRANSACTION_ID", transactionId));
					finish();
				}
			}
		});
	}

	/**
	 * Only a successful result carrying the address request code is handled. The extras hold the
	 * new address id and a JSON string whose display field becomes the option label.
	 */
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == Utils.REQUEST_ADDRESS) {
			String display = data.getStringExtra("EXTRA_ADDRESS_JSON");
			String address_id = data.getStringExtra("EXTRA_ADDRESS_ID");
			try {
				JSONObject json = new JSONObject(display);
				String display_formatted = json.optString("display");
				SpinnerListItem item = new SpinnerListItem(address_id, display_formatted);
				// The new address goes in at position 0 of the customer address spinner. If the
				// JSON fails to parse, the error is only printed and the spinner stays unchanged.
				Utils.insertSpinnerOption(customerAddress, item, 0, true);
			} catch (JSONException e) {e.printStackTrace();}
		}
	}
}
