/*
 * Lists harvest events fetched from the server through the FTListActivity base, with a placeholder
 * entry that opens an empty wizard. A tap on a real event opens HarvestEventWizard with the
 * event's numeric id and its date as the label. A long press offers to release the event's
 * remaining tags through a network call, then refreshes the list on success. Both handlers
 * recognise the placeholder by its date text, which must match the text getPlaceholderItem
 * supplies.
 */
package com.valsatia.fruittracker.harvest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valsatia.fruittracker.FTListActivity;
import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.Utils;

import org.json.JSONObject;

public class HarvestEventList extends FTListActivity<HarvestEventObject> {

    @Override
    protected void setUp() {
        setUrl("/croptracker/harvest/action/getHarvestEvents");
        setShowNoResultsScreen(false);
        setLoadingMsg("Fetching harvest events...");
        setHasLoadMore(true);
        super.setAdapter(new HarvestEventArrayAdapter(this.getxContext(), R.layout.harvest_events_list_cell_layout, getItemList(), false, 0));
    }

    /**
     * Tells the base which class to build list items as.
     */
    public HarvestEventList() {
        setType(HarvestEventObject.class);
    }

    @Override
    protected AdapterView.OnItemClickListener onListItemClick() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HarvestEventObject selectedHarvestEvent = getAdapter().getItem(i);
                // The placeholder is detected by comparing its date text, not its id, so this
                // literal must stay equal to the one in getPlaceholderItem.
                if (!("Tap to create a new harvest event...").equals(selectedHarvestEvent.getDate())) {
                    // The event id is numeric text; parseInt throws if the server sends anything
                    // else.
                    int harvestEventId = Integer.parseInt(selectedHarvestEvent.getEventId());
                    Intent intent = new Intent(getxContext(), HarvestEventWizard.class);
                    intent.putExtra("com.valsatia.fruittracker.HARVEST", harvestEventId);
                    intent.putExtra("com.valsatia.fruittracker.HARVEST_LABEL", selectedHarvestEvent.getDate());
                    startActivity(intent);
                } else {
                    // No extras are passed, so the wizard reads event id 0 and treats the event as
                    // new.
                    Intent intent = new Intent(getxContext(), HarvestEventWizard.class);
                    startActivity(intent);
                }
            }
        };
    }

    @Override
    protected HarvestEventObject getPlaceholderItem() {
        // The prompt text doubles as the date, which is what the click handlers test to recognise
        // this entry.
        return new HarvestEventObject("-1", "Tap to create a new harvest event...", -1, -1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.harvest_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int selectedItemId = item.getItemId();
        if (selectedItemId == R.id.harvest_refresh) {
            // Refreshes the list, then still passes the item on to the base class.
            refresh(false);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected AdapterView.OnItemLongClickListener onLongItemClick() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                final HarvestEventObject selectedHarvestEvent = getAdapter().getItem(i);
                // The placeholder gets no menu; false is returned below to report the long press
                // as unhandled.
                if (!("Tap to create a new harvest event...").equals(selectedHarvestEvent.getDate())) {
                    final CharSequence[] items = {"Release Remaining Tags"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(getxContext());
                    builder.setTitle(selectedHarvestEvent.getDate());
                    builder
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, final int which) {
                            // Index 0 is the only entry in items, Release Remaining Tags.
                            if (which == 0) {
                                showProgressDialog("Releasing tags...", "Please wait...");

                                // The event id goes straight into the query string of the release
                                // call.
                                NetworkTask task = new NetworkTask(getxContext(), "/croptracker/harvest/action/releaseRemainingHarvestRFID?harvestEventId=" + selectedHarvestEvent.getEventId(), new AsyncInterface() {
                                    @Override
                                    public NetworkResultSuccess parseResults(String resultString) {
                                        NetworkResultSuccess result = new NetworkResultSuccess();
                                        try {
                                            // try to create json object from result string
                                            JSONObject json = new JSONObject(resultString);

                                            // parse json for status reply
                                            if (json.has("status")) {
                                                // The status text is stored as the message even on
                                                // success; only the exact value ok counts as
                                                // success, so a status of error or OK fails.
                                                result.setErrorMsg(json.getString("status"));
                                                result.setSuccess(json.getString("status").equals("ok"));
                                            } else {
                                                // A reply without a status key is treated as a
                                                // failure, and the raw reply is kept in the message
                                                // for the error dialog.
                                                result.setErrorMsg("No status was return from the server. resultString=" + resultString);
                                                result.setSuccess(false);
                                            }


                                        } catch (Exception e) {
                                            // Any parse error, such as a non-JSON reply, is
                                            // reported to the app and turned into a failed result
                                            // instead of propagating.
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
                                            dismissProgressDialog();
                                            // Reloads the list after the release so it shows the
                                            // server's current state.
                                            refresh(false);
                                            Toast.makeText(getxContext(), "Tags released successfully", Toast.LENGTH_SHORT).show();
                                        } else {
                                            dismissProgressDialog();
                                            Utils.showErrorMessage(getxContext(), "Unable to release tags", "Error message: " + result.getErrorMsg(), false);
                                        }
                                    }
                                });
                                task.execute((Void) null);

                                // The chooser dialog is dismissed right after the task starts; the
                                // progress dialog stays until loadIntoUI.
                                dialog.dismiss();
                            }
                        }
                    });

                    builder.show();
                    // True marks the long press as handled once the dialog is shown.
                    return true;
                }
                return false;
            }
        };
    }
}
