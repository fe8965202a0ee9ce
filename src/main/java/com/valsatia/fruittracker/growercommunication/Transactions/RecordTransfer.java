/*
 * Lets the user create or edit a transfer to a destination warehouse, following the same
 * load-then-save flow as RecordConsignmentSale but with fewer fields. onCreate binds the form,
 * then requests the transaction and the shipping location list, and fills the status and
 * destination spinners before applying saved values. The transactionId from the launching intent
 * selects New or Edit in the title, and insertTransaction or updateTransaction on save. On a
 * success status, save returns the server's transaction id in the result intent and closes the
 * screen.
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
import com.valsatia.fruittracker.address.Location;
import com.valsatia.fruittracker.customviews.FTDatePicker;
import com.valsatia.fruittracker.net.API;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecordTransfer extends FTActivity {
	private static final String TAG = "RecordTransfer";

	private Spinner status;
	private EditText transactionNo;
	private FTDatePicker shipDate;
	private FTDatePicker orderDate;
	private FTDatePicker deliveryDate;
	private Spinner destinationWarehouse;
	private ImageButton addDestination;
	private FTDatePicker appointmentTime;
	private EditText confirmationNumber;
	private EditText notes;

	/**
	 * Null or empty for a new transfer; otherwise it is the id being edited, which is sent back to
	 * the server on save.
	 */
	private String transactionId;


	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		getMenuInflater().inflate(R.menu.save_menu, menu);
		return true;
	}

	/**
	 * Only the save item is handled here; every other item goes to the superclass.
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
		setContentView(R.layout.transfer);

		//	Get the transactionId if being used.
		transactionId = getIntent().getStringExtra("EXTRA_TRANSACTION_ID");

		//	Setup controls.
		status = findViewById(R.id.status);
		transactionNo = findViewById(R.id.transfer_no);
		shipDate = findViewById(R.id.ship_date);
		orderDate = findViewById(R.id.order_date);
		deliveryDate = findViewById(R.id.delivery_date);
		destinationWarehouse = findViewById(R.id.destination_warehouse);
		addDestination = findViewById(R.id.add_destination);
		appointmentTime = findViewById(R.id.appointment_date_time);
		confirmationNumber = findViewById(R.id.confirmation_number);
		notes = findViewById(R.id.notes);

		addDestination.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Location.showForm(c, "building", destinationWarehouse);
			}
		});

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			String action = (TextUtils.isEmpty(transactionId) ? "New " : "Edit ");
			// This yields "New Transfer" for a null or empty id, and "Edit Transfer" otherwise.
			actionBar.setTitle(action.concat("Transfer"));
		}

		// One getTransaction call supplies both the option list and, when editing, the saved
		// record. A missing aShippingLocations object makes getJSONObject throw before the
		// destination spinner or any saved field is filled.
		API.request(c, "/croptracker/transaction/action/getTransaction", "Loading transaction...", API.params(
				"transaction_id", transactionId
		), new API.SuccessHandler() {
			@Override
			public void onSuccess(String response) throws Exception {
				JSONObject json = new JSONObject(response);
				Utils.setDataInSpinner(status, new ArrayList<SpinnerListItem>(TransactionTypeHelper.STATUSES), c, null);
				Utils.setDataInSpinner(destinationWarehouse, json.getJSONObject("aShippingLocations"), true, c, null);

				// This is null when no saved record is returned, so a new transfer keeps only the
				// filled lists.
				JSONObject o = json.optJSONObject("transaction");
				if (o != null) {
					Utils.setSpinnerSelection(status, Utils.getJsonSafe(o, "transaction_status_id"));
					transactionNo.setText(Utils.getJsonSafe(o, "transaction_number"));
					notes.setText(Utils.getJsonSafe(o, "notes"));
					confirmationNumber.setText(Utils.getJsonSafe(o, "default_authorisation_code"));
					// The destination is read from the same shipping_location_id key that save
					// sends.
					Utils.setSpinnerSelection(destinationWarehouse, Utils.getJsonSafe(o, "shipping_location_id"));
					// optLong gives 0 for an absent timestamp. An exception from one picker skips
					// the pickers after it, but the text fields set above keep their values.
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
		// A fixed transaction type id, different from the one RecordConsignmentSale sends, goes
		// with every save.
		params.addParam("transaction_type_id", "5");

		// Only an edit carries transaction_id, which matches the updateTransaction URL chosen
		// below.
		if (!TextUtils.isEmpty(transactionId)) params.addParam("transaction_id", transactionId);
		params.addParam("transaction_status_id", Utils.getSelectedSpinnerItemId(status));
		params.addParam("transaction_number", transactionNo.getText().toString());
		params.addParam("transaction_order_ts", String.valueOf(orderDate.getTimestamp()));
		params.addParam("transaction_ship_ts", String.valueOf(shipDate.getTimestamp()));
		params.addParam("transaction_deliver_ts", String.valueOf(deliveryDate.getTimestamp()));
		params.addParam("shipping_location_id", Utils.getSelectedSpinnerItemId(destinationWarehouse));
		params.addParam("default_appointment_ts", String.valueOf(appointmentTime.getTimestamp()));
		params.addParam("default_authorisation_code", confirmationNumber.getText().toString());
		params.addParam("notes", notes.getText().toString());

		// An empty id posts to .../insertTransaction, and any other id posts to
		// .../updateTransaction.
		String url = "/croptracker/transaction/action/".concat(TextUtils.isEmpty(transactionId) ? "insertTransaction" : "updateTransaction");
		API.request(c, url, "Saving transaction...", params, new API.SuccessHandler() {
			@Override
			public void onSuccess (String response) throws Exception {
				JSONObject responseBody = new JSONObject(response);
				// A missing status, or any status other than success, becomes an exception; in the
				// second case the server's status text serves as its message.
				if (!responseBody.has("status")) throw new Exception("Unknown error occured while saving this transaction.");
				else if (!responseBody.getString("status").equals("success"))
					throw new Exception(responseBody.getString("status"));
				else {
					// This local variable shadows the field. The caller receives the server's id,
					// which is newly assigned when the transfer was inserted.
					String transactionId = responseBody.getString("transaction_id");
					setResult(RESULT_OK, new Intent().putExtra("EXTRA_TRANSACTION_ID", transactionId));
					finish();
				}
			}
		});
	}
}
