/*
 * The caller's intent supplies the ids and both URLs. load() fetches the form from loadUrl and
 * fills the widgets and the tag list. Choosing tags goes through RFIDTagSelector, and
 * onActivityResult replaces the list with the selector's result. save() reads every widget and the
 * tag list and posts them to saveUrl. Both network steps follow the same order: open the progress
 * dialog, parse the reply into a NetworkResultSuccess, then dismiss the dialog and either report
 * the error or update the screen. A successful save returns RESULT_OK and closes.
 */
package com.valsatia.fruittracker.harvest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds or edits one harvest input or RFID earmark: the form comes from the load URL the caller
 * gives, and Save posts it to the save URL. An earmark takes its tags from RFIDTagSelector.
 */
public class HarvestInputForm extends FTActivity {

    /**
     * All six come from the intent. farmNodeId decides whether the tag section is shown and
     * whether save sends farmNodeId and payloadId.
     */
    private String harvestEventId, inventoryId, farmNodeId, payloadId, loadUrl, saveUrl;
    private TextView sourceBlock, sourceBlockVariety, selectedRfidtagsDisplay;
    private Button inputTime;
    private Spinner harvestClass, weightUnit, amountUnit;
    private EditText weight, amount;
    /**
     * Filled by load and replaced by the selector's result. Every entry's EPC is sent on save.
     */
    private ArrayList<RFIDScanTagObject> tags = new ArrayList<>();
    /**
     * The same pattern both shows the time and parses it back on save, so the displayed text
     * round-trips. It uses the default locale and time zone, and stores minutes only.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harvest_record_input_new);

        Intent intent = getIntent();
        // The event id comes as a String here, unlike the int the lists read.
        harvestEventId = intent.getStringExtra(Utils.EXTRA_HARVEST);
        inventoryId = intent.getStringExtra(Utils.EXTRA_FARM_NODE_INV);
        farmNodeId = intent.getStringExtra(Utils.EXTRA_FARM_NODE);
        payloadId = intent.getStringExtra(Utils.EXTRA_PAYLOAD_ID);
        loadUrl = intent.getStringExtra(Utils.EXTRA_INVENTORY_LOAD_URL);
        saveUrl = intent.getStringExtra(Utils.EXTRA_INVENTORY_SAVE_URL);
        // An empty or missing title extra falls back to the earmark title.
        setTitle(TextUtils.isEmpty(intent.getStringExtra(Utils.EXTRA_TITLE)) ? "Edit RFID Earmark" : intent.getStringExtra(Utils.EXTRA_TITLE));

        sourceBlock = findViewById(R.id.sourceBlock);
        sourceBlockVariety = findViewById(R.id.sourceBlockVariety);
        inputTime = findViewById(R.id.input_time);
        harvestClass = findViewById(R.id.harvest_class);
        weight = findViewById(R.id.weight);
        weightUnit = findViewById(R.id.weight_unit);
        amount = findViewById(R.id.amount);
        amountUnit = findViewById(R.id.amount_unit);
        selectedRfidtagsDisplay = findViewById(R.id.selectedRfidtagsDisplay);

        // Picking a date and time writes the text into the button itself, and save later parses
        // that text.
        inputTime.setOnClickListener(Utils.dateTimePickerListener(c, inputTime));
        // Only an earmark (one of the blocks of the event) takes tags; an input already has its own.
        findViewById(R.id.rfidContainer).setVisibility(TextUtils.isEmpty(farmNodeId) ? View.GONE : View.VISIBLE);
        findViewById(R.id.rfidtagSelector).setOnClickListener(v -> {
            Intent selector = new Intent(c, RFIDTagSelector.class);
            // The current list goes to the selector, so the tags already chosen start out chosen
            // there.
            selector.putParcelableArrayListExtra(Utils.EXTRA_AVAILABLE_TAGS, tags);
            selector.putExtra(Utils.EXTRA_HARVEST, harvestEventId);
            selector.putExtra(Utils.EXTRA_FARM_NODE, farmNodeId);
            selector.putExtra(Utils.EXTRA_PAYLOAD_ID, payloadId);
            startActivityForResult(selector, Utils.HARVEST_INPUT_REQUEST_RFID_SCANNER);
        });
        findViewById(R.id.save).setOnClickListener(v -> save());
        // The form is fetched after every widget is looked up, because loadIntoUI writes to all of
        // them.
        load();
    }

    private void load() {
        showProgressDialog("Loading harvest input...", getString(R.string.please_wait));
        new NetworkTask(c, loadUrl, new AsyncInterface() {
            // Holds the parsed reply between parseResults and loadIntoUI.
            private JSONObject form;

            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess nrs = new NetworkResultSuccess();
                try {
                    form = new JSONObject(result);
                    // A reply without a status key is accepted, and so is one whose status is
                    // "ok". Any other status text becomes the error.
                    if (form.has("status") && !form.getString("status").equals("ok")) {
                        nrs.setSuccess(false);
                        nrs.setErrorMsg(form.getString("status"));
                    }
                } catch (Exception e) {
                    app.sendErrorMessage(c, e);
                    nrs.setSuccess(false);
                    nrs.setErrorMsg(e.getMessage());
                }
                return nrs;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                dismissProgressDialog();
                if (!result.isSuccess()) {
                    // On failure nothing is filled in and the tag list is left untouched.
                    Utils.showErrorMessage(c, "Error loading harvest input", result.getErrorMsg(), true);
                    return;
                }
                sourceBlock.setText(Utils.getJsonSafe(form, "farm_node_name") + "  " + Utils.getJsonSafe(form, "tracking_code"));
                sourceBlockVariety.setText(Utils.getJsonSafe(form, "variety"));
                // input_time is in epoch seconds. For example, 1000 becomes 1,000,000 ms. A value
                // of zero or less, including a missing one that parses to 0, shows the current
                // time.
                long time = Utils.safeParseLong(Utils.getJsonSafe(form, "input_time"));
                inputTime.setText(timeFormat.format(new Date(time > 0 ? time * 1000 : System.currentTimeMillis())));
                // Each spinner gets its options and has the form's stored id preselected.
                Utils.setDataInSpinner(harvestClass, form.optJSONObject("harvest_classes"), true, c, Utils.getJsonSafe(form, "harvest_class_id"));
                Utils.setDataInSpinner(weightUnit, form.optJSONObject("weight_units"), true, c, Utils.getJsonSafe(form, "weight_unit_id"));
                Utils.setDataInSpinner(amountUnit, form.optJSONObject("amount_units"), true, c, Utils.getJsonSafe(form, "amount_unit_id"));
                weight.setText(Utils.getJsonSafe(form, "weight"));
                amount.setText(Utils.getJsonSafe(form, "amount"));
                JSONArray earmarkTags = form.optJSONArray("tags");
                for (int i = 0; earmarkTags != null && i < earmarkTags.length(); i++) {
                    // The earmark's tags are chosen, as the selector's results are.
                    RFIDScanTagObject tag = new Gson().fromJson(earmarkTags.optJSONObject(i).toString(), RFIDScanTagObject.class);
                    tag.setSelected(true);
                    // Tags are appended to the existing list rather than replacing it.
                    tags.add(tag);
                }
                showTags();
            }
        }).execute((Void) null);
    }

    /**
     * Rebuilds the summary text from the tag list after each load or selector result.
     */
    private void showTags() {
        ArrayList<String> labels = new ArrayList<>();
        for (RFIDScanTagObject tag : tags) {
            // A tag with no label is shown by its EPC.
            labels.add(TextUtils.isEmpty(tag.getOrgRfidtagLabel()) ? tag.getEpc() : tag.getOrgRfidtagLabel());
        }
        selectedRfidtagsDisplay.setText(labels.isEmpty() ? "No tags" : TextUtils.join(", ", labels));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selector, or one that returns no data, keeps the current list.
        if (requestCode == Utils.HARVEST_INPUT_REQUEST_RFID_SCANNER && resultCode == Activity.RESULT_OK && data != null) {
            // The selector's list replaces the old one entirely, so tags it leaves out are
            // dropped.
            tags = data.getParcelableArrayListExtra(Utils.EXTRA_AVAILABLE_TAGS);
            showTags();
        }
    }

    private void save() {
        NetworkTask task = new NetworkTask(c, saveUrl, new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess nrs = new NetworkResultSuccess();
                try {
                    JSONObject reply = new JSONObject(result);
                    // Save accepts only the status "ok", which is stricter than load, where a
                    // missing status also passes. The server's message is preferred over the raw
                    // status.
                    if (!reply.optString("status").equals("ok")) {
                        nrs.setSuccess(false);
                        nrs.setErrorMsg(reply.optString("message", reply.optString("status")));
                    }
                } catch (Exception e) {
                    app.sendErrorMessage(c, e);
                    nrs.setSuccess(false);
                    nrs.setErrorMsg(e.getMessage());
                }
                return nrs;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                dismissProgressDialog();
                // Success returns RESULT_OK to the caller and closes the screen.
                if (result.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Utils.showErrorMessage(c, "Error saving harvest input", result.getErrorMsg(), false);
                }
            }
        });
        task.addParam("harvestEventId", harvestEventId);
        // The check is for null only, so an empty id is still sent.
        if (inventoryId != null) {
            task.addParam("farmNodeInventoryId", inventoryId);
        }
        if (farmNodeId != null) {
            task.addParam("farmNodeId", farmNodeId);
            // When payloadId is missing or empty, "0" is sent in its place.
            task.addParam("payloadId", TextUtils.isEmpty(payloadId) ? "0" : payloadId);
        }
        try {
            // The button text is parsed back to epoch seconds, which makes the result a whole
            // minute. Text that does not match the pattern falls back to the current time.
            task.addParam("input_time", String.valueOf(timeFormat.parse(inputTime.getText().toString()).getTime() / 1000));
        } catch (Exception e) {
            task.addParam("input_time", String.valueOf(System.currentTimeMillis() / 1000));
        }
        task.addParam("harvest_class_id", Utils.getSelectedSpinnerItemId(harvestClass));
        task.addParam("weight", weight.getText().toString());
        task.addParam("weight_unit_id", Utils.getSelectedSpinnerItemId(weightUnit));
        task.addParam("amount", amount.getText().toString());
        task.addParam("amount_unit_id", Utils.getSelectedSpinnerItemId(amountUnit));
        // Every tag in the list is sent by EPC, whatever its selected flag says.
        ArrayList<String> epcs = new ArrayList<>();
        for (RFIDScanTagObject tag : tags) {
            epcs.add(tag.getEpc());
        }
        task.addParam("aEPC", epcs);
        // The dialog opens only after all parameters are built; loadIntoUI closes it.
        showProgressDialog("Saving harvest input...", getString(R.string.please_wait));
        task.execute((Void) null);
    }
}
