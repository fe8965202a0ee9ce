/*
 * Loads a production practice event form from the server and fills a data-bound screen with its
 * pick lists. When the server returns an existing event, the screen also gets that event's values,
 * and the edited fields are later sent back as one JSON payload. onCreate requests the form for
 * the event id taken from the launching intent, and only its success callback creates binding and
 * viewModel. onSubmit and onActivityResult rely on that load having finished. The view model calls
 * onSubmit through SubmitListener, and farm node picks arriving in onActivityResult go to the view
 * model, which holds the selection that onSubmit reads.
 */
package com.valsatia.fruittracker.productionpractice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.databinding.ProdPracEditBinding;
import com.valsatia.fruittracker.models.DAO;
import com.valsatia.fruittracker.net.API;
import com.valsatia.fruittracker.utils.FTActivity;
import com.valsatia.fruittracker.utils.FarmNodeObject;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProdPracEdit
        extends FTActivity
        implements ProductionPracticeEventViewModel.SubmitListener {
    private static final String TAG = "ProdPracEdit"; // Current class name to use for logging.
    private ProdPracEditBinding binding;
    private ProductionPracticeEventViewModel viewModel;
    private String eventId;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prod_prac_edit);
        // Absent when the list opens a new event, in which case this stays null and onSubmit later
        // picks the insert endpoint.
        eventId = getIntent().getStringExtra("EXTRA_PROD_PRAC_EVENT_ID");
        API.request(c, "/croptracker/productionpractice/action/getProdPracForm?event_id="+eventId, "Loading event data...", s -> {
            JSONObject data = new JSONObject(s);
            // Replaces the plain layout set above with a data-bound one, now that the response
            // supplies the lists the bindings need.
            binding = DataBindingUtil.setContentView(this, R.layout.prod_prac_edit);
            viewModel = new ProductionPracticeEventViewModel(app, this);
            viewModel.setActivities(Utils.jsonToSpinnerListItemArray(data.optJSONObject("activities"), true));
            viewModel.setStatuses(Utils.jsonToSpinnerListItemArray(data.optJSONObject("statuses"), true));
            setTitle(viewModel.getTitle(eventId));
            binding.setViewModel(viewModel);
            ArrayList<SpinnerListItem> equipment = Utils.jsonToSpinnerListItemArray(data.optJSONObject("equipment"), false);
            binding.equipment.setItems(equipment)
                    .setItemStrings("equipment", "equipment");
            binding.equipment.setThreshold(2);
            ArrayList<SpinnerListItem> categories = Utils.jsonToSpinnerListItemArray(data.optJSONObject("categories"), false);
            binding.categories.setItems(categories)
                    .setItemStrings("category", "categories");
            binding.categories.setThreshold(2);
            // Flushes the bindings so the activity and status spinners have their view model lists
            // before setSpinnerSelection below looks up rows by id.
            binding.executePendingBindings();
            JSONObject eventToEdit = data.optJSONObject("event");
            // Null when the response has no "event" object, leaving the form at its defaults for a
            // new entry.
            if (eventToEdit != null){
                binding.startDate.setDay(eventToEdit.optLong("event_timestamp"));
                binding.endDate.setDay(eventToEdit.optLong("event_timestamp_end"));
                binding.notes.setText(eventToEdit.optString("notes"));
                binding.comments.setText(eventToEdit.optString("comments"));
                Utils.setSpinnerSelection(binding.activity, eventToEdit.optString("activity_id"));
                Utils.setSpinnerSelection(binding.status, eventToEdit.optString("event_status_id"));
                ArrayList<String> eventEquipmentIds = Utils.jsonToArrayList(eventToEdit.optJSONArray("equipment_id"));
                binding.equipment.setSelectionByIdList(eventEquipmentIds);
                ArrayList<String> categoryIds = Utils.jsonToArrayList(eventToEdit.optJSONArray("category_ids"));
                binding.categories.setSelectionByIdList(categoryIds);

                ArrayList<String> farmNodeIds = Utils.jsonToArrayList(eventToEdit.optJSONArray("farm_node_id"));
                // Stored ids are turned into node objects through the local DAO and passed through
                // the same callback the selector uses, so the block label updates too.
                ArrayList<FarmNodeObject> farmBlocks = DAO.getFarmNodesById(farmNodeIds);
                viewModel.onFarmNodesSelected(farmBlocks);
            }
        });
    }

    @Override
    public void onSubmit() {
        JSONObject payload = new JSONObject();
        try {
            // Only existing events send an id, matching the insert or update choice made below.
            if (!TextUtils.isEmpty(eventId)) payload.put("event_id", eventId);
            payload.put("date", binding.startDate.getTimestamp());
            payload.put("date_end", binding.endDate.getTimestamp());
            payload.put("notes", binding.notes.getText().toString());
            payload.put("comments", binding.comments.getText().toString());
            payload.put("activity_id", Utils.getSelectedSpinnerItemId(binding.activity));
            payload.put("event_status_id", Utils.getSelectedSpinnerItemId(binding.status));
            ArrayList<FarmNodeObject> selectedFarmNodes = viewModel.getSelectedFarmNodes();
            // A null selection omits "farm_node_id" entirely, while an empty list still sends an
            // empty array.
            if (selectedFarmNodes != null) {
                JSONArray farmNodeIds = new JSONArray();
                for (FarmNodeObject node : selectedFarmNodes) farmNodeIds.put(node.getFarmNodeId());
                payload.put("farm_node_id", farmNodeIds);
            }
            ArrayList<String> equipmentIds = binding.equipment.getSelectedIds();
            // Equipment is omitted when nothing is chosen, unlike categories below, which send an
            // empty array whenever the list is non-null.
            if (equipmentIds != null && !equipmentIds.isEmpty()) payload.put("equipment_id", new JSONArray(equipmentIds));
            ArrayList<String> categoryIds = binding.categories.getSelectedIds();
            if (categoryIds != null) payload.put("category_ids", new JSONArray(categoryIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty or null eventId means a new event, so it is inserted; otherwise the existing
        // one is updated.
        String url = TextUtils.isEmpty(eventId)?
                "/croptracker/productionpractice/action/insertProdPracEvent" :
                "/croptracker/productionpractice/action/updateProdPracEvent";
        // The whole payload travels as one string parameter named "aEventData".
        API.request(c, url, "Loading event data...", API.params("aEventData", payload.toString()), (API.SuccessHandler) response -> {
            JSONObject responseObject = new JSONObject(response);
            // Success is judged only by the absence of an "error" key; on error the screen stays
            // open so the user can correct and resubmit.
            if (responseObject.has("error")) Utils.showErrorMessage(c, "Error saving event", responseObject.getString("error"), false);
            else {
                Toast.makeText(c, "Success", Toast.LENGTH_SHORT).show();
                ProdPracEdit.this.finish();
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the shared helper with the view model as the receiver of any
        // farm node selection.
        Utils.handleMultiFarmNodeSelectorResult(requestCode, resultCode, data, viewModel);
    }
}
