/*
 * Runs the pallet-unloading screen for one receiving event. onCreate reads the event id and calls
 * loadEvent, whose response fills the event, the map of pallets loaded on the truck keyed by scan
 * code, the spinner's transaction list and the adapter's unloaded pallets. Only after that
 * succeeds does initForm wire the scanner, swipe menu, list header, selector button and
 * pull-to-refresh, since those handlers read the loaded state. Each scan or selector pick is
 * checked against the loaded map, added to the list as a placeholder and sent through
 * unloadPallets. The response then rewrites the list, the loaded map and the transaction details.
 */
package com.valsatia.fruittracker.receiving;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valsatia.fruittracker.swipemenulistview.SwipeMenu;
import com.valsatia.fruittracker.swipemenulistview.SwipeMenuCreator;
import com.valsatia.fruittracker.swipemenulistview.SwipeMenuItem;
import com.valsatia.fruittracker.swipemenulistview.SwipeMenuListView;
import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.FTCompoundBarcodeView;
import com.valsatia.fruittracker.growercommunication.Transactions.TransactionDetails;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.shipping.FilterListener;
import com.valsatia.fruittracker.shipping.PalletSelector;
import com.valsatia.fruittracker.transactions.TransactionAdapter;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most fields stay null until loadEvent's response or initForm assigns them, and the adapter's
 * original pallet list is the one collection that every scan, swipe action and server response
 * edits.
 */
public class UnloadPallets extends FTActivity {
    private final static String TAG = "UnloadPallets";
    private LinearLayout transactionLayout;
    private FTCompoundBarcodeView barcodeView;
    private Spinner eventTransactionsSpinner; // transactions tied to this event
    private ArrayList<JSONObject> aEventTransactions; // list of transactions tied to this event
    private TransactionAdapter eventTransactionAdapter; // adapter for the event transactions spinner
    private String eventId;
    private SwipeMenuListView palletList; // list of unloaded pallets
    private ReceivingPalletAdapter palletListAdapter; // adapter for the pallet list
    private TextView listTitle;
    private SwipeRefreshLayout swipeRefresh;
    private JSONObject event;
    private TransactionDetails transactionDetails; // shows the detailed transaction
    private JSONObject loadedPalletsByScanCode; // pallets loaded on the truck, keyed by scan code

    /**
     * Handles one decode at a time, then re-arms decodeSingle after 500 ms, so the camera keeps
     * reading codes with a short pause between reads; repeat reads of the same code are dropped by
     * isScanCodeInList rather than here.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // A result with no text is ignored, but the rescan below is still scheduled, so
            // scanning does not stop.
            if (result.getText() != null) {
                onBarcodeScanned(result.getText(), true);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (barcodeView != null) {
                        barcodeView.decodeSingle(callback);
                    }
                }
            }, 500);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receiving_unload_pallets);

        aEventTransactions = new ArrayList<>();
        // Index 0 always holds the placeholder transaction; the event's transactions are appended
        // after it, which is why initForm treats a size of 1 as having no real transactions.
        aEventTransactions.add(0, TransactionAdapter.getPlaceholderTransaction());

        transactionLayout = (LinearLayout) findViewById(R.id.transactionLayout);
        barcodeView = (FTCompoundBarcodeView) findViewById(R.id.barcode_scanner);
        palletList = (SwipeMenuListView) findViewById(R.id.palletList);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);

        // The id goes unchanged into the query string in loadEvent, and event_id from the response
        // is used for later requests.
        eventId = this.getIntent().getStringExtra("com.valsatia.fruittracker.RECEIVING");

        // The form is wired only after this request succeeds, so nothing on the screen reacts to
        // input before the event data exists.
        loadEvent();
    }

    /**
     * parseResults builds all event state from the JSON, and loadIntoUI closes the progress dialog
     * and then either sets up the form or shows the error.
     */
    private void loadEvent() {
        showProgressDialog("Loading receiving event...", "Please wait...");

        new NetworkTask(c, "/croptracker/receiving/action/getReceivingEvent?event_id=" + eventId, new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String jSON) {
                NetworkResultSuccess result = new NetworkResultSuccess();

                try {
                    JSONObject o = new JSONObject(jSON);
                    event = o.getJSONObject("event");
                    // event, loaded_pallets and unloaded_pallets are required: getJSONObject and
                    // getJSONArray throw when they are missing, which sends the request down the
                    // failure path. event_transactions_detailed is optional.
                    loadedPalletsByScanCode = event.getJSONObject("loaded_pallets");

                    if (event.has("event_transactions_detailed")) {
                        JSONObject detailedEventTransactions = event.getJSONObject("event_transactions_detailed");
                        // The spinner lists transactions in the key iteration order of the parsed
                        // object, after the placeholder.
                        for (Iterator<String> iter = detailedEventTransactions.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            JSONObject t = detailedEventTransactions.getJSONObject(key);
                            aEventTransactions.add(t);
                        }
                    }


                    final ArrayList<JSONObject> aUnloadedPallets = new ArrayList<>();
                    JSONArray unloadedPallets = event.getJSONArray("unloaded_pallets");
                    for (int i = 0; i < unloadedPallets.length(); i++) {
                        aUnloadedPallets.add(unloadedPallets.getJSONObject(i));
                    }

                    // The adapter is built here rather than in initForm so initForm can attach it.
                    // After each filter pass the listener recomputes the shown/total count in the
                    // title.
                    palletListAdapter = new ReceivingPalletAdapter(c, aUnloadedPallets, new FilterListener() {
                        @Override
                        public void onListFiltered() {
                            updateTitle();
                        }
                    });
                } catch (Exception e) {
                    app.sendErrorMessage(c, e);
                    e.printStackTrace();
                    result.setErrorMsg(e.getMessage());
                    result.setSuccess(false);
                }

                return result;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // initForm must run first: refreshAdapters reads the spinner and
                    // transactionDetails, which initForm creates.
                    initForm();
                    refreshAdapters();
                } else {
                    Utils.showErrorMessage(c, "Error loading receiving event", result.getErrorMsg(), true);
                }
            }
        }).execute(new Void[]{null});
    }

    private void initForm() {
        String receivingLocationName = Utils.getJsonSafe(event, "receiving_location_name");
        // With receiving_location_name "North" the title reads "Unload Pallets  |  North"; an
        // empty or absent name leaves just "Unload Pallets".
        this.setTitle("Unload Pallets" + (TextUtils.isEmpty(receivingLocationName) ? "" : "  |  " + receivingLocationName));

        barcodeView.setStatusText(getString(R.string.camera_instructions));
        // Starts the first single read; the callback re-arms itself after every result.
        barcodeView.decodeSingle(callback);
        barcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the camera view toggles between paused and scanning.
                if (barcodeView.isPaused()) {
                    barcodeView.resume();
                } else {
                    barcodeView.pause();
                }
            }
        });
        // Only QR codes are decoded.
        barcodeView.setBarcodeFormats(new BarcodeFormat[]{BarcodeFormat.QR_CODE});

        palletList.setAdapter(palletListAdapter);
        palletList.setMenuCreator(menuCreator());
        palletList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The action is chosen by the pallet's placeholder flag, while which button is
                // drawn comes from the adapter's view type in menuCreator. A placeholder has not
                // been confirmed by the server yet, so it is just dropped locally; a confirmed
                // pallet is sent back through loadPallet.
                JSONObject pallet = (JSONObject) palletListAdapter.getFilteredPallets().get(position);
                if (Utils.getJsonBooleanSafe(pallet, "placeholder")) {
                    Log.d(TAG, "onMenuItemClick: delete");
                    palletListAdapter.getOriginalPalletList().remove(pallet);
                    refreshAdapters();
                } else {
                    Log.d(TAG, "onMenuItemClick: load");
                    loadPallet(pallet);
                }
                return false;
            }
        });

        // The header holds the transaction spinner, the details view, the list title and the
        // selector button. It is added as a non-selectable list header so it scrolls with the
        // pallets.
        View header = getLayoutInflater().inflate(R.layout.receiving_list_transaction_header, null);
        transactionDetails = (TransactionDetails) header.findViewById(R.id.transactionDetails);
        transactionDetails.getHeader().setText("Unloaded/Ordered");
        listTitle = (TextView) header.findViewById(R.id.title);
        palletList.addHeaderView(header, null, false);
        eventTransactionsSpinner = (Spinner) header.findViewById(R.id.eventTransactionsSpinner);
        eventTransactionAdapter = new TransactionAdapter(c, aEventTransactions);
        eventTransactionsSpinner.setAdapter(eventTransactionAdapter);
        // A new selection re-filters the list by the transaction's id and fetches its details. For
        // the placeholder the id is empty, so the details view is hidden and no request is sent.
        eventTransactionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                refreshAdapters();
                getTransactionDetails();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // show the transaction layout if the event has a transaction besides the placeholder
        transactionLayout = (LinearLayout) header.findViewById(R.id.transactionLayout);
        transactionLayout.setVisibility(aEventTransactions.size() <= 1 ? View.GONE : View.VISIBLE);

        Button selectFromList = (Button) header.findViewById(R.id.selectFromList);
        selectFromList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selector receives the current loaded map as a JSON string; if the map is
                // null the extra is omitted. The chosen tags come back in onActivityResult.
                Intent palletIntent = new Intent(c, PalletSelector.class);
                if (loadedPalletsByScanCode != null) {
                    palletIntent.putExtra("EXTRA_AVAILABLE_PALLETS", loadedPalletsByScanCode.toString());
                }

                // Utils.REQUEST_PALLET_SELECTOR is the one onActivityResult checks.
                UnloadPallets.this.startActivityForResult(palletIntent, Utils.REQUEST_PALLET_SELECTOR);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Sends an empty pallet array. The response still replaces the list, the loaded
                // map and the details, so this acts as a resync. hideSwipeRefresh stops the
                // spinner when it returns.
                unloadPallets(new JSONArray());
            }
        });
    }

    /**
     * Returns the matched pallet, or null for a code already in the list or not on the truck. Live
     * scans send the pallet at once; selector picks pass false so onActivityResult can send them
     * in one batch.
     */
    public JSONObject onBarcodeScanned(String scanCode, boolean isLiveScan) {
        Log.d(TAG, "onBarcodeScanned: " + scanCode);

        // Duplicates return null silently, without the toast.
        if (!isScanCodeInList(scanCode)) {
            try {
                // An unknown code throws here, which lands in the catch and shows the not-loaded
                // toast. The returned object is the entry inside the loaded map, so the puts below
                // change that map's entry too.
                JSONObject pallet = loadedPalletsByScanCode.getJSONObject(scanCode);

                JSONObject selectedTransaction = ((JSONObject) eventTransactionsSpinner.getSelectedItem());
                String transactionId = Utils.getJsonSafe(selectedTransaction, "transaction_id");
                String transactionDisplay = Utils.getJsonSafe(selectedTransaction, "transaction_display");
                // The pallet is tagged only when a real transaction is selected; with the
                // placeholder selected it keeps whatever transaction fields it already had.
                if (!TextUtils.isEmpty(transactionId)) {
                    pallet.put("transaction_id", transactionId);
                    pallet.put("transaction_display", transactionDisplay);
                }

                // Marks the pallet as local until the server's copy replaces it by pallet_id in
                // unloadPallets, and keeps it from being pruned there meanwhile.
                pallet.put("placeholder", true);
                // Inserted at index 0 so the newest scan shows at the top.
                palletListAdapter.getOriginalPalletList().add(0, pallet);
                if (isLiveScan) {
                    Utils.playProcessSound(c);
                    unloadPallets(new JSONArray().put(pallet));
                    refreshAdapters();
                }
                return pallet;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(c, "Tag " + scanCode + " is not loaded on this truck.", Toast.LENGTH_SHORT).show();
            }
        }
        return null;
    }

    /**
     * Searches the original list, not the filtered one, so a code hidden by the transaction filter
     * still counts as present. Entries without scan_code throw and are skipped.
     */
    private boolean isScanCodeInList(String scanCode) {
        for (JSONObject p : palletListAdapter.getOriginalPalletList()) {
            try {
                if (p.getString("scan_code").equals(scanCode)) {
                    return true;
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    public void updateTitle() {
        // With 3 pallets matching the filter out of 7, the title reads "Unloaded Pallets (3/7)".
        int shownItems = palletListAdapter.getFilteredPallets().size();
        int totalItems = palletListAdapter.getOriginalPalletList().size();
        listTitle.setText("Unloaded Pallets (" + shownItems + "/" + totalItems + ")");
    }

    public void hideSwipeRefresh() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }


    public void refreshAdapters() {
        // The filter is keyed by the selected transaction's id. The adapter's filter listener
        // refreshes the title when the pass finishes.
        String transactionId = Utils.getJsonSafe(((JSONObject) eventTransactionsSpinner.getSelectedItem()), "transaction_id");
        palletListAdapter.getFilter().filter(transactionId);
        // The details panel shows only when a real transaction is selected.
        this.transactionDetails.setVisibility(TextUtils.isEmpty(transactionId) ? View.GONE : View.VISIBLE);
    }

    private SwipeMenuCreator menuCreator() {
        return new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // View type 0 gets an accent "Re-Load" button, type 1 a red "Remove" button, and
                // any other type gets no button.
                switch (menu.getViewType()) {
                    case 0:
                        SwipeMenuItem loadItem = new SwipeMenuItem(c);
                        loadItem.setBackground(new ColorDrawable(ContextCompat.getColor(c, R.color.colorAccent)));
                        loadItem.setWidth(200);
                        loadItem.setIcon(R.drawable.ic_arrow_up_bold_circle_outline_white_24dp);
                        loadItem.setTitleColor(Color.WHITE);
                        loadItem.setTitle("Re-Load");
                        loadItem.setTitleSize(14);
                        menu.addMenuItem(loadItem);
                        break;
                    case 1:
                        SwipeMenuItem delItem = new SwipeMenuItem(c);
                        delItem.setBackground(new ColorDrawable(Color.parseColor("#F44336")));
                        delItem.setWidth(200);
                        delItem.setIcon(R.drawable.ic_delete_white_24dp);
                        delItem.setTitleColor(Color.WHITE);
                        delItem.setTitle("Remove");
                        delItem.setTitleSize(14);
                        menu.addMenuItem(delItem);
                        break;
                }
            }
        };
    }

    /**
     * Sends the pallets within the array to the server to be unloaded and syncs the unloaded list
     *
     * @param aIn pallets to unload
     */
    private void unloadPallets(JSONArray aIn) {
        // Progress shows on the details view rather than in a dialog, so scanning can continue
        // while the request runs.
        transactionDetails.showLoadingProgress();
        String url = "/croptracker/receiving/action/unloadPallets?event_id=" + Utils.getJsonSafe(event, "event_id");
        NetworkTask nt = new NetworkTask(c, url, new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String jSON) {
                NetworkResultSuccess result = new NetworkResultSuccess();

                try {
                    JSONObject o = new JSONObject(jSON);
                    JSONArray aUnloaded = o.getJSONArray("unloaded_pallets");

                    // Replace unloaded pallets already in the list, add the others
                    for (int i = 0; i < aUnloaded.length(); i++) {
                        JSONObject p = aUnloaded.getJSONObject(i);
                        final int kk = indexOfPallet(Utils.getJsonSafe(p, "pallet_id"));
                        if (kk != -1) {
                            palletListAdapter.getOriginalPalletList().set(kk, p);
                        } else {
                            palletListAdapter.getOriginalPalletList().add(p);
                        }
                    }

                    // remove pallets the server no longer reports as unloaded, except placeholders
                    List<JSONObject> toRemove = new ArrayList<>();
                    for (JSONObject p : palletListAdapter.getOriginalPalletList()) {
                        if (!Utils.arrayContainsValueAtKey(aUnloaded, "pallet_id", Utils.getJsonSafe(p, "pallet_id")) && !Utils.getJsonBooleanSafe(p, "placeholder")) {
                            toRemove.add(p);
                        }
                    }
                    palletListAdapter.getOriginalPalletList().removeAll(toRemove);

                    // populate the detailed transaction
                    setTransactionDetails(o.getJSONObject("detailed_transaction"));

                    // Later scans and the selector are checked against this new map.
                    loadedPalletsByScanCode = o.getJSONObject("loaded_pallets");
                } catch (Exception e) {
                    app.sendErrorMessage(c, e);
                    e.printStackTrace();
                    result.setErrorMsg(e.getMessage());
                    result.setSuccess(false);
                }

                return result;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                // loadIntoUI runs on success or failure alike, so the refresh indicator and
                // details progress are always cleared and the list is re-filtered.
                hideSwipeRefresh();
                transactionDetails.hideLoadingProgress();
                refreshAdapters();
            }
        });

        // The transaction id is read when the request is built, so it matches the selection at the
        // moment of the scan or refresh.
        String selectedTransactionId = Utils.getJsonSafe(((JSONObject) eventTransactionsSpinner.getSelectedItem()), "transaction_id");
        HashMap<String, String> values = new HashMap<>();
        values.put("palletsToUnload", aIn.toString());
        values.put("transaction_id", selectedTransactionId);
        nt.setNameValuePairs(values);
        nt.execute(new Void[]{null});
    }

    private void getTransactionDetails() {
        String tId = Utils.getJsonSafe((JSONObject) eventTransactionsSpinner.getSelectedItem(), "transaction_id");
        // Nothing is requested for the placeholder, whose id is empty.
        if (!TextUtils.isEmpty(tId)) {
            transactionDetails.showLoadingProgress();
            String url = "/croptracker/receiving/action/getTransactionDetails?transaction_id=" + tId;

            new NetworkTask(c, url, new AsyncInterface() {
                @Override
                public NetworkResultSuccess parseResults(String jSON) {
                    NetworkResultSuccess result = new NetworkResultSuccess();

                    try {
                        JSONObject o = new JSONObject(jSON);

                        // Here the whole response is the detailed transaction, while unloadPallets
                        // and loadPallet nest it under detailed_transaction.
                        setTransactionDetails(o);

                    } catch (Exception e) {
                        app.sendErrorMessage(c, e);
                        e.printStackTrace();
                        result.setErrorMsg(e.getMessage());
                        result.setSuccess(false);
                    }

                    return result;
                }

                @Override
                public void loadIntoUI(NetworkResultSuccess result) {
                    transactionDetails.hideLoadingProgress();
                }
            }).execute(new Void[]{null});
        }
    }


    /**
     * Loads a single pallet into the selected transaction.
     *
     * @param out pallet to load
     */
    private void loadPallet(final JSONObject out) {
        // Unlike unloading, this blocks with a progress dialog until the server answers.
        showProgressDialog("Loading pallet...", "Please wait...");
        NetworkTask nt = new NetworkTask(c, "/croptracker/receiving/action/loadPallet", new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String jSON) {
                NetworkResultSuccess result = new NetworkResultSuccess();

                try {
                    JSONObject o = new JSONObject(jSON);
                    setTransactionDetails(o.getJSONObject("detailed_transaction"));
                    loadedPalletsByScanCode = o.getJSONObject("loaded_pallets");

                } catch (Exception e) {
                    app.sendErrorMessage(c, e);
                    e.printStackTrace();
                    result.setErrorMsg(e.getMessage());
                    result.setSuccess(false);
                }

                return result;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // The pallet is removed only on success; on failure it stays listed and the
                    // error is shown. In both cases the list is re-filtered.
                    palletListAdapter.getOriginalPalletList().remove(out);
                } else {
                    Utils.showErrorMessage(c, "Error loading pallet", result.getErrorMsg(), false);
                }
                refreshAdapters();
            }
        });

        // The server gets the pallet id, the currently selected transaction and the event id.
        String selectedTransactionId = Utils.getJsonSafe(((JSONObject) eventTransactionsSpinner.getSelectedItem()), "transaction_id");
        HashMap<String, String> values = new HashMap<>();
        values.put("pallet_id", Utils.getJsonSafe(out, "pallet_id"));
        values.put("transaction_id", selectedTransactionId);
        values.put("event_id", Utils.getJsonSafe(event, "event_id"));
        nt.setNameValuePairs(values);
        nt.execute(new Void[]{null});
    }

    private int indexOfPallet(String palletId) {
        // Scans the whole list and keeps overwriting the index, so the last match wins. The result
        // is -1 when nothing matches, including when palletId is null or when only entries with an
        // empty pallet_id would match.
        int index = -1;
        final ArrayList<JSONObject> list = palletListAdapter.getOriginalPalletList();
        for (int i = 0; i < list.size(); i++) {
            final String nextId = Utils.getJsonSafe(list.get(i), "pallet_id");
            if (!TextUtils.isEmpty(nextId) && nextId.equals(palletId)) {
                index = i;
            }
        }
        return index;
    }

    private void setTransactionDetails(JSONObject o) {
        // Shared by unloadPallets, getTransactionDetails and loadPallet, which all pass the
        // detailed transaction JSON here.
        transactionDetails.setDetailedTransaction(o);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only a successful return from the pallet selector is handled; other requests and
        // cancellations are ignored.
        if (resultCode == RESULT_OK && requestCode == Utils.REQUEST_PALLET_SELECTOR) {
            ArrayList<String> palletTags = data.getStringArrayListExtra("SELECTED_PALLET_TAGS");
            final JSONArray aPallets = new JSONArray();
            if (!palletTags.isEmpty()) {
                for (String tag : palletTags) {
                    // Passing false makes each tag join the list as a placeholder without its own
                    // request. Duplicates return null and unknown tags return null after their
                    // toast, so neither reaches the batch.
                    JSONObject palletObj = onBarcodeScanned(tag, false);
                    if (palletObj != null) {
                        aPallets.put(palletObj);
                    }
                }
            }
            // Re-filtering first shows the new placeholders before the batch request returns. An
            // empty selection still sends an empty array, which acts as a resync.
            refreshAdapters();
            unloadPallets(aPallets); // unloads the selected pallets
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.done) {
            // The done item closes the screen; the item still goes to the superclass handler
            // afterwards.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
