/*
 * Holds the transaction type and status ids, the spinner lists built from them, the chooser dialog
 * used when creating a transaction, and the mapping from type id to edit activity.
 * TRANSACTION_TYPES offers three types, and getEditClassForTransactionType maps those same three,
 * so every type offered in the chooser has an edit activity. The sales order, purchase order and
 * return ids map to null, which callers turn into a "Not yet supported." toast.
 */
package com.valsatia.fruittracker.growercommunication.Transactions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.utils.AdapterViewInterface;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;

import java.util.Arrays;
import java.util.List;

public class TransactionTypeHelper {
    /**
     * Type ids are strings so they can be compared directly with values read from JSON, such as
     * transaction_type_id.
     */
    public static final String
            TRANSACTION_TYPE_SALES_ORDER = "1",
            TRANSACTION_TYPE_PURCHASE_ORDER = "2",
            TRANSACTION_TYPE_CONSIGNMENT_ORDER = "3",
            TRANSACTION_TYPE_CONSIGNMENT_SALE = "4",
            TRANSACTION_TYPE_TRANSFER = "5",
            TRANSACTION_TYPE_RETURN = "6";

    /**
     * Status ids, each paired with a display label in STATUSES below.
     */
    public static final String
            STATUS_COMPLETE = "69",
            STATUS_DRAFT = "70",
            STATUS_PENDING = "71",
            STATUS_ACCEPTED = "72",
            STATUS_DECLINED = "73",
            STATUS_ACTIVE = "74",
            STATUS_CANCELED = "75",
            STATUS_HOLD = "77";

    /**
     * Arrays.asList gives a fixed-size list, so entries cannot be added or removed at run time.
     */
    public static final List<SpinnerListItem> STATUSES = Arrays.asList(new SpinnerListItem[]{
            new SpinnerListItem(STATUS_COMPLETE,"Complete"),
            new SpinnerListItem(STATUS_DRAFT,"Draft"),
            new SpinnerListItem(STATUS_PENDING,"Pending"),
            new SpinnerListItem(STATUS_ACCEPTED,"Accepted"),
            new SpinnerListItem(STATUS_DECLINED,"Declined"),
            new SpinnerListItem(STATUS_ACTIVE,"Active"),
            new SpinnerListItem(STATUS_CANCELED,"Canceled"),
            new SpinnerListItem(STATUS_HOLD,"Hold")
    });
    /**
     * Only these three types appear in the chooser, in this order.
     */
    public static final List<SpinnerListItem> TRANSACTION_TYPES = Arrays.asList(new SpinnerListItem[] {
            new SpinnerListItem(TRANSACTION_TYPE_CONSIGNMENT_ORDER, "Consignment Order"),
            new SpinnerListItem(TRANSACTION_TYPE_CONSIGNMENT_SALE, "Consignment Sale"),
            new SpinnerListItem(TRANSACTION_TYPE_TRANSFER, "Transfer")
    });
    /**
     * Shows the chooser built from TRANSACTION_TYPES; tapping a row passes its id to the selector
     * and closes the dialog, while Close dismisses without calling the selector.
     */
    public static void showTransactionTypeDialog(final FTActivity activity, final TransactionTypeSelector transactionTypeSelector){
        final GenericArrayAdapter adapter = new GenericArrayAdapter(activity, android.R.layout.simple_list_item_1, TRANSACTION_TYPES, new AdapterViewInterface() {
            @Override
            public View getView(View v, Object item) {
                ((TextView)v.findViewById(android.R.id.text1)).setText(((SpinnerListItem)item).getItem());
                return v;
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("What type of transaction?");
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped position, so the id is taken from the TRANSACTION_TYPES
                // entry at that position.
                final String transactionTypeID = ((SpinnerListItem) adapter.getItem(which)).getId();
                transactionTypeSelector.onTransactionTypeSelected(transactionTypeID);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Callback for the chooser, called once with the picked type id.
     */
    public interface TransactionTypeSelector{
        void onTransactionTypeSelected(String transactionTypeID);
    }
    /**
     * Example: "4" returns RecordConsignmentSale and "1" returns null. The argument must not be
     * null, since a switch on a null String throws NullPointerException.
     */
    public static Class<?> getEditClassForTransactionType(String transactionType){
        switch(transactionType){
            case TransactionTypeHelper.TRANSACTION_TYPE_CONSIGNMENT_ORDER:
                return RecordConsignmentOrder.class;
            case TransactionTypeHelper.TRANSACTION_TYPE_CONSIGNMENT_SALE:
                return RecordConsignmentSale.class;
            case TransactionTypeHelper.TRANSACTION_TYPE_TRANSFER:
                return RecordTransfer.class;
            default:
                return null;
        }
    }
}
