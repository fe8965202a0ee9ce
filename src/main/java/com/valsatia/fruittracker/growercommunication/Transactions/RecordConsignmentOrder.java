/*
 * Loads the options and any existing consignment order with one getTransaction request. It fills
 * the status, customer and product lists before applying the order's own values to them. Saving
 * sends every field, plus the line items as JSON text, to insertTransaction or updateTransaction
 * depending on transactionId. On success it hands the server's transaction_id back to the caller
 * as the result and closes.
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
import com.valsatia.fruittracker.contact.Contact;
import com.valsatia.fruittracker.customviews.FTDatePicker;
import com.valsatia.fruittracker.net.API;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.Utils;
import java.util.ArrayList;
import java.util.Arrays;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for creating or editing a consignment order: a customer, dates and the order's line
 * items. An empty EXTRA_TRANSACTION_ID means a new record.
 */
public class RecordConsignmentOrder extends FTActivity {

	private Spinner status;
	private EditText orderNo;
	private Spinner customer;
	private FTDatePicker shipDate;
	private EditText notes;
	private TransactionLineItems lineItems;

	/**
	 * Read once from the intent extra. Null or empty selects the insert path in save and the "New"
	 * title.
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
		setContentView(R.layout.consignment_order);

		transactionId = getIntent().getStringExtra("EXTRA_TRANSACTION_ID");

		status = findViewById(R.id.status);
		orderNo = findViewById(R.id.order_no);
		customer = findViewById(R.id.customer);
		shipDate = findViewById(R.id.ship_date);
		notes = findViewById(R.id.notes);
		lineItems = findViewById(R.id.lineItems);

		((ImageButton) findViewById(R.id.add_customer)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the contact form for adding a customer, with the customer spinner passed
				// along to it.
				Contact.showForm(c, Arrays.asList("8"), customer);
			}
		});

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle((TextUtils.isEmpty(transactionId) ? "New " : "Edit ").concat("Consignment Order"));
		}

		// Called even for a new order, with an empty or null transaction_id, because the same
		// reply also carries the supplier and product lists.
		API.request(c, "/croptracker/transaction/action/getTransaction", "Loading transaction...", API.params(
				"transaction_id", transactionId
		), new API.SuccessHandler() {
			@Override
			public void onSuccess(String response) throws Exception {
				JSONObject json = new JSONObject(response);
				// The spinners are filled before the order's values are selected at the lines
				// below, so the stored ids have entries to match.
				Utils.setDataInSpinner(status, new ArrayList<SpinnerListItem>(TransactionTypeHelper.STATUSES), c, null);
				Utils.setDataInSpinner(customer, json.getJSONObject("aSuppliers"), true, c, null);
				lineItems.setProducts(Utils.jsonToSpinnerListItemArray(json.getJSONObject("aProducts"), true));

				JSONObject o = json.optJSONObject("transaction");
				// A missing transaction object leaves the form with only its lists filled, which
				// is the new-order case.
				if (o != null) {
					Utils.setSpinnerSelection(status, Utils.getJsonSafe(o, "transaction_status_id"));
					orderNo.setText(Utils.getJsonSafe(o, "transaction_number"));
					Utils.setSpinnerSelection(customer, Utils.getJsonSafe(o, "supplier_contact_id"));
					notes.setText(Utils.getJsonSafe(o, "notes"));
					// optLong gives 0 when the ship time is absent.
					shipDate.setDay(o.optLong("transaction_ship_ts"));
					JSONArray items = o.optJSONArray("line_items");
					// The null check in the loop condition turns a missing line_items array into
					// zero iterations.
					for (int i = 0; items != null && i < items.length(); i++) {
						lineItems.addLineItem(items.getJSONObject(i));
					}
				}
			}
		}, API.defaultFailureHandlerDialog(c, true));
	}

	/**
	 * Sends the fields and the line items, as a JSON array, in one request.
	 */
	private void save () {
		API.RequestConfig params = new API.RequestConfig();
		params.addParam("transaction_type_id", TransactionTypeHelper.TRANSACTION_TYPE_CONSIGNMENT_ORDER);
		// transaction_id is added only when editing; the URL choice below follows the same test.
		if (!TextUtils.isEmpty(transactionId)) params.addParam("transaction_id", transactionId);
		params.addParam("transaction_status_id", Utils.getSelectedSpinnerItemId(status));
		params.addParam("transaction_number", orderNo.getText().toString());
		params.addParam("supplier_contact_id", Utils.getSelectedSpinnerItemId(customer));
		params.addParam("transaction_ship_ts", String.valueOf(shipDate.getTimestamp()));
		params.addParam("notes", notes.getText().toString());
		// TransactionLineItems returns its rows as a JSON value, which is sent as its text form.
		params.addParam("line_items", lineItems.getLineItems().toString());

		String url = "/croptracker/transaction/action/".concat(TextUtils.isEmpty(transactionId) ? "insertTransaction" : "updateTransaction");
		API.request(c, url, "Saving transaction...", params, new API.SuccessHandler() {
			@Override
			public void onSuccess (String response) throws Exception {
				JSONObject responseBody = new JSONObject(response);
				// Anything other than "success" throws before setResult, so the screen stays open
				// and no result is set.
				if (!"success".equals(responseBody.optString("status")))
					throw new Exception(responseBody.optString("status", "Unknown error occured while saving this transaction."));
				// getString throws if transaction_id is missing, which also skips finish.
				setResult(RESULT_OK, new Intent().putExtra("EXTRA_TRANSACTION_ID", responseBody.getString("transaction_id")));
				finish();
			}
		});
	}
}
