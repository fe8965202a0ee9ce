/*
 * Lists the inputs of one packing event, whose id is read from the launching intent in setUp, and
 * fetches them from a URL built with that id for display through PackInputArrayAdapter. Tapping a
 * row opens a PackRecordInput form for that input. The options menu refreshes the list, opens an
 * earmarked-input picker, or starts a zxing barcode scan whose answer comes back through
 * onActivityResult, and a button moves on to the event's output list. Long-press multi-select
 * deletes inputs: each checked row gets its own server request, and a row leaves the adapter only
 * once its own request reports success.
 */
package com.valsatia.fruittracker.pack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.valsatia.fruittracker.FTListActivity;
import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.Utils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONObject;

public class PackInputList extends FTListActivity<PackInputObject> {

    /**
     * Packing event id from the launching intent, 0 when the extra is absent; it goes into the
     * fetch URL, every delete URL, and each form, dialog and activity started from here.
     */
    int packEventId;
    private Button proceedToPallets;

    /**
     * Registers the row type and layout with FTListActivity; setUp later looks up
     * proceed_to_pallets in that layout, so the layout must contain that button.
     */
    public PackInputList(){
        setType(PackInputObject.class);
        setLayoutViewResId(R.layout.pack_input_list);
    }

    /**
     * The event id is read first because the fetch URL, the button's intent and the row callbacks
     * all depend on it; the adapter is attached last and wraps the base class's item list.
     */
    @Override
    protected void setUp() {
        packEventId = getIntent().getIntExtra("com.valsatia.fruittracker.PACK", 0);
        setUrl("/croptracker/packing/action/getPackingEventInputs?packEventId=" + packEventId);
        setShowNoResultsScreen(true);
        setNoResultsMsg(getString(R.string.no_inputs_found));
        setNoResultsInstructions(getString(R.string.packing_add_input_instructions));
        setLoadingMsg(getString(R.string.fetching_packing_inputs));
        setHasLoadMore(false);
        // Puts the list into multi-choice modal mode, so a long press starts the delete action bar
        // defined below.
        setDeleteHandler();
        proceedToPallets = (Button) findViewById(R.id.proceed_to_pallets);
        proceedToPallets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same event id under the same extra key, so the output list opens for
                // this event.
                Intent pallets = new Intent(getxContext(), PackOutputList.class);
                pallets.putExtra("com.valsatia.fruittracker.PACK", packEventId);
                startActivity(pallets);
            }
        });
        setAdapter(new PackInputArrayAdapter(getxContext(), R.layout.pack_input_list_cell_layout, getItemList()));
    }

    /**
     * Converts the tapped row's inventory id to an int and opens a PackRecordInput form for it.
     * The id must be a decimal integer string, since Integer.parseInt throws on null or other
     * text; for example "417" becomes 417.
     */
    @Override
    protected AdapterView.OnItemClickListener onListItemClick(){
        return new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                PackInputObject item = getAdapter().getItem(position);
                int eventFarmInventoryId = Integer.parseInt(item.getEventFarmNodeInventoryId());
                PackRecordInput packRecordInput = new PackRecordInput(packEventId, eventFarmInventoryId, false, false, false, 0, null, getxContext());
                packRecordInput.displayForm();
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // The pack_input menu supplies the refresh, earmark and scan items handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.pack_input, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.pack_refresh:
                refresh(false);
                return true;
            case R.id.add_new_pack_earmark:
                // Opens a dialog listing earmarked inputs for this event, and reports the item as
                // handled.
                PackEarmarkedList packEarmarkedList = new PackEarmarkedList(getxContext(), packEventId);
                packEarmarkedList.showDialog();
                return true;
            case R.id.scan_barcode:
                //launch barcode scanner
                PackageManager pm = getxContext().getPackageManager();
                // Without any camera the scan is not started; a long toast is shown and the item
                // is reported as unhandled.
                if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                    Toast.makeText(getxContext(), getString(R.string.camera_unavailable), Toast.LENGTH_LONG).show();
                    return false;
                } else {
                    // IntentIntegrator launches an external scanner activity, whose answer arrives
                    // later in onActivityResult; the beep is turned off before initiateScan
                    // because settings apply only to scans launched after them.
                    IntentIntegrator barcodeIntegrator = new IntentIntegrator(PackInputList.this);
                    barcodeIntegrator.setBeepEnabled(false);
                    barcodeIntegrator.initiateScan();
                    return true;
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * parseActivityResult returns null for request codes that are not the scanner's, so those
     * results go to the superclass. A non-null result with null contents means the scan ended
     * without a barcode, for example a cancel, and only a toast is shown. Scanned text opens
     * BarcodeScanResultList for this event.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        //retrieve scan result
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        //check we have a valid result
        if (scanningResult != null) {
            if(scanningResult.getContents() != null){
                BarcodeScanResultList barcodeScanResultList = new BarcodeScanResultList(packEventId, scanningResult.getContents(), getxContext());
                barcodeScanResultList.showDialog();
            }
            else{
                Toast.makeText(this, getString(R.string.no_barcodes_scanned), Toast.LENGTH_SHORT).show();
            }
        }
        else{
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private boolean confirmationResult;

    public void setDeleteHandler() {
        // Multiple-modal mode makes a long press start an ActionMode and lets later taps toggle
        // checks while that mode is active; the listener below drives the mode.
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        getListView().setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, final int position,long id, boolean checked) {
                // The title uses the list's own checked count; for example, checking a third row
                // formats x_selected with 3. toggleSelection mirrors each change in the adapter's
                // selection map, and that map is what the delete button reads later.
                final int checkedCount = getListView().getCheckedItemCount();
                mode.setTitle(getString(R.string.x_selected, checkedCount));
                ((PackInputArrayAdapter) getAdapter()).toggleSelection(position);
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
                switch (item.getItemId()) {
                    // Delete only shows a confirmation dialog; the requests are sent from the Yes
                    // handler.
                    case R.id.delete:
                        new AlertDialog.Builder(getxContext())
                                .setTitle(R.string.delete_entries)
                                    .setMessage(R.string.confirm_delete_entries)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Keys of the sparse array are adapter positions. Each
                                        // true entry is looked up and captured as an object before
                                        // its request is sent, so later removal matches by object
                                        // rather than by a position that may have shifted.
                                        SparseBooleanArray selected = ((PackInputArrayAdapter) getAdapter()).getSelectedIds();
                                        //Iterate backwards so as not to mess up the index ordering
                                        for (int i = (selected.size() - 1); i >= 0; i--) {
                                            if (selected.valueAt(i)) {
                                                final PackInputObject selecteditem = getAdapter().getItem(selected.keyAt(i));
                                                // Each selected input gets its own NetworkTask
                                                // carrying the event id and that input's inventory
                                                // id. The requests complete independently, so some
                                                // rows can be deleted while others fail.
                                                NetworkTask networkTask = new NetworkTask(getxContext(), "/croptracker/packing/action/removePackInputByInventory?packEventId=" + packEventId + "&farmNodeInventoryId=" + selecteditem.getEventFarmNodeInventoryId(), new AsyncInterface() {
                                                    @Override
                                                    public NetworkResultSuccess parseResults(String resultString) {
                                                        NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(resultString);
                                                            // A reply without status counts as a failure and
                                                            // quotes the raw reply. Otherwise success means the
                                                            // status equals "ok", and the message, when present,
                                                            // is stored even on success.
                                                            if (!jsonObject.has("status")) {
                                                                networkResultSuccess.setErrorMsg("No status was return from the server. resultString=" + resultString);
                                                                networkResultSuccess.setSuccess(false);
                                                                return networkResultSuccess;
                                                            } else {
                                                                String statusMsg = "";
                                                                if (jsonObject.has("message"))
                                                                    statusMsg = jsonObject.getString("message");
                                                                networkResultSuccess.setErrorMsg(statusMsg);
                                                                networkResultSuccess.setSuccess(jsonObject.getString("status").equals("ok"));
                                                                return networkResultSuccess;
                                                            }
                                                        } catch (Exception ex) {
                                                            getApp().sendErrorMessage(getxContext(), ex);
                                                            ex.printStackTrace();
                                                            networkResultSuccess.setErrorMsg(ex.getMessage());
                                                            networkResultSuccess.setSuccess(false);
                                                            return networkResultSuccess;
                                                        }
                                                    }

                                                    @Override
                                                    public void loadIntoUI(NetworkResultSuccess networkResultSuccess) {
                                                        // Runs after this row's request finishes. Success
                                                        // removes the captured item from the adapter and
                                                        // shows a toast; failure keeps the row and shows the
                                                        // server message inside packing_error_message.
                                                        if (networkResultSuccess.isSuccess()) {
                                                            PackInputArrayAdapter adapter = (PackInputArrayAdapter) getAdapter();
                                                            adapter.remove(selecteditem);
                                                            Toast.makeText(getxContext(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                                                        } else { //unsuccessful
                                                            Utils.showErrorMessage(getxContext(), getString(R.string.unable_to_delete),
                                                                    getString(R.string.packing_error_message,networkResultSuccess.getErrorMsg()), false);
                                                        }
                                                    }
                                                });
                                                networkTask.execute((Void) null);
                                            }
                                        }
                                        // Ending the mode runs onDestroyActionMode, which clears
                                        // the adapter's selection, so the selection has to be read
                                        // before this point, as it is above.
                                        mode.finish();
                                        confirmationResult = true;
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        confirmationResult = false;
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();

                        // The item is reported as handled at once, before the user answers the
                        // dialog.
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Supplies the delete_bar menu that holds the delete item; returning true lets the
                // mode start.
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.delete_bar, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs however the mode ends, whether through finish, Back or the done button;
                // clearing the adapter selection here means the next long press starts with
                // nothing selected.
                PackInputArrayAdapter adapter = (PackInputArrayAdapter) getAdapter();
                adapter.removeSelection();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was left unchanged, since it is
                // fixed once onCreateActionMode has run.
                return false;
            }
        });
    }
}
