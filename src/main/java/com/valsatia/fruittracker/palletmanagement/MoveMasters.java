/*
 * Lets the user pick masters on a source pallet and move them to a scanned destination pallet. The
 * source pallet arrives as JSON in the intent, and its masters are downloaded into the masters
 * list that the list adapter also wraps. Each master's selection lives in its own "selected" key,
 * which the checkboxes, row taps and the number stepper all write. The pallet finder supplies the
 * destination as a RecentScan, which drives the destination panel and gates the move button. A
 * successful move posts the selected masters with both pallet ids, returns RESULT_OK and finishes.
 */
package com.valsatia.fruittracker.palletmanagement;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.FTNumberStepper;
import com.valsatia.fruittracker.customviews.NoticeView;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.AdapterViewInterface;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.FTDateUtils;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Move masters off their pallet to another pallet.
 */
public class MoveMasters extends FTActivity {

    private TextView title;
    private TextView subtitle;
    private ImageView scanType;
    private Drawable epcIcon;
    private Drawable qrIcon;
    private Drawable tagIcon;
    private Drawable defaultIcon;
    /**
     * Null until the pallet finder reports its first scan, and each later scan replaces it. The
     * move button refuses to act while it is null, has no result object, or names the source
     * pallet.
     */
    private RecentScan destinationPallet;
    /**
     * Parsed from the EXTRA_PALLET intent extra; stays null if that extra is empty or is not valid
     * JSON.
     */
    private JSONObject sourcePallet;
    private PalletFinder palletFinder;
    private NoticeView noPalletSelected;
    private LinearLayout palletLayout;
    private TextView noMasters;
    private FTNumberStepper numberOfMastersStepper;
    private ListView palletMastersListView;
    private TextView numberSelectedLabel;
    /**
     * Created before initAdapter so the adapter wraps this same list. The download appends into it
     * and selection flags are written straight into its objects, so there is no second copy to
     * keep in sync.
     */
    private List<JSONObject> masters;
    private GenericArrayAdapter adapter;

    /**
     * Views and icons are looked up before the init methods run, because those methods attach
     * listeners to them. The master download starts last, and only when the source pallet has a
     * non-empty pallet_id.
     */
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        //show the activity
        setContentView(R.layout.move_masters);
        //initialize views
        masters = new ArrayList<>();
        numberOfMastersStepper = (FTNumberStepper) findViewById(R.id.numberOfMasters);
        noMasters = (TextView) findViewById(R.id.noMasters);
        palletMastersListView = (ListView) findViewById(R.id.palletMasters);
        numberSelectedLabel = (TextView) findViewById(R.id.numberSelectedLabel);
        palletFinder = (PalletFinder) findViewById(R.id.pallet_finder);
        noPalletSelected = (NoticeView) findViewById(R.id.noPalletSelected);
        palletLayout = (LinearLayout) findViewById(R.id.palletLayout);
        scanType = (ImageView) findViewById(R.id.scanType);
        title = (TextView) findViewById(R.id.title);
        subtitle = (TextView) findViewById(R.id.subtitle);
        epcIcon = ContextCompat.getDrawable(c, R.drawable.ic_nfc_grey600_24dp);
        qrIcon = ContextCompat.getDrawable(c, R.drawable.ic_qrcode_scan_grey600_24dp);
        tagIcon = ContextCompat.getDrawable(c, R.drawable.ic_tag_grey600_24dp);
        defaultIcon = ContextCompat.getDrawable(c, R.drawable.ic_help_circle_grey600_24dp);

        //initialize the activity
        parsePalletFromIntent();
        //set masters edit text listener so when a new number is added, that many rows will be selected
        setMasterEditTextListener();
        // initAdapter must have run before any refreshListView call, which comes once the download
        // started below completes or when the stepper text changes.
        initPalletFinder();
        initAdapter();
        setMoveButtonListener();

        //configure the UI
        if (!TextUtils.isEmpty(Utils.getJsonSafe(sourcePallet, "pallet_id"))) {
            setTitle("Move masters off pallet " + Utils.getJsonSafe(sourcePallet, "pallet_tag"));
            ((TextView) findViewById(R.id.palletTitle)).setText("Pallet " + Utils.getJsonSafe(sourcePallet, "pallet_tag") + "'s Masters");
            getPalletMasters(Utils.getJsonSafe(sourcePallet, "pallet_id"));
        } else {
            Utils.showErrorMessage(c, "Invalid pallet", "pallet_id of sourcePallet not defined", true);
        }
    }

    /**
     * Fetches the source pallet's masters as a JSON array for the pallet id passed in; the
     * parameter shadows the field of the same name.
     */
    private void getPalletMasters(String sourcePallet) {
        showProgressDialog("Downloading masters...", "Please wait...");
        new NetworkTask(c, "/croptracker/packing/action/getPalletMasters?pallet_id=" + sourcePallet, new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(final String results) {
                final NetworkResultSuccess networkResult = new NetworkResultSuccess();
                try {

                    // Each element is appended to the shared masters list, and nothing clears the
                    // list first. A reply that is not a JSON array, or that has a non-object
                    // element, lands in the catch, and any elements added before the failure stay
                    // in the list.
                    JSONArray masterJson = new JSONArray(results);
                    for (int i = 0; i < masterJson.length(); i++) {
                        masters.add(masterJson.getJSONObject(i));
                    }
                } catch (Exception e) {
                    app.sendErrorMessage(c, e);
                    e.printStackTrace();
                    networkResult.setErrorMsg(e.getMessage());
                    networkResult.setSuccess(false);
                }
                return networkResult;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess results) {
                // The adapter shows the new rows only after refreshListView calls
                // notifyDataSetChanged, which also switches the empty-list notice and updates the
                // selected count.
                dismissProgressDialog();
                if (results.isSuccess()) {
                    refreshListView();
                } else {
                    Utils.showErrorMessage(c, "Error loading masters", results.getErrorMsg(), true);
                }
            }

        }).execute(new Void[]{null});
    }

    /**
     * A missing or malformed extra shows an error and leaves sourcePallet null.
     */
    private void parsePalletFromIntent() {
        String palletJson = getIntent().getStringExtra("EXTRA_PALLET");
        if (TextUtils.isEmpty(palletJson)) {
            Utils.showErrorMessage(c, "Invalid pallet", "Empty pallet JSON", true);
        } else {
            try {
                sourcePallet = new JSONObject(palletJson);
            } catch (Exception e) {
                Utils.showErrorMessage(c, "Invalid pallet", "Invalid pallet JSON: " + palletJson, true);
            }
        }
    }

    /**
     * initialize the adapter
     */
    private void initAdapter() {
        // Each time a row is bound, its text and checkbox state are set from the master object, so
        // the view itself holds no state that a later bind would lose.
        adapter = new GenericArrayAdapter(c, R.layout.selectable_master_row, masters, new AdapterViewInterface() {
            @Override
            public View getView(View convertView, Object val) {
                final JSONObject master = (JSONObject) val;
                TextView scanCode = (TextView) convertView.findViewById(R.id.scanCode);
                TextView packed = (TextView) convertView.findViewById(R.id.packedDate);
                final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                scanCode.setText(Utils.getJsonSafe(master, "scan_code"));
                packed.setText("Packed: " + FTDateUtils.timestampToTime(Utils.getJsonSafe(master, "packed_timestamp")));
                //on top of everything else, set up the check change listener of the checkbox
                //we need to reset it to null first to prevent from calling the method in the middle of reset
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(Utils.getJsonBooleanSafe(master, "selected"));
                //then set it again
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton compoundButton, boolean b) {
                        try {
                            // Writing the flag back into the master lets the choice survive the
                            // row being rebound, and it is what getSelectedMasters later reads;
                            // the count label is refreshed right after.
                            master.put("selected", b);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        updateNumberSelected();
                    }
                });

                return convertView;
            }
        });
        palletMastersListView.setAdapter(adapter);
        // Tapping anywhere on a row flips its checkbox, which fires the checkbox listener above,
        // so row taps and checkbox taps update the master's flag the same way.
        palletMastersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long l) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    /**
     * when a new number of masters has been entered by the user, select/deselect that many rows in the list view.
     */
    private void setMasterEditTextListener() {
        numberOfMastersStepper.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
                // Every edit to the stepper's text re-applies the selection from scratch, which
                // overwrites any boxes ticked by hand. If getNumber throws for the current text,
                // all masters are deselected.
                try {
                    selectMasters(numberOfMastersStepper.getNumber());
                } catch (Exception e) {
                    selectMasters(0);
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });
    }

    private void setMoveButtonListener() {
        findViewById(R.id.moveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The soft keyboard opened by the stepper is hidden before any dialog appears.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(numberOfMastersStepper.getEditText().getWindowToken(), 0);
                // The null check must come first because isKnownPallet and isThisPallet both
                // dereference the scan. The destination is checked before the selection, so with
                // no valid destination the user sees the destination message even if nothing is
                // selected.
                if (destinationPallet != null && isKnownPallet(destinationPallet) && !isThisPallet(destinationPallet)) {
                    if(getSelectedMasters().length() == 0) {
                        Utils.showErrorMessage(c, "Unable to move masters", "Please select at least one master to move", false);
                    } else {
                        moveMasters();
                    }
                } else {
                    Utils.showErrorMessage(c, "Unable to move masters", "Please select a destination pallet", false);
                }
            }
        });
    }

    /**
     * Posts the whole selected master objects, serialized as a JSON array string, with both pallet
     * ids as form fields. It is only called from the move button after the destination was checked
     * to have a result object, so getResultObject is non-null when the params are built.
     */
    private void moveMasters() {
        showProgressDialog("Moving masters...", "Please wait...");
        NetworkTask networkTask = new NetworkTask(c, "/croptracker/packing/action/moveMasters", new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(final String results) {
                final NetworkResultSuccess networkResult = new NetworkResultSuccess();
                try {
                    JSONObject jsonResults = new JSONObject(results);
                    boolean success = false;
                    // Any reply without a "status" field equal to "success" counts as failure,
                    // even valid JSON. A reply that isn't a JSON object goes to the catch instead.
                    if (jsonResults.has("status") && jsonResults.getString("status").equals("success")) {
                        success = true;
                    }
                    if (!success) {
                        networkResult.setErrorMsg("Unable to move masters");
                        networkResult.setSuccess(false);
                    }
                } catch (Exception e) {
                    app.sendErrorMessage(c, e);
                    e.printStackTrace();
                    networkResult.setErrorMsg(e.getMessage());
                    networkResult.setSuccess(false);
                }
                return networkResult;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess results) {
                dismissProgressDialog();
                if (results.isSuccess()) {
                    Toast.makeText(c, "Masters moved successfully", Toast.LENGTH_LONG).show();
                    // RESULT_OK makes PalletActionScreen close as well, since it started this
                    // screen with Utils.PALLET_ACTION.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Utils.showErrorMessage(c, "Error moving masters", results.getErrorMsg(), false);
                }
            }

        });
        HashMap<String, String> params = new HashMap<>();
        params.put("aMasters",getSelectedMasters().toString());
        params.put("source_pallet_id",Utils.getJsonSafe(sourcePallet,"pallet_id"));
        params.put("dest_pallet_id",Utils.getJsonSafe(destinationPallet.getResultObject(),"pallet_id"));
        networkTask.setNameValuePairs(params);
        networkTask.execute(new Void[]{null});
    }


    /**
     * A scan counts as known only when it carries a result object. Scans without one are shown as
     * unknown items and are refused as a destination.
     */
    @SuppressWarnings("RedundantIfStatement")
    private boolean isKnownPallet(RecentScan destinationPallet) {
        if (destinationPallet.getResultObject() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the pallet_id strings of destination and source. If either id is empty the pallets
     * count as different, so this only blocks a move when both ids are present and equal.
     */
    @SuppressWarnings("RedundantIfStatement")
    private boolean isThisPallet(RecentScan destinationPallet) {
        String destPalletId = Utils.getJsonSafe(destinationPallet.getResultObject(), "pallet_id");
        String sourcePalletId = Utils.getJsonSafe(sourcePallet, "pallet_id");
        if (!TextUtils.isEmpty(destPalletId) && !TextUtils.isEmpty(sourcePalletId) && destPalletId.equals(sourcePalletId)) {
            return true;
        } else {
            return false;
        }
    }

    private void initPalletFinder() {
        // Two-stage callbacks. On receipt, the scan becomes the destination at once and the panel
        // is drawn behind a progress dialog. Once the scan is processed, the dialog closes and the
        // panel is redrawn with whatever result object the scan then carries.
        palletFinder.setListener(new PalletFinderCallbacks() {
            @Override
            public void onNewScanReceived(RecentScan scan) {
                showProgressDialog("Looking up tag " + scan.getScanCode(), "Please wait...");
                destinationPallet = scan;
                updateDestinationPallet();
            }

            @Override
            public void onNewScanProcessed(RecentScan scan) {
                dismissProgressDialog();
                updateDestinationPallet();
            }
        });
    }

    /**
     * A null destination shows the notice instead of the panel. Otherwise the icon follows the
     * scan code type: EPC, tag, scan code, or a fallback. The text then falls into one of three
     * cases: an unknown scan in the muted color, the source pallet itself in the muted color with
     * a warning, or any other pallet in the normal color.
     */
    private void updateDestinationPallet() {
        if (destinationPallet == null) {
            noPalletSelected.setVisibility(View.VISIBLE);
            palletLayout.setVisibility(View.GONE);
        } else {
            noPalletSelected.setVisibility(View.GONE);
            palletLayout.setVisibility(View.VISIBLE);
            switch (destinationPallet.getScanCodeType()) {
                case "palletEPC":
                    scanType.setImageDrawable(epcIcon);
                    break;
                case "palletTag":
                    scanType.setImageDrawable(tagIcon);
                    break;
                case "scanCode":
                    scanType.setImageDrawable(qrIcon);
                    break;
                default:
                    scanType.setImageDrawable(defaultIcon);
                    break;
            }
            int textColor = ContextCompat.getColor(c, R.color.disabledTextColor);
            int subtitleColor = ContextCompat.getColor(c, android.R.color.tertiary_text_light);
            if (!isKnownPallet(destinationPallet)) {
                title.setText(destinationPallet.getScanCode());
                title.setTextColor(textColor);
                subtitle.setText("Unknown item");
                subtitle.setTextColor(textColor);
            } else {
                String product = Utils.getJsonSafe(destinationPallet.getResultObject(), "product_name");
                String palletTag = Utils.getJsonSafe(destinationPallet.getResultObject(), "pallet_tag");
                String supplierName = Utils.getJsonSafe(destinationPallet.getResultObject(), "supplier_contact_name");
                String units = Utils.getJsonSafe(destinationPallet.getResultObject(), "units");
                if (isThisPallet(destinationPallet)) {
                    title.setText("Pallet tag: " + palletTag);
                    title.setTextColor(textColor);
                    subtitle.setText("Cannot move masters to a pallet they're already on.");
                    subtitle.setTextColor(textColor);
                } else {
                    title.setText("Pallet tag: " + palletTag);
                    title.setTextColor(subtitleColor);
                    // Example: product Apples and units 40 give "Apples × 40 units  |  " followed
                    // by the supplier contact name.
                    subtitle.setText(product + " \u00D7 " + units + " units" + "  |  " + supplierName);
                    subtitle.setTextColor(subtitleColor);
                }
            }
        }
    }

    /**
     * Selects the first numberOfMasters masters in list order and clears the rest. With 5 masters
     * and 3, indices 0–2 are selected and 3–4 cleared. Zero or a negative number clears all, and 5
     * or more selects all.
     */
    private void selectMasters(int numberOfMasters) {
        for (int i = 0; i < masters.size(); i++) {
            try {
                masters.get(i).put("selected", i < numberOfMasters);
            } catch (Exception e) {
                //nothing
            }
        }
        refreshListView();
    }

    private void refreshListView() {
        if (masters.isEmpty()) {
            noMasters.setVisibility(View.VISIBLE);
            palletMastersListView.setVisibility(View.GONE);
        } else {
            noMasters.setVisibility(View.GONE);
            palletMastersListView.setVisibility(View.VISIBLE);
        }
        // Needed after the list changes or after selection flags are set outside the checkboxes,
        // since rows only pick up the selected key when rebound.
        adapter.notifyDataSetChanged();
        updateNumberSelected();
    }

    private void updateNumberSelected() {
        // Example: 2 of 5 masters selected gives a bold "2/5" followed by "Selected".
        numberSelectedLabel.setText(Html.fromHtml("<b>" + getSelectedMasters().length() + "/" + masters.size() + "</b> Selected"));
    }

    /**
     * Rebuilt from the flags on every call rather than cached, so the count label, the move button
     * check and the posted payload all read the current selection. Each call costs one pass over
     * the masters.
     */
    private JSONArray getSelectedMasters() {
        JSONArray array = new JSONArray();
        for (JSONObject obj : masters) {
            if (Utils.getJsonBooleanSafe(obj, "selected")) {
                array.put(obj);
            }
        }
        return array;
    }

    /**
     * The barcode view is paused on every pause but resumed only when the pallet finder's view
     * finder is open, so a closed finder stays off after returning to this screen.
     */
    @Override
    public synchronized void onPause() {
        super.onPause();
        palletFinder.getBarcodeView().pause();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        if (palletFinder.isViewFinderOpen()) {
            palletFinder.getBarcodeView().resume();
        }
    }
}
