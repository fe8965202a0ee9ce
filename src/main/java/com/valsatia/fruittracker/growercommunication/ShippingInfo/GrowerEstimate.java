/*
 * Loads the shipping info once in onCreate and saves it from save(), using one NetworkTask per
 * request. Each task parses the reply in parseResults and shows the outcome in loadIntoUI. The
 * shippingInfo field carries the parsed object from one step to the other. The progressDialog
 * field holds whichever dialog is current, and the matching loadIntoUI dismisses it. A successful
 * save closes the screen; a failed one shows an error and keeps the form.
 */
package com.valsatia.fruittracker.growercommunication.ShippingInfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.FTDatePicker;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * "Shipping Info": the grower's delivery and pickup information for the shipper-dealer, loaded
 * from and saved to the server.
 */
public class GrowerEstimate extends AppCompatActivity {
    /**
     * Field initializers run when the instance is constructed, so this captures the activity
     * itself for the dialogs and tasks.
     */
    private Context context = this;
    private FruitTrackerApp app;
    private FTDatePicker deliveryDate;
    private FTDatePicker pickupDate;
    private EditText pickupLocation;
    private EditText notes;
    /**
     * Written in parseResults and read in loadIntoUI. It stays null when the reply has no
     * shippingInfo object.
     */
    private JSONObject shippingInfo;
    /**
     * Replaced by each request; loadIntoUI dismisses the dialog that is current at that moment.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grower_shipping_info);
        app = (FruitTrackerApp) getApplicationContext();
        deliveryDate = findViewById(R.id.deliveryDate);
        pickupDate = findViewById(R.id.pickupDate);
        pickupLocation = findViewById(R.id.pickupLocation);
        notes = findViewById(R.id.notes);
        findViewById(R.id.cancelButton).setOnClickListener(v -> finish());
        findViewById(R.id.saveButton).setOnClickListener(v -> save());

        // The dialog opens before the request starts, and loadIntoUI closes it in both the success
        // and the error branch.
        progressDialog = ProgressDialog.show(context, "Loading shipping info", getString(R.string.please_wait));
        new NetworkTask(context, "/croptracker/growerestimate/action/getGrowerShippingInfo", new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String results) {
                NetworkResultSuccess nrs = new NetworkResultSuccess();
                try {
                    // optJSONObject gives null when the key is missing or is not an object. That
                    // still counts as success, and the form stays blank. Only a reply that is not
                    // valid JSON reaches the catch.
                    shippingInfo = new JSONObject(results).optJSONObject("shippingInfo");
                } catch (Exception e) {
                    app.sendErrorMessage(context, e);
                    nrs.setErrorMsg(e.getMessage());
                    nrs.setSuccess(false);
                }
                return nrs;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess nrs) {
                progressDialog.dismiss();
                if (nrs.isSuccess()) {
                    if (shippingInfo != null) {
                        // optLong gives 0 when a timestamp is missing, so that 0 is what the
                        // picker receives.
                        deliveryDate.setDay(shippingInfo.optLong("delivery_ts"));
                        pickupDate.setDay(shippingInfo.optLong("pickup_ts"));
                        pickupLocation.setText(Utils.getJsonSafe(shippingInfo, "pickup_location"));
                        notes.setText(Utils.getJsonSafe(shippingInfo, "notes"));
                    }
                } else {
                    Utils.showErrorMessage(context, "Error", "Error retrieving shipping info. \nError message: " + nrs.getErrorMsg(), true);
                }
            }
        }).execute((Void) null);
    }

    /**
     * Builds the task first and then its parameters, so the values are read from the widgets at
     * the moment Save is pressed.
     */
    private void save() {
        progressDialog = ProgressDialog.show(context, "Saving shipping info", getString(R.string.please_wait));
        NetworkTask task = new NetworkTask(context, "/croptracker/growerestimate/action/saveGrowerShippingInfo", new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String results) {
                NetworkResultSuccess nrs = new NetworkResultSuccess();
                try {
                    JSONObject jo = new JSONObject(results);
                    // Only the exact status "success" passes. Any other status text becomes the
                    // error message, for example "denied". The fallback message is used only when
                    // the status key is absent.
                    if (!"success".equals(jo.optString("status"))) {
                        nrs.setErrorMsg(jo.optString("status", "Unknown error occurred while saving shipping info."));
                        nrs.setSuccess(false);
                    }
                } catch (Exception e) {
                    app.sendErrorMessage(context, e);
                    nrs.setErrorMsg(e.getMessage());
                    nrs.setSuccess(false);
                }
                return nrs;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess nrs) {
                progressDialog.dismiss();
                if (nrs.isSuccess()) {
                    // The screen closes only after the server confirms the save.
                    finish();
                } else {
                    Utils.showErrorMessage(context, "Error", "Error saving shipping info. \nError message: " + nrs.getErrorMsg(), false);
                }
            }
        });
        HashMap<String, String> values = new HashMap<>();
        // Both timestamps are sent as the decimal text of whatever FTDatePicker.getTimestamp
        // returns.
        values.put("delivery_ts", String.valueOf(deliveryDate.getTimestamp()));
        values.put("pickup_ts", String.valueOf(pickupDate.getTimestamp()));
        // Text is sent as typed, including an empty string when the field is blank.
        values.put("pickup_location", pickupLocation.getText().toString());
        values.put("notes", notes.getText().toString());
        task.setNameValuePairs(values);
        task.execute((Void) null);
    }
}
