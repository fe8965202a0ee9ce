/*
 * Manages what is loaded on the truck for one shipping event, as one page of the
 * RecordShippingEvent wizard. Items enter the list from the event's saved lane, from camera scans,
 * or from the pallet selector screen, and each load or unload is sent to a server shipping action.
 * The load responses' event_loaded_lane, transaction details, event transactions and available map
 * are merged back into the list adapter, the transaction header and the wizard. The selected
 * transaction in the spinner decides both which rows the list shows, through the adapter's filter,
 * and which transaction new loads and unloads are tied to. When the event is already shipped, the
 * camera, swipe menu items and transaction buttons are turned off.
 */
package com.valsatia.fruittracker.shipping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valsatia.fruittracker.AutoCompletes;
import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.FTCompoundBarcodeView;
import com.valsatia.fruittracker.growercommunication.Transactions.TransactionDetails;
import com.valsatia.fruittracker.growercommunication.Transactions.TransactionSelectDialog;
import com.valsatia.fruittracker.growercommunication.Transactions.TransactionTypeHelper;
import com.valsatia.fruittracker.net.API;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.pack.EditPalletForm;
import com.valsatia.fruittracker.palletmanagement.SplitPallet;
import com.valsatia.fruittracker.swipemenulistview.SwipeMenu;
import com.valsatia.fruittracker.swipemenulistview.SwipeMenuCreator;
import com.valsatia.fruittracker.swipemenulistview.SwipeMenuItem;
import com.valsatia.fruittracker.swipemenulistview.SwipeMenuListView;
import com.valsatia.fruittracker.transactions.TransactionAdapter;
import com.valsatia.fruittracker.utils.AdapterViewInterface;
import com.valsatia.fruittracker.utils.FTWizardPage;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;
import com.valsatia.fruittracker.utils.JSONSelectedListener;
import com.valsatia.fruittracker.utils.ProcessInBackground;
import com.valsatia.fruittracker.utils.Utils;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every use of getWizard() that needs the event, the available map or the shipped flag casts it to
 * RecordShippingEvent, so this page only works inside that wizard; it also writes the wizard's
 * available map back after each load or unload call.
 */
public class ShippingStep2 extends FTWizardPage {
    private static final String TAG = "ShippingStep2";
    private SharedPreferences prefs;
    private TextView listTitle;
    private SwipeMenuListView loadedList;
    private ShippingPalletAdapter loadedListAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private Spinner eventTransactionsSpinner;
    private TransactionAdapter eventTransactionAdapter;
    /**
     * Backs the transaction spinner's adapter. setEventTransactions clears and refills this same
     * list instance rather than replacing it, so the adapter built in onCreateView keeps seeing
     * the current entries.
     */
    private ArrayList<JSONObject> aEventTransactions;
    private TransactionDetails transactionDetails;
    private FTCompoundBarcodeView barcodeView;
    private LinearLayout viewFinder;
    private LinearLayout hideViewfinder;
    private LinearLayout transactionLayout;
    private LinearLayout manualSelectLayout;
    private TextView keepExistingLayout;
    /**
     * Camera callback for single-shot decoding. decodeSingle delivers at most one result and then
     * stops, so each result schedules the next decodeSingle itself; without the restart the camera
     * would read only one tag per screen visit.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // A result without text is not processed, but decoding is still restarted below so
            // scanning does not stall.
            if(result.getText() != null)
            {
                onBarcodeScanned(result.getText(), true);
            }
            // Restart single-shot decoding after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The restart runs 500 ms later on the handler, so the field is checked at
                    // that moment rather than when the result arrived.
                    if(barcodeView != null)
                    {
                        barcodeView.decodeSingle(callback);
                    }                }
            }, 500);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, so that setEventTransactions can fill it from the
        // saved event; onCreateView then wraps this list in the spinner adapter.
        aEventTransactions = new ArrayList<>();
        ArrayList<JSONObject> loadedPallets = new ArrayList<>();
        try {
            // Seeds the list with the lane stored on the wizard's event. If the key is missing or
            // malformed, the exception is swallowed and the list starts empty, to be filled by
            // later load responses.
            JSONArray jaEventLoadedLane = ((RecordShippingEvent) getWizard()).event.getJSONArray("event_loaded_lane");
            for (int i = 0; i < jaEventLoadedLane.length(); i++) {
                loadedPallets.add(jaEventLoadedLane.getJSONObject(i));
            }
            if (((RecordShippingEvent) getWizard()).event.has("event_transactions_detailed"))
            {
                setEventTransactions(((RecordShippingEvent)getWizard()).event.getJSONObject("event_transactions_detailed"));
            }
        } catch (Exception ex)
        {

        }
        // The adapter calls back after each filter pass, so the "filtered of total" title stays in
        // step with every refresh() call.
        loadedListAdapter = new ShippingPalletAdapter(getContext(), loadedPallets, new FilterListener() {
            @Override
            public void onListFiltered() {
                updateTitle();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shipping_step_2, container, false);
        // These preferences are the channel that hands the available pallets to the PalletSelector
        // activity under AVAILABLE_PALLETS.
        prefs = getContext().getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE);
        loadedList = rootView.findViewById(R.id.loadedList);
        loadedList.setAdapter(loadedListAdapter);
        loadedList.setMenuCreator(menuCreator());
        loadedList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Swiping a row either unloads it on the server or, when the row is still marked
                // processing (added locally and not yet confirmed by a load response), only drops
                // it from the local list, since the server has nothing to undo.
                JSONObject pallet = (JSONObject) loadedListAdapter.getFilteredList().get(position);
                if(!Utils.getJsonBooleanSafe(pallet, "processing")) {
                    // The row's "type" picks the server action: inventory rows go to
                    // unloadInventory and every other type goes to unloadPallet with its own
                    // progress dialog dismissed on completion.
                    if (Utils.getJsonSafe(pallet, "type").equalsIgnoreCase("inventory")) {
                        unloadInventory(pallet);
                    } else {
                        unloadPallet(pallet, true);
                    }
                } else {
                    loadedListAdapter.getOriginalList().remove(pallet);
                    refresh();
                }
                return false;
            }
        });
        loadedList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The header view added below takes list position 0, so data rows start at 1 and
                // the filtered list index is position minus one; the header itself is ignored.
                if(position > 0){
                    JSONObject pallet = (JSONObject) loadedListAdapter.getFilteredList().get(position - 1);
                    // The options dialog is offered only for confirmed rows of type pallet,
                    // because split and edit act on a pallet that already exists on the server.
                    if(!Utils.getJsonBooleanSafe(pallet, "processing") && Utils.getJsonSafe(pallet, "type").equalsIgnoreCase("pallet")) {
                        showOptionsDialog(pallet);
                    }
                }
                return false;
            }
        });

        // The transaction controls and details live in a list header rather than the fixed layout,
        // so they scroll away with the rows; the header is added as not selectable.
        View transactionConfigHeader = inflater.inflate(R.layout.shipping_list_transaction_header, null);
        transactionDetails = transactionConfigHeader.findViewById(R.id.transactionDetails);
        loadedList.addHeaderView(transactionConfigHeader,null,false);

        // refresh layout
        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // An empty array asks the server to load nothing new, so the response only
                        // returns the current lane, transactions and available map, which
                        // updateLoadedItems merges in.
                        loadPallets(new JSONArray());
                    }
                }
        );

        barcodeView = rootView.findViewById(R.id.barcode_scanner);
        barcodeView.setStatusText(getString(R.string.camera_instructions));
        // Starts the first single-shot decode; the callback keeps restarting it after each result.
        barcodeView.decodeSingle(callback);
        barcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the camera view toggles it between paused and running, letting the user
                // stop accidental reads.
                if(barcodeView.isPaused())
                {
                    barcodeView.resume();
                } else {
                    barcodeView.pause();
                }
            }
        });

        Button selectFromList = transactionConfigHeader.findViewById(R.id.selectFromList);
        selectFromList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PalletSelector.class);
                JSONObject jsonAvailable = ((RecordShippingEvent) getWizard()).available.optJSONObject("pallets");
                // The old value is removed first so that when the wizard has no available pallets
                // the selector does not read a list left from an earlier visit.
                prefs.edit().remove("AVAILABLE_PALLETS").apply();
                if (jsonAvailable != null) {
                    prefs.edit().putString("AVAILABLE_PALLETS", jsonAvailable.toString()).apply();
                }
                // The result arrives in onActivityResult under Utils.REQUEST_PALLET_SELECTOR.
                startActivityForResult(intent, Utils.REQUEST_PALLET_SELECTOR);
            }
        });

        Button configureButton = transactionConfigHeader.findViewById(R.id.configureButton);
        configureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTransactionConfigDialog();

            }
        });

        ImageButton linkTransactionButton = transactionConfigHeader.findViewById(R.id.linkTransactionButton);
        ImageButton unlinkTransactionButton = transactionConfigHeader.findViewById(R.id.unlinkTransactionButton);
        ImageButton editTransactionButton = transactionConfigHeader.findViewById(R.id.editTransactionButton);
        // All four transaction buttons share one rule: they are disabled once the event is
        // shipped, since linking, unlinking or editing would change a completed shipment.
        configureButton.setEnabled(!((RecordShippingEvent) getWizard()).isEventShipped());
        linkTransactionButton.setEnabled(!((RecordShippingEvent) getWizard()).isEventShipped());
        unlinkTransactionButton.setEnabled(!((RecordShippingEvent) getWizard()).isEventShipped());
        editTransactionButton.setEnabled(!((RecordShippingEvent) getWizard()).isEventShipped());
        linkTransactionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLinkTransactionsDialog();

            }
        });

        unlinkTransactionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final JSONObject selectedTransaction = (JSONObject) eventTransactionsSpinner.getSelectedItem();
                // Index 0 of the spinner holds a placeholder entry with no real link, so unlinking
                // needs an actual transaction selected; otherwise an error tells the user to pick
                // one.
                if(!TransactionAdapter.isPlaceHolderTransaction(selectedTransaction))
                {
                    String msg = getString(R.string.confirm_remove_trx);
                    Utils.showSimpleDialog(getContext(), getString(R.string.confirm), msg, getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int whichButton) {
                            // Unlinking uses the link record's transaction_event_id, not the
                            // transaction_id, so the server removes only this event's link.
                            unlinkTransactionFromEvent(selectedTransaction.optString("transaction_event_id"));
                        }
                    });
                } else {
                    Utils.showErrorMessage(getContext(), getString(R.string.no_trx_selected), getString(R.string.select_trx), false);
                }
            }
        });


        editTransactionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject selectedTransaction = (JSONObject) eventTransactionsSpinner.getSelectedItem();
                if(!TransactionAdapter.isPlaceHolderTransaction(selectedTransaction))
                {
                    // The editor screen depends on the transaction type; types without an editor
                    // class get a short message instead.
                    Class classToCall = TransactionTypeHelper.getEditClassForTransactionType(selectedTransaction.optString("transaction_type_id"));
                    if(classToCall != null)
                    {
                        Intent intent = new Intent(getContext(), classToCall);
                        intent.putExtra("EXTRA_TRANSACTION_ID", selectedTransaction.optString("transaction_id"));
                        startActivityForResult(intent, Utils.SHIPPING_REQUEST_EDIT_TRANSACTION);
                    } else {
                        Toast.makeText(getContext(), "Not yet supported.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Utils.showErrorMessage(getContext(), getString(R.string.no_trx_selected), getString(R.string.select_trx), false);
                }
            }
        });
        listTitle = transactionConfigHeader.findViewById(R.id.title);
        hideViewfinder = rootView.findViewById(R.id.hideViewfinder);
        viewFinder = rootView.findViewById(R.id.viewFinder);
        // A shipped event cannot receive more items, so the camera view is hidden and paused and
        // the selector button removed; otherwise both are shown.
        if(((RecordShippingEvent) getWizard()).isEventShipped())
        {
            hideViewfinder.setVisibility(View.VISIBLE);
            viewFinder.setVisibility(View.GONE);
            barcodeView.pause();
            selectFromList.setVisibility(View.GONE);
        } else {
            hideViewfinder.setVisibility(View.GONE);
            viewFinder.setVisibility(View.VISIBLE);
            selectFromList.setEnabled(true);
            selectFromList.setVisibility(View.VISIBLE);
        }

        eventTransactionsSpinner = transactionConfigHeader.findViewById(R.id.eventTransactionsSpinner);
        eventTransactionAdapter = new TransactionAdapter(getContext(), aEventTransactions);
        eventTransactionsSpinner.setAdapter(eventTransactionAdapter);
        // Changing the selected transaction re-filters the list to that transaction's rows and
        // fetches its detailed view for the header.
        eventTransactionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refresh();
                getTransactionDetails();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Not supported
            }
        });
        transactionLayout = transactionConfigHeader.findViewById(R.id.transactionLayout);
        manualSelectLayout = transactionConfigHeader.findViewById(R.id.manual_select_layout);
        keepExistingLayout = transactionConfigHeader.findViewById(R.id.keep_existing_layout);
        // Restores the saved choice of how loads pick their transaction. This must run after the
        // spinner and its adapter are set up, since a non-zero choice selects the spinner's first
        // entry.
        int transactionConfig = AutoCompletes.getAutoCompleteInt(getContext(), "TRX_CONFIG_OPTION", 0);
        onTransactionConfigChange(transactionConfig);

        // Applies the initial filter and header visibility for whatever the spinner shows at
        // start.
        refresh();
        return rootView;
    }

    /**
     * Handles one scan code and returns the matching available item when it is found and added
     * locally, or null when the code is already listed, is routed to the inventory lookup, or has
     * to be loaded by the server as an unknown tag. With immediatelySubmit false the item is only
     * added as processing, so a caller can send several items in one load call.
     */
    public JSONObject onBarcodeScanned(String scan_code, boolean immediatelySubmit)
    {
        Log.d(TAG, "onBarcodeScanned: " + scan_code);
        JSONObject jsonScannedItem = null;
        JSONObject jsonAvailablePallets = ((RecordShippingEvent) getWizard()).available.optJSONObject("pallets");
        JSONObject jsonAvailableInventory = ((RecordShippingEvent) getWizard()).available.optJSONObject("inventory");
        // A code already in the list, processing or confirmed, is ignored, so repeated reads of
        // the same tag while the camera runs do not load it twice.
        if(!isScanCodeInList(scan_code)) {
            JSONObject transactionObj = (JSONObject) eventTransactionsSpinner.getSelectedItem();
            String transactionId = Utils.getJsonSafe(transactionObj, "transaction_id");
            String transactionDisplay = Utils.getJsonSafe(transactionObj, "transaction_display");
            boolean isPallet = false;
            // Only codes whose first six characters are "PALLET" count as pallets; for example
            // "PALLET0042" is a pallet, while "12345" is too short and goes to the inventory
            // lookup. The length check keeps substring(0,6) from throwing on shorter codes.
            if(!TextUtils.isEmpty(scan_code) && scan_code.length() > 5)
            {

                if(scan_code.substring(0,6).equals("PALLET"))
                {
                    isPallet = true;
                }
            }
            // Non-pallet codes are treated as inventory labels and resolved by the server, which
            // may match none, one or several harvest items.
            if(!isPallet)
            {
                lookupInventoryByScanCode(scan_code);
            } else {
                try {
                    if (isPallet) {
                        // The available map is keyed by scan code. A tag missing from it makes
                        // getJSONObject throw, which sends control to the catch below where the
                        // server is asked to load the unknown tag.
                        jsonScannedItem = jsonAvailablePallets.getJSONObject(scan_code);
                    } else {
                        jsonScannedItem = jsonAvailableInventory.getJSONObject(scan_code);
                    }
                    /*
                        Assign the selected transaction to the scanned item. If the "none" placeholder
                        is selected, the item's transaction is cleared instead.
                     */
                    if(!TextUtils.isEmpty(transactionId))
                    {
                        jsonScannedItem.put("transaction_id", transactionId);
                        jsonScannedItem.put("transaction_display", transactionDisplay);
                    } else if(Utils.getJsonSafe(transactionObj, "type").equals("none_placeholder"))
                    {
                        jsonScannedItem.put("transaction_id", "");
                        jsonScannedItem.put("transaction_display", "");
                        jsonScannedItem.put("unset", "true");
                    }
                    // The processing flag marks a row as added locally but not yet confirmed;
                    // updateLoadedItems keeps such rows even when the server lane lacks them, and
                    // getData reports only these rows.
                    jsonScannedItem.put("processing", true);
                    // New items go to the top of the unfiltered list so the latest scan is shown
                    // first.
                    loadedListAdapter.getOriginalList().add(0, jsonScannedItem);
                    if (immediatelySubmit) {
                        Utils.playProcessSound(getContext());
                        if (isPallet) {
                            loadPallets(new JSONArray().put(jsonScannedItem));
                        } else {
                            loadInventory(new JSONArray().put(jsonScannedItem));
                        }
                        refresh();
                    }
                } catch (Exception e) {
                    // Reached when the scanned pallet is not in the local available map. The
                    // camera pauses until the server replies, and the load request carries the
                    // selected transaction so the server can tie the item to it.
                    e.printStackTrace();
                    barcodeView.pause();
                    getWizard().showProgressDialog(getString(R.string.attempting_load_unknown_tag, scan_code), getString(R.string.please_wait));
                    String url = null;
                    if(isPallet) {
                        url = "/croptracker/shipping/action/loadUnknownPallet?event_id=" + getWizard().getEventId();
                    } else
                    {
                        url = "/croptracker/shipping/action/loadUnknownInventory?event_id=" + getWizard().getEventId();
                    }
                    NetworkTask loadCode = new NetworkTask(getContext(), url, new AsyncInterface() {
                        @Override
                        public NetworkResultSuccess parseResults(String result) {
                            NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                            JSONObject jsonResults = null;
                            try {
                                jsonResults = new JSONObject(result);
                                // An "error" key in the reply marks failure; its text is shown to
                                // the user in loadIntoUI. A reply without it is merged like any
                                // load response.
                                if(jsonResults.has("error"))
                                {
                                    networkResultSuccess.setErrorMsg(jsonResults.getString("error"));
                                    networkResultSuccess.setSuccess(false);
                                } else {

                                    updateLoadedItems(jsonResults);

                                }
                            } catch(Exception e)
                            {
                                getWizard().getApp().sendErrorMessage(getContext(), e);
                                e.printStackTrace();
                                networkResultSuccess.setErrorMsg(e.getMessage());
                                networkResultSuccess.setSuccess(false);
                            }
                            return networkResultSuccess;
                        }

                        @Override
                        public void loadIntoUI(NetworkResultSuccess network) {
                            // The camera, progress dialog and header spinner are released whether
                            // or not the load succeeded, and the list is re-filtered before any
                            // error is shown.
                            barcodeView.resume();
                            getWizard().dismissProgressDialog();
                            transactionDetails.hideLoadingProgress();
                            refresh();
                            if(!network.isSuccess())
                            {
                                Utils.showErrorMessage(getContext(), getString(R.string.unable_to_load_item), getString(R.string.response_from_server, network.getErrorMsg()), false);
                            }
                        }
                    });
                    // The same parser used by every load and unload call copies the reply's
                    // available map into the wizard, so later scans check against fresh data.
                    loadCode.setProcessInBackground(availableLaneParser());
                    loadCode.addParam("scan_code", scan_code);
                    loadCode.addParam("transaction_id", transactionId);
                    // Mirrors the local handling above: with the "none" placeholder selected, the
                    // server is told to clear the item's transaction rather than keep it.
                    if(Utils.getJsonSafe(transactionObj, "type").equals("none_placeholder"))
                    {
                        loadCode.addParam("unset", "true");
                    }
                    loadCode.execute((Void)null);
                    // Null tells a batch caller such as onActivityResult not to add this code to
                    // its load array, since this request loads it already.
                    return null;
                }
            }
        }
        return jsonScannedItem;
    }

    /**
     * Resolves a non-pallet label on the server. The camera stays paused during the request, and
     * each branch resumes it either right away or, for several matches, when the choice dialog
     * closes.
     */
    private void lookupInventoryByScanCode(final String barcode)
    {
        barcodeView.pause();
        API.RequestConfig config = new API.RequestConfig().addParam("shippingEventId", getWizard().getEventId()).addParam("label", barcode);
        API.request(getContext(), "/croptracker/shipping/action/getShippingInputByLabel", "Lookup up harvest tag: " + barcode, config, new API.SuccessHandler() {
            @Override
            public void onSuccess(String callResult) throws Exception {
                JSONObject jsonResults = new JSONObject(callResult);
                // A "status" key in the reply signals a problem; throwing passes its text to the
                // API's error handling.
                if(jsonResults.has("status"))
                {
                    throw new Exception(jsonResults.getString("status"));
                }
                JSONArray jsonInventoryOptions = jsonResults.getJSONArray("inventory_options");
                // No match shows an error; exactly one match loads it at once; several matches let
                // the user choose. For example, a label found in one harvest and one storage gives
                // two options and opens the dialog.
                if(jsonInventoryOptions.length() == 0)
                {
                    barcodeView.resume();
                    Utils.showErrorMessage(getContext(), "No harvest found", "This barcode (" + barcode + ") does not represent any harvest inventory", false);
                } else if(jsonInventoryOptions.length() == 1)
                {
                    barcodeView.resume();
                    getWizard().showProgressDialog("Loading on truck", "Please wait...");
                    loadInventory(jsonInventoryOptions);
                } else {
                    showInventoryOptionsDialog(barcode, jsonInventoryOptions);
                }
            }
        }, new API.FailureHandler() {
            @Override
            public void onFailure(String error) {
                barcodeView.resume();
                API.defaultFailureHandlerDialog(getContext(), false).onFailure(error);
            }
        });
    }

    /**
     * Lists the items a label matched, showing each item's title and subtitle, and loads the one
     * the user taps.
     */
    private void showInventoryOptionsDialog(final String barcode, JSONArray jaItems)
    {
        final GenericArrayAdapter adapter = new GenericArrayAdapter(getContext(), R.layout.title_subtitle, Utils.jsonArrayToArrayList(jaItems), new AdapterViewInterface() {

            @Override
            public View getView(View v, Object item) {
                TextView tvTitle = v.findViewById(R.id.title);
                TextView tvSubtitle = v.findViewById(R.id.subtitle);
                JSONObject js = (JSONObject) item;
                tvTitle.setText(js.optString("title"));
                tvSubtitle.setText(js.optString("subtitle"));
                return v;
            }
        });

        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext())
                .setTitle(Html.fromHtml("The barcode <b>" + barcode + "</b> represents the following items."))
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setView(list);
        final AlertDialog myDialog = dialog.create();
        // Any dismissal, by Cancel, back or a successful pick, resumes the camera, so the paused
        // camera from the lookup is always released here.
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                barcodeView.resume();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                JSONObject jo = (JSONObject) adapter.getItem(i);
                // Only options flagged selectable can be loaded; other rows appear in the list,
                // and tapping them leaves the dialog open with a hint.
                if(jo.optBoolean("selectable")) {
                    myDialog.dismiss();
                    getWizard().showProgressDialog("Loading on truck", "Please wait...");
                    loadInventory(new JSONArray().put(jo));
                } else {
                    Toast.makeText(getContext(), "Please select a harvest or storage", Toast.LENGTH_SHORT).show();
                }
            }
        });


        myDialog.show();
    }

    /**
     * Checks the full unfiltered list, so an item linked to a transaction other than the selected
     * one still counts as already loaded. Rows without a scan_code throw and are skipped.
     */
    private boolean isScanCodeInList(String scan_code)
    {
        for(JSONObject jo : loadedListAdapter.getOriginalList())
        {
            try {
                String aScanCode = jo.getString("scan_code");
                if (aScanCode.equals(scan_code)) return true;
            } catch (Exception e)
            {
                // Items without a scan code are skipped
            }
        }
        return false;
    }


    /**
     * Shows how many rows pass the current transaction filter against the total loaded, for
     * example 3 of 10.
     */
    public void updateTitle()
    {
        int filteredSize = loadedListAdapter.getFilteredList().size();
        int originalSize = loadedListAdapter.getOriginalList().size();
        listTitle.setText(getWizard().getString(R.string.loaded_filtered_total, filteredSize, originalSize));
    }

    /**
     * Stops the pull-to-refresh spinner only if it is running, since loads triggered by scans also
     * reach this.
     */
    public void hideSwipeRefresh()
    {
        if(swipeRefresh.isRefreshing())
        {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Filters the list by the selected transaction's id and hides the details panel when the
     * selection has no id, as with the placeholder entry.
     */
    public void refresh()
    {
        JSONObject transactionData = (JSONObject) eventTransactionsSpinner.getSelectedItem();
        String transactionId = Utils.getJsonSafe(transactionData, "transaction_id");
        loadedListAdapter.getFilter().filter(transactionId);
        transactionDetails.setVisibility(TextUtils.isEmpty(transactionId) ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the swipe actions per row view type: type 0 rows get an Unload action and type 1 rows
     * a Remove action. For a shipped event no action is added, so rows cannot be swiped off.
     */
    private SwipeMenuCreator menuCreator()
    {
        return new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                if(!((RecordShippingEvent)getWizard()).isEventShipped()) {
                    switch (menu.getViewType()) {
                        case 0:
                            // create "unload" item
                            SwipeMenuItem shipItem = new SwipeMenuItem(
                                    getContext());
                            shipItem.setBackground(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.colorAccent)));
                            shipItem.setWidth(200);
                            shipItem.setIcon(R.drawable.ic_arrow_down_bold_circle_outline_white_24dp);
                            shipItem.setTitleColor(Color.WHITE);
                            shipItem.setTitle(getString(R.string.unload));
                            shipItem.setTitleSize(14);
                            menu.addMenuItem(shipItem);
                            break;
                        case 1:
                            // create "delete" item
                            SwipeMenuItem deleteItem = new SwipeMenuItem(
                                    getContext());
                            // set item background
                            deleteItem.setBackground(new ColorDrawable(Color.parseColor("#F44336")));
                            // set item width
                            deleteItem.setWidth(200);
                            // set a icon
                            deleteItem.setIcon(R.drawable.ic_delete_white_24dp);
                            // set item title font color
                            deleteItem.setTitleColor(Color.WHITE);
                            // set item title
                            deleteItem.setTitle(getString(R.string.remove));
                            // set item title fontsize
                            deleteItem.setTitleSize(14);
                            // add to menu
                            menu.addMenuItem(deleteItem);
                            break;
                    }
                }
            }
        };
    }

    /**
     * Offers split, edit properties and print tag for a confirmed pallet. Split and edit re-check
     * the shipped flag at tap time and show an error instead of opening their screens for a
     * shipped event.
     */
    private void showOptionsDialog(final JSONObject pallet)
    {
        String[] options = {getString(R.string.split_pallet), getString(R.string.edit_pallet_properties), getString(R.string.print_tag)};
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(getString(R.string.pallet_tag_label, Utils.getJsonSafe(pallet, "pallet_tag")));
        dialog.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss(); // Dismiss
            }
        });
        dialog.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch(i)
                {
                    case 0:
                    {
                        if(!((RecordShippingEvent)getWizard()).isEventShipped()) {
                            Intent intent = new Intent(getContext(), SplitPallet.class);
                            // The split screen gets the whole pallet as JSON; its result comes
                            // back under SHIPPING_REQUEST_SPLIT in onActivityResult.
                            intent.putExtra("EXTRA_PALLET", pallet.toString());
                            intent.putExtra(Utils.REQUEST_CODE, Utils.SHIPPING_REQUEST_SPLIT);
                            startActivityForResult(intent, Utils.SHIPPING_REQUEST_SPLIT);
                        } else {
                            Utils.showErrorMessage(getContext(), getString(R.string.unable_to_split), getString(R.string.shipment_already_shipped), false);
                        }
                        break;
                    }
                    case 1:
                    {
                        // edit pallet properties
                        if(!((RecordShippingEvent)getWizard()).isEventShipped()) {
                            startActivityForResult(new Intent(getContext(), EditPalletForm.class)
                                            .putExtra("EXTRA_PALLET", Utils.getJsonSafe(pallet, "pallet_id"))
                                            .putExtra("EXTRA_PRODUCT", Utils.getJsonSafe(pallet, "product_id"))
                                            .putExtra("com.valsatia.fruittracker.PACK", Utils.getJsonSafe(pallet, "event_id")),
                                    130);
                        } else {
                            Utils.showErrorMessage(getContext(), getString(R.string.unable_to_edit_pallet),getString(R.string.cant_edit_pallet), false);
                        }
                        break;
                    }
                    case 2:
                    {
                        // print tag
                        Toast.makeText(getContext(), "Coming soon", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends pallets to the server for loading onto this event and merges the returned lane. Both
     * an empty array (a plain reload) and a batch of several pallets go through here, each tied to
     * the selected transaction.
     */
    private void loadPallets(JSONArray palletsToLoad)
    {
        transactionDetails.showLoadingProgress();
        JSONObject transactionData = (JSONObject) eventTransactionsSpinner.getSelectedItem();
        String transactionId = Utils.getJsonSafe(transactionData, "transaction_id");
        String url = "/croptracker/shipping/action/loadPallets?event_id=" + getWizard().getEventId();
        NetworkTask loadPallets = new NetworkTask(getContext(), url, new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                JSONObject jsonResults = null;
                try {
                    jsonResults = new JSONObject(result);
                    updateLoadedItems(jsonResults);
                } catch(Exception e)
                {
                    getWizard().getApp().sendErrorMessage(getContext(), e);
                    e.printStackTrace();
                    networkResultSuccess.setErrorMsg(e.getMessage());
                    networkResultSuccess.setSuccess(false);
                }
                return networkResultSuccess;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess network) {
                hideSwipeRefresh();
                getWizard().dismissProgressDialog();
                transactionDetails.hideLoadingProgress();
                refresh();
            }
        });
        loadPallets.setProcessInBackground(availableLaneParser());
        loadPallets.addParam("palletsToLoad", palletsToLoad.toString());
        loadPallets.addParam("transaction_id", transactionId);
        loadPallets.execute((Void)null);
    }

    /**
     * Same flow as loadPallets but for inventory rows, sent under the inventoryToLoad parameter to
     * the loadInventory action; the single-match and dialog paths of the label lookup use it.
     */
    private void loadInventory(JSONArray inventoryToLoad)
    {
        transactionDetails.showLoadingProgress();
        JSONObject transactionData = (JSONObject) eventTransactionsSpinner.getSelectedItem();
        String transactionId = Utils.getJsonSafe(transactionData, "transaction_id");
        String url = "/croptracker/shipping/action/loadInventory?event_id=" + getWizard().getEventId();
        NetworkTask loadInventory = new NetworkTask(getContext(), url, new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                JSONObject jsonResults = null;
                try {
                    jsonResults = new JSONObject(result);
                    updateLoadedItems(jsonResults);
                } catch(Exception e)
                {
                    getWizard().getApp().sendErrorMessage(getContext(), e);
                    e.printStackTrace();
                    networkResultSuccess.setErrorMsg(e.getMessage());
                    networkResultSuccess.setSuccess(false);
                }
                return networkResultSuccess;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess network) {
                hideSwipeRefresh();
                getWizard().dismissProgressDialog();
                transactionDetails.hideLoadingProgress();
                refresh();
            }
        });
        loadInventory.setProcessInBackground(availableLaneParser());
        loadInventory.addParam("inventoryToLoad", inventoryToLoad.toString());
        loadInventory.addParam("transaction_id", transactionId);
        loadInventory.execute((Void)null);

    }



    /**
     * Merges a server lane into the local list by scan code: known codes are replaced with the
     * server's object, which clears their processing flag when the server object lacks it, and new
     * codes are put at the top. Then confirmed rows the server no longer reports are dropped.
     */
    private void updateLoadedItems(JSONObject jsonPayload) throws JSONException
    {
        JSONArray jaEventLoadedLane = jsonPayload.getJSONArray("event_loaded_lane");
        for(int i = 0; i < jaEventLoadedLane.length(); i++) {
            JSONObject objectAtIndex = jaEventLoadedLane.getJSONObject(i);
            String scanCode = Utils.getJsonSafe(objectAtIndex, "scan_code");
            int index = indexOfScanCode(scanCode);
            if (index != -1) {
                // Update the listAdapter, as this is the most recent jo for this scanCode
                loadedListAdapter.getOriginalList().set(index, objectAtIndex);
            } else {
                loadedListAdapter.getOriginalList().add(0, objectAtIndex);
            }
        }
        // Example: local list [A, B processing, C] and server lane [A, D] become [D, A, B, C]
        // after the first loop; C is then removed as absent from the server, while B stays because
        // it is still processing, giving [D, A, B].
        List<JSONObject> atRemoval = new ArrayList<>();
        for(JSONObject jo : loadedListAdapter.getOriginalList()) {
            if(!Utils.arrayContainsValueAtKey(jaEventLoadedLane, "scan_code", Utils.getJsonSafe(jo, "scan_code")) && !Utils.getJsonBooleanSafe(jo, "processing")) {
                atRemoval.add(jo);
            }
        }
        loadedListAdapter.getOriginalList().removeAll(atRemoval);
        // The payload must also carry detailed_transaction and event_transactions; if either is
        // missing, the JSONException reaches the caller's catch and the call is reported as
        // failed, after the list changes above were already made.
        setTransactionDetails(jsonPayload.getJSONObject("detailed_transaction"));
        setEventTransactions(jsonPayload.getJSONObject("event_transactions"));
    }

    /**
     * Fetches the full record of the selected transaction for the header panel; with no id, as for
     * the placeholder, nothing is requested.
     */
    private void getTransactionDetails()
    {
        JSONObject transactionData = (JSONObject) eventTransactionsSpinner.getSelectedItem();
        String transactionId = Utils.getJsonSafe(transactionData, "transaction_id");
        if(!TextUtils.isEmpty(transactionId)) {
            transactionDetails.showLoadingProgress();
            String url = "/croptracker/shipping/action/getTransactionDetails?transaction_id=" + transactionId;
            NetworkTask getDetailedTransaction = new NetworkTask(getContext(), url, new AsyncInterface() {
                @Override
                public NetworkResultSuccess parseResults(String result) {
                    NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                    JSONObject jsonResults = null;
                    try {
                        jsonResults = new JSONObject(result);
                        setTransactionDetails(jsonResults);
                    } catch(Exception e)
                    {
                        getWizard().getApp().sendErrorMessage(getContext(), e);
                        e.printStackTrace();
                        networkResultSuccess.setErrorMsg(e.getMessage());
                        networkResultSuccess.setSuccess(false);
                    }
                    return networkResultSuccess;
                }

                @Override
                public void loadIntoUI(NetworkResultSuccess network) {
                    transactionDetails.hideLoadingProgress();
                }
            });
            getDetailedTransaction.execute((Void)null);
        }
    }

    /**
     * Asks the server to take one pallet off this event and removes its row locally only after
     * confirmation. The showProgressDialog flag controls only whether completion dismisses the
     * dialog; the split flow passes false because its following loadPallets call dismisses it.
     */
    private void unloadPallet(final JSONObject pallet, final boolean showProgressDialog)
    {
        getWizard().showProgressDialog(getString(R.string.updating), getString(R.string.please_wait));
        NetworkTask unload = new NetworkTask(getContext(), "/croptracker/shipping/action/unloadPallet", new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                JSONObject jsonResults = null;
                try {
                    jsonResults = new JSONObject(result);
                    setTransactionDetails(jsonResults.getJSONObject("detailed_transaction"));
                } catch(Exception e)
                {
                    getWizard().getApp().sendErrorMessage(getContext(), e);
                    e.printStackTrace();
                    networkResultSuccess.setErrorMsg(e.getMessage());
                    networkResultSuccess.setSuccess(false);
                }
                return networkResultSuccess;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess network) {
                // The dialog opened at the start of this method is closed here only for callers
                // that do not close it elsewhere.
                if(showProgressDialog) {
                    getWizard().dismissProgressDialog();
                }
                // The row is removed locally only when the server confirmed the unload.
                if(!network.isSuccess())
                {
                    Utils.showErrorMessage(getContext(), "Unable to unload", getString(R.string.response_from_server, network.getErrorMsg()), false);
                    return;
                }
                loadedListAdapter.getOriginalList().remove(pallet);
                refresh();
            }
        });
        JSONObject transactionData = (JSONObject) eventTransactionsSpinner.getSelectedItem();
        String transactionId = Utils.getJsonSafe(transactionData, "transaction_id");
        HashMap<String, String> dataParams =new HashMap<>();
        dataParams.put("pallet_id", Utils.getJsonSafe(pallet, "pallet_id"));
        dataParams.put("transaction_id", transactionId);
        dataParams.put("event_id", getWizard().getEventId());
        unload.setProcessInBackground(availableLaneParser());
        unload.setNameValuePairs(dataParams);
        unload.execute((Void)null);
    }

    /**
     * Asks the server to take one inventory row off this event and then removes the row from the
     * local list and re-filters.
     */
    private void unloadInventory(final JSONObject inventory)
    {
        getWizard().showProgressDialog(getString(R.string.updating), getString(R.string.please_wait));
        NetworkTask unload = new NetworkTask(getContext(), "/croptracker/shipping/action/unloadInventory", new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                JSONObject jsonResults = null;
                try {
                    jsonResults = new JSONObject(result);
                    setTransactionDetails(jsonResults.getJSONObject("detailed_transaction"));
                } catch(Exception e)
                {
                    getWizard().getApp().sendErrorMessage(getContext(), e);
                    e.printStackTrace();
                    networkResultSuccess.setErrorMsg(e.getMessage());
                    networkResultSuccess.setSuccess(false);
                }
                return networkResultSuccess;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess network) {
                getWizard().dismissProgressDialog();
                loadedListAdapter.getOriginalList().remove(inventory);
                refresh();
            }
        });
        JSONObject transactionData = (JSONObject) eventTransactionsSpinner.getSelectedItem();
        String transactionId = Utils.getJsonSafe(transactionData, "transaction_id");
        HashMap<String, String> dataParams =new HashMap<>();
        // Inventory rows are identified to the server by their event_farm_node_inventory_id, sent
        // as inventory_id.
        dataParams.put("inventory_id", Utils.getJsonSafe(inventory, "event_farm_node_inventory_id"));
        dataParams.put("transaction_id", transactionId);
        dataParams.put("event_id", getWizard().getEventId());
        unload.setProcessInBackground(availableLaneParser());
        unload.setNameValuePairs(dataParams);
        unload.execute((Void)null);
    }

    /**
     * Shared response hook for all load and unload calls: it replaces the wizard's available map
     * with the reply's "available" object. A reply without it leaves the old map in place and only
     * prints the error.
     */
    private ProcessInBackground availableLaneParser()
    {
        return new ProcessInBackground() {

            @Override
            public void processResultString(String results) {
                try {
                    JSONObject jsonResults = new JSONObject(results);
                    ((RecordShippingEvent)getWizard()).available = jsonResults.getJSONObject("available");
                } catch(JSONException ex)
                {
                    ex.printStackTrace();
                }
            }

            @Override
            public void progressListener(Integer... progress) {

            }
        };
    }

    /**
     * Returns the index of the last row with this scan code, or -1. Rows with an empty scan code
     * never match, so items without codes are always added as new rows by updateLoadedItems.
     */
    private int indexOfScanCode(String scanCode)
    {
        int index = -1;
        ArrayList<JSONObject> listAdapterJO = loadedListAdapter.getOriginalList();
        for(int i = 0; i < listAdapterJO.size(); i++)
        {
            JSONObject aObj = listAdapterJO.get(i);
            String aScanCode = Utils.getJsonSafe(aObj, "scan_code");
            if(!TextUtils.isEmpty(aScanCode) && aScanCode.equals(scanCode))
            {
                index = i;
            }
        }
        return index;
    }

    private void setTransactionDetails(JSONObject detailedTransaction)
    {
        transactionDetails.setDetailedTransaction(detailedTransaction);
    }


    /**
     * Rebuilds the spinner's list with the placeholder at index 0 followed by each transaction in
     * the object's key order. Index 0 being the placeholder is what onTransactionConfigChange
     * relies on. A parse error leaves the entries added so far.
     */
    private void setEventTransactions(JSONObject eventTransactions)
    {
        aEventTransactions.clear();
        aEventTransactions.add(TransactionAdapter.getPlaceholderTransaction());
        try {
            Iterator<String> iterator = eventTransactions.keys();
            while(iterator.hasNext())
            {
                JSONObject jsonTransaction = eventTransactions.getJSONObject(iterator.next());
                aEventTransactions.add(jsonTransaction);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        eventTransactionAdapter.notifyDataSetChanged();
    }

    /**
     * Lets the user choose how loaded items get a transaction: 0 sets them to the selected
     * transaction, 1 keeps what they already have. The saved choice is pre-checked, and picking
     * one applies and stores it.
     */
    private void showTransactionConfigDialog()
    {
        String[] transactionConfigs = {getString(R.string.set_to_selected_trx), getString(R.string.keep_existing_trx)};
        int transactionConfig = AutoCompletes.getAutoCompleteInt(getContext(), "TRX_CONFIG_OPTION", 0);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(R.string.what_happens_when_loaded);
        dialog.setSingleChoiceItems(transactionConfigs, transactionConfig, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int configId) {
                onTransactionConfigChange(configId);
                dialogInterface.dismiss();
            }
        });
        AlertDialog changePhotoDialog = dialog.create();
        changePhotoDialog.show();
    }

    /**
     * Stores the choice so the next onCreateView restores it. Choice 0 shows the manual
     * transaction picker; any other value shows the keep-existing note and selects the
     * placeholder, so loads carry no transaction id.
     */
    private void onTransactionConfigChange(int transactionConfig)
    {
        AutoCompletes.saveAutoCompleteInt(getContext(), "TRX_CONFIG_OPTION", transactionConfig);
        manualSelectLayout.setVisibility(transactionConfig == 0 ? View.VISIBLE : View.GONE);
        keepExistingLayout.setVisibility(manualSelectLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        if(transactionConfig != 0) { // select the placeholder transaction
            eventTransactionsSpinner.setSelection(0);
        }
    }

    /**
     * The dialog returns either an existing transaction to link or the entry with id "-1", which
     * starts creating a new transaction instead.
     */
    private void showLinkTransactionsDialog()
    {
        TransactionSelectDialog.showDialog(getWizard(), getWizard().getEventId(), new JSONSelectedListener() {
            @Override
            public void onJSONSelected(JSONObject jsonData) {
                String transactionId = jsonData.optString("transaction_id");
                if(transactionId.equals("-1"))
                {
                    createNewTransaction();
                } else {
                    linkTransactionToEvent(transactionId);
                }
            }
        });
    }

    /**
     * Creates a transaction of a type the user picks, links it to this event and opens its editor.
     * Creation must report status "success"; any other status is raised as an exception with that
     * status text.
     */
    public void createNewTransaction()
    {
        TransactionTypeHelper.showTransactionTypeDialog(getWizard(), new TransactionTypeHelper.TransactionTypeSelector() {
            @Override
            public void onTransactionTypeSelected(final String transactionTypeId) {
                API.request(getWizard(), "/croptracker/transaction/action/insertTransaction", getString(R.string.creating_trx), API.params("transaction_type_id", transactionTypeId), new API.SuccessHandler() {
                    @Override
                    public void onSuccess(String callResult) throws Exception {
                        JSONObject jsonResults = new JSONObject(callResult);
                        if(!jsonResults.getString("status").equals("success"))
                        {
                            throw new Exception(jsonResults.getString("status"));
                        }
                        String transactionId = jsonResults.getString("transaction_id");
                        // The new transaction is linked to the event and its editor is opened. The
                        // editor's result, Utils.SHIPPING_REQUEST_EDIT_TRANSACTION, reloads the lane.
                        linkTransactionToEvent(transactionId);
                        Class classToCall = TransactionTypeHelper.getEditClassForTransactionType(transactionTypeId);
                        if(classToCall != null)
                        {
                            startActivityForResult(new Intent(getContext(), classToCall).putExtra("EXTRA_TRANSACTION_ID", transactionId), 134);
                        } else {
                            Toast.makeText(getContext(), "Not yet supported.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Links a transaction to this event. The reply is the event's full transaction list, which
     * replaces the spinner entries, and the new transaction is then selected, which triggers the
     * spinner's listener to re-filter and load its details.
     */
    public void linkTransactionToEvent(final String transactionId)
    {
        String url = "/croptracker/shipping/action/insertTransactionEvent";
        API.RequestConfig config = new API.RequestConfig().addParam("transaction_id", transactionId).addParam("event_id", getWizard().getEventId());
        API.request(getContext(), url, getString(R.string.linking_trx), config, new API.SuccessHandler() {
            @Override
            public void onSuccess(String result) throws Exception {
                JSONObject jsonResults = new JSONObject(result);
                setEventTransactions(jsonResults);
                int transactionIndex = eventTransactionAdapter.indexOfTransaction(transactionId);
                eventTransactionsSpinner.setSelection(transactionIndex);
            }
        });
    }

    /**
     * Removes one transaction link; the reply holds the remaining transactions, which replace the
     * spinner entries.
     */
    public void unlinkTransactionFromEvent(String transactionEventId)
    {
        String url = "/croptracker/shipping/action/deleteTransactionEvent";
        API.RequestConfig config = new API.RequestConfig().addParam("transaction_event_id", transactionEventId).addParam("event_id", getWizard().getEventId());
        API.request(getContext(), url, getString(R.string.unlinking), config, new API.SuccessHandler() {
            @Override
            public void onSuccess(String result) throws Exception {
                JSONObject jsonResults = new JSONObject(result);
                setEventTransactions(jsonResults);
            }
        });
    }

    /**
     * The step puts no condition on moving on; items are sent to the server as they are added.
     */
    @Override
    public boolean validate() {
        return true;
    }

    /**
     * Reports only rows still marked processing, that is added locally but not confirmed by a load
     * response, under "pallets"; confirmed rows are not included. Returns null if building the
     * object fails.
     */
    @Override
    public JSONObject getData()
    {
        try {
            JSONObject jsonData = new JSONObject();
            JSONArray palletsToLoad = new JSONArray();
            for(JSONObject jsonPallet : loadedListAdapter.getOriginalList())
            {
                if(Utils.getJsonBooleanSafe(jsonPallet, "processing"))
                {
                    palletsToLoad.put(jsonPallet);
                }
            }
            jsonData.put("pallets", palletsToLoad);
            return jsonData;
        } catch (Exception ex)
        {
           ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only successful results are handled; a cancelled selector, split or editor changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == Utils.REQUEST_PALLET_SELECTOR)
            {
                // this gets called from the pallet selector
                ArrayList<String> scanCodes = data.getStringArrayListExtra("SELECTED_PALLET_TAGS");
                JSONArray jsonAryPallets = new JSONArray();
                // Each selected tag is run through onBarcodeScanned without submitting, so known
                // tags are marked processing and collected while duplicates and unknown tags
                // return null and are left out. The collected tags are then sent in a single
                // loadPallets call; an empty selection still reloads the lane.
                if(!scanCodes.isEmpty())
                {
                    for (String scanCode : scanCodes) {
                        JSONObject jsonScannedPallet = onBarcodeScanned(scanCode, false);
                        if (jsonScannedPallet != null) {
                            jsonAryPallets.put(jsonScannedPallet);
                        }
                    }
                }
                refresh();
                loadPallets(jsonAryPallets);
            }
            else if(requestCode == Utils.SHIPPING_REQUEST_SPLIT)
            {
                // After a split, the source pallet is unloaded from this event without its own
                // dialog dismissal, and the lane is reloaded so the new pallets from the split
                // come back from the server.
                String sourcePallet = data.getStringExtra("EXTRA_SOURCE_PALLET");
                try {
                    unloadPallet(new JSONObject(sourcePallet), false);
                    loadPallets(new JSONArray());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }  else if(requestCode == Utils.REQUEST_PALLET_EDIT)
            {
                // After a pallet edit the lane is reloaded behind a progress dialog, which
                // loadPallets dismisses when it finishes.
                getWizard().showProgressDialog(getString(R.string.refreshing), getString(R.string.please_wait));
                loadPallets(new JSONArray());
            } else if(requestCode == Utils.SHIPPING_REQUEST_EDIT_TRANSACTION)
            {
                // After a transaction is edited, the lane is reloaded so the rows and transaction
                // details reflect the changes.
                loadPallets(new JSONArray());
            }
        }
    }
}
