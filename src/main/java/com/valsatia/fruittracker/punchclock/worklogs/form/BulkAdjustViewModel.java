/*
 * Holds the state behind the bulk worklog adjustment form: one EmployeeWorklogAdjustment that
 * collects the chosen changes for a list of worklog ids, the spinner option lists, and the name
 * shown for the picked block. The constructor seeds the adjustment with the ids. The block
 * selector is started through launchSelector, and its pick comes back through onFarmNodeSelected,
 * which updates both the shown name and the adjustment's farm node id. onSubmit hands the
 * adjustment to the listener given at construction.
 */
package com.valsatia.fruittracker.punchclock.worklogs.form;

import android.app.Application;
import android.content.Context;

import androidx.databinding.ObservableField;
import androidx.lifecycle.AndroidViewModel;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.utils.FarmNodeObject;
import com.valsatia.fruittracker.utils.FarmNodeSelectLauncher;
import com.valsatia.fruittracker.utils.FarmNodeSingleSelectionListener;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BulkAdjustViewModel extends AndroidViewModel implements FarmNodeSingleSelectionListener, FarmNodeSelectLauncher {
    public interface SubmitListener {
        void onSubmit(EmployeeWorklogAdjustment adjustment);
    }

    private EmployeeWorklogAdjustment adjustment;
    private SubmitListener submitListener;

    private ArrayList<SpinnerListItem> activities = new ArrayList<>();
    private ArrayList<SpinnerListItem> events = new ArrayList<>();
    private ArrayList<SpinnerListItem> categories = new ArrayList<>();
    /**
     * Field initializers run after the superclass constructor has stored the application, so
     * getApplication() can be called here; the text is reused whenever the selection is cleared.
     */
    private String placeholder = getApplication().getString(R.string.tap_to_select_a_block);
    /**
     * Starts at the placeholder so the form shows the prompt until a block is picked.
     */
    public ObservableField<String> selectedFarmNodeName = new ObservableField<>(placeholder);

    public BulkAdjustViewModel(Application application, List<String> worklogIds, SubmitListener submitListener) {
        super(application);
        this.submitListener = submitListener;
        this.adjustment = new EmployeeWorklogAdjustment();
        // setEmployeeWorklogIds ignores null, so a missing id list leaves the adjustment's own
        // empty list in place.
        adjustment.setEmployeeWorklogIds(worklogIds);
    }

    public void onSubmit() {
        // Passes the same adjustment object the form has been editing, not a copy.
        submitListener.onSubmit(adjustment);
    }

    @Override
    public void onFarmNodeSelected(FarmNodeObject farmNode) {
        // A null node clears the selection: the label goes back to the placeholder and the farm
        // node id becomes null.
        if (farmNode == null) {
            selectedFarmNodeName.set(placeholder);
            adjustment.setFarmNodeId(null);
        } else {
            selectedFarmNodeName.set(farmNode.getFarmNodeName());
            adjustment.setFarmNodeId(farmNode.getFarmNodeId());
        }
    }

    public EmployeeWorklogAdjustment getAdjustment() {
        return adjustment;
    }

    public void setAdjustment(EmployeeWorklogAdjustment adjustment) {
        this.adjustment = adjustment;
    }

    public SubmitListener getSubmitListener() {
        return submitListener;
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public ArrayList<SpinnerListItem> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<SpinnerListItem> activities) {
        this.activities = activities;
    }

    public ArrayList<SpinnerListItem> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<SpinnerListItem> events) {
        this.events = events;
    }

    public ArrayList<SpinnerListItem> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<SpinnerListItem> categories) {
        this.categories = categories;
    }

    @Override
    public void launchSelector(Context requester) {
        // The pick made in the selector returns through the host activity's onActivityResult,
        // which hands it to onFarmNodeSelected.
        Utils.launchSingleFarmNodeSelector(requester, "worklogs");
    }
}
