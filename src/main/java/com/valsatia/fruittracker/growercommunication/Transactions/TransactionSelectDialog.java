/*
 * Fetches the transactions that can be linked to an event and lets the user pick one from a dialog
 * list, handing the chosen JSON object to the listener. The dialog is built and shown only inside
 * the success callback, so nothing appears until the server replies. The class keeps no state;
 * each call makes its own request and dialog.
 */
package com.valsatia.fruittracker.growercommunication.Transactions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.API;
import com.valsatia.fruittracker.utils.AdapterViewInterface;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;
import com.valsatia.fruittracker.utils.JSONSelectedListener;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionSelectDialog {
    public static void showDialog(final Context context, String eventID, final JSONSelectedListener transactionSelectedListener){
        // The event id goes to the server as event_id and also appears in the dialog title.
        API.request(context, "/croptracker/shipping/action/getLinkableTransactions", "Fetching transactions...", API.params("event_id", eventID), new API.SuccessHandler() {
            @Override
            public void onSuccess(String response) throws Exception {
                // The reply must be a JSON array of objects; optString below gives an empty string
                // for a missing title or subtitle.
                JSONArray transactionArray = new JSONArray(response);
                ArrayList<JSONObject> transactions = Utils.jsonArrayToArrayList(transactionArray);
                final GenericArrayAdapter adapter = new GenericArrayAdapter(context, R.layout.title_subtitle, transactions, new AdapterViewInterface() {
                    @Override
                    public View getView(View v, Object item) {
                        TextView title = v.findViewById(R.id.title);
                        TextView subtitle = v.findViewById(R.id.subtitle);
                        JSONObject transaction = (JSONObject) item;
                        title.setText(transaction.optString("title"));
                        subtitle.setText(transaction.optString("subtitle"));
                        // Rows with no subtitle collapse to the title alone.
                        subtitle.setVisibility(TextUtils.isEmpty(subtitle.getText().toString()) ? View.GONE : View.VISIBLE);
                        return v;
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Link Transaction to Event #" + eventID);
                builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped position in the adapter, so the listener receives
                        // that transaction object before the dialog closes.
                        transactionSelectedListener.onJSONSelected((JSONObject)adapter.getItem(which));
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                // The divider height is set on the dialog's list after create and before show.
                dialog.getListView().setDividerHeight(2);
                dialog.show();
            }
        });
    }
}
