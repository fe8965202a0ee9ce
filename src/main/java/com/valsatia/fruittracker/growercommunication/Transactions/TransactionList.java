/*
 * A list screen of transactions fetched in one request from getTransactions, each row showing
 * display text, type name and contact name. Tapping a row and creating a new transaction both go
 * through TransactionTypeHelper.getEditClassForTransactionType to pick the edit activity, passing
 * the transaction id as EXTRA_TRANSACTION_ID; a type with no edit activity only shows a "Not yet
 * supported." toast. A row's popup menu offers delete, which asks for confirmation, calls the
 * server and refreshes the list on success. Items are the server's JSON objects as received, since
 * parseItemFromJSON returns its input.
 */
package com.valsatia.fruittracker.growercommunication.Transactions;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.valsatia.fruittracker.FTList;
import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.API;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.AdapterViewInterface;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;
import com.valsatia.fruittracker.utils.Utils;

import org.json.JSONObject;

public class TransactionList extends FTList<JSONObject> {
    private static final String TAG = "TransactionList";

    @Override
    protected boolean shouldShowNoResultsScreen() {
        // With an empty list the screen shows the no-results message and instructions defined at
        // the end of this class.
        return true;
    }

    @Override
    protected boolean hasLoadMore() {
        // No load-more: the whole list comes from a single request.
        return false;
    }

    @Override
    protected String getUrl() {
        return "/croptracker/transaction/action/getTransactions";
    }

    @Override
    protected String getLoadingMsg() {
        return "Loading transactions...";
    }

    @Override
    protected AdapterView.OnItemLongClickListener onLongItemClick() {
        // Returning null leaves long presses without an action.
        return null;
    }

    @Override
    protected AdapterView.OnItemClickListener onListItemClick() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getAdapter here builds a fresh adapter over getItemList(), so getItem(position)
                // reads the item at that position of the item list.
                JSONObject transaction = (JSONObject)getAdapter().getItem(position);
                String transactionTypeID = Utils.getJsonSafe(transaction, "transaction_type_id");
                // The type id alone picks the activity; for ids outside the mapped set the result
                // is null and the toast is shown.
                Class<?> editClass = TransactionTypeHelper.getEditClassForTransactionType(transactionTypeID);
                if(editClass != null) {
                    startActivity(new Intent(getContext(), editClass).putExtra("EXTRA_TRANSACTION_ID", Utils.getJsonSafe(transaction, "transaction_id")));
                } else{
                    Toast.makeText(getContext(), "Not yet supported.", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    @Override
    protected Class<JSONObject> getItemType() {
        return JSONObject.class;
    }

    @Override
    protected GenericArrayAdapter getAdapter() {
        return new GenericArrayAdapter(getContext(), R.layout.transaction_list_item, getItemList(), new AdapterViewInterface() {
            @Override
            public View getView(View v, Object item) {
                // Each item is a transaction JSON object; missing keys are read through
                // getJsonSafe.
                final JSONObject event = (JSONObject)item;
                TextView title = v.findViewById(R.id.title);
                TextView subtitle1 = v.findViewById(R.id.subtitle1);
                TextView subtitle2 = v.findViewById(R.id.subtitle2);
                final ImageButton options = v.findViewById(R.id.options);

                title.setText(Utils.getJsonSafe(event, "display"));
                subtitle1.setText(Utils.getJsonSafe(event, "transaction_type_name"));

                subtitle2.setText(Utils.getJsonSafe(event, "contact_name"));
                // The contact line is hidden when empty, so a transaction with no contact shows
                // only title and type.
                subtitle2.setVisibility(TextUtils.isEmpty(subtitle2.getText().toString()) ? View.GONE : View.VISIBLE);

                options.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //show option menu
                        PopupMenu popupMenu = new PopupMenu(getContext(), options);
                        popupMenu.getMenuInflater().inflate(R.menu.transaction_select_menu, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The id is read from the row's object when the menu item is
                                // picked.
                                String transactionID = Utils.getJsonSafe(event, "transaction_id");
                                // Only delete has an action; any other menu item is still reported
                                // as handled by returning true.
                                switch(item.getItemId()){
                                    case R.id.delete:
                                        deleteTransaction(transactionID);
                                        break;
                                }
                                return true;
                            }
                        });
                        popupMenu.show();
                    }
                });

                return v;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.transaction_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.add_transaction:
                // Creating is two steps: pick a type in the chooser, then insertTransaction on the
                // server with that type id; a success reply carries the new transaction_id, which
                // opens the matching edit activity.
                TransactionTypeHelper.showTransactionTypeDialog(this, new TransactionTypeHelper.TransactionTypeSelector() {
                    @Override
                    public void onTransactionTypeSelected(final String transactionTypeID) {
                        API.request(c, "/croptracker/transaction/action/insertTransaction", "Creating transaction...", API.params("transaction_type_id", transactionTypeID), new API.SuccessHandler() {
                            @Override
                            public void onSuccess(String response) throws Exception {
                                JSONObject responseJSON = new JSONObject(response);
                                // Any status other than "success" is thrown as an exception
                                // carrying the status text, leaving the error to the request
                                // handler.
                                if(responseJSON.getString("status").equals("success")){
                                    String transactionID = responseJSON.getString("transaction_id");
                                    Class<?> editClass = TransactionTypeHelper.getEditClassForTransactionType(transactionTypeID);
                                    if(editClass != null) {
                                        startActivity(new Intent(getContext(), editClass).putExtra("EXTRA_TRANSACTION_ID", transactionID));
                                    } else{
                                        Toast.makeText(getContext(), "Not yet supported.", Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    throw new Exception(responseJSON.getString("status"));
                                }
                            }
                        });
                    }
                });
                return true;
            case R.id.refresh:
                // Reloads the list from the server.
                refresh(false);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public JSONObject parseItemFromJSON(JSONObject JSONItem) {
        // Server rows are used as list items without conversion.
        return JSONItem;
    }

    /**
     * Asks for confirmation first; only "Yes" shows the progress dialog and sends the delete
     * request with the id in the query string.
     */
    private void deleteTransaction(final String transactionID){
        Utils.showSimpleDialog(getContext(), "Confirm deletion", "Are you sure you want to delete this transaction?", "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog("Deleting transaction", "Please wait...");
                NetworkTask deleteTransaction = new NetworkTask(getContext(), "/croptracker/transaction/action/deleteTransaction?transaction_id=" + transactionID, new AsyncInterface() {
                    @Override
                    public NetworkResultSuccess parseResults(String response) {
                        NetworkResultSuccess result = new NetworkResultSuccess();
                        try {
                            JSONObject responseJSON = new JSONObject(response);
                            String status = responseJSON.getString("status");
                            // A non-success status becomes the error message shown to the user.
                            if (!status.equals("success")) {
                                result.setErrorMsg(status);
                                result.setSuccess(false);
                            }
                        } catch (Exception e) {
                            // Unparseable replies are reported through sendErrorMessage and also
                            // end as a failed result with the exception message.
                            getApp().sendErrorMessage(getContext(), e);
                            e.printStackTrace();
                            result.setErrorMsg(e.getMessage());
                            result.setSuccess(false);
                        }
                        return result;
                    }

                    @Override
                    public void loadIntoUI(NetworkResultSuccess result) {
                        // The progress dialog is dismissed before either outcome, so it never
                        // stays up after the reply.
                        dismissProgressDialog();
                        if (result.isSuccess()) {
                            // The qualified call reaches the activity's refresh from inside the
                            // anonymous callback; the list reloads so the deleted row disappears.
                            TransactionList.this.refresh(false);
                        } else {
                            Utils.showErrorMessage(getContext(), "Error deleting transaction", result.getErrorMsg(), false);
                        }
                    }
                });
                deleteTransaction.execute(new Void[]{null});
            }
        });
    }

    @Override
    protected String getNoResultsMsg() {
        // Shown by the no-results screen when the fetched list is empty.
        return "No transactions recorded";
    }

    @Override
    protected String getNoResultsInstructions() {
        // Points the user to the add_transaction menu item that this activity inflates.
        return "Tap the + in the top right corner to add a new transaction";
    }
}
