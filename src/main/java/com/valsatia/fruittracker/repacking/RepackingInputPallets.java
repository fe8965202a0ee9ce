/*
 * Runs the wizard page where pallets are chosen as inputs to a repacking event, either by scanning
 * QR codes or by picking them in a selector screen. A chosen pallet is looked up in the wizard's
 * availablePallets map, put at the top of the adapter's list and sent to the server through
 * inputPallets. The server's reply then merges into that same list, and availablePalletParser
 * replaces the wizard's availablePallets from the same reply. Swiping a row either un-repacks a
 * pallet already in the event on the server, or just drops a pallet held only on this page;
 * refresh() must follow every list edit.
 */
package com.valsatia.fruittracker.repacking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.FTCompoundBarcodeView;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.pack.EditPalletForm;
import com.valsatia.fruittracker.shipping.PalletSelector;
import com.valsatia.fruittracker.utils.FTWizardPage;
import com.valsatia.fruittracker.utils.ProcessInBackground;
import com.valsatia.fruittracker.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every list edit below goes through the list object returned by
 * palletListAdapter.getPalletList(), followed by refresh(), so the screen and the code share one
 * list.
 */
public class RepackingInputPallets extends FTWizardPage {
    private static final String TAG = "RepackingInput";
    private RepackingInputPalletAdapter palletListAdapter;
    private TextView listTitle, placeholder;
    private SwipeMenuListView palletList;
    private FTCompoundBarcodeView barcodeView;
    private SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<JSONObject> tempList = new ArrayList<>();
        try {
            // Seeds the page with the pallets already recorded on the wizard's event; if the event
            // has no "input_pallets" array or the cast or conversion fails, the page starts with
            // an empty list.
            tempList = Utils.jsonArrayToArrayList(((RecordRepackingEvent) getWizard()).event.getJSONArray("input_pallets"));
        } catch (Exception e) {

        }
        palletListAdapter = new RepackingInputPalletAdapter(getContext(), tempList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.repacking_input_pallets, container, false);
        prefs = getContext().getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE);

        placeholder = (TextView) v.findViewById(R.id.noPalletsScanned);
        palletList = (SwipeMenuListView) v.findViewById(R.id.palletList);
        palletList.setAdapter(palletListAdapter);
        palletList.setMenuCreator(menuCreator());
        palletList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Whether the row is un-repacked or just removed is decided by the pallet's own
                // "is_event_pallet" flag, not by which menu item was tapped.
                JSONObject pallet = palletListAdapter.getPalletList().get(position);
                if (isPalletInEvent(pallet)) {
                    Log.d(TAG, "onMenuItemClick: unrepack");
                    unrepackPallet(pallet);
                } else {
                    Log.d(TAG, "onMenuItemClick: delete");
                    // A pallet not yet in the event exists only in this list, so removing it
                    // locally needs no server call.
                    palletListAdapter.getPalletList().remove(pallet);
                    refresh();
                }
                return false;
            }
        });
        palletList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject pallet = palletListAdapter.getPalletList().get(position);
                // Opens the pallet editor with the pallet, product and event ids; a RESULT_OK
                // reply is handled in onActivityResult under REQUEST_PALLET_EDIT, which reloads
                // the list from the server.
                Intent editPalletIntent = new Intent(getContext(), EditPalletForm.class);
                editPalletIntent.putExtra("EXTRA_PALLET", Utils.getJsonSafe(pallet, "pallet_id"));
                editPalletIntent.putExtra("EXTRA_PRODUCT", Utils.getJsonSafe(pallet, "product_id"));
                editPalletIntent.putExtra("com.valsatia.fruittracker.PACK", Utils.getJsonSafe(pallet, "event_id"));
                startActivityForResult(editPalletIntent, Utils.REQUEST_PALLET_EDIT);
            }
        });

        barcodeView = (FTCompoundBarcodeView) v.findViewById(R.id.barcode_scanner);
        barcodeView.setStatusText(getString(R.string.camera_instructions));
        // Arms a single decode; the callback re-arms it after each result, so scanning keeps
        // going.
        barcodeView.decodeSingle(callback);
        barcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the camera view toggles between paused and live scanning.
                if (barcodeView.isPaused()) {
                    barcodeView.resume();
                } else {
                    barcodeView.pause();
                }
            }
        });
        barcodeView.setBarcodeFormats(BarcodeFormat.QR_CODE);

        Button selectPalletsFromList = (Button) v.findViewById(R.id.selectFromList);
        selectPalletsFromList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent listIntent = new Intent(getContext(), PalletSelector.class);
                // The available pallets reach PalletSelector through shared preferences under
                // "AVAILABLE_PALLETS"; if the map is still null, nothing is written and the
                // selector opens without a fresh copy.
                JSONObject availablePallets = ((RecordRepackingEvent) getWizard()).availablePallets;
                if (availablePallets != null) {
                    prefs.edit().putString("AVAILABLE_PALLETS", availablePallets.toString()).apply();
                }
                startActivityForResult(listIntent, Utils.REQUEST_PALLET_SELECTOR);
            }
        });
        listTitle = (TextView) v.findViewById(R.id.title);
        refresh();
        return v;
    }

    /**
     * Callback that reports when one and only one barcode has been scanned
     * <p>
     * Note: after each scan, decoding is started again via
     * {@link FTCompoundBarcodeView#decodeSingle} after a short delay
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() != null) {
                onBarcodeScanned(result.getText(), true);
            }
            // The delay here is to inhibit successive scanning

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment's view may be gone by the time the delay ends, so re-arming is
                    // skipped when barcodeView is null.
                    if (barcodeView != null) {
                        barcodeView.decodeSingle(callback);
                    }
                }
            }, 500);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
            // No-op
        }
    };

    /**
     * Called when a pallet barcode is scanned, either via the barcode scanner or from the list
     * selector.
     *
     * @param scanCode scan code of the pallet
     * @return the added pallet, or null if it was already listed or unknown
     */
    public JSONObject onBarcodeScanned(String scanCode, boolean isFreshScan) {
        Log.d(TAG, "onBarcodeScanned: " + scanCode);
        JSONObject availablePallets = ((RecordRepackingEvent) getWizard()).availablePallets;
        JSONObject palletFromList = null;
        if (!isScanCodeInList(scanCode)) {
            try {
                // Throws if the code is not a key in availablePallets, or if that map is still
                // null; both cases end in the toast and a null return, leaving the list unchanged.
                palletFromList = availablePallets.getJSONObject(scanCode);
                palletListAdapter.getPalletList().add(0, palletFromList);
                if (isFreshScan) {
                    Utils.playProcessSound(getContext());
                    JSONArray pallets = new JSONArray();
                    pallets.put(palletFromList);
                    // A camera scan is sent to the server at once as a one-pallet array.
                    inputPallets(pallets);
                    refresh();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Unknown or unavailable pallet tag", Toast.LENGTH_SHORT).show();
                palletFromList = null;
            }
        }
        return palletFromList;
    }

    /**
     * Returns true if any listed pallet has a "scan_code" equal to scanCode; pallets without that
     * field are skipped instead of failing the search.
     */
    private boolean isScanCodeInList(String scanCode) {
        List<JSONObject> list = palletListAdapter.getPalletList();
        for (JSONObject pallet : list) {
            try {
                String listScanCode = pallet.getString("scan_code");
                if (listScanCode.equals(scanCode)) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    public void updateTitle() {
        // For example, three listed pallets give "Input Pallets (3)".
        String title = "Input Pallets (" + palletListAdapter.getPalletList().size() + ")";
        listTitle.setText(title);
    }

    /**
     * Redraws the rows and the count, and shows the placeholder in place of the list when it is
     * empty.
     */
    public void refresh() {
        palletListAdapter.notifyDataSetChanged();
        updateTitle();
        if (palletListAdapter.getPalletList().isEmpty()) {
            placeholder.setVisibility(View.VISIBLE);
            palletList.setVisibility(View.GONE);
        } else {
            placeholder.setVisibility(View.GONE);
            palletList.setVisibility(View.VISIBLE);
        }
    }

    private SwipeMenuCreator menuCreator() {
        return new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Menu type 0 builds the accent-colored "Un-repack" action and type 1 the red
                // "Remove" action; any other view type gets no swipe menu.
                switch (menu.getViewType()) {
                    case 0:
                        // Unrepack Action
                        SwipeMenuItem unrepackItem = new SwipeMenuItem(getContext());
                        unrepackItem.setBackground(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.colorAccent)));
                        unrepackItem.setWidth(200);
                        unrepackItem.setIcon(R.drawable.ic_arrow_up_bold_circle_outline_white_24dp);
                        unrepackItem.setTitleColor(Color.WHITE);
                        unrepackItem.setTitle("Un-repack");
                        unrepackItem.setTitleSize(14);
                        menu.addMenuItem(unrepackItem);
                        break;
                    case 1:
                        // Delete Action
                        SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
                        deleteItem.setBackground(new ColorDrawable(Color.parseColor("#F44336")));
                        deleteItem.setWidth(200);
                        deleteItem.setIcon(R.drawable.ic_delete_white_24dp);
                        deleteItem.setTitleColor(Color.WHITE);
                        deleteItem.setTitle("Remove");
                        deleteItem.setTitleSize(14);
                        menu.addMenuItem(deleteItem);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * True only when "is_event_pallet" reads as the string "true"; a missing field, or any other
     * value, gives false.
     */
    public static boolean isPalletInEvent(JSONObject pallet) {
        boolean answer = false;
        try {
            answer = pallet.getString("is_event_pallet").equals("true");
        } catch (Exception e) {

        }
        return answer;
    }

    /**
     * Matches by searching the serialized array for the text "pallet_id":"<id>", so id 12 is found
     * only when written as the quoted string "12".
     */
    private boolean containsPallet(JSONArray pallets, String palletToFind) {
        return pallets.toString().contains("\"pallet_id\":\"" + palletToFind + "\"");
    }

    /**
     * Sends palletsToInput to the server for this event; an empty array sends nothing new and only
     * fetches the current list, as the edit-return path in onActivityResult uses.
     */
    private void inputPallets(JSONArray palletsToInput) {
        String url = "/croptracker/repacking/action/inputPallets?event_id=" + getWizard().getEventId();
        NetworkTask task = new NetworkTask(getContext(), url, new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess results = new NetworkResultSuccess();
                try {
                    JSONObject jsonResults = new JSONObject(result);
                    // The reply's "input_pallets" holds the event's pallets as the server now sees
                    // them; each one replaces the listed pallet with the same "pallet_id", or is
                    // put at the top if it is new.
                    JSONArray pallets = jsonResults.getJSONArray("input_pallets");
                    for (int i = 0; i < pallets.length(); i++) {
                        JSONObject pallet = pallets.getJSONObject(i);
                        int index = indexOfPallet(Utils.getJsonSafe(pallet, "pallet_id"));
                        if (index != -1) {
                            palletListAdapter.getPalletList().set(index, pallet);
                        } else {
                            palletListAdapter.getPalletList().add(0, pallet);
                        }
                    }
                    // Event pallets missing from the reply are no longer in the event and are
                    // dropped. Pallets not yet in the event stay, since they exist only on this
                    // page. Removals are gathered first and removed afterward so the loop does not
                    // edit the list it walks.
                    List<JSONObject> removals = new ArrayList<>();
                    for (JSONObject pallet : palletListAdapter.getPalletList()) {
                        if (!containsPallet(pallets, Utils.getJsonSafe(pallet, "pallet_id"))) {
                            if (isPalletInEvent(pallet)) {
                                removals.add(pallet);
                            }
                        }
                    }
                    palletListAdapter.getPalletList().removeAll(removals);
                } catch (Exception e) {
                    getWizard().getApp().sendErrorMessage(getContext(), e);
                    e.printStackTrace();
                    results.setErrorMsg(e.getMessage());
                    results.setSuccess(false);
                }
                return results;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                // Dismisses the progress dialog even on the scan path, which never showed one, and
                // refreshes whether the parse succeeded or not.
                getWizard().dismissProgressDialog();
                refresh();
            }
        });

        HashMap<String, String> pairs = new HashMap<>();
        pairs.put("palletsToInput", palletsToInput.toString());
        task.setProcessInBackground(availablePalletParser());
        task.setNameValuePairs(pairs);
        task.execute((Void) null);
    }

    private void unrepackPallet(final JSONObject pallet) {
        getWizard().showProgressDialog("Updating...", "Please wait...");
        NetworkTask task = new NetworkTask(getContext(), "/croptracker/repacking/action/unrepackPallet", new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess results = new NetworkResultSuccess();
                try {
                    // Success here only means the reply holds an "available_pallets" object; the
                    // map itself is stored by availablePalletParser.
                    new JSONObject(result).getJSONObject("available_pallets");
                } catch (Exception e) {
                    e.printStackTrace();
                    results.setErrorMsg(e.getMessage());
                    results.setSuccess(false);
                }
                return results;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                getWizard().dismissProgressDialog();
                if (result.isSuccess()) {
                    // The row is removed only after the server confirms, so a failed un-repack
                    // leaves the pallet listed.
                    palletListAdapter.getPalletList().remove(pallet);
                    refresh();
                } else {
                    Toast.makeText(getContext(), "Unable to un-repack pallet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        HashMap<String, String> pairs = new HashMap<>();
        pairs.put("pallet_id", Utils.getJsonSafe(pallet, "pallet_id"));
        pairs.put("event_id", getWizard().getEventId());
        task.setProcessInBackground(availablePalletParser());
        task.setNameValuePairs(pairs);
        task.execute((Void) null);
    }

    /**
     * Builds the hook shared by both server calls: it pulls "available_pallets" out of the raw
     * reply and replaces the wizard's map. If parsing fails, the old map is kept and only a stack
     * trace is printed.
     */
    private ProcessInBackground availablePalletParser() {
        return new ProcessInBackground() {
            @Override
            public void processResultString(String result) {
                JSONObject available;
                try {
                    available = new JSONObject(result);
                    ((RecordRepackingEvent) getWizard()).availablePallets = available.getJSONObject("available_pallets");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void progressListener(Integer... progress) {

            }
        };
    }

    /**
     * Returns the index of the last pallet whose non-empty "pallet_id" equals palletID, or -1 when
     * none does; rows with an empty id never match.
     */
    private int indexOfPallet(String palletID) {
        ArrayList<JSONObject> palletList = palletListAdapter.getPalletList();
        int index = -1;
        for (int i = 0; i < palletList.size(); i++) {
            JSONObject p = palletList.get(i);
            String tempID = Utils.getJsonSafe(p, "pallet_id");
            if (!TextUtils.isEmpty(tempID) && tempID.equals(palletID)) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == Utils.REQUEST_PALLET_SELECTOR) {
            // Each chosen tag goes through onBarcodeScanned with isFreshScan false, so it is added
            // locally without its own server call; the new pallets are then sent together in one
            // inputPallets request.
            ArrayList<String> selectedPallets = data.getStringArrayListExtra("SELECTED_PALLET_TAGS");
            JSONArray palletsToAssign = new JSONArray();
            if (!selectedPallets.isEmpty()) {
                for (String palletTag : selectedPallets) {
                    JSONObject palletFromList = onBarcodeScanned(palletTag, false);
                    // Tags that were already listed or are unknown come back null and are left out
                    // of the batch.
                    if (palletFromList != null) {
                        palletsToAssign.put(palletFromList);
                    }
                }
            }
            refresh();
            inputPallets(palletsToAssign);
        } else if (resultCode == Activity.RESULT_OK && requestCode == Utils.REQUEST_PALLET_EDIT) {
            // After an edit, an empty request reloads the event's pallets so the edited values
            // replace the old rows.
            getWizard().showProgressDialog("Refreshing...", "Please wait...");
            inputPallets(new JSONArray());
        }
    }

    @Override
    public JSONObject getData() {
        // Input pallets are sent to the server as they are chosen, so the page hands the wizard no
        // data of its own.
        return null;
    }

    @Override
    public boolean validate() {
        return true;
    }
}
