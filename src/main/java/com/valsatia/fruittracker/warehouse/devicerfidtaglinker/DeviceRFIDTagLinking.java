/*
 * Lets the user link RFID tags to this device, which is identified by the GCM_TOKEN string kept in
 * shared preferences. On creation it downloads the tags already linked to that device. It then
 * polls the server on a countdown with the EPCs of unlinked tags found by reader scans, merging
 * the server's version of each tag into the single list behind the ListView. Scans add pending
 * entries and shorten the countdown to two seconds, and long-pressing a row either registers an
 * unknown EPC under a name or offers to unlink a linked tag. The list, the countdown value and the
 * resumed flag are shared by the network callbacks, the scan callback and the timer.
 */
package com.valsatia.fruittracker.warehouse.devicerfidtaglinker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.rfid.CommandError;
import com.valsatia.fruittracker.rfid.RFIDManager;
import com.valsatia.fruittracker.rfid.TagScanInterface;
import com.valsatia.fruittracker.utils.AdapterViewInterface;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;
import com.valsatia.fruittracker.utils.Utils;
import com.google.gson.Gson;
import com.uk.tsl.rfid.asciiprotocol.responders.TransponderData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceRFIDTagLinking extends FTActivity {
    private static final String TAG = "RFIDLinking";
    /**
     * Reader connection whose finished scans feed rfidTags; options menu calls and activity
     * results are also forwarded to it below.
     */
    private RFIDManager rfidManager;
    private GenericArrayAdapter adapter;
    /**
     * Single list shown by the adapter; paths that add or remove entries call notifyAdapter,
     * directly or through refresh, so the empty label and the list stay in step.
     */
    private ArrayList<DeviceRFIDTag> rfidTags;
    private TextView noTags, countdownLabel;
    private ListView tagListView;
    private ProgressBar progress;
    /**
     * Token read once in onCreate, with an empty string if none was stored; it filters downloaded
     * tags and is sent when unlinking.
     */
    private String deviceId;

    /**
     * Seconds left before the next refresh; startCountdown resets it to REFRESH_INTERVAL_SECONDS
     * and expediteCountdown may lower it to 2.
     */
    private int countdown = 8; // seconds
    private Handler countdownHandler;
    private Runnable countdownTick;
    private static final int REFRESH_INTERVAL_SECONDS = 8;
    /**
     * True between onResume and onPause; a refresh that completes while paused does not restart
     * the countdown, so polling stops until the activity resumes.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_rfidtag_linker);
        tagListView = (ListView) findViewById(R.id.tagList);
        noTags = (TextView) findViewById(R.id.noTags);
        countdownLabel = (TextView) findViewById(R.id.countdown);
        progress = (ProgressBar) findViewById(R.id.progress);

        deviceId = getSharedPreferences("com.valsatia.fruittracker", 0)
                .getString("GCM_TOKEN", "");

        // Order matters: initAdapter creates rfidTags, which the download and scan callbacks use,
        // and initCountdownTimer creates the Runnable that startCountdown runs.
        initAdapter();
        initRFIDManager();
        initCountdownTimer();
        setLinkTagsButtonClickListener();
        setClearButtonClickListener();
        Utils.downloadMyEPCs(c, onEPCsDownloaded());
        // onResume calls startCountdown again right after this; startCountdown first removes any
        // posted tick, so only one tick chain runs.
        startCountdown();
    }

    /**
     * parseResults collects matching tags into downloadedTags and loadIntoUI appends them to
     * rfidTags, so each instance serves one request.
     */
    private AsyncInterface onEPCsDownloaded() {
        return new AsyncInterface() {
            private final ArrayList<DeviceRFIDTag> downloadedTags = new ArrayList<DeviceRFIDTag>();

            @Override
            public NetworkResultSuccess parseResults(String s) {
                NetworkResultSuccess results = new NetworkResultSuccess();
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    for(int i=0; i<jsonArray.length(); i++){
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        DeviceRFIDTag tag = new Gson().fromJson(jObj.toString(), DeviceRFIDTag.class);
                        // Only tags whose deviceId equals this device's token are kept. They are
                        // marked linked and preselected, so they are left out of refresh requests
                        // and linkTags but survive the clear button.
                        if(!TextUtils.isEmpty(tag.getDeviceId()) && tag.getDeviceId().equals(deviceId)) {
                            tag.setSelected(true);
                            tag.setLinked(true);
                            tag.setEpc(Utils.formatEPC(tag.getEpc()));
                            downloadedTags.add(tag);
                        }
                    }
                }catch (Exception e){
                    app.sendErrorMessage(c, e);
                    e.printStackTrace();
                    results.setErrorMsg(e.getMessage());
                    results.setSuccess(false);
                }
                return results;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess results) {
                dismissProgressDialog();
                // Tags are added even on failure, then refresh runs at once instead of waiting for
                // the countdown, so the list shows current server data sooner.
                rfidTags.addAll(downloadedTags);
                refresh();
                if(!results.isSuccess()){
                    Utils.showErrorMessage(c, "Error downloading device EPCs", results.getErrorMsg(), true);
                }
            }
        };
    }

    /**
     * Asks the server about every unlinked EPC in rfidTags and replaces each matching entry with
     * the returned tag. It runs when the countdown reaches zero and after the download, and its
     * completion restarts the countdown, which keeps polling going.
     */
    private void refresh(){
        progress.setVisibility(View.VISIBLE);
        AsyncInterface asyncInterface = new AsyncInterface() {
            // Parallel lists: returnedEpcs.get(i) is the epc field of returnedTags.get(i); both
            // are filled in parseResults and read in loadIntoUI.
            private final ArrayList<String> returnedEpcs = new ArrayList<String>();
            private final ArrayList<DeviceRFIDTag> returnedTags = new ArrayList<DeviceRFIDTag>();

            @Override
            public NetworkResultSuccess parseResults(String s) {
                NetworkResultSuccess results = new NetworkResultSuccess();
                try{
                    // A bare false reply marks failure. Anything else must be a JSON array of tag
                    // objects, and each object needs an epc field, otherwise getString throws and
                    // the whole parse fails.
                    if(!s.trim().equals("false")){
                        JSONArray jsonArray = new JSONArray(s);
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject jObj = jsonArray.getJSONObject(i);
                            String epc = jObj.getString("epc");
                            DeviceRFIDTag newTag = new Gson().fromJson(jObj.toString(), DeviceRFIDTag.class);
                            // Tags returned by the server are no longer pending, which makes them
                            // eligible for the long-press actions.
                            newTag.setPending(false);
                            returnedEpcs.add(epc);
                            returnedTags.add(newTag);
                        }
                    }else{
                        if(s.trim().equals("false")){
                            results.setErrorMsg("refresh error");
                            results.setSuccess(false);
                        }
                    }
                }catch (Exception e){
                    app.sendErrorMessage(c, e);
                    e.printStackTrace();
                    results.setErrorMsg(e.getMessage());
                    results.setSuccess(false);
                }
                return results;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess results) {
                for(int i = 0; i < returnedTags.size(); i++){
                    // Entries are matched by indexOf, which uses equals against the object
                    // DeviceRFIDTag.search returns for the EPC; returned tags with no match are
                    // dropped.
                    int index = rfidTags.indexOf(DeviceRFIDTag.search(returnedEpcs.get(i)));
                    if(index != -1){
                        DeviceRFIDTag newTag = returnedTags.get(i);
                        // Selection is copied from the old entry so that a poll does not undo the
                        // user's checkbox choice.
                        newTag.setSelected(rfidTags.get(index).isSelected());
                        rfidTags.set(index, newTag);
                    }
                }
                // The outcome is not shown to the user. Success or failure, the countdown
                // restarts while the activity is resumed, so polling continues.
                notifyAdapter();
                if(resumed)
                    startCountdown();
                progress.setVisibility(View.GONE);
            }
        };
        NetworkTask task = new NetworkTask(c, "/croptracker/harvest/action/readHarvestEarmarkTags", asyncInterface);
        ArrayList<String> aEPCs = new ArrayList<String>();
        // Only unlinked tags are queried. Example: two downloaded linked tags and three scanned
        // tags give an aEPC list of just the three scanned EPCs, so linked entries are never
        // replaced.
        for(DeviceRFIDTag tag : rfidTags)
            if(!tag.isLinked())
                aEPCs.add(tag.getEpc());
        task.addParam("aEPC", aEPCs);
        task.addParam("farmNodeId", "0");
        task.addParam("harvestEventId", "0");
        task.execute((Void) null);
    }

    /**
     * Creates rfidTags and binds it to the list, wiring row rendering, tap-to-toggle and the
     * long-press actions.
     */
    private void initAdapter(){
        rfidTags = new ArrayList<DeviceRFIDTag>();
        adapter = new GenericArrayAdapter(c, R.layout.selectable_rfidtag_row, rfidTags, new AdapterViewInterface() {
            @Override
            public View getView(View row, Object o) {
                final DeviceRFIDTag rfidTag = (DeviceRFIDTag)o;
                TextView title = (TextView)row.findViewById(R.id.title);
                TextView subtitle = (TextView)row.findViewById(R.id.subtitle);
                CheckBox checkBox = (CheckBox)row.findViewById(R.id.checkbox);

                title.setText(rfidTag.getTitle());
                subtitle.setText(rfidTag.getSubtitle());
                // The listener is cleared before setChecked because rows are reused; otherwise the
                // previous tag's listener, still on a recycled row, would receive this tag's
                // checked state.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(rfidTag.isSelected());
                // Rows that are not selectable get a disabled checkbox, and the item click below
                // also checks isSelectable, so neither path can toggle them.
                checkBox.setEnabled(rfidTag.isSelectable());
                checkBox.setOnCheckedChangeListener(getCheckboxListener(rfidTag));

                return row;
            }
        });
        tagListView.setAdapter(adapter);
        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                if(rfidTags.get(position).isSelectable()) {
                    CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkbox);
                    // Toggling the checkbox fires the listener set in getView, which updates the
                    // tag's selected flag.
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });
        tagListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Pending tags, which were scanned but not yet returned by a refresh, ignore long
                // presses. An uninitialized unlinked tag is offered for registration, a linked one
                // for unlinking, and an initialized unlinked tag gets no action.
                DeviceRFIDTag tag = rfidTags.get(position);
                if(!tag.isPending()){
                    if(!tag.isInitialized() && !tag.isLinked()) {
                        initializeTag(tag.getEpc());
                    }else{
                        if(tag.isLinked()){
                            showUnlinkDialog(tag);
                        }
                    }
                }
                // Returning true consumes the long press so the item click does not also toggle
                // the checkbox.
                return true;
            }
        });
    }

    /**
     * Confirms with the user, then asks the server to unlink this tag from deviceId; on a success
     * status the tag is removed from the list.
     */
    private void showUnlinkDialog(final DeviceRFIDTag tag){
        AlertDialog.Builder ab = new AlertDialog.Builder(c);
        ab.setTitle("Unlink Tag");
        ab.setMessage("Are you sure you want to unlink tag "+tag.getLabel()+" from this device?");
        ab.setPositiveButton("Unlink", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog("Unlinking tag...", "Please wait...");
                NetworkTask nt = new NetworkTask(c, "/croptracker/croptracker/action/unlinkDeviceRFIDTag", new AsyncInterface() {
                    @Override
                    public NetworkResultSuccess parseResults(String s) {
                        NetworkResultSuccess results = new NetworkResultSuccess();
                        try{
                            JSONObject jObj = new JSONObject(s);
                            // Only a JSON object whose status is success counts; any other reply
                            // is shown to the user with the raw reply appended.
                            if(jObj.has("status") && jObj.getString("status").equals("success")){
                                //good
                            }else{
                                results.setErrorMsg("Error unlinking tag. \n\nDebug: "+s);
                                results.setSuccess(false);
                            }
                        }catch (Exception e){
                            app.sendErrorMessage(c, e);
                            e.printStackTrace();
                            results.setErrorMsg(e.getMessage());
                            results.setSuccess(false);
                        }
                        return results;
                    }

                    @Override
                    public void loadIntoUI(NetworkResultSuccess results) {
                        dismissProgressDialog();
                        if(results.isSuccess()){
                            rfidTags.remove(tag);
                            notifyAdapter();
                        }else{
                            // Falls back to a generic message when no error text was set.
                            Utils.showErrorMessage(c, "Unable to unlink tag", results.getErrorMsg().equals("") ? "An error occured while unlinking tag." : results.getErrorMsg(), false);
                        }
                    }
                });
                nt.addParam("org_rfidtag_id", tag.getOrgRfidtagId());
                nt.addParam("device_id", deviceId);
                nt.execute((Void) null);
                dialog.dismiss();
            }
        });
        ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ab.show();
    }

    /**
     * Prompts for a name and registers the EPC with the server; success shortens the countdown so
     * the next refresh brings back the tag's new details sooner.
     */
    private void initializeTag(final String epc){
        AlertDialog.Builder ab = new AlertDialog.Builder(c);
        ab.setTitle("Adding New RFID Tag");
        ab.setMessage("Please enter the identification name for this EPC to add it to the system.");
        final EditText input = new EditText(c);
        ab.setView(input);
        ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard opened for the EditText before the dialog closes.
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                String tagName = input.getText().toString();
                // The EPC and the name both go in the query string, and only the name is passed
                // through Utils.encode.
                NetworkTask nt = new NetworkTask(c, "/croptracker/rfid/action/addNewRFID?epcCode="+epc+"&epcName="+Utils.encode(tagName),
                        new AsyncInterface() {
                            @Override
                            public NetworkResultSuccess parseResults(String s) {
                                NetworkResultSuccess results = new NetworkResultSuccess();
                                try{
                                    if(!s.trim().equals("false")){
                                        JSONObject jObj = new JSONObject(s);
                                        // Only a JSON object whose status exists and is not ok is
                                        // treated as failure here; a reply of false or an object
                                        // without status is left as success, and invalid JSON
                                        // fails through the catch.
                                        if(jObj.has("status") && !jObj.getString("status").equals("ok")){
                                            results.setErrorMsg(" Unable to add tag. Please ensure no tag with that label already exists.");
                                            results.setSuccess(false);
                                        }
                                    }
                                }catch (Exception e){
                                    app.sendErrorMessage(c, e);
                                    e.printStackTrace();
                                    results.setErrorMsg(e.getMessage());
                                    results.setSuccess(false);
                                }
                                return results;
                            }

                            @Override
                            public void loadIntoUI(NetworkResultSuccess results) {
                                if(results.isSuccess()){
                                    expediteCountdown();
                                }else{
                                    Utils.showErrorMessage(c, "Error", results.getErrorMsg().equals("") ? "An error occured while adding a new RFID." : results.getErrorMsg(), false);
                                }
                            }
                        });
                nt.execute((Void) null);
                dialog.dismiss();
            }
        });
        ab.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        ab.show();
    }

    private void initRFIDManager(){
        // Of the scan callbacks, only onScanFinished acts; the per-tag, command error and barcode
        // callbacks are empty.
        rfidManager = new RFIDManager(c, new TagScanInterface() {
            @Override
            public void onTagRead(TransponderData transponderData) {

            }

            @Override
            public void onScanFinished(ArrayList<TransponderData> transponderDataArrayList) {
                for(TransponderData td : transponderDataArrayList){
                    // contains uses equals against the search object, so EPCs already listed are
                    // skipped and each new EPC is added once as a pending tag.
                    if(!rfidTags.contains(DeviceRFIDTag.search(td.getEpc()))){
                        rfidTags.add(DeviceRFIDTag.getPendingTag(td.getEpc()));
                    }
                }
                notifyAdapter();
                // Shortening the countdown gets the new pending tags looked up within about two
                // seconds.
                expediteCountdown();
            }

            @Override
            public void onCommandError(CommandError commandError) {

            }

            @Override
            public void onBarcodeRead(String s) {

            }
        });
    }

    /**
     * Swaps the empty label and the list depending on whether rfidTags is empty, then redraws the
     * rows.
     */
    private void notifyAdapter(){
        noTags.setVisibility(rfidTags.isEmpty() ? View.VISIBLE : View.GONE);
        tagListView.setVisibility(rfidTags.isEmpty() ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each tick lowers countdown, shows it, and either reposts itself one second later or, at
     * zero, stops and calls refresh. Example: startCountdown sets 8 and runs a tick at once,
     * showing 7; ticks then show 6 down to 1, and the tick showing 0 fires refresh seven seconds
     * after the start.
     */
    private void initCountdownTimer(){
        countdownHandler = new Handler();
        countdownTick = new Runnable() {
            @Override
            public void run() {
                countdown--;
                updateRefreshLabel();
                if(countdown < 1){
                    // Stopping here leaves no tick posted while refresh is in flight; the
                    // completion of refresh restarts the chain.
                    stopCountdown();
                    refresh();
                }else{
                    countdownHandler.postDelayed(countdownTick, 1000);
                }
            }
        };
    }

    /**
     * Removing callbacks first keeps a single tick chain, and running the tick immediately updates
     * the label at once rather than after a second.
     */
    private void startCountdown(){
        stopCountdown();
        countdown = REFRESH_INTERVAL_SECONDS;
        countdownTick.run();
    }

    private void stopCountdown(){
        countdownHandler.removeCallbacks(countdownTick);
    }

    /**
     * Only ever lowers the remaining time. From 5 it becomes 2, the next two ticks give 1 and then
     * 0, so refresh runs about two seconds later; at 2 or below, including the 0 left while a
     * refresh runs, nothing changes.
     */
    private void expediteCountdown(){
        if(countdown > 2){
            countdown = 2;
            updateRefreshLabel();
        }
    }

    private void updateRefreshLabel(){
        countdownLabel.setText("Next refresh in "+countdown+" secs...");
    }

    /**
     * Writes checkbox changes straight into the tag object, which getSelectedTags, linkTags and
     * the clear button read.
     */
    private CompoundButton.OnCheckedChangeListener getCheckboxListener(final DeviceRFIDTag rfidTag){
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rfidTag.setSelected(isChecked);
            }
        };
    }

    private ArrayList<DeviceRFIDTag> getSelectedTags(){
        ArrayList<DeviceRFIDTag> selected = new ArrayList<DeviceRFIDTag>();
        for(DeviceRFIDTag tag : rfidTags)
            if(tag.isSelected())
                selected.add(tag);
        return selected;
    }

    /**
     * Rejects an empty selection here; linkTags applies a stricter check, so a selection made only
     * of already linked tags reaches linkTags and fails there.
     */
    private void setLinkTagsButtonClickListener(){
        findViewById(R.id.linkTagsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getSelectedTags().isEmpty()){
                    Utils.showErrorMessage(c, "Unable to link tags", "Please select at least one RFID tag to link", false);
                }else{
                    linkTags();
                }
            }
        });
    }

    private void setClearButtonClickListener(){
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear keeps only selected tags, so downloaded linked tags, which start selected,
                // stay unless the user unticked them.
                ArrayList<DeviceRFIDTag> unselectedTags = new ArrayList<DeviceRFIDTag>();
                for(DeviceRFIDTag tag : rfidTags){
                    if(!tag.isSelected())
                        unselectedTags.add(tag);
                }
                rfidTags.removeAll(unselectedTags);
                notifyAdapter();
            }
        });
    }

    /**
     * Sends the orgRfidtagId of each selected unlinked tag together with the device token.
     * Example: linked tag A and scanned tags B and C all ticked send only the ids of B and C.
     */
    private void linkTags(){
        ArrayList<String> aOrgRFIDTagIds = new ArrayList<String>();
        for(DeviceRFIDTag tag : rfidTags)
            if(tag.isSelected() && !tag.isLinked())
                aOrgRFIDTagIds.add(tag.getOrgRfidtagId());

        if(aOrgRFIDTagIds.isEmpty()){
            Utils.showErrorMessage(c, "No Tags Selected", "Please select at least one tag to pair", false);
        }else{
            showProgressDialog("Linking tags", "Please wait...");
            NetworkTask nt = new NetworkTask(c, "/croptracker/croptracker/action/linkDeviceRFIDTags", new AsyncInterface() {
                @Override
                public NetworkResultSuccess parseResults(String s) {
                    NetworkResultSuccess results = new NetworkResultSuccess();
                    try {
                        JSONObject jObj = new JSONObject(s);
                        if(jObj.has("status") && jObj.getString("status").equals("success")){
                            // good
                        }else{
                            results.setErrorMsg("Error linking RFID tags. \n\nResult from server: " + s);
                            results.setSuccess(false);
                        }
                    }catch (Exception e){
                        app.sendErrorMessage(c, e);
                        e.printStackTrace();
                        results.setErrorMsg(e.getMessage());
                        results.setSuccess(false);
                    }
                    return results;
                }

                @Override
                public void loadIntoUI(NetworkResultSuccess results) {
                    dismissProgressDialog();
                    // Success closes the activity and confirms with a toast; failure keeps the
                    // screen open and shows the server's error.
                    if(results.isSuccess()){
                        finish();
                        Toast.makeText(c, "Tags linked successfully", Toast.LENGTH_LONG).show();
                    }else{
                        Utils.showErrorMessage(c, "Error linking tags", results.getErrorMsg(), false);
                    }
                }
            });
            // The token is read again from the same preference key that onCreate used for
            // deviceId.
            nt.addParam("device_id", getSharedPreferences("com.valsatia.fruittracker", 0).getString("GCM_TOKEN", ""));
            nt.addParam("aOrgRFIDTagIds", aOrgRFIDTagIds);
            nt.execute((Void) null);
        }
    }


    //////////// OPTIONS MENU CODE
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Menu creation, preparation and item selection are forwarded to rfidManager alongside the
        // default handling.
        rfidManager.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        rfidManager.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        rfidManager.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clearing resumed stops a refresh still in flight from restarting the countdown; the
        // reader is then disconnected and any posted tick removed.
        resumed = false;
        rfidManager.disconnect();
        stopCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Polling restarts from the full interval, so the first refresh after returning comes
        // seven seconds later.
        startCountdown();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to rfidManager after the default handling.
        rfidManager.onActivityResult(requestCode, resultCode, data);
    }
}
