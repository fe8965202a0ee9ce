/*
 * Shows a menu of actions for the remaining tags of one harvest RFID input and runs the action the
 * user picks. Moving passes the input and the source event to ModifyRemainingTags_EventMenu.
 * Splitting and releasing each send a NetworkTask request that names the event id and the input's
 * payload id. The request's parseResults callback turns the JSON reply into a
 * NetworkResultSuccess, and loadIntoUI takes a NetworkResultSuccess and reports the outcome. The
 * progressDialog field is shared between the click handler and those callbacks. The context must
 * be a HarvestRFIDInputList, because a successful action calls its refresh.
 */
package com.valsatia.fruittracker.harvest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FruitTrackerApp;

import org.json.JSONObject;

public class ModifyRemainingTags_MainMenu {

    private HarvestRFIDInputObject selectedRFIDInput = null;
    private int srcHarvestEventId;
    /**
     * A field rather than a local so the loadIntoUI callbacks can dismiss it; the split and
     * release actions each replace it with a new dialog before starting their request.
     */
    private ProgressDialog progressDialog;
    private Context context;
    private FruitTrackerApp app;

    public ModifyRemainingTags_MainMenu(HarvestRFIDInputObject selectedRFIDInput, Context context, int harvestEventId) {
        this.selectedRFIDInput = selectedRFIDInput;
        this.context = context;
        this.srcHarvestEventId = harvestEventId;
        // The application object is used here only to report parse failures through
        // sendErrorMessage.
        this.app = (FruitTrackerApp) context.getApplicationContext();
    }

    public void showDialog() {

        // The list position passed to the click listener selects the switch case, so index 0
        // moves, 1 splits and 2 releases; reordering these labels without reordering the cases
        // would run the wrong action.
        final CharSequence[] items = {"Move Remaining Tags", "Split Remaining Tags", "Release Remaining Tags"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(selectedRFIDInput.getTrackingCode());

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        // Moving needs a destination, so control passes to the event menu with the
                        // same input and source event, and this menu is then dismissed.
                        ModifyRemainingTags_EventMenu modifyRemainingTags_eventMenu = new ModifyRemainingTags_EventMenu(selectedRFIDInput, context, srcHarvestEventId);
                        modifyRemainingTags_eventMenu.showDialog();
                        dialog.dismiss();
                        break;
                    case 1:
                        // Created before the request is built and dismissed in loadIntoUI on both
                        // success and failure.
                        progressDialog = ProgressDialog.show(context, "Splitting tags...", "Please wait...", true);

                        // The action is encoded entirely in the path and query string; for example
                        // event 12 and payload P7 give
                        // splitRemainingHarvestRFID?harvestEventId=12&payloadId=P7.
                        NetworkTask networkTask = new NetworkTask(context, "/croptracker/harvest/action/splitRemainingHarvestRFID?harvestEventId=" + srcHarvestEventId + "&payloadId=" + selectedRFIDInput.getPayloadId(), new AsyncInterface() {
                            @Override
                            public NetworkResultSuccess parseResults(String result) {
                                NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                                try {
                                    JSONObject jObject = new JSONObject(result);
                                    // Only a status key that is present and not "ok" marks
                                    // failure, with the status text as the message; a reply with
                                    // no status key, or with "ok", leaves the result as
                                    // constructed. For example {"status":"locked"} yields the
                                    // error message "locked".
                                    if (jObject.has("status")) {
                                        if (!jObject.getString("status").equals("ok")) {
                                            networkResultSuccess.setErrorMsg(jObject.getString("status"));
                                            networkResultSuccess.setSuccess(false);
                                        }
                                    }
                                } catch (Exception e) {
                                    // A body that is not a JSON object, such as an empty string,
                                    // ends up here: the exception is reported through the app and
                                    // its message becomes the error shown to the user.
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
                                    // On success the list screen is refreshed by casting context
                                    // to HarvestRFIDInputList, so this menu must be created with
                                    // that activity as its context or the cast throws
                                    // ClassCastException.
                                    Toast.makeText(context, "Tags split successfully", Toast.LENGTH_SHORT).show();
                                    ((HarvestRFIDInputList) context).refresh(false);
                                    progressDialog.dismiss();
                                } else {
                                    progressDialog.dismiss();
                                    // The progress dialog is dismissed first, then an alert names
                                    // the action that failed and carries the status text or
                                    // exception message.
                                    showErrorMessage(context, "Unable to split tags", "Error message: " + networkResultSuccess.getErrorMsg());
                                }
                            }
                        });
                        networkTask.execute((Void) null);

                        break;
                    case 2:
                        // Same flow as splitting, but against the release action; this progress
                        // dialog is also created with indeterminate set to false.
                        progressDialog = ProgressDialog.show(context, "Releasing tags...", "Please wait...", false);

                        NetworkTask networkTask2 = new NetworkTask(context, "/croptracker/harvest/action/releaseRemainingHarvestRFID?harvestEventId=" + srcHarvestEventId + "&payloadId=" + selectedRFIDInput.getPayloadId(), new AsyncInterface() {
                            @Override
                            public NetworkResultSuccess parseResults(String result) {
                                NetworkResultSuccess networkResultSuccess = new NetworkResultSuccess();
                                try {
                                    JSONObject jObject = new JSONObject(result);
                                    if (jObject.has("status")) {
                                        if (!jObject.getString("status").equals("ok")) {
                                            networkResultSuccess.setErrorMsg(jObject.getString("status"));
                                            networkResultSuccess.setSuccess(false);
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
                                    Toast.makeText(context, "Tags released successfully", Toast.LENGTH_SHORT).show();
                                    ((HarvestRFIDInputList) context).refresh(false);
                                    progressDialog.dismiss();
                                } else {
                                    progressDialog.dismiss();
                                    showErrorMessage(context, "Unable to release tags", "Error message: " + networkResultSuccess.getErrorMsg());
                                }
                            }
                        });
                        networkTask2.execute((Void) null);

                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Modal alert with a single OK button that only closes it; both network actions use it for
     * failures.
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
}
