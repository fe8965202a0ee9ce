/*
 * Collects RFID tags into a selectable list and returns the chosen ones to the caller. EPCs arrive
 * from an audio-jack reader driven through RcpApi2, from RFIDManager's reader, from QR-code scans
 * or by looking up a typed label, and each new one is appended to availableScanTags as a
 * placeholder. update() and an 8-second CountDownTimer send every listed EPC to
 * readHarvestEarmarkTags, whose reply writes label, state, id and lock fields back into the
 * matching entries. The updating flag keeps the timer and update() from sending while a refresh or
 * naming request is pending. Long presses name uninitialized EPCs or release tags earmarked
 * elsewhere, and finish() or cancelFinish() stop the timer and reader before setting the result.
 */
package com.valsatia.fruittracker.harvest;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.rfid.CommandError;
import com.valsatia.fruittracker.rfid.RFIDManager;
import com.valsatia.fruittracker.rfid.TagScanInterface;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.MyIntentIntegrator;
import com.valsatia.fruittracker.utils.Utils;
import com.google.gson.Gson;
import com.talvivan.rcp.RcpApi2;
import com.talvivan.rcp.RcpLib;
import com.talvivan.rcp.iRcpEvent2;
import com.uk.tsl.rfid.asciiprotocol.responders.TransponderData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements iRcpEvent2 so it can register itself with RcpApi2 as the listener for the audio-jack
 * reader; onTagReceived is the callback that acts on what the reader sends.
 */
public class RFIDTagSelector extends FTActivity implements iRcpEvent2 {

    private final static String TAG = "RFIDScanner";
    /**
     * Kept as a field so the anonymous listeners and network callbacks can pass the activity as a
     * Context without qualifying this.
     */
    private Context context = this;
    /**
     * One list is shared by the adapter, the scan handlers, the refresh callback and finish().
     * Entries are changed in place and the adapter is notified afterwards, so the list must not be
     * replaced once the adapter has been built.
     */
    private ArrayList<RFIDScanTagObject> availableScanTags;
    private CountDownTimer nextRefreshCountdown;
    private RFIDArrayAdapter adapter;
    /**
     * Network callbacks built in onCreate. readHarvestEarmarkTags is reused for every refresh,
     * while addNewRFID and getEPCForTagLabel serve the long-press naming dialog and the
     * manual-label dialog.
     */
    private AsyncInterface readHarvestEarmarkTags, addNewRFID, getEPCForTagLabel;
    /**
     * Shared by release requests: each new release overwrites it, and the release callback
     * dismisses whichever dialog it holds at that moment.
     */
    private ProgressDialog progressDialog;

    private ListView tagListView;
    private Switch RFIDSwitch;
    private Button saveButton, clearbutton, cancelButton;
    /**
     * True while a refresh or an add-new-tag request is pending. The timer and update() skip
     * sending while it is set, and the loadIntoUI callbacks clear it.
     */
    private boolean updating = false;
    /**
     * Sent with every refresh request; a null or empty value is sent as "0" instead.
     */
    private String harvestEventId, farmNodeId, payloadId;
    private TextView countDown;
    private ProgressBar refreshProgress;
    private View nextRefresh;
    private FruitTrackerApp app;
    private RFIDManager rfidManager;
    private AudioManager audioManager;


    private static int max_tag; // Maximum number for scan
    private static int max_time; // Maximum time for scan
    private static int repeat_cycle; // maximum repetition cycle for anti-collision

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rfid_scanner);
        app = (FruitTrackerApp) getApplicationContext();
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        Intent intent = getIntent();

        // Starts empty so the list is never null when the caller passes no tags; a passed list
        // replaces it before the adapter is created.
        availableScanTags = new ArrayList<>();

        if (intent.getParcelableArrayListExtra("com.valsatia.fruittracker.AVAILABLE_TAGS") != null) {
            availableScanTags = intent.getParcelableArrayListExtra("com.valsatia.fruittracker.AVAILABLE_TAGS");
        }
        harvestEventId = intent.getStringExtra("com.valsatia.fruittracker.HARVEST");
        farmNodeId = intent.getStringExtra("com.valsatia.fruittracker.FARM_NODE");
        payloadId = intent.getStringExtra("com.valsatia.fruittracker.PAYLOAD");

        tagListView = findViewById(R.id.tagList);
        RFIDSwitch = findViewById(R.id.RFID_Switch);

        saveButton = findViewById(R.id.rfid_save_button);
        clearbutton = findViewById(R.id.rfid_clear_button);
        clearbutton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        cancelButton = findViewById(R.id.rfid_cancel_button);

        // The adapter wraps availableScanTags directly, so calling notifyDataSetChanged after any
        // change to that list is what redraws the rows.
        adapter = new RFIDArrayAdapter(this, R.layout.rfid_scanner_cell_layout, availableScanTags);
        nextRefresh = getLayoutInflater().inflate(R.layout.header, null);
        countDown = nextRefresh.findViewById(R.id.next_refresh);
        refreshProgress = nextRefresh.findViewById(R.id.next_refresh_progress);
        // The countdown header is added as not selectable, so it produces no item clicks. ListView
        // then counts the header as position 0, and getItemAtPosition in the click handlers takes
        // that offset into account.
        tagListView.addHeaderView(nextRefresh, null, false);

        tagListView.setAdapter(adapter);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("RFID Scanner");
        }
        // setListeners starts the refresh timer before the network callbacks below are assigned.
        // Its first onFinish comes 8 seconds later on the main thread, after onCreate has
        // returned, so readHarvestEarmarkTags is set by then.
        setListeners();

        // Merges a refresh reply into the existing list. Each returned object is matched to an
        // entry by EPC, and its label, state, state id, lock flag and tag id are copied onto that
        // entry; returned objects with an EPC not on the list are dropped. For example, if the
        // list holds EPCs A and B and the reply holds B and C, only B's entry changes.
        readHarvestEarmarkTags = new AsyncInterface() {

            @Override
            public NetworkResultSuccess parseResults(String jsonString) {
                NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                try {
                    // A literal false body is the server's failure reply. It is tagged "refresh
                    // error" so loadIntoUI can tell it apart from other failures.
                    if (!jsonString.trim().equals("false")) {
                        JSONArray jsonArray = new JSONArray(jsonString);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonobject = jsonArray.getJSONObject(i);
                            RFIDScanTagObject tagOjb = new Gson().fromJson(jsonobject.toString(), RFIDScanTagObject.class);
                            int index = indexOfEPC(tagOjb);
                            if (index != -1) {
                                availableScanTags.get(index).setOrgRfidtagLabel(tagOjb.getOrgRfidtagLabel());
                                availableScanTags.get(index).setRfidtagState(tagOjb.getRfidtagState());
                                availableScanTags.get(index).setRfidtagStateId(tagOjb.getRfidtagStateId());
                                availableScanTags.get(index).setLocked(tagOjb.getLocked());
                                availableScanTags.get(index).setOrgRfidtagId(tagOjb.getOrgRfidtagId());
                            }
                        }
                    } else {
                        if (jsonString.trim().equals("false")) {
                            networkResultSuccess.setErrorMsg("refresh error");
                            networkResultSuccess.setSuccess(false);
                        }
                    }
                } catch (Exception e) {
                    // Any parse error is reported through the app and returned as a failure
                    // carrying the exception message.
                    app.sendErrorMessage(context, e);
                    e.printStackTrace();
                    networkResultSuccess.setErrorMsg(e.getMessage());
                    networkResultSuccess.setSuccess(false);
                }
                return networkResultSuccess;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess networkResultSuccess) {
                if (networkResultSuccess.isSuccess()) {
                    adapter.notifyDataSetChanged();
                } else {
                    // a failed periodic refresh is not shown to the user
                    if (!networkResultSuccess.getErrorMsg().equals("refresh error")) {
                        showErrorMessage(context, "Error",
                                networkResultSuccess.getErrorMsg().equals("") ? "Error refreshing list."
                                        : networkResultSuccess.getErrorMsg());
                    }
                }
                // Cleared on success and on failure alike, so the next timer tick or update() can
                // send again.
                updating = false;
                refreshProgress.setVisibility(View.INVISIBLE);
            }
        };
        // Handles the reply to naming a new EPC. A JSON object whose status is anything but ok
        // becomes a failure with a duplicate-label message, while a missing status, an ok status
        // or a literal false body leave the result as constructed. The entry's new label and state
        // are not copied here; they arrive with a later refresh.
        addNewRFID = new AsyncInterface() {

            @Override
            public NetworkResultSuccess parseResults(String jsonString) {
                NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                try {
                    if (!jsonString.trim().equals("false")) {
                        JSONObject jsonobject = new JSONObject(jsonString);
                        boolean statusIsOk = true;
                        if (jsonobject.has("status") && !jsonobject.getString("status").equals("ok")) {
                            statusIsOk = false;
                            networkResultSuccess.setErrorMsg(" Unable to add tag. Please ensure no tag with that label already exists.");
                            networkResultSuccess.setSuccess(false);
                        }
                        if (!statusIsOk) {
                            return networkResultSuccess;
                        }
                    }
                } catch (Exception e) {
                    app.sendErrorMessage(context, e);
                    e.printStackTrace();
                    networkResultSuccess.setErrorMsg(e.getMessage());
                    networkResultSuccess.setSuccess(false);
                }
                return networkResultSuccess;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess networkResultSuccess) {
                if (networkResultSuccess.isSuccess()) {
                    adapter.notifyDataSetChanged();
                } else {
                    showErrorMessage(context, "Error",
                            networkResultSuccess.getErrorMsg().equals("") ?
                                    "An error occured while adding a new RFID." :
                                    networkResultSuccess.getErrorMsg());
                }
                // Clears the flag set when the naming dialog sent this request. refreshProgress
                // was not shown for that request, so it is not hidden here.
                updating = false;
            }
        };

        // Looks up the EPC for a typed label. The EPC is kept in this anonymous class's own field
        // between parseResults and loadIntoUI, so each lookup overwrites the previous one.
        getEPCForTagLabel = new AsyncInterface() {
            String epc;

            @Override
            public NetworkResultSuccess parseResults(String jsonString) {
                NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();

                try {
                    JSONObject jsonobject = new JSONObject(jsonString);
                    // An epcCode that is the text null, the text false or an empty string counts
                    // as not found. A reply without epcCode makes getString throw, and the catch
                    // turns that into a failure.
                    if (jsonobject.getString("epcCode").equals("null")
                            || jsonobject.getString("epcCode").equals("false")
                            || TextUtils.isEmpty(jsonobject.getString("epcCode"))) {
                        networkResultSuccess.setSuccess(false);
                    } else {
                        epc = jsonobject.getString("epcCode");
                    }
                } catch (Exception e) {
                    app.sendErrorMessage(context, e);
                    e.printStackTrace();
                    networkResultSuccess.setErrorMsg(e.getMessage());
                    networkResultSuccess.setSuccess(false);
                }
                return networkResultSuccess;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess networkResultSuccess) {
                // The placeholder is not followed by update(), so its details are filled in by the
                // next timer refresh.
                if (networkResultSuccess.isSuccess()) {
                    addPlaceholderTag(epc); //this will temporarily add the tag with a placeholder. This placeholder will be filled once the tag
                    //is checked back with the server.
                    adapter.notifyDataSetChanged();
                } else {
                    // The same message covers every failure here, including parse errors, whose
                    // own message is not shown.
                    showErrorMessage(
                            context, "Error",
                            "Unable to locate RFID tag with the specified label");
                }
            }
        };

        // Scans from the reader managed by RFIDManager arrive as one batch in onScanFinished; the
        // barcode, single-tag and error callbacks do nothing here.
        rfidManager = new RFIDManager(context, new TagScanInterface() {
            @Override
            public void onBarcodeRead(String barcode) {

            }

            @Override
            public void onTagRead(TransponderData tag) {

            }

            @Override
            public void onScanFinished(ArrayList<TransponderData> tags) {
                // Only the EPC of each transponder is kept, and the whole batch is passed on in
                // one call so the list is refreshed once per scan.
                ArrayList<String> epcTags = new ArrayList<>();
                for(TransponderData td : tags){
                    epcTags.add(td.getEpc());
                }
                processTagsScan(epcTags);
            }

            @Override
            public void onCommandError(CommandError error) {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and the audio-jack reader, then clears the RcpApi2 listener so tag
        // events are no longer delivered to this activity.
        stopRefreshAndReader();
        RcpApi2.getInstance().setOnRcpEventListener(null);
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.rfid_scanner, menu);
        // RFIDManager adds its own items to the same menu, and the default branch of
        // onOptionsItemSelected forwards their selections to it.
        rfidManager.onCreateOptionsMenu(menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        final AlertDialog.Builder alert;
        switch (item.getItemId()) {
            // Manual entry: the typed label is checked against the labels already listed, then
            // sent URL-encoded to getEPCForTagLabel, whose callback adds the EPC it finds as a
            // placeholder.
            case R.id.manual_input:
                alert = new AlertDialog.Builder(context);
                alert.setTitle("Add RFID by Label");
                alert.setMessage("Please enter the identification name for the tag you would like to add");
                final EditText input = new EditText(context);
                input.setTag("label");
                alert.setView(input);
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String label = input.getText().toString();
                        if (!alreadyOnList(label)) {
                            new NetworkTask(context,
                                    "/croptracker/rfid/action/getEPCForTagLabel?epcName=" + Utils.encode(label),
                                    getEPCForTagLabel).execute((Void) null);
                        } else {
                            showErrorMessage(context, "Error", "The tag you're trying to add is already on the list.");
                        }
                        dialog.dismiss();
                    }
                });
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                alert.show();
                return true;
            case R.id.rfid_qr_code:
                try {
                    // The audio-jack reader is stopped and closed before the camera scan starts.
                    // Utils.RFID_REQUEST_QR_EPC_SCANNER is what onActivityResult checks for.
                    RcpApi2.getInstance().stopReadTags();
                    RcpApi2.getInstance().close();
                } catch (Exception e) {
                    app.sendErrorMessage(context, e);
                    e.printStackTrace();
                }
                // Without any camera the selection is reported as not handled, and the reader
                // closed above is not reopened here.
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    // The request code is set so onActivityResult can tell the camera result apart
                    // from RFIDManager's requests.
                    MyIntentIntegrator scanIntegrator = (MyIntentIntegrator) new MyIntentIntegrator(this).setRequestCode(Utils.RFID_REQUEST_QR_EPC_SCANNER);
                    scanIntegrator.setBeepEnabled(false);
                    scanIntegrator.initiateTheScan();
                    return true;
                } else {
                    Toast.makeText(context, "Camera unavailable", Toast.LENGTH_LONG).show();
                }
                return false;
            default:
                // Items not handled here go to RFIDManager first and then to the base class, whose
                // return value is used.
                rfidManager.onOptionsItemSelected(item);
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // RFIDManager's reader is disconnected whenever the activity leaves the foreground; the
        // audio-jack reader is left to the switch and to stopRefreshAndReader.
        rfidManager.disconnect();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // RFIDManager sees every result first, including the ones this method then treats as QR
        // results.
        rfidManager.onActivityResult(requestCode, resultCode, intent);
        // Stays null when the returning intent is missing or has no SCAN_RESULT extra.
        String result = null;
        if (intent != null) {
            result = intent.getStringExtra("SCAN_RESULT");
        }
        Log.d(TAG, "onActivityResult: result" + result);
        Log.d(TAG, "onActivityResult: requestCode" + requestCode);
        Log.d(TAG, "onActivityResult: resultCode" + resultCode);
        // With RFIDManager.REQUEST_CONNECT_DEVICE_INSECURE a missing result does not show the toast.
        // A result is processed only for the QR request code with RESULT_OK.
        if (result == null && requestCode != RFIDManager.REQUEST_CONNECT_DEVICE_INSECURE) {
            Toast.makeText(this, "No barcodes scanned", Toast.LENGTH_SHORT).show();
            return;
        }
        if (resultCode == RESULT_OK && requestCode == Utils.RFID_REQUEST_QR_EPC_SCANNER) {
            processTagScan(result);
        }

    }


    /**
     * Compares labels, not EPCs, by exact equality, so labels that differ only in case count as
     * different.
     */
    public boolean alreadyOnList(String epcName) {
        for (RFIDScanTagObject sto : availableScanTags) {
            if (sto.getOrgRfidtagLabel().equals(epcName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Held in a field so the listener can detach and reattach itself while it resets the switch,
     * without that reset calling back into it.
     */
    private CompoundButton.OnCheckedChangeListener rfidSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (ContextCompat.checkSelfPermission(
                    RFIDTagSelector.this, Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Turning the switch back off while the listener is removed avoids a second pass
                // through this method before permission is requested with code 1.
                RFIDSwitch.setOnCheckedChangeListener(null);
                RFIDSwitch.setChecked(false);
                RFIDSwitch.setOnCheckedChangeListener(rfidSwitchListener);
                ActivityCompat.requestPermissions(
                        RFIDTagSelector.this,
                        new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            } else if (!audioManager.isWiredHeadsetOn()) {
                new AlertDialog.Builder(context)
                        .setTitle("No RFID Scanner Detected")
                        .setMessage("To use the RFID scanner, " +
                                "please ensure your AretePOP dongle is plugged in and the volume is maximized and unmuted.")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                // Three calls leave the reader in the state the switch shows. Turning on runs
                // open-and-start, then stop-and-close, then open-and-start again; turning off runs
                // stop-and-close, then open-and-start, then stop-and-close.
                toggleScanner(isChecked);
                toggleScanner(!isChecked);
                toggleScanner(isChecked);
            }
        }
    };

    private void setListeners() {
        // Counts down 8 seconds in 1-second ticks. Integer division shows whole seconds only, so
        // 7,400 ms left reads as 7.
        nextRefreshCountdown = new CountDownTimer(8000, 1000) {
            public void onTick(long millisUntilFinished) {
                countDown.setText("Next refresh in " + millisUntilFinished / 1000 + " seconds");
            }

            public void onFinish() {
                // No refresh starts while one is in flight or while the list is empty. Either way
                // the timer restarts below, so it repeats every 8 seconds until finish,
                // cancelFinish or onDestroy cancels it.
                if (!updating && !availableScanTags.isEmpty()) {
                    refreshProgress.setVisibility(View.VISIBLE);
                    updating = true;
                    ArrayList<String> epcList = new ArrayList<>();
                    for (RFIDScanTagObject scanO : availableScanTags) {
                        epcList.add(scanO.getEpc());
                    }
                    NetworkTask networkTask = new NetworkTask(context, "/croptracker/harvest/action/readHarvestEarmarkTags", readHarvestEarmarkTags);
                    networkTask.addParam("farmNodeId", TextUtils.isEmpty(farmNodeId) ? "0" : farmNodeId);
                    networkTask.addParam("harvestEventId", TextUtils.isEmpty(harvestEventId) ? "0" : harvestEventId);
                    networkTask.addParam("payloadId", TextUtils.isEmpty(payloadId) ? "0" : payloadId);
                    // Every listed EPC is sent each time, so the reply can update any entry, not
                    // just the newly added ones.
                    networkTask.addParam("aEPC", epcList);
                    networkTask.execute((Void) null);
                }
                nextRefreshCountdown.start();
            }
        };
        nextRefreshCountdown.start();

        RFIDSwitch.setOnCheckedChangeListener(rfidSwitchListener);

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Calls the overridden finish(), which returns the selected tags with RESULT_OK.
                finish();
            }
        });

        clearbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Empties the shared list in place, so the adapter, which holds the same list,
                // shows no rows.
                availableScanTags.clear();
                adapter.notifyDataSetChanged();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                cancelFinish();
            }
        });

        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only tags that pass isValid can have their row's checkbox flipped; taps on any
                // other row are ignored.
                RFIDScanTagObject item = (RFIDScanTagObject) tagListView.getItemAtPosition(position);
                if (isValid(item)) {
                    CheckBox checkBox = view.findViewById(R.id.selectedCheckBox);
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });

        tagListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, int position, long id) {
                final RFIDScanTagObject item = (RFIDScanTagObject) tagListView.getItemAtPosition(position);
                // A tag's state cannot equal both "Uninitialized" and "Already Earmarked
                // Elsewhere", so at most one of the two dialogs below opens.
                if (needsInitialization(item)) {
                    //show a dialog to allow someone to enter the name of the tag
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle("Adding New EPC Code");
                    alert.setMessage("Please enter the identification name for this EPC to add it to the system.");
                    final EditText input = new EditText(context);
                    alert.setView(input);
                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String label = input.getText().toString();
                            updating = true;
                            // The EPC goes into the query string as it is, while the label is
                            // URL-encoded. updating is set first so no refresh starts until
                            // addNewRFID's callback clears it.
                            new NetworkTask(context, "/croptracker/rfid/action/addNewRFID?epcCode=" + item.getEpc() + "&epcName=" + Utils.encode(label), addNewRFID).execute((Void) null);
                            dialog.dismiss();
                        }
                    });
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                }
                // Tags earmarked elsewhere can be released; the dialog lists one action, and
                // choosing index 0 sends the release request.
                if (canBeReleased(item)) {
                    final CharSequence[] items;
                    AlertDialog.Builder builder;
                    items = new CharSequence[]{"Release Tag"};
                    builder = new AlertDialog.Builder(context);
                    builder.setTitle(item.getOrgRfidtagLabel());
                    if (canBeReleased(item)) {
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // Shown as not cancelable, so the user waits until the release
                                // callback dismisses it.
                                progressDialog = ProgressDialog.show(context, "Releasing tag...", "Please wait...", false);
                                new NetworkTask(context, "/croptracker/harvest/action/releaseTag?org_rfidtag_id=" + item.getOrgRfidtagId(),
                                        new AsyncInterface() {
                                            @Override
                                            public NetworkResultSuccess parseResults(String jsonString) {
                                                NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                                                try {

                                                    JSONObject jsonobject = new JSONObject(jsonString);
                                                    boolean statusIsOk = true;
                                                    //handle an error-message
                                                    if (jsonobject.has("status") && !jsonobject.getString("status").equals("ok")) {
                                                        statusIsOk = false;
                                                        // Here the failure message is the status text
                                                        // itself, which loadIntoUI shows after its fixed
                                                        // prefix.
                                                        networkResultSuccess.setErrorMsg(jsonobject.getString("status"));
                                                        networkResultSuccess.setSuccess(false);
                                                    }
                                                    if (jsonobject.has("status") && jsonobject.getString("status").equals("ok")) {
                                                        //nothing else to do on success
                                                    }
                                                    if (!statusIsOk) {
                                                        return networkResultSuccess;
                                                    }

                                                } catch (Exception e) {
                                                    app.sendErrorMessage(context, e);
                                                    e.printStackTrace();
                                                    networkResultSuccess.setErrorMsg(e.getMessage());
                                                    networkResultSuccess.setSuccess(false);
                                                }
                                                return networkResultSuccess;
                                            }

                                            @Override
                                            public void loadIntoUI(NetworkResultSuccess networkResultSuccess) {
                                                // The list is not changed here; the released tag's
                                                // new state appears after a later refresh.
                                                progressDialog.dismiss();
                                                if (networkResultSuccess.isSuccess()) {
                                                    Toast.makeText(context, "Successfully released tag", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Utils.showErrorMessage(
                                                            context, "Error", "Error releasing tag. \nError message: " + networkResultSuccess.getErrorMsg(), false);
                                                }
                                            }
                                        }).execute((Void) null);
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                }
                return true; // consumes the long click so not trigger regular onItemClick
            }
        });
    }

    public void toggleScanner(boolean isChecked) {
        // Registers this activity for tag events on every call, because onDestroy clears the
        // listener on the shared RcpApi2 instance.
        RcpApi2.getInstance().setOnRcpEventListener(this);
        if (isChecked) {
            try {
                // Volume is raised before the reader is opened, matching the dongle message that
                // asks for maximum, unmuted volume.
                setVolumeMax();
                RcpApi2.getInstance().open();
                // max_tag, max_time and repeat_cycle are passed unchanged; this class only reads
                // them.
                RcpApi2.getInstance().startReadTags(max_tag, max_time, repeat_cycle);
            } catch (Exception e) {
                app.sendErrorMessage(context, e);
                e.printStackTrace();
            }
        } else {
            try {
                RcpApi2.getInstance().stopReadTags();
                RcpApi2.getInstance().close();
            } catch (Exception e) {
                app.sendErrorMessage(context, e);
                e.printStackTrace();
            }
        }
    }


    /**
     * A tag is selectable only when all five checks pass: a label that is not Unknown, a state
     * that is not Uninitialized, a tag id that is neither Ready nor -1, and a state that is not
     * earmarked elsewhere. Each check calls equals on a getter, so each of those values must be
     * non-null.
     */
    public static boolean isValid(RFIDScanTagObject item) {
        return (!item.getOrgRfidtagLabel().equals("Unknown") &&
                !item.getRfidtagState().equals("Uninitialized") &&
                !item.getOrgRfidtagId().equals("Ready") &&
                !item.getOrgRfidtagId().equals("-1") &&
                !item.getRfidtagState().equals("Already Earmarked Elsewhere"));
    }

    private boolean needsInitialization(RFIDScanTagObject item) {
        return (item.getRfidtagState().equals("Uninitialized"));
    }

    /**
     * Uses the same state text that makes isValid fail, so every releasable tag is also
     * unselectable.
     */
    private boolean canBeReleased(RFIDScanTagObject item) {
        return (item.getRfidtagState().equals("Already Earmarked Elsewhere"));
    }

    private void setVolumeMax() {
        AudioManager audio = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audio.setMode(AudioManager.MODE_NORMAL);  //overrides call-mode
        audio.setSpeakerphoneOn(false);  // false -> to force audio a jack headset
        //To set max volume
        if (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) != audio.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            audio.setStreamMute(AudioManager.STREAM_MUSIC, false);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Keeps list order and returns the same objects the list holds.
     */
    public ArrayList<RFIDScanTagObject> getSelectedTags() {
        ArrayList<RFIDScanTagObject> selectedItems = new ArrayList<>();
        for (RFIDScanTagObject scanObject : availableScanTags) {
            if (scanObject.getSelected()) {
                selectedItems.add(scanObject);
            }
        }
        return selectedItems;
    }

    @Override
    public void finish() {
        stopRefreshAndReader();
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // Uses the same extra key that the starting list is read from in onCreate.
        bundle.putParcelableArrayList("com.valsatia.fruittracker.AVAILABLE_TAGS", getSelectedTags());
        data.putExtras(bundle);
        setResult(Activity.RESULT_OK, data);
        super.finish();
    }

    /**
     * Calls super.finish() directly, bypassing the overridden finish() that would set RESULT_OK
     * with the selection; the caller gets RESULT_CANCELED with an empty intent.
     */
    public void cancelFinish() {
        stopRefreshAndReader();
        Intent data = new Intent();
        setResult(Activity.RESULT_CANCELED, data);
        super.finish();
    }

    private void stopRefreshAndReader() {
        // Can run more than once, as finish() and then onDestroy both call it: a second cancel
        // does nothing, and the reader is stopped only while isOpen reports it open.
        if (nextRefreshCountdown != null) {
            nextRefreshCountdown.cancel();
        }
        if (RcpApi2.getInstance().isOpen()) {
            RcpApi2.getInstance().stopReadTags();
            RcpApi2.getInstance().close();
        }
    }

    /**
     * Returns the position of the first entry with an equal EPC, or -1. The scan paths check
     * containsEPC before adding, so for tags they add, the first match is the only one.
     */
    public int indexOfEPC(RFIDScanTagObject itag) {
        for (RFIDScanTagObject tag : this.availableScanTags) {
            if (tag.getEpc().equals(itag.getEpc()))
                return this.availableScanTags.indexOf(tag);
        }
        return -1;
    }

    @Override
    public void onTagReceived(int[] tag) {
        // RcpLib.int2str turns the reader's int array into the EPC string, and processTagScan
        // moves the rest of the work onto the UI thread.
        final String tagString = RcpLib.int2str(tag);
        Log.d(TAG, "onTagReceived: " + tagString);
        processTagScan(tagString);
    }

    /**
     * Exact, case-sensitive match against every listed EPC; used to keep scanned tags from being
     * added twice.
     */
    public boolean containsEPC(String epc) {
        for (RFIDScanTagObject tag : this.availableScanTags) {
            if (tag.getEpc().equals(epc))
                return true;
        }
        return false;
    }

    public void processTagScan(final String tagString) {
        runOnUiThread(new Runnable() {
            public void run() {
                // A repeat read of a listed EPC does nothing, so the reader can report the same
                // tag many times without growing the list or sending requests.
                if (!containsEPC(tagString)) {
                    addPlaceholderTag(tagString);
                    update();
                }
            }
        });
    }


    /**
     * Batch form: each EPC not yet listed is added, and update() runs once even if nothing was
     * added. For a batch X, Y, X with Y already listed, the first X is added, Y and the second X
     * are skipped, and one refresh is requested.
     */
    public void processTagsScan(final ArrayList<String> tags) {
        runOnUiThread(new Runnable() {
            public void run() {
                for(String tagString : tags) {
                    if (!containsEPC(tagString)) {
                        addPlaceholderTag(tagString);
                    }
                }
                update();
            }
        });
    }

    public void update() {
        adapter.notifyDataSetChanged();
        // While a request is pending, new placeholders stay unchecked until the next timer tick
        // sends the whole list again.
        if (!this.updating) {
            this.refreshProgress.setVisibility(View.VISIBLE);
            this.updating = true;
            ArrayList<String> epcList = new ArrayList();
            for (RFIDScanTagObject orgRfidTag : this.availableScanTags) {
                epcList.add(orgRfidTag.getEpc());
            }
            NetworkTask networkTask = new NetworkTask(this.context, "/croptracker/harvest/action/readHarvestEarmarkTags", this.readHarvestEarmarkTags);
            networkTask.addParam("farmNodeId", TextUtils.isEmpty(this.farmNodeId) ? "0" : this.farmNodeId);
            networkTask.addParam("harvestEventId", TextUtils.isEmpty(this.harvestEventId) ? "0" : this.harvestEventId);
            networkTask.addParam("payloadId", TextUtils.isEmpty(this.payloadId) ? "0" : this.payloadId);
            networkTask.addParam("aEPC", epcList);
            networkTask.execute(new Void[]{null});
        }
    }

    public void addPlaceholderTag(String epc) {
        // Appends without a duplicate check. Callers check first, by EPC for scans and by label
        // for manual entry.
        RFIDScanTagObject tag = new RFIDScanTagObject("-1", "Unknown", epc, "-1", "Checking " + epc, "-1", false);
        availableScanTags.add(tag);
    }

    /**
     * Shows a titled alert whose single OK button only dismisses it.
     */
    public void showErrorMessage(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * The remaining iRcpEvent2 callbacks leave their events unhandled; onTagReceived is the only
     * one that acts on reader output.
     */
    @Override
    public void onSuccessReceived(int[] data, int code) {

    }

    @Override
    public void onFailureReceived(int[] data) {

    }

    @Override
    public void onQueryParamReceived(int[] data) {

    }

    @Override
    public void onResetReceived() {

    }

    @Override
    public void onTagMemoryReceived(int[] data) {

    }

    @Override
    public void onTagMemoryLongReceived(int[] data) {

    }

    @Override
    public void onSelectParamReceived(int[] data) {

    }

    @Override
    public void onBatteryStateReceived(int[] data) {

    }

    @Override
    public void onRegionReceived(int region) {

    }

    @Override
    public void onTxPowerLevelReceived(int level) {

    }

    @Override
    public void onReaderInfoReceived(int[] data) {

    }

    @Override
    public void onFhLbtReceived(int[] data) {

    }

    @Override
    public void onChannelReceived(int channel, int channelOffset) {

    }

    @Override
    public void onTagWithRssiReceived(int[] tag, int rssi) {

    }
}
