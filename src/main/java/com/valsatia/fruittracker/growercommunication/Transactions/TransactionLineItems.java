/*
 * A card view that lists a transaction's line items as rows in a table, where each row keeps its
 * line-item JSON object as its view tag. The add button and a tap on a row both open a form
 * dialog. Saving the form builds a new JSON object and either appends a row through addLineItem or
 * swaps the tag and label of the matching row through updateLineItem. getLineItems reads the tags
 * back in row order, so the tags are where the line-item data lives. setProducts must be called
 * before rows or the form are built, because labels and the product spinner both read that list.
 */
package com.valsatia.fruittracker.growercommunication.Transactions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.customviews.SearchableSpinner;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionLineItems extends CardView{
    private TableLayout lineItemsTable;
    /**
     * Product choices, used to turn a product_id into a row label name and to fill the form's
     * spinner; null until setProducts is called.
     */
    private ArrayList<SpinnerListItem> products;
    public TransactionLineItems(Context context) {
        super(context);
    }

    public TransactionLineItems(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true puts the layout inside this card, which is why the
        // findViewById calls below can reach the table and the add button.
        inflater.inflate(R.layout.transaction_line_items,this,true);
        lineItemsTable = findViewById(R.id.lineItemsTable);
        findViewById(R.id.addLineItem).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null line item opens the form in add mode: empty fields, the "Add Line Item"
                // title, and Save goes to addLineItem.
                showLineItemForm(null);
            }
        });
    }

    public void setProducts(ArrayList<SpinnerListItem> products) {
        this.products = products;
    }

    public TransactionLineItems(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateLineItem(JSONObject previous,JSONObject current){
        // The row is located by its tag, so previous must be the object currently stored on that
        // row; if no row matches, nothing changes.
        View found = lineItemsTable.findViewWithTag(previous);
        if(found != null){
            // Swapping the tag makes getLineItems and later edits of this row see the saved
            // values, while previous itself is left untouched.
            found.setTag(current);
            String productID = Utils.getJsonSafe(current,"product_id");
            String productName = Utils.getNameById(products,productID);
            String units = Utils.getJsonSafe(current,"units");
            TextView lineItemLabel = found.findViewById(R.id.lineItemLabel);
            lineItemLabel.setText(Html.fromHtml(formatLineItemLabel(productName, units)));
        }
    }
    /**
     * Builds one row from the item's product_id and units, stores the item as the row tag, and
     * wires tap-to-edit and delete before adding it at the end of the table.
     */
    public void addLineItem(JSONObject lineItem){
        String productID = Utils.getJsonSafe(lineItem,"product_id");
        String productName = Utils.getNameById(products,productID);
        String units = Utils.getJsonSafe(lineItem,"units");

        View lineItemRow = LayoutInflater.from(getContext()).inflate(R.layout.line_item,lineItemsTable,false);
        lineItemRow.setTag(lineItem);
        TextView lineItemLabel = lineItemRow.findViewById(R.id.lineItemLabel);
        ImageButton deleteLineItem = lineItemRow.findViewById(R.id.deleteLineItem);

        lineItemLabel.setText(Html.fromHtml(formatLineItemLabel(productName, units)));

        lineItemRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tag at click time rather than the captured lineItem, so after an edit
                // the form reopens with the latest saved object.
                showLineItemForm((JSONObject)lineItemRow.getTag());
            }
        });

        deleteLineItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row leaves the table first, so it drops out of getLineItems at once; only an
                // item that already has a transaction_line_item_id also triggers a server delete.
                lineItemsTable.removeView(lineItemRow);
                // The id is read from lineItem as captured when this row was built, not from the
                // row's current tag.
                if(!TextUtils.isEmpty(Utils.getJsonSafe(lineItem,"transaction_line_item_id"))){
                    deleteLineItem(Utils.getJsonSafe(lineItem,"transaction_line_item_id"));
                }
            }
        });
        lineItemsTable.addView(lineItemRow);
    }

    /**
     * Example: units "12" and product "Apples" give "12 × <b>Apples</b>"; empty units drop the
     * prefix, and an empty name becomes "(No product selected)". The markup is rendered by
     * Html.fromHtml at the call sites.
     */
    private String formatLineItemLabel(String productName, String units) {
        return (TextUtils.isEmpty(units) ? "" : units + " \u00d7 ") + "<b>" + (TextUtils.isEmpty(productName) ? "(No product selected)" : productName)+"</b>";
    }

    /**
     * Opens the add or edit dialog, prefilled from lineItem when it is given; missing keys leave
     * that field empty.
     */
    public void showLineItemForm(final JSONObject lineItem){
        String product = "";
        String units = "";
        String notes = "";

        if(lineItem != null){
            try {
                if(lineItem.has("product_id")){
                    product = lineItem.getString("product_id");
                }else{
                    // An edited item without product_id passes null to the spinner setup, whereas
                    // add mode passes an empty string.
                    product = null;
                }
                if(lineItem.has("units")){
                    units = lineItem.getString("units");
                }
                if(lineItem.has("notes")){
                    notes = lineItem.getString("notes");
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        View view = LayoutInflater.from(getContext()).inflate(R.layout.line_item_form,null);
        // Save and Cancel get null listeners here; the real handlers are set in onShow, and Save
        // only dismisses after its own work is done.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).setTitle(lineItem == null ? "Add Line Item" : "Edit Line Item").setPositiveButton("Save",null).setNegativeButton(android.R.string.cancel,null).create();

        final SearchableSpinner productSpinner = view.findViewById(R.id.product);
        final EditText unitsEditText = view.findViewById(R.id.units);
        final EditText notesEditText = view.findViewById(R.id.notes);
        if(!TextUtils.isEmpty(units)) {
            unitsEditText.setText(units);
        }
        if(!TextUtils.isEmpty(notes)) {
            notesEditText.setText(notes);
        }
        Utils.setDataInSpinner(productSpinner,products,getContext(),product);


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton returns the buttons only once the dialog is showing, which is why the
                // listeners are attached in onShow.
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                positiveButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Starts from a new object with lineItem's fields appended, so the
                            // original object stays as it was and can still serve as the lookup
                            // key in updateLineItem.
                            JSONObject lineItemJSON = Utils.appendToJSONObject(new JSONObject(),lineItem);
                            lineItemJSON.put("product_id", Utils.getSelectedSpinnerItemId(productSpinner));
                            lineItemJSON.put("units", unitsEditText.getText().toString());
                            lineItemJSON.put("notes", notesEditText.getText().toString());
                            if(lineItem != null) {
                                updateLineItem(lineItem,lineItemJSON);
                            }else{
                                addLineItem(lineItemJSON);
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // Runs after the try block, so the dialog closes even when building the
                        // JSON fails; the failure is only printed.
                        dialog.dismiss();
                    }
                });

                negativeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Returns the row tag objects themselves in table order, skipping untagged rows; an empty
     * table gives an empty array.
     */
    public JSONArray getLineItems() {
        JSONArray lineItems = new JSONArray();
        if(lineItemsTable.getChildCount() > 0){
            for (int i=0;i<lineItemsTable.getChildCount();i++){
                View lineItemView = lineItemsTable.getChildAt(i);
                if(lineItemView.getTag() != null){
                    try {
                        lineItems.put((JSONObject) lineItemView.getTag());
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return lineItems;
    }

    /**
     * Sends a delete request for one line item with its id in the query string; parseResults
     * always reports success and loadIntoUI does nothing, so the response has no effect on the
     * screen.
     */
    public void deleteLineItem(final String lineItemID){
        NetworkTask deleteLineItem = new NetworkTask(getContext(), "/croptracker/transaction/action/deleteTransactionLineItem?line_item_id="+lineItemID, new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String response) {
                return new NetworkResultSuccess();
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
            }
        });
        deleteLineItem.execute(new Void[]{null});
    }
}
