/*
 * Lists the inputs of one harvest event, which is chosen by the intent's event id and label, and
 * fetches them from a server URL that is set up in setUp together with the empty-list and loading
 * messages. A HarvestInputArrayAdapter shares the base activity's item list. Tapping a row opens
 * HarvestInputForm with load and save URLs for that input, and menu actions open an earmark
 * dialog, an RFID input screen or a refresh. Long-press multi-select tracks the chosen rows in the
 * adapter; confirming a delete sends one removal request per selected row and drops each row from
 * the list only when its request succeeds.
 */
package com.valsatia.fruittracker.harvest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valsatia.fruittracker.FTListActivity;
import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.Utils;

import org.json.JSONObject;

public class HarvestInputList extends FTListActivity<HarvestInputObject> {
    private boolean confirmationResult;
    /**
     * Read from the intent in setUp; 0 when the extra is missing.
     */
    private int harvestEventId;
    private String harvestLabel;

    public HarvestInputList() {
        super();
        // Registers the row type with the base list activity.
        super.setType(HarvestInputObject.class);
    }

    @Override
    protected void setUp() {
        //get related data
        harvestEventId = getIntent().getIntExtra("com.valsatia.fruittracker.HARVEST", 0);
        // May be null if the extra is absent, in which case string concatenation puts "null" in
        // the title.
        harvestLabel = getIntent().getStringExtra("com.valsatia.fruittracker.HARVEST_LABEL");
        //set title
        getSupportActionBar().setTitle("Harvest Inputs: " + harvestLabel);
        //set up web service
        setUrl("/croptracker/harvest/action/getHarvestEventInputs?harvestEventId=" + harvestEventId);
        //set up empty message
        setShowNoResultsScreen(true);
        setNoResultsMsg("No inputs found");
        // The instructions contain bold markup, so the base activity is expected to render them as
        // HTML.
        setNoResultsInstructions("Tap the <b>+</b> button to add a new input, or tap the <b>RFID</b> button to set up RFID inputs.");
        setLoadingMsg("Fetching harvest inputs...");
        //no paging
        setHasLoadMore(false);
        //delete handler
        setDeleteHandler();
        //set up adapter
        HarvestInputArrayAdapter adapter = new HarvestInputArrayAdapter(getxContext(), R.layout.harvest_input_list_cell_layout, getItemList(), harvestEventId);
        // The adapter gets the base activity's item list itself, so removals in the adapter change
        // that list.
        setAdapter(adapter);
    }

    @Override
    protected AdapterView.OnItemClickListener onListItemClick() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the input by the clicked position from the adapter.
                HarvestInputObject clicked = getAdapter().getItem(position);
                //build load url
                String loadUrl = "/croptracker/harvest/action/getHarvestInfoByInventory?harvestEventId=" + harvestEventId + "&farmNodeInventoryId=" + clicked.getEventFarmNodeInventoryId();
                //navigate to next screen -- edit input
                Intent intent = new Intent(view.getContext(), HarvestInputForm.class);
                //add argument to intent -- need inventory id
                intent.putExtra("com.valsatia.fruittracker.HARVEST", String.valueOf(harvestEventId));
                intent.putExtra("com.valsatia.fruittracker.FARM", clicked.getEventFarmNodeInventoryId());
                // The edit form loads this input through a URL that carries both ids, e.g. event 7
                // and inventory "42" give
                // /croptracker/harvest/action/getHarvestInfoByInventory?harvestEventId=7&farmNodeInventoryId=42,
                // and saves through a fixed URL; the event id extra above is sent as a String
                // here, while the RFID screen receives it as an int.
                intent.putExtra("com.valsatia.fruittracker.EXTRA_INVENTORY_LOAD_URL", loadUrl);
                intent.putExtra("com.valsatia.fruittracker.EXTRA_INVENTORY_SAVE_URL", "/croptracker/harvest/action/updateHarvestInputByInventory");
                intent.putExtra("com.valsatia.fruittracker.EXTRA_TITLE", "Edit Harvest Input");
                startActivity(intent);
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.harvest_input_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_new_harvest_earmark:
                // Opens the earmark dialog for this event and label instead of starting a new
                // screen.
                final HarvestEarmarkedList addNew = new HarvestEarmarkedList(getxContext(), harvestEventId, harvestLabel);
                addNew.showDialog();
                return true;
            case R.id.harvest_earmarked_RFID:
                //navigate to new activity -- add intent data
                Intent intent = new Intent(this, HarvestRFIDInputList.class);
                // The RFID screen gets the same extra keys this screen reads in setUp, with the
                // event id as an int.
                intent.putExtra("com.valsatia.fruittracker.HARVEST", harvestEventId);
                intent.putExtra("com.valsatia.fruittracker.HARVEST_LABEL", harvestLabel);

                startActivity(intent);
                return true;
            case R.id.harvest_refresh:
                refresh(false);
                return true;
        }

        // Unhandled items go to the base activity's menu handling.
        return super.onOptionsItemSelected(item);
    }

    public void setDeleteHandler() {
        // Multi-select starts an action mode, whose callbacks below keep the adapter's selection
        // set in step with the checked rows.
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        getListView().setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.delete_bar, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework that the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:
                        // Nothing is deleted until the user confirms; the action still counts as
                        // handled right away.
                        new AlertDialog.Builder(getxContext())
                                .setTitle("Delete entries")
                                .setMessage("Are you sure you want to delete these entries?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Keys of this array are row positions in ascending order,
                                        // so walking from the end handles the highest positions
                                        // first.
                                        SparseBooleanArray selected = ((HarvestInputArrayAdapter) getAdapter()).getSelectedIds();
                                        //iterate backwards when deleting
                                        for (int i = (selected.size() - 1); i >= 0; i--) {
                                            // Entries come from selectView, which stores only true
                                            // values, so this check passes for every key it added.
                                            if (selected.valueAt(i)) {
                                                // The row object is captured now, before any request
                                                // finishes, so each callback removes the object it
                                                // was created for even if earlier removals have
                                                // shifted positions.
                                                final HarvestInputObject selecteditem = getAdapter().getItem(selected.keyAt(i));

                                                //make server call to remove the input
                                                NetworkTask getFarms = new NetworkTask(getxContext(), "/croptracker/harvest/action/removeHarvestInputByInventory?harvestEventId=" + harvestEventId + "&farmNodeInventoryId=" + selecteditem.getEventFarmNodeInventoryId(), new AsyncInterface() {
                                                    @Override
                                                    public NetworkResultSuccess parseResults(String returnString) {
                                                        NetworkResultSuccess result = new NetworkResultSuccess();
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(returnString);
                                                            //check result
                                                            if (jsonObject.has("status")) {
                                                                // A missing message gives an empty error text
                                                                // instead of a JSON exception.
                                                                String errorMessage = "";
                                                                if (jsonObject.has("message")) {
                                                                    errorMessage = jsonObject.getString("message");
                                                                }
                                                                result.setErrorMsg(errorMessage);
                                                                // For this endpoint, success is a status of "ok".
                                                                result.setSuccess(jsonObject.getString("status").equals("ok"));
                                                            } else {
                                                                result.setErrorMsg("No status was return from the server. resultString=" + returnString);
                                                                result.setSuccess(false);
                                                            }
                                                        } catch (Exception e) {
                                                            // Parse failures are reported to the app, printed,
                                                            // and turned into a failed result with the exception
                                                            // message.
                                                            getApp().sendErrorMessage(getxContext(), e);
                                                            e.printStackTrace();
                                                            result.setErrorMsg(e.getMessage());
                                                            result.setSuccess(false);
                                                        }
                                                        return result;
                                                    }

                                                    @Override
                                                    public void loadIntoUI(NetworkResultSuccess result) {
                                                        if (result.isSuccess()) {
                                                            // Each successful request removes only its own row
                                                            // and shows its own toast, so a multi-row delete can
                                                            // show several toasts and can partly fail.
                                                            getAdapter().remove(selecteditem);
                                                            Toast.makeText(getxContext(), "Delete successful", Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Utils.showErrorMessage(getxContext(), "Unable to delete inputs", "Error message: " + result.getErrorMsg(), false);
                                                        }
                                                    }
                                                });

                                                // Requests are only started here; the loop does not
                                                // wait for them to finish.
                                                getFarms.execute((Void) null);
                                            }
                                        }

                                        // Ending the action mode right after dispatch runs
                                        // onDestroyActionMode, which clears the adapter's
                                        // selection while the requests are still in flight.
                                        mode.finish();

                                        confirmationResult = true;
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        confirmationResult = false;
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();

                        // Other action items return false below, leaving them to the framework.
                        return true;
                }

                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                ((HarvestInputArrayAdapter) getAdapter()).removeSelection();
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The title uses the list view's own checked count, while the adapter's set is
                // toggled separately for the same position.
                mode.setTitle(getListView().getCheckedItemCount() + " Selected");
                ((HarvestInputArrayAdapter) getAdapter()).toggleSelection(position);
            }


        });
    }
}
