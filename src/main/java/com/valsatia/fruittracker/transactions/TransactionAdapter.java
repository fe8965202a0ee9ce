/*
 * Renders JSON transaction records as spinner rows, using one layout for both the closed spinner
 * and its drop-down. A row either shows a "please choose" prompt for the placeholder record that
 * getPlaceholderTransaction builds and isPlaceHolderTransaction recognises, or fills a details
 * table. In that table, the labels and the keys read for the customer and destination values
 * depend on transaction_type_id. indexOfTransaction maps a transaction_id back to a list position.
 */
package com.valsatia.fruittracker.transactions;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class TransactionAdapter extends ArrayAdapter<JSONObject>
{
	/**
	 * Same list handed to the ArrayAdapter superclass, so positions read here line up with the
	 * adapter's count.
	 */
	private List<JSONObject> transactions;
 
	public TransactionAdapter(Context context, List<JSONObject> transactions)
	{
    		super(context, R.layout.transaction_spinner_item, transactions);
		this.transactions = transactions;
	}
 
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
 
		// Inflate only when no recycled view is offered. A recycled view keeps the visibility,
		// typeface and texts the previous row left, which the branches below must reset.
		if (view == null)
		{
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.transaction_spinner_item, null);
		}

		TextView transNumTitle = (TextView) view.findViewById(R.id.header);
		TextView customerTitle = (TextView) view.findViewById(R.id.customerLabel);
		TextView customerValue = (TextView) view.findViewById(R.id.customer);
		TextView destinationTitle = (TextView) view.findViewById(R.id.destinationLabel);
		TextView destinationValue = (TextView) view.findViewById(R.id.destination);
		TextView transactionNumberTitle = (TextView) view.findViewById(R.id.transactionNumberLabel);
		TextView transactionNumberValue = (TextView) view.findViewById(R.id.transactionNumber);
		TextView referenceNumberTitle = (TextView) view.findViewById(R.id.referenceNumberLabel);
		TextView referenceNumberValue = (TextView) view.findViewById(R.id.referenceNumber);
		TextView shipDate = (TextView) view.findViewById(R.id.shipDate);
		TableLayout tableLayout = (TableLayout) view.findViewById(R.id.table);
		JSONObject transaction = transactions.get(position);

		// Placeholder rows hide the whole table, so none of the detail fields need values.
		boolean isFake = isPlaceHolderTransaction(transaction);
		if (isFake)
		{
			tableLayout.setVisibility(View.GONE);
			transNumTitle.setText (R.string.please_choose);
			// Creating a NORMAL variant of the current typeface undoes the bold a recycled
			// real-transaction view may carry. Calling setTypeface with style NORMAL on a bold
			// base typeface would keep it bold.
			transNumTitle.setTypeface (Typeface.create(transNumTitle.getTypeface(), Typeface.NORMAL));
		}
		else
		{
			tableLayout.setVisibility(View.VISIBLE);
			transNumTitle.setTypeface (transNumTitle.getTypeface(), Typeface.BOLD);
			String transType = Utils.getJsonSafe(transaction, "transaction_type", "N/A");
			String dropNum = Utils.getJsonSafe(transaction, "order_id");

			// Header example: type "Sales" with order_id "42" gives "Sales  |  Drop #42"; an empty
			// order_id gives just "Sales".
			transNumTitle.setText(transType + (TextUtils.isEmpty(dropNum) ? "" : "  |  Drop #" + dropNum));

			// rows may still be hidden in a recycled transfer view
			((View) referenceNumberTitle.getParent()).setVisibility(View.VISIBLE);
			((View) customerTitle.getParent()).setVisibility(View.VISIBLE);

			// The type id picks the label texts and the keys for the customer and destination
			// values; ids outside "1" to "6" fall to default. Each case sets every label it leaves
			// visible, because a recycled view still holds the previous row's text.
			switch (Utils.getJsonSafe(transaction, "transaction_type_id"))
			{
				case "1": //SALES
				{
					transactionNumberTitle.setText ("Sales Order #");
					referenceNumberTitle.setText ("Purchase Order #");
					customerTitle.setText("Customer");
					customerValue.setText(Utils.getJsonSafe(transaction, "customer_name", "N/A"));
					destinationTitle.setText("Destination");
					destinationValue.setText(Utils.getJsonSafe(transaction, "shipping_address_name", "N/A"));
					break;
				}
				case "2": //RECEIVING
				{
					transactionNumberTitle.setText ("Transaction #");
					referenceNumberTitle.setText ("Reference #");
					customerTitle.setText("Supplier");
					customerValue.setText(Utils.getJsonSafe(transaction, "customer_name", "N/A"));
					destinationTitle.setText("Receiving Loc.");
					destinationValue.setText(Utils.getJsonSafe(transaction, "shipping_location_name", "N/A"));
					break;
				}
				case "3": //CONSIGNMENT
				{
					transactionNumberTitle.setText ("Consignment Order #");
					referenceNumberTitle.setText ("Reference #");
					customerTitle.setText("Supplier");
					customerValue.setText(Utils.getJsonSafe(transaction, "supplier_name", "N/A"));
					destinationTitle.setText("Receiving Loc.");
					destinationValue.setText(Utils.getJsonSafe(transaction, "shipping_location_name", "N/A"));
					break;
				}
				case "4":
				{
					transactionNumberTitle.setText ("Transaction #");
					referenceNumberTitle.setText ("Reference #");
					customerTitle.setText("Customer");
					customerValue.setText(Utils.getJsonSafe(transaction, "customer_name", "N/A"));
					destinationTitle.setText("Customer Address");
					destinationValue.setText(Utils.getJsonSafe(transaction, "shipping_address_name", "N/A"));
					break;
				}
				case "5": //TRANSFER
				{
					// Transfers hide the reference and customer rows, so those labels are not set
					// here. The visibility reset above brings the rows back for other types.
					transactionNumberTitle.setText ("Transfer #");
					destinationTitle.setText("Destination");
					destinationValue.setText(Utils.getJsonSafe(transaction, "shipping_location_name", "N/A"));
					((View) referenceNumberTitle.getParent()).setVisibility(View.GONE);
					((View) customerTitle.getParent()).setVisibility(View.GONE);
					break;
				}
				case "6":
				{
					transactionNumberTitle.setText ("Transaction #");
					referenceNumberTitle.setText ("Reference #");
					customerTitle.setText("Supplier");
					customerValue.setText(Utils.getJsonSafe(transaction, "supplier_name", "N/A"));
					destinationTitle.setText("Shipping Address");
					destinationValue.setText(Utils.getJsonSafe(transaction, "shipping_address_name", "N/A"));
					break;
				}
				// Unknown ids label the customer row Supplier while still reading customer_name.
				default:
				{
					transactionNumberTitle.setText ("Transaction #");
					referenceNumberTitle.setText ("Reference #");
					destinationTitle.setText("Destination");
					destinationValue.setText(Utils.getJsonSafe(transaction, "shipping_address_name", "N/A"));
					customerTitle.setText("Supplier");
					customerValue.setText(Utils.getJsonSafe(transaction, "customer_name", "N/A"));
				}
			}
			// These three values are filled for every non-placeholder type, including transfers,
			// whose reference row is hidden.
			transactionNumberValue.setText(Utils.getJsonSafe(transaction, "transaction_number", "N/A"));
			referenceNumberValue.setText(Utils.getJsonSafe(transaction, "reference_number", "N/A"));
			shipDate.setText(Utils.getJsonSafe(transaction, "transaction_ship_date", "N/A"));
		}
		return view;
	}

	//returns -1 if not found
	public int indexOfTransaction(String transactionId)
	{
		// Null or empty ids return -1 at once, so the placeholder, whose transaction_id is empty,
		// is never matched.
		if (TextUtils.isEmpty(transactionId))return -1;
		// Linear scan that returns the first match, so with duplicate ids the earliest position
		// wins.
		for (int index = 0; index < transactions.size(); index++)
			if (Utils.getJsonSafe(transactions.get(index), "transaction_id").equals(transactionId))return index;
		return -1;
	}

	public static boolean isPlaceHolderTransaction(JSONObject transaction)
	{
		// Both checks must hold: an empty transaction_id and a type containing "placeholder".
		return (TextUtils.isEmpty(Utils.getJsonSafe(transaction, "transaction_id")) && Utils.getJsonSafe(transaction, "type", "").contains("placeholder"));
	}

	public static JSONObject getPlaceholderTransaction()
	{
		try
		{
			// Sets exactly the two keys isPlaceHolderTransaction tests, so getView renders the
			// result as the prompt row.
			return new JSONObject().put("transaction_id", "").put("type", "placeholder");
		}
		catch (Exception e)
		{
			return new JSONObject();
		}
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		// Drop-down entries reuse getView, so the open list and the selected item look the same,
		// placeholder included.
		return getView(position, convertView, parent);
	}
}
