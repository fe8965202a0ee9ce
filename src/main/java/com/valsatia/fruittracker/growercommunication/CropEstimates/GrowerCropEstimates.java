/*
 * Shows the crop estimates for the date chosen in the date switcher and sends each user action to
 * a server endpoint through a NetworkTask. findGrowerEstimateForDay is the central reload: it
 * empties the shared cropEstimates list, fetches that day's estimates, refills the same list and
 * notifies the adapter, so the list view always draws that one list. Toggling and deleting each
 * call an endpoint and then reload the day. Copying calls an endpoint and then calls the
 * switcher's tomorrow(). Adding and editing open RecordCropEstimate, and onRestart reloads when
 * the screen comes back. All requests share one progress dialog through showProgressDialog and
 * dismissProgressDialog.
 */
package com.valsatia.fruittracker.growercommunication.CropEstimates;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.FTDateSwitcherWidget;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;
import com.valsatia.fruittracker.utils.AdapterViewInterface;
import com.valsatia.fruittracker.utils.DateChangeListener;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.GenericArrayAdapter;
import com.valsatia.fruittracker.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the grower's crop estimates for the day chosen in the date switcher and lets the user add, edit,
 * enable/disable, delete and copy them to the next day.
 */
public class GrowerCropEstimates extends AppCompatActivity {

    private static final String TAG = "GrowerCropEstimates";
    private FTDateSwitcherWidget dateSwitcherWidget;
    private ListView lineItemsListView;
    private GenericArrayAdapter adapter;
    private FruitTrackerApp app;
    private LinearLayout noLineItems, newCropEstimate;
    /**
     * The activity itself, kept in a field so that inner listener classes, where this means the
     * listener, can pass it to dialogs, tasks and intents.
     */
    private Context context = this;
    /**
     * The adapter renders this list, so it is only changed in place and is assigned once, in
     * onCreate.
     */
    private ArrayList<GrowerCropEstimateObject> cropEstimates;
    /**
     * One dialog reused by every request; it stays null until the first request.
     */
    private ProgressDialog progressDialog;
    private Button addEstimateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grower_crop_estimates);
        app = (FruitTrackerApp) this.getApplicationContext();
        // Created before the adapter below, which is built on this same list object.
        cropEstimates = new ArrayList<>();

        noLineItems = findViewById(R.id.noLineItems);
        lineItemsListView = findViewById(R.id.lineItems);
        dateSwitcherWidget = findViewById(R.id.dateSwitcher);
        // Every date change reloads the estimates for the new timestamp.
        dateSwitcherWidget.setDateChangeListener(new DateChangeListener() {
            @Override
            public void onDateChanged(long newTime) {
                findGrowerEstimateForDay();
            }
        });
        // The add button and the newCropEstimate panel do the same thing: open the recorder with
        // no estimate id.
        addEstimateButton = findViewById(R.id.addEstimate);
        addEstimateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordNewCropEstimate();
            }
        });

        newCropEstimate = findViewById(R.id.newCropEstimate);
        newCropEstimate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordNewCropEstimate();
            }
        });

        adapter = new GenericArrayAdapter(context, R.layout.grower_estimate_line_item, cropEstimates,
                new AdapterViewInterface() {
                    @Override
                    public View getView(View v, Object objectVal) {
                        // The row's estimate is declared final so the switch, options and menu
                        // listeners created below can capture it.
                        final GrowerCropEstimateObject cropEstimate = (GrowerCropEstimateObject) objectVal;
                        TextView line1 = (TextView) v.findViewById(R.id.line1);
                        final TextView line2 = (TextView) v.findViewById(R.id.line2);
                        Switch enabled = (Switch) v.findViewById(R.id.enabled);
                        // The first line shows the crop alone or as crop / variety, e.g. crop
                        // Apple with variety Gala gives Apple / Gala, and an empty variety gives
                        // Apple.
                        final ImageButton options = (ImageButton) v.findViewById(R.id.options);

                        // Always show the crop
                        line1.setText(cropEstimate.getCrop() + (TextUtils.isEmpty(cropEstimate.getVariety()) ? "" : " / " + cropEstimate.getVariety()));

                        // Only show weights if they have been set (otherwise it will be "null(s)")
                        if (TextUtils.isEmpty(cropEstimate.getWeight())){
                            // The text is cleared as well as hidden because a reused row view may
                            // still hold the previous estimate's weight.
                            line2.setText("");
                            line2.setVisibility(View.GONE);
                        }
                        else {
                            // For example, weight 12 with units ton shows 12 ton(s).
                            line2.setText(cropEstimate.getWeight() + " " + cropEstimate.getWeightUnits() + "(s)");
                            line2.setVisibility(View.VISIBLE);
                        }
                        enabled.setOnCheckedChangeListener(null); // Make sure to null this out since we do not want it going off during row views being reused
                        enabled.setChecked(cropEstimate.isEnabled());

                        // Attached only after setChecked, so only a toggle by the user reaches the
                        // server, and it sends this row's captured estimate id.
                        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                setGrowerCropEstimateEnabled(cropEstimate.getGrowerCropEstimateId(), isChecked);
                            }
                        });

                        // Add monitoring on options button click
                        options.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View buttonView) {
                                // The popup is anchored to this row's options button, and its
                                // items act on the captured estimate.
                                PopupMenu popup = new PopupMenu(context, options);
                                MenuInflater inflater = popup.getMenuInflater();
                                inflater.inflate(R.menu.estimate_line_item_menu, popup.getMenu());
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        int itemId = item.getItemId();
                                        if (itemId == R.id.copy) {
                                            copyGrowerCropEstimateToTomorrow(cropEstimate.getGrowerCropEstimateId());
                                        } else if (itemId == R.id.delete) {
                                            deleteCropEstimate(cropEstimate.getGrowerCropEstimateId());
                                        } else if (itemId == R.id.edit) {
                                            editCropEstimate(cropEstimate);
                                        }
                                        // Returns true for every item, including ids that match
                                        // none of the branches, so the click always counts as
                                        // handled.
                                        return true;
                                    }
                                });
                                popup.show();
                            }
                        });
                        return v;
                    }
                });
        lineItemsListView.setAdapter(adapter);
        lineItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into cropEstimates, the list the adapter
                // was built on.
                GrowerCropEstimateObject selectedEstimate = cropEstimates.get(position);
                editCropEstimate(selectedEstimate);
            }
        });
        // Initial load for the date the switcher starts on.
        findGrowerEstimateForDay();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads so that the list reflects changes made while this screen was stopped, such as in
        // the recorder it opens.
        findGrowerEstimateForDay();
    }

    private void findGrowerEstimateForDay() {
        // Empties the visible list first, so stale rows are gone while the request runs.
        clear();
        showProgressDialog("Looking for crop estimates...");
        // Filled in parseResults and copied into cropEstimates only in loadIntoUI, so the shared
        // list is changed in one place.
        final ArrayList<GrowerCropEstimateObject> loaded = new ArrayList<>();
        new NetworkTask(context, "/croptracker/growerestimate/action/findGrowerCropEstimatesForDay?timestamp="
                + dateSwitcherWidget.getTimestamp(), new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess success = new NetworkResultSuccess();
                try {
                    // An empty body or the literal [] means there are no estimates: the result
                    // keeps its default state and nothing is added. Any other body must be an
                    // object with a cropEstimates array.
                    if (!TextUtils.isEmpty(result) && !result.equals("[]")) {
                        JSONObject json = new JSONObject(result);
                        JSONArray array = json.getJSONArray("cropEstimates");
                        for (int i = 0; i < array.length(); i++){
                            // Each array element is turned back into a string and mapped by Gson
                            // onto GrowerCropEstimateObject.
                            GrowerCropEstimateObject estimate = new Gson().fromJson(array.getJSONObject(i).toString(), GrowerCropEstimateObject.class);
                            loaded.add(estimate);
                        }
                    }
                } catch (Exception e) {
                    // On a parse failure the error goes to the app and its message goes to the UI;
                    // estimates parsed before the failure stay in loaded and are still shown.
                    app.sendErrorMessage(context, e);
                    e.printStackTrace();
                    success.setErrorMsg(e.getMessage());
                    success.setSuccess(false);
                }
                return success;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                // The dialog is closed and the list is replaced whether or not parsing succeeded;
                // the error dialog comes last.
                dismissProgressDialog();
                cropEstimates.clear();
                cropEstimates.addAll(loaded);
                adapter.notifyDataSetChanged();
                // Runs after the replacement, so the empty-state panel matches the new contents.
                refreshLayout();
                if (!result.isSuccess()){
                    Utils.showErrorMessage(context, "Error", "Error retrieving estimate. \nError message: " + result.getErrorMsg(), true);
                }
            }
        }).execute((Void) null);
    }

    /**
     * Sends the switch state as query parameters, e.g. a true state adds &bEnabled=true after the
     * estimate id.
     */
    private void setGrowerCropEstimateEnabled(final String growerCropEstimateId, final boolean bEnabled){
        showProgressDialog("Updating estimate...");
        new NetworkTask(context, "/croptracker/growerestimate/action/setGrowerCropEstimateEnabled?grower_crop_estimate_id="
                + growerCropEstimateId + "&bEnabled=" + bEnabled, new AsyncInterface() {
                    @Override
                    public NetworkResultSuccess parseResults(String result) {
                        NetworkResultSuccess success = new NetworkResultSuccess();
                        try {
                        JSONObject json = new JSONObject(result);
                        // Any reply that lacks a status of exactly success counts as a failure,
                        // including a reply with no status key at all.
                        if (!json.has("status") || !json.getString("status").equals("success")){
                            success.setErrorMsg("Unknown error occurred while updating estimate.");
                            success.setSuccess(false);
                        }
                        return success;

                        } catch (Exception e) {
                            app.sendErrorMessage(context, e);
                            e.printStackTrace();
                            success.setErrorMsg(e.getMessage());
                            success.setSuccess(false);
                        }
                        return success;
                    }

                    @Override
                    public void loadIntoUI(NetworkResultSuccess result) {
                        // Reloads on success and on failure, so the switch returns to the stored
                        // state. This loadIntoUI does not dismiss the dialog; the reload's
                        // showProgressDialog retitles it, and the reload's loadIntoUI dismisses
                        // it.
                        findGrowerEstimateForDay();
                        if (!result.isSuccess()){
                            Utils.showErrorMessage(context, "Error", "Error updating estimate. \nError message: " +
                                    result.getErrorMsg(), false);
                        }
                    }
                }).execute((Void) null);
    }

    /**
     * Asks for confirmation first; nothing is sent unless the user taps Yes.
     */
    private void deleteCropEstimate(final String growerCropEstimateId){
        new AlertDialog.Builder(context)
                .setTitle("Confirm Deletion")
                .setMessage("Are you sure you want to delete this crop estimate?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog("Deleting crop estimate...");
                        // The request and its progress dialog start only inside the Yes handler.
                        new NetworkTask(context, "/croptracker/growerestimate/action/deleteGrowerCropEstimate?grower_crop_estimate_id="
                                + growerCropEstimateId, new AsyncInterface() {
                            @Override
                            public NetworkResultSuccess parseResults(String result) {
                                NetworkResultSuccess success = new NetworkResultSuccess();
                                try {
                                    JSONObject json = new JSONObject(result);
                                    if (!json.has("status") || !json.getString("status").equals("success")) {
                                        success.setErrorMsg("Unknown error occurred while deleting crop estimate.");
                                        success.setSuccess(false);
                                    }
                                    return success;

                                } catch (Exception e) {
                                    app.sendErrorMessage(context, e);
                                    e.printStackTrace();
                                    success.setErrorMsg(e.getMessage());
                                    success.setSuccess(false);
                                }
                                return success;
                            }

                            @Override
                            public void loadIntoUI(NetworkResultSuccess result) {
                                // Same pattern as the enable toggle: reload either way, and the
                                // reload takes over the still-open dialog.
                                findGrowerEstimateForDay();
                                if (!result.isSuccess()) {
                                    Utils.showErrorMessage(context, "Error", "Error updating estimate. \nError message: " +
                                            result.getErrorMsg(), false);
                                }
                            }
                        }).execute((Void) null);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the confirmation and sends nothing.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Copies every estimate of the shown day, identified only by the switcher's timestamp.
     */
    private void copyAllGrowerCropEstimatesToTomorrow(){
        // Checks the list currently loaded for the shown day and sends nothing when it is empty.
        if (cropEstimates.isEmpty()){
            Utils.showErrorMessage(context, "Nothing to copy", "Please add at least one crop estimate before copying.", false);
        }
        else {
            showProgressDialog("Copying estimates...");
            new NetworkTask(context, "/croptracker/growerestimate/action/copyAllGrowerCropEstimatesToTomorrow?todayTimestamp="
                    + dateSwitcherWidget.getTimestamp(), new AsyncInterface() {
                @Override
                public NetworkResultSuccess parseResults(String result) {
                    NetworkResultSuccess success = new NetworkResultSuccess();
                    try {
                        JSONObject json = new JSONObject(result);
                        // A missing status is a generic failure. A status of conflicts shows the
                        // server's conflicts text, and any other status value counts as success.
                        if (!json.has("status")) {
                            success.setErrorMsg("Unknown error occurred while updating estimate.");
                            success.setSuccess(false);
                            return success;
                        }
                        if (json.getString("status").equals("conflicts")){
                            success.setErrorMsg(json.getString("conflicts"));
                            success.setSuccess(false);
                        }
                        return success;

                    } catch (Exception e) {
                        app.sendErrorMessage(context, e);
                        e.printStackTrace();
                        success.setErrorMsg(e.getMessage());
                        success.setSuccess(false);
                    }
                    return success;
                }

                @Override
                public void loadIntoUI(NetworkResultSuccess result) {
                    if (result.isSuccess()){
                        Toast.makeText(context, "Copy successful", Toast.LENGTH_SHORT).show();
                        // On success the dialog is not dismissed here and the switcher's
                        // tomorrow() is called. On failure the dialog is dismissed first so the
                        // copying issue can be seen.
                        dateSwitcherWidget.tomorrow();
                    }
                    else {
                        dismissProgressDialog();
                        Utils.showErrorMessage(context, "Copying issue", result.getErrorMsg(), false);

                    }
                }
            }).execute((Void) null);
        }
    }

    /**
     * Copies a single estimate, sending its id together with the timestamp of the day being shown.
     */
    private void copyGrowerCropEstimateToTomorrow(final String growerCropEstimateId){
        showProgressDialog("Copying estimate...");
        new NetworkTask(context, "/croptracker/growerestimate/action/copyGrowerCropEstimateToTomorrow?grower_crop_estimate_id="
                + growerCropEstimateId + "&todayTimestamp=" + dateSwitcherWidget.getTimestamp(), new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String result) {
                NetworkResultSuccess success = new NetworkResultSuccess();
                try {
                    JSONObject json = new JSONObject(result);
                    if (!json.has("status")) {
                        success.setErrorMsg("Unknown error occurred while updating estimate.");
                        success.setSuccess(false);
                        return success;
                    }
                    // Status handling matches copyAllGrowerCropEstimatesToTomorrow: no status is a
                    // generic error, conflicts shows the server text, and anything else succeeds.
                    if (json.getString("status").equals("conflicts")){
                        success.setErrorMsg(json.getString("conflicts"));
                        success.setSuccess(false);
                    }
                    return success;
                } catch (Exception e) {
                    app.sendErrorMessage(context, e);
                    e.printStackTrace();
                    success.setErrorMsg(e.getMessage());
                    success.setSuccess(false);
                }
                return success;
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                // Same ending as the copy-all action: a toast and tomorrow() on success, or
                // dismiss and an error dialog on failure.
                if (result.isSuccess()){
                    Toast.makeText(context, "Copy successful", Toast.LENGTH_SHORT).show();
                    dateSwitcherWidget.tomorrow();
                }
                else {
                    dismissProgressDialog();
                    Utils.showErrorMessage(context, "Copying issue", result.getErrorMsg(), false);
                }
            }
        }).execute((Void) null);
    }

    /**
     * When the dialog is already showing, only its title changes, so chained requests never stack
     * dialogs. A null or dismissed dialog is replaced with a new one.
     */
    private void showProgressDialog(String title){
        if (progressDialog != null){
            if (progressDialog.isShowing()){
                progressDialog.setTitle(title);
            }
            else {
                progressDialog = ProgressDialog.show(context, title, getString(R.string.please_wait));
            }
        }
        else {
            progressDialog = ProgressDialog.show(context, title, getString(R.string.please_wait));
        }
    }

    private void dismissProgressDialog(){
        // Guards against dismissing before any request has created the dialog.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Empties the shared list and redraws it; the empty-state panel is updated separately by
     * refreshLayout.
     */
    private void clear(){
        cropEstimates.clear();
        adapter.notifyDataSetChanged();
    }

    private void refreshLayout() {
        // The empty-state panel is visible only while the list holds no estimates.
        noLineItems.setVisibility(cropEstimates.isEmpty() ? LinearLayout.VISIBLE : LinearLayout.GONE);
    }

    private void editCropEstimate(GrowerCropEstimateObject cropEstimate){
        // A non-null estimate sends its id under GROWER_CROP_ESTIMATE. A null estimate leaves the
        // id out, which is how recordNewCropEstimate opens a blank entry. The switcher's timestamp
        // is sent in both cases.
        Intent intent = new Intent(context, RecordCropEstimate.class);
        if (cropEstimate != null)
            intent.putExtra("GROWER_CROP_ESTIMATE", cropEstimate.getGrowerCropEstimateId());
        intent.putExtra("GROWER_ESTIMATE_TIMESTAMP", dateSwitcherWidget.getTimestamp());
        startActivity(intent);
    }

    private void recordNewCropEstimate(){
        editCropEstimate(null);
    }

    // For copying all crop estimates to the next day, add menu option to the action bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the copy action to the action bar; returning true lets the menu be shown.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.copy_menu, menu);
        return true;
    }
    // Handle clicks on menu item(s)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the copy item is handled here; every other id falls through to the default
        // handling.
        if (item.getItemId() != R.id.copy) {
            return super.onOptionsItemSelected(item);
        }
        copyAllGrowerCropEstimatesToTomorrow();
        return true;
    }
}
