/*
 * Lets a user pick masters off a source pallet and split them to a new pallet through a server
 * call. onCreate parses the pallet JSON from the launching intent and wires up the stepper, list,
 * scanner and split button. It then downloads the pallet's masters and, once they arrive, the
 * pallet types for the destination spinner. Selection is a "selected" boolean on each master
 * JSONObject in the shared masters list: the stepper, row checkboxes and barcode scanner all write
 * it, and getSelectedMasters reads it for the count label and the split request. A successful
 * split hands the new pallet id and the source pallet back to the caller and closes the screen.
 */
package com.valsatia.fruittracker.palletmanagement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valsatia.fruittracker.AutoCompletes;
import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.customviews.FTCompoundBarcodeView;
import com.valsatia.fruittracker.customviews.FTNumberStepper;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.AdapterViewInterface;
import com.valsatia.fruittracker.utils.CollapseListener;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.FTDateUtils;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;
import com.valsatia.fruittracker.utils.Utils;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplitPallet extends FTActivity {
    private static final String TAG = "SplitPallet";
    /**
     * Source pallet parsed from the EXTRA_PALLET intent string; it stays null when that extra is
     * empty or not valid JSON.
     */
    private JSONObject pallet;
    private FTNumberStepper numberOfMastersStepper;
    private BarcodeCallback onBarcodeScanned;
    private FTCompoundBarcodeView barcodeView;
    /**
     * The same list the adapter wraps and getPalletMasters fills; each object's "selected" key is
     * the only record of whether that master will be split.
     */
    private List<JSONObject> masters;
    private TextView noMasters, numberSelectedLabel, palletTitle, instructions;
    private Spinner palletTypes;
    private GenericArrayAdapter adapter;
    private ListView palletMastersListView;
    private LinearLayout barcodeLayout;
    /**
     * Read from the intent in parsePalletFromIntent; it picks the instruction text and, after a
     * successful split, whether PalletActionScreen is opened for the new pallet.
     */
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.split_pallet);
        masters = new ArrayList<>();
        numberOfMastersStepper = findViewById(R.id.numberOfMasters);
        noMasters = findViewById(R.id.noMasters);
        barcodeView = findViewById(R.id.barcode_scanner);
        barcodeLayout = findViewById(R.id.barcodeLayout);
        palletMastersListView = findViewById(R.id.palletMasters);
        numberSelectedLabel = findViewById(R.id.numberSelectedLabel);
        palletTitle = findViewById(R.id.palletTitle);
        instructions = findViewById(R.id.instructions);
        palletTypes = findViewById(R.id.palletType);
        // Must run after instructions is looked up, because it sets that view's text.
        parsePalletFromIntent();
        setupBarcodeScanner();
        setSplitButtonListener();
        setMasterEditTextListener();
        // The adapter has to exist before getPalletMasters starts, since its callback calls
        // refreshListView, which notifies the adapter.
        initAdapter();
        // Masters are downloaded only when the pallet has both a pallet_id and an event_id;
        // splitPallet later puts both into its request URL.
        if (TextUtils.isEmpty(Utils.getJsonSafe(pallet, "pallet_id"))) {
            Utils.showErrorMessage(c, "Invalid pallet", "pallet_id of sourcePallet not defined", true);
        }
        else if (TextUtils.isEmpty(Utils.getJsonSafe(pallet, "event_id"))) {
            Utils.showErrorMessage(c, "Invalid pallet event", "event_id of sourcePallet not defined", true);
        }
        else {
            palletTitle.setText("Pallet " + Utils.getJsonSafe(pallet, "pallet_tag") + "'s Masters");
            getPalletMasters(Utils.getJsonSafe(pallet, "pallet_id"));
            this.setTitle("Split pallet " + Utils.getJsonSafe(pallet, "pallet_tag"));
        }
    }

    private void initAdapter() {
        // Each row shows a master's scan code and packed time, with a checkbox bound to that
        // master's "selected" flag.
        adapter = new GenericArrayAdapter(c, R.layout.selectable_master_row, masters, new AdapterViewInterface() {
            @Override
            public View getView(View view, Object item) {
                final JSONObject master = ((JSONObject) item);
                //lookup views
                TextView scanCode = view.findViewById(R.id.scanCode);
                TextView packedDate = view.findViewById(R.id.packedDate);
                CheckBox checkBox = view.findViewById(R.id.checkbox);
                //setup data
                scanCode.setText(Utils.getJsonSafe(master, "scan_code"));
                String packedDateString = "Packed: " + FTDateUtils.timestampToTime(Utils.getJsonSafe(master, "packed_timestamp"));
                packedDate.setText(packedDateString);
                // Clears any listener left over from an earlier bind of this row view, so that
                // setChecked below cannot write into a different master's JSON.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(Utils.getJsonBooleanSafe(master, "selected"));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        try {
                            // Writes the new state back to the master object before recounting, so
                            // the label and getSelectedMasters see it at once.
                            master.put("selected", b);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        updateNumberSelected();
                    }
                });
                return view;
            }
        });
        palletMastersListView.setAdapter(adapter);
        palletMastersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CheckBox checkBox = view.findViewById(R.id.checkbox);
                // Tapping anywhere on the row toggles the checkbox, which fires the listener above
                // and so updates the flag and the count through the same path.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    private void setMasterEditTextListener() {
        // Every edit to the stepper's text reselects masters from the top of the list, replacing
        // any selection made by tapping or scanning.
        numberOfMastersStepper.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    selectMasters(numberOfMastersStepper.getNumber());
                }
                catch (Exception e) {
                    // If reading the number throws, every master is deselected.
                    selectMasters(0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Marks the first numberToSelect masters selected and clears the rest. For example, 3 with
     * five masters selects indices 0 to 2 and clears 3 and 4; 0 or a negative number clears all,
     * and a number above the size selects all.
     */
    private void selectMasters(int numberToSelect) {
        for (int i = 0; i < masters.size(); i++) {
            try {
                masters.get(i).put("selected", i < numberToSelect);
            }
            catch (Exception ignored) {
            }
        }
        // The flags changed without any checkbox being touched, so the list must be redrawn for
        // the rows to show them.
        refreshListView();
        updateNumberSelected();
    }

    private void setSplitButtonListener() {
        findViewById(R.id.splitButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard opened by the stepper before any dialog or progress view
                // appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(numberOfMastersStepper.getEditText().getWindowToken(), 0);
                if (getSelectedMasters().length() > 0) {
                    // When every master is selected, for example 4 of 4, the split waits for the
                    // user to confirm the dialog; a partial selection such as 3 of 4 splits at
                    // once.
                    if (getSelectedMasters().length() == masters.size()) {
                        Utils.showSimpleDialog(c, "Warning", "You are about to split ALL units off this pallet to a new pallet. Are you sure you want to continue?", "Split ALL units", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                splitPallet();
                            }
                        });
                    }
                    else {
                        splitPallet();
                    }
                }
                else {
                    Utils.showErrorMessage(c, "Unable to split pallet", "Please select at least one master to split", false);
                }
            }
        });
    }

    private void splitPallet() {
        showProgressDialog("Splitting pallet...", "Please wait...");
        // The source pallet's id and event id go in the query string; the selected masters and the
        // new pallet type are sent as name-value pairs below.
        final String path = "/croptracker/packing/action/splitPallet" +
                "?pallet_id=" + Utils.getJsonSafe(pallet, "pallet_id") +
                "&event_id=" + Utils.getJsonSafe(pallet, "event_id");
        //_____Setup network task____________________________________
        NetworkTask task = new NetworkTask(c, path, new AsyncInterface() {
            // Carries the new pallet's id from parseResults to loadIntoUI.
            String palletId = "";

            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess retResult = new NetworkResultSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing status, or one other than "success", marks the result failed.
                    if (!jsonObject.has("status") || !jsonObject.getString("status").equals("success")) {
                        retResult.setErrorMsg("Unable to split pallet");
                        retResult.setSuccess(false);
                    }
                    // getString throws when the response has no pallet_id; the catch below turns
                    // that into a failed result carrying the exception message.
                    palletId = jsonObject.getString("pallet_id");
                    if (TextUtils.isEmpty(palletId)) {
                        retResult.setErrorMsg("Unable to split pallet - pallet_id of new pallet was empty");
                        retResult.setSuccess(false);
                    }
                }
                catch (Exception e) {
                    app.sendErrorMessage(c, e);
                    e.printStackTrace();
                    retResult.setErrorMsg(e.getMessage());
                    retResult.setSuccess(false);
                }
                return retResult;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    Toast.makeText(c, "Pallet split successfully", Toast.LENGTH_LONG).show();
                    //save pallet type selected to pallet type autocomplete
                    AutoCompletes.saveAutoCompleteString(c, "SPLIT_DESTINATION_PALLET_TYPE", Utils.getSelectedSpinnerItemId(palletTypes));
                    // The caller receives the new pallet's id and the source pallet's JSON in the
                    // result intent.
                    Intent intent = new Intent().putExtra("EXTRA_PALLET", palletId).putExtra("EXTRA_SOURCE_PALLET", pallet.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                    if (requestCode != 128) {
                        //if this was not intended to remain on truck
                        startActivity(new Intent(c, PalletActionScreen.class).putExtra("EXTRA_PALLET", palletId));
                    }
                }
                else {
                    Utils.showErrorMessage(c, "Error splitting pallet", result.getErrorMsg(), false);
                }
            }
        });
        HashMap<String, String> map = new HashMap<>();
        // The JSON text of the selected master objects, in list order, with their "selected" flags
        // included.
        map.put("aMasters", getSelectedMasters().toString());
        map.put("new_pallet_type_id", Utils.getSelectedSpinnerItemId(palletTypes));
        task.setNameValuePairs(map);
        task.execute((Void) null);

    }


    private void getPalletMasters(String palletId) {
        showProgressDialog("Downloading pallet masters...", "Please wait...");
        final String path = "/croptracker/packing/action/getPalletMasters" +
                "?pallet_id=" + palletId;

        //_____Setup network task____________________________________
        NetworkTask task = new NetworkTask(c, path, new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess retResult = new NetworkResultSuccess();
                try {
                    // The response is a JSON array of master objects, appended in order to the
                    // list the adapter displays.
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        masters.add(array.getJSONObject(i));
                    }
                }
                catch (Exception e) {
                    app.sendErrorMessage(c, e);
                    e.printStackTrace();
                    retResult.setErrorMsg(e.getMessage());
                    retResult.setSuccess(false);
                }
                return retResult;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                // On failure the error is shown and the screen closes. Otherwise the pallet-type
                // download is chained from here, and its dialog dismissal is the only one on this path.
                if (!result.isSuccess()) {
                    dismissProgressDialog();
                    Utils.showErrorMessage(c, "Error downloading pallet masters", result.getErrorMsg(), true);
                    return;
                }
                // Shows the list or the empty-state text depending on whether any masters came
                // back, then sets the label, for example "0/12 Selected".
                refreshListView();
                updateNumberSelected();
                getPalletTypes();
            }
        });
        task.execute((Void) null);
    }


    /**
     * Download the pallet types.  Initialize the spinner.
     */
    private void getPalletTypes() {
        showProgressDialog("Downloading pallet types...", "Please wait...");
        final String path = "/croptracker/packing/action/getPalletTypes";

        //_____Setup network task____________________________________
        NetworkTask task = new NetworkTask(c, path, new AsyncInterface() {
            // Filled by parseResults and handed to the spinner in loadIntoUI.
            ArrayList<SpinnerListItem> spinnerListItems;

            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess retResult = new NetworkResultSuccess();
                try {
                    spinnerListItems = Utils.jsonToSpinnerListItemArray(new JSONObject(result), true);
                }
                catch (Exception e) {
                    app.sendErrorMessage(c, e);
                    e.printStackTrace();
                    retResult.setErrorMsg(e.getMessage());
                    retResult.setSuccess(false);
                }
                return retResult;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                String palletTypeId;
                // A type saved by an earlier successful split takes precedence; the source
                // pallet's own pallet_type_id is used only when nothing has been saved.
                String autoTypeId = AutoCompletes.getAutoCompleteString(c, "SPLIT_DESTINATION_PALLET_TYPE");
                if (!TextUtils.isEmpty(autoTypeId)) {
                    palletTypeId = autoTypeId;
                }
                else {
                    palletTypeId = Utils.getJsonSafe(pallet, "pallet_type_id");
                }
                // palletTypeId selects which spinner item is shown initially.
                Utils.setDataInSpinner(palletTypes, spinnerListItems, c, palletTypeId);
                dismissProgressDialog();
            }
        });
        task.execute((Void) null);
    }

    private void parsePalletFromIntent() {
        Intent intent = getIntent();
        // Utils.SHIPPING_REQUEST_SPLIT means the masters are being loaded on a truck; any other value
        // is an ordinary split to a new pallet.
        requestCode = getIntent().getIntExtra(Utils.REQUEST_CODE, Utils.PALLET_ACTION);
        if (requestCode == Utils.SHIPPING_REQUEST_SPLIT) {
            instructions.setText("Enter number of masters to load on truck");
        }
        else {
            instructions.setText("Enter number of masters to split to a new pallet");
        }
        // The pallet arrives as a JSON string; an empty or unparseable value shows an error dialog
        // and leaves pallet null.
        String strPallet = intent.getStringExtra("EXTRA_PALLET");
        if (TextUtils.isEmpty(strPallet)) {
            Utils.showErrorMessage(c, "Invalid pallet", "Empty pallet JSON", true);
        }
        else {
            try {
                pallet = new JSONObject(strPallet);
            }
            catch (Exception e) {
                Utils.showErrorMessage(c, "Invalid pallet", "Invalid pallet JSON: " + strPallet, true);
            }
        }
    }


    private void setupBarcodeScanner() {
        // Pauses the camera while the collapsible scanner section is collapsed and resumes it when
        // the section is expanded.
        Utils.registerCollapsableViewListener(findViewById(R.id.parentLayout), new CollapseListener() {
            @Override
            public void onViewCollapse() {
                barcodeView.pause();
            }

            @Override
            public void onViewExpand() {
                barcodeView.resume();
            }
        });
        onBarcodeScanned = new BarcodeCallback() {

            @Override
            public void barcodeResult(BarcodeResult result) {
                // A scan with no text skips matching but still re-arms the scanner below.
                if (result.getText() != null) {
                    String scanCode = result.getText();
                    Log.d(TAG, "barcodeResult: " + scanCode);
                    //if scancode from barcode matches a master on the pallet - select it.
                    for (JSONObject master : masters) {
                        // Every master whose scan_code equals the scanned text is selected, so
                        // duplicate codes select all their matches. A scan only ever selects; it
                        // never clears a selection.
                        if (Utils.getJsonSafe(master, "scan_code").equals(scanCode)) {
                            try {
                                master.put("selected", true);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    refreshListView();
                    updateNumberSelected();
                }

                //wait a second so check doesn't run a million times
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (barcodeView != null) {
                            barcodeView.decodeSingle(onBarcodeScanned);
                        }
                    }
                }, 1000);
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        };
        barcodeView.setStatusText(getString(R.string.camera_instructions));
        // Arms the first scan; each later scan is re-armed from the callback above.
        barcodeView.decodeSingle(onBarcodeScanned);
        // Tapping the preview toggles the camera between paused and running.
        barcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (barcodeView.isPaused()) {
                    barcodeView.resume();
                }
                else {
                    barcodeView.pause();
                }
            }
        });
    }

    /**
     * The viewfinder counts as open only while barcodeLayout is visible.
     */
    private boolean isViewFinderOpen() {
        return barcodeLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Switches between the list and the "no masters" text before notifying the adapter, so an
     * empty pallet shows the message in place of a blank list.
     */
    private void refreshListView() {
        if (masters.isEmpty()) {
            noMasters.setVisibility(View.VISIBLE);
            palletMastersListView.setVisibility(View.GONE);
        }
        else {
            noMasters.setVisibility(View.GONE);
            palletMastersListView.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    private void updateNumberSelected() {
        // Counts the selected masters against the total, for example "<b>2/5</b> Selected", which
        // renders as a bold fraction.
        numberSelectedLabel.setText(Html.fromHtml("<b>" + getSelectedMasters().length() + "/" + masters.size() + "</b> Selected"));
    }

    /**
     * Builds a new array on every call from the masters whose "selected" flag is true, keeping
     * list order; both the count label and the split request use it.
     */
    private JSONArray getSelectedMasters() {
        JSONArray array = new JSONArray();
        for (JSONObject master : masters) {
            if (Utils.getJsonBooleanSafe(master, "selected")) {
                array.put(master);
            }
        }
        return array;
    }


    @Override
    public synchronized void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        // On return, the camera restarts only if the viewfinder section is visible, so a collapsed
        // scanner stays paused.
        if (isViewFinderOpen()) {
            barcodeView.resume();
        }
    }


}
