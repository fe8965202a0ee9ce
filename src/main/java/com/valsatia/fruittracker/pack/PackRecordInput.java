/*
 * Shows a dialog for recording how much of one inventory lot goes into a pack event, then sends
 * that amount to the server. The three flags decide the whole flow. A scan fills the fields
 * straight from the barcode result. Otherwise the data is fetched by source inventory (earmarked)
 * or by farm-node inventory (edit), and the fields are filled once the response is parsed. On Save
 * the form sends an add or update request and, when it succeeds, refreshes the PackInputList that
 * must own the given context.
 */
package com.valsatia.fruittracker.pack;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.google.gson.Gson;

import org.json.JSONObject;

public class PackRecordInput {

    /**
     * Only some of these ids are used on each path. sourceInvId is used when earmarked.
     * farmNodeInvId is used on the scan and edit paths.
     */
    private int packEventId, farmNodeInvId, sourceInvId;
    /**
     * Earmarked or scan means adding a new input, so the form gets the add title and the add
     * endpoint. Neither flag means editing an existing input. calledFromStatusCheck only matters
     * after an edit, where it suppresses the list refresh.
     */
    private boolean calledFromEarmarked, calledFromScan, calledFromStatusCheck;
    private BarcodeScanResultObject scanResultData;
    private Context context;
    private FruitTrackerApp app;
    /**
     * Set in parseResults only when the response is not an error, and read in loadIntoUI only when
     * the result reports success.
     */
    private PackReportData inputData;
    //UI Elements
    private TextView trackingCode, cropVariety, sourceBlock;
    private TextView volumeProcessed, volumeAvailable, volumeToPackUnits;
    private EditText volumeToPackAmount;
    /**
     * Shared by the load and save steps. The save step reassigns it, which is why the load
     * callback uses its own captured copy.
     */
    private ProgressDialog progressDialog;

    public PackRecordInput(int packEventId, int farmNodeInvId, boolean calledFromEarmarked, boolean calledFromScan, boolean calledFromStatusCheck, int sourceInvId, BarcodeScanResultObject scanResultObject, Context context) {
        this.packEventId = packEventId;
        this.farmNodeInvId = farmNodeInvId;
        this.calledFromEarmarked = calledFromEarmarked;
        this.calledFromScan = calledFromScan;
        this.calledFromStatusCheck = calledFromStatusCheck;
        this.sourceInvId = sourceInvId;
        this.scanResultData = scanResultObject;
        this.context = context;
        // The application object must be a FruitTrackerApp, or this cast throws during
        // construction.
        this.app = (FruitTrackerApp) context.getApplicationContext();

    }

    public void displayForm() {
        LayoutInflater adbInflater = LayoutInflater.from(context);
        View eulaLayout = adbInflater.inflate(R.layout.pack_report, null);
        // The buttons get null listeners here. Their real handlers are attached in onShow so that
        // Save can run its own logic and close the dialog itself.
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context)
                .setView(eulaLayout)
                .setTitle((calledFromEarmarked || calledFromScan) ? context.getString(R.string.add_packing_input) : context.getString(R.string.edit_packing_input))
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        trackingCode = (TextView) eulaLayout.findViewById(R.id.PRTrackingCode);
        cropVariety = (TextView) eulaLayout.findViewById(R.id.PRcropVariety);
        sourceBlock = (TextView) eulaLayout.findViewById(R.id.PRsourceBlock);
        volumeProcessed = (TextView) eulaLayout.findViewById(R.id.PRvolumeProcessed);
        volumeAvailable = (TextView) eulaLayout.findViewById(R.id.PRvolumeAvailable);
        volumeToPackAmount = (EditText) eulaLayout.findViewById(R.id.PRvolumeToPackAmount);
        volumeToPackUnits = (TextView) eulaLayout.findViewById(R.id.PRvolumeToPackUnits);
        // Scan results already carry all display data, so only the non-scan paths make a network
        // call.
        if (!this.calledFromScan) {
            progressDialog = ProgressDialog.show(context, context.getString(R.string.loading_packing_data), context.getString(R.string.please_wait), true);
            // Captured so that this load callback always dismisses its own loader, even if Save
            // later replaces progressDialog.
            final ProgressDialog loadingDialog = progressDialog;
            //Load data for display
            String requestUrl;
            // For example, sourceInvId 17 and packEventId 5 give
            // "...getPackInfoBySourceInventory?sourceInventoryId=17&packEventId=5". The edit path
            // looks the lot up by farmNodeInvId instead.
            if (this.calledFromEarmarked) {

                requestUrl = "/croptracker/packing/action/getPackInfoBySourceInventory?sourceInventoryId=" + this.sourceInvId + "&packEventId=" + this.packEventId;
            } else {
                requestUrl = "/croptracker/packing/action/getPackInfoByInventory?farmNodeInventoryId=" + this.farmNodeInvId + "&packEventId=" + this.packEventId;
            }
            new NetworkTask(context, requestUrl, new AsyncInterface() {
                @Override
                public NetworkResultSuccess parseResults(String result) {
                    NetworkResultSuccess rs = new NetworkResultSuccess();
                    try {
                        JSONObject jResult = new JSONObject(result);
                        // A response counts as an error only when it has a "status" that is not
                        // "ok", and the status text itself becomes the error message. A response
                        // with no status is treated as success, and the whole body is mapped onto
                        // PackReportData.
                        if (jResult.has("status") && !jResult.getString("status").equals("ok"))
                        {
                            //Error
                            rs.setErrorMsg(jResult.getString("status"));
                            rs.setSuccess(false);
                        } else {
                            //Success
                            //Load the injested JSON data into its corresponding object
                            Gson gson = new Gson();
                            inputData = gson.fromJson(result, PackReportData.class);
                        }

                    } catch (Exception e) {
                        // Any parse failure is reported through the app and turned into a failed
                        // result carrying the exception message.
                        app.sendErrorMessage(context, e);
                        e.printStackTrace();
                        rs.setErrorMsg(e.getMessage());
                        rs.setSuccess(false);
                    }
                    return rs;
                }

                @Override
                public void loadIntoUI(NetworkResultSuccess rs) {
                    if (rs.isSuccess()) {
                        trackingCode.setText(inputData.getTrackingCode());
                        cropVariety.setText(inputData.getVariety());
                        sourceBlock.setText(inputData.getBlock());
                        volumeProcessed.setText(inputData.getVolumeUsed() + " of " + inputData.getVolumeAmount() + " " + inputData.getUnits());
                        volumeAvailable.setText(inputData.getVolumeAvailable() + " of " + inputData.getVolumeAmount() + " " + inputData.getUnits());
                        // A new earmarked input starts with the full available volume. An edit
                        // starts with the amount already packed.
                        volumeToPackAmount.setText(calledFromEarmarked ? inputData.getVolumeAvailable() : inputData.getPackedAmount());
                        volumeToPackUnits.setText(inputData.getUnits());
                    } else {
                        showErrorMessage(context, context.getString(R.string.err_retrieving_pack_info), context.getString(R.string.packing_error_message, rs.getErrorMsg()));
                    }
                    // The loader is dismissed on both success and failure.
                    loadingDialog.dismiss();
                }
            }).execute((Void) null);
        } else {
            //Load from scan data
            trackingCode.setText(scanResultData.getTrackingCode());
            // Scan mode fills the same fields from the barcode result. The amount starts at the
            // available volume, as in the earmarked case.
            cropVariety.setText(scanResultData.getVariety());
            sourceBlock.setText(scanResultData.getBlock());
            volumeProcessed.setText(scanResultData.getVolumeUsed() + " of " + scanResultData.getVolumeAmount() + " " + scanResultData.getUnits());
            volumeAvailable.setText(scanResultData.getVolumeAvailable() + " of " + scanResultData.getVolumeAmount() + " " + scanResultData.getUnits());
            volumeToPackAmount.setText(scanResultData.getVolumeAvailable());
            volumeToPackUnits.setText(scanResultData.getUnits());
        }

        // AlertDialog buttons only exist once the dialog is shown, so their handlers are attached
        // here.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button pPos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button pNegitive = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                pPos.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The entered text goes into the query exactly as typed, so "12.5" becomes
                        // "&packAmount=12.5".
                        String packedAmount = volumeToPackAmount.getText().toString();
                        progressDialog = ProgressDialog.show(context, context.getString(R.string.saving_packing_input), context.getString(R.string.please_wait));
                        String requestUrl;
                        if (calledFromEarmarked || calledFromScan) {
                            // Earmarked and scan both use the add endpoint but send different ids
                            // under the same farmNodeInventoryId parameter. For example, earmarked
                            // with sourceInvId 17 sends 17, while a scan with farmNodeInvId 40
                            // sends 40.
                            requestUrl = "/croptracker/packing/action/addPackInputBySourceInventory?farmNodeInventoryId=" + (calledFromEarmarked ? sourceInvId : farmNodeInvId) + "&packEventId=" + packEventId + "&packAmount=" + packedAmount;

                        } else {
                            // Editing an existing input goes to the update endpoint, keyed by
                            // farm-node inventory.
                            requestUrl = "/croptracker/packing/action/updatePackInputByInventory?farmNodeInventoryId=" + farmNodeInvId + "&packEventId=" + packEventId + "&packAmount=" + packedAmount;
                        }
                        new NetworkTask(context, requestUrl, new AsyncInterface() {
                            @Override
                            public NetworkResultSuccess parseResults(String result) {
                                NetworkResultSuccess rs = new NetworkResultSuccess();

                                try {
                                    JSONObject jResult = new JSONObject(result);
                                    //Check the task resp status
                                    if (jResult.has("status") && !jResult.getString("status").equals("ok"))
                                    {
                                        //Error
                                        rs.setErrorMsg(jResult.getString("status"));
                                        rs.setSuccess(false);
                                    }
                                } catch (Exception e) {
                                    app.sendErrorMessage(context, e);
                                    e.printStackTrace();
                                    rs.setErrorMsg(e.getMessage());
                                    rs.setSuccess(false);
                                }
                                return rs;
                            }

                            @Override
                            public void loadIntoUI(NetworkResultSuccess rs) {
                                if (rs.isSuccess()) {
                                    //Refresh the input list
                                    progressDialog.dismiss();
                                    // The context is cast to PackInputList here, so this path
                                    // requires the dialog to have been opened from that list. Adds
                                    // always refresh it.
                                    if (calledFromEarmarked || calledFromScan) {
                                        ((PackInputList) context).refresh(false);
                                    } else {
                                        if (!calledFromStatusCheck) {
                                            //No refresh when called from the status check screen
                                            ((PackInputList) context).refresh(false);
                                        }
                                    }
                                } else {
                                    progressDialog.dismiss();
                                    showErrorMessage(context, context.getString(R.string.err_updating_pack_record), context.getString(R.string.packing_error_message, rs.getErrorMsg()));
                                }
                            }
                        }).execute((Void) null);
                        // The form closes as soon as the request starts. Its outcome is shown only
                        // through the progress dialog and, on failure, the error alert.
                        dialog.dismiss();
                    }
                });
                pNegitive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Shows a standalone alert with a single OK button and the alert icon, built on the context
     * passed in.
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
