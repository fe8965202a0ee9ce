/*
 * Shows the pallets scanned on this screen and lets the user pick some of them to merge into the
 * pallet whose JSON arrives in the launching intent. onCreate reads that pallet, wires the merge
 * button, the scanner view and the list adapter, then starts a repeating refresh. Scans reach the
 * activity through PalletFinder callbacks: each is put at the top of recentScans, saved to Realm
 * once looked up, and pre-selected if the lookup returned an object. The adapter draws rows from
 * the same list, and each row's checkbox writes its state back into its RecentScan. The merge
 * button sends the selected pallets' result objects to the server and closes the screen on
 * success.
 */
package com.valsatia.fruittracker.palletmanagement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.AdapterViewInterface;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;
import com.valsatia.fruittracker.utils.Utils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// displays a list of scans. Allows you to select one or more scanned pallets, then merge them into "this" pallet.
public class MergePallet extends FTActivity {

    /**
     * 10 * 1000 = 10000 ms, so every 10 seconds the rows are redrawn and their relative scan
     * times, such as "2 min. ago", are worked out again.
     */
    private static final int REFRESH_INTERVAL = 10 * 1000; //how often, in millis, to refresh the list of recent scans view
    /**
     * Stays null if the intent extra is empty or is not valid JSON; parsePalletFromIntent shows an
     * error in both cases.
     */
    private JSONObject pallet;
    /**
     * The adapter is built on this same list, so code changes it in place and then calls
     * refreshListView. New scans go in at index 0, which puts the newest first.
     */
    private List<RecentScan> recentScans; //most recently scanned items since this activity opened. Rendered into listview
    private PalletFinder palletFinder;
    private ListView palletsListView;
    private TextView noPallets;
    private GenericArrayAdapter adapter;
    private Drawable qrIcon;
    private Drawable tagIcon;
    private Drawable epcIcon;
    private Drawable defaultIcon;
    private TextView palletTitle;
    private Button mergeButton;
    private TextView numberSelectedLabel;
    private TextView instructions;

    //handler and runnable which will periodically cause a refresh of the scanned items listview
    private Handler listRefreshHandler;
    /**
     * Posts itself again after each run, so the refresh keeps repeating until onPause removes it.
     */
    private Runnable listRefresher = new Runnable() {
        @Override
        public void run() {
            refreshListView();
            listRefreshHandler.postDelayed(this, REFRESH_INTERVAL);
        }
    };
    /**
     * Opened in onCreate and closed in onDestroy. It is used only when a scan has finished
     * processing.
     */
    private Realm realm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_pallet);

        recentScans = new ArrayList<>();
        palletFinder = (PalletFinder) findViewById(R.id.pallet_finder);
        palletsListView = (ListView) findViewById(R.id.pallets);
        noPallets = (TextView) findViewById(R.id.noPallets);
        palletTitle = (TextView) findViewById(R.id.palletTitle);
        mergeButton = (Button) findViewById(R.id.mergeButton);
        numberSelectedLabel = (TextView) findViewById(R.id.numberSelectedLabel);
        instructions = (TextView) findViewById(R.id.instructions);

        epcIcon = ContextCompat.getDrawable(c, R.drawable.ic_nfc_grey600_24dp);
        qrIcon = ContextCompat.getDrawable(c, R.drawable.ic_qrcode_scan_grey600_24dp);
        tagIcon = ContextCompat.getDrawable(c, R.drawable.ic_tag_grey600_24dp);
        defaultIcon = ContextCompat.getDrawable(c, R.drawable.ic_help_circle_grey600_24dp);

        // Must run after the findViewById calls above, because it writes the title and instruction
        // text into palletTitle and instructions.
        parsePalletFromIntent(); //parse the pallet EXTRA_PALLET from intent

        setMergeButtonListener(); //set listener for click on merge button

        initPalletFinder(); //initialize the scan view

        // Must come before any refreshListView call, since refreshListView calls
        // adapter.notifyDataSetChanged.
        initAdapter(); //initialize adapter and render into list view

        //refresh the view at constant intervals
        listRefreshHandler = new Handler();
        listRefreshHandler.postDelayed(listRefresher, REFRESH_INTERVAL);

        realm = Realm.getDefaultInstance();

        // The list is still empty here, so this first pass shows the "no pallets" message and sets
        // the selected count to 0.
        refreshListView();

        setTitle("Merge pallets into pallet " + Utils.getJsonSafe(pallet, "pallet_tag"));
    }

    /**
     * Reads the EXTRA_PALLET string. A missing or empty extra and JSON that fails to parse each
     * lead to an error message. In those cases the title and instructions are left unset.
     */
    private void parsePalletFromIntent() {
        Intent intent = getIntent();
        String palletJson = intent.getStringExtra("EXTRA_PALLET");
        if(TextUtils.isEmpty(palletJson)) {
            Utils.showErrorMessage(c, "Invalid pallet", "Empty pallet JSON", true);
        } else {
            try {
                pallet = new JSONObject(palletJson);
                String palletTag = Utils.getJsonSafe(pallet, "pallet_tag");
                palletTitle.setText("Merge Pallet " + palletTag + " with:");
                instructions.setText("Note: All masters from the selected pallets below will be merged into pallet " + palletTag);
            } catch (Exception e) {
                Utils.showErrorMessage(c, "Invalid pallet", "Invalid pallet JSON: " + palletJson, true);
            }
        }
    }

    /**
     * Switches between the empty-list message and the list, then asks the adapter to rebind every
     * row and recounts the selection.
     */
    private void refreshListView() {
        if(recentScans.isEmpty()) {
            noPallets.setVisibility(View.VISIBLE);
            palletsListView.setVisibility(View.GONE);
        } else {
            noPallets.setVisibility(View.GONE);
            palletsListView.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
        updateNumberSelected();
    }

    /**
     * Scans arrive in two steps. When a scan is received it is shown at once as a row with no
     * result object, drawn as an unknown item, while a progress dialog runs. When it has been
     * processed, that same row is redrawn with the lookup result.
     */
    private void initPalletFinder() {
        palletFinder.setListener(new PalletFinderCallbacks() {
            @Override
            public void onNewScanReceived(RecentScan scan) {
                showProgressDialog("Looking up tag " + scan.getScanCode(), "Please wait...");
                recentScans.add(0, scan);
                refreshListView();
            }

            @Override
            public void onNewScanProcessed(final RecentScan scan) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The managed copy returned by copyToRealm is not kept. The list keeps the
                        // original scan object, and later selection changes are made on that
                        // object.
                        realm.copyToRealm(scan);
                    }
                });

                dismissProgressDialog();
                if(scan.getResultObject() != null) {
                    // Called after the copy above, so this selection is set only on the object
                    // held in the list.
                    scan.setSelected(true); //mark as selected by default if this is a pallet
                }
                refreshListView();
            }
        });
    }

    /**
     * Each row takes one of three forms: unknown (no result object), the target pallet itself
     * (shown but not selectable), or a mergeable pallet with a checkbox.
     */
    private void initAdapter() {
        adapter = new GenericArrayAdapter(c, R.layout.recent_scan_selectable, recentScans, new AdapterViewInterface() {
            @Override
            public View getView(View v, Object object) {
                final RecentScan recentScan = (RecentScan) object;
                final ImageView scanTypeIcon = (ImageView) v.findViewById(R.id.scanType);
                TextView scanTitle = (TextView) v.findViewById(R.id.title);
                TextView scanSubtitle = (TextView) v.findViewById(R.id.subtitle);
                TextView time = (TextView) v.findViewById(R.id.scanTime);
                TextView dividerBullet = (TextView) v.findViewById(R.id.dividerBullet);
                CheckBox selected = (CheckBox) v.findViewById(R.id.checkbox);

                time.setText(DateUtils.getRelativeTimeSpanString(recentScan.getScanTimeMillis(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL));
                // Rows are reused between list items. Clearing the old listener stops the
                // setChecked call further down from firing a listener that belongs to another
                // RecentScan and changing that scan's selection.
                selected.setOnCheckedChangeListener(null);

                // Chooses the icon by the type of code scanned. Any type not listed here gets the
                // help icon.
                switch (recentScan.getScanCodeType()) {
                    case "scanCode":
                        scanTypeIcon.setImageDrawable(qrIcon);
                        break;
                    case "palletEPC":
                        scanTypeIcon.setImageDrawable(epcIcon);
                        break;
                    case "palletTag":
                        scanTypeIcon.setImageDrawable(tagIcon);
                        break;
                    default:
                        scanTypeIcon.setImageDrawable(defaultIcon);
                        break;
                }

                //set color appropriately

                int colorDisabled = ContextCompat.getColor(c, R.color.disabledTextColor);
                int colorEnabled = ContextCompat.getColor(c, android.R.color.tertiary_text_light);

                // A scan whose lookup returned no object cannot be merged, so its checkbox is
                // hidden and its text greyed out.
                if(!isKnownPallet(recentScan)) { //disabled if unknown pallet
                    selected.setVisibility(View.GONE);
                    scanTitle.setText(recentScan.getScanCode());
                    scanTitle.setTextColor(colorDisabled);
                    scanSubtitle.setText("Unknown item");
                    scanSubtitle.setTextColor(colorDisabled);
                    time.setTextColor(colorDisabled);
                    dividerBullet.setTextColor(colorDisabled);
                } else {
                    final String productName = Utils.getJsonSafe(recentScan.getResultObject(), "product_name");
                    String units = Utils.getJsonSafe(recentScan.getResultObject(), "units");
                    String palletTag = Utils.getJsonSafe(recentScan.getResultObject(), "pallet_tag");

                    // Matching is done by pallet_id, so the target pallet shows as disabled even
                    // if it was scanned through a different code type.
                    if(isThisPallet(recentScan)) { //disable
                        selected.setVisibility(View.GONE);
                        scanTitle.setText("Pallet tag: " + palletTag);
                        scanTitle.setTextColor(colorDisabled);
                        scanSubtitle.setText("Cannot merge a pallet with itself");
                        scanSubtitle.setTextColor(colorDisabled);
                        time.setTextColor(colorDisabled);
                        dividerBullet.setTextColor(colorDisabled);
                    } else { //enable this item
                        selected.setVisibility(View.VISIBLE);
                        scanTitle.setText("Pallet tag: " + palletTag);
                        scanTitle.setTextColor(colorEnabled);
                        // For example, product_name "Apples" and units "40" give "Apples × 40
                        // units".
                        scanSubtitle.setText(productName + " \u00D7 " + units + " units");
                        scanSubtitle.setTextColor(colorEnabled);
                        time.setTextColor(colorEnabled);
                        dividerBullet.setTextColor(colorEnabled);
                        // Copies the stored selection into the reused checkbox. The listener is
                        // attached only after this, so the call does not write back to the model.
                        selected.setChecked(recentScan.isSelected());

                        //set change event listener for the checkbox
                        selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                recentScan.setSelected(isChecked);
                                updateNumberSelected();
                            }
                        });
                    }
                }
                return v;
            }
        });

        palletsListView.setAdapter(adapter);
        palletsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping anywhere on the row flips its checkbox. That fires the checkbox listener
                // set in getView, which updates the RecentScan and the selected count.
                RecentScan recentScan = (RecentScan) adapter.getItem(position);
                //if unknown pallet or this pallet then do nothing when item is tapped
                if(recentScan != null && !isThisPallet(recentScan) && isKnownPallet(recentScan)) {
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });
    }

    /**
     * A scan counts as known only when its lookup returned an object.
     */
    private boolean isKnownPallet(RecentScan recentScan) {
        return recentScan.getResultObject() != null;
    }

    /**
     * Both ids must be non-empty and equal. For example, if both are "", the result is false, so
     * pallets with no id are never treated as this pallet.
     */
    private boolean isThisPallet(RecentScan recentScan) {
        String pallet1Id = Utils.getJsonSafe(recentScan.getResultObject(), "pallet_id");
        String pallet2Id = Utils.getJsonSafe(pallet, "pallet_id");
        return !TextUtils.isEmpty(pallet1Id) && !TextUtils.isEmpty(pallet2Id) && pallet1Id.equals(pallet2Id);
    }

    private void setMergeButtonListener() {
        mergeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectedPallets builds a new array from recentScans on each call, so this
                // count reflects the current checkbox states.
                if(getSelectedPallets().length() > 0) { //at least 1 pallet must be selected
                    mergePallet();
                } else {
                    Utils.showErrorMessage(c, "Unable to merge pallet", "Please select at least one pallet to merge into pallet " + Utils.getJsonSafe(pallet, "pallet_tag"), false);
                }
            }
        });
    }

    private void mergePallet() {
        showProgressDialog("Merging pallets...", "Please wait...");

        // The target pallet goes in the query string. The pallets to merge are sent separately as
        // the aPalletsToMerge value.
        NetworkTask mergeTask = new NetworkTask(c, "/croptracker/packing/action/mergePallet?pallet_id=" + Utils.getJsonSafe(pallet, "pallet_id"), new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String resultString) {
                NetworkResultSuccess result = new NetworkResultSuccess();
                try {
                    JSONObject resultObject = new JSONObject(resultString);
                    // The merge counts as a failure when the reply has no "status" key or its
                    // status is not exactly "success". A reply that cannot be parsed sends the
                    // exception's message to the error report and the error dialog instead.
                    if(!resultObject.has("status") || !resultObject.getString("status").equals("success")) {
                        result.setErrorMsg("Unable to merge pallet");
                        result.setSuccess(false);
                    }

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
                if(result.isSuccess()) {
                    Toast.makeText(c, "Pallet merge successfully", Toast.LENGTH_LONG).show();
                    // Tells the calling activity that the merge went through, then closes this
                    // screen.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Utils.showErrorMessage(c, "Error merging pallet", result.getErrorMsg(), false);
                }
            }
        });
        HashMap<String, String> values = new HashMap<>();
        // The full result object of each selected pallet is sent as a JSON array string, for
        // example [{"pallet_id":...},{...}].
        values.put("aPalletsToMerge", getSelectedPallets().toString());
        mergeTask.setNameValuePairs(values);
        mergeTask.execute((Void) null);
    }

    private void updateNumberSelected() {
        numberSelectedLabel.setText(Html.fromHtml("<b>" + getSelectedPallets().length() + "</b> Selected"));
    }

    /**
     * Collects, in list order and so newest first, the result objects of scans that have one and
     * are marked selected.
     */
    private JSONArray getSelectedPallets() {
        JSONArray selectedPallets = new JSONArray();
        for(RecentScan scan : recentScans) {
            if(scan.getResultObject() != null && scan.isSelected()) {
                selectedPallets.put(scan.getResultObject());
            }
        }
        return selectedPallets;
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        listRefreshHandler.removeCallbacks(listRefresher);
        palletFinder.getBarcodeView().pause();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        // Starts the refresh loop again after the pause in onPause removed it.
        listRefreshHandler.postDelayed(listRefresher, REFRESH_INTERVAL);
        // The camera view is resumed only if the viewfinder is open.
        if(palletFinder.isViewFinderOpen()) {
            palletFinder.getBarcodeView().resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Returns early if no Realm instance was opened. An open transaction is cancelled before
        // the instance is closed.
        if(realm == null)
            return;
        if(realm.isInTransaction())
            realm.cancelTransaction();
        realm.close();
    }
}
