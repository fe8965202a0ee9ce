/*
 * View model for editing a single worklog. It wraps the EmployeeWorklogObject and edits it in
 * place, holds the spinner option lists, and tracks the displayed block name and an open toggle.
 * The constructor wires the toggle so that switching it on zeroes the worklog's end time, then
 * resolves any existing farm node id through DAO into a display name. Block picks arrive through
 * onFarmNodeSelected, which keeps the label and the worklog's farm node id in step, and onSubmit
 * passes the edited worklog to the listener.
 */
package com.valsatia.fruittracker.punchclock.worklogs.form;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.AndroidViewModel;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.models.DAO;
import com.valsatia.fruittracker.punchclock.worklogs.EmployeeWorklogObject;
import com.valsatia.fruittracker.utils.FarmNodeObject;
import com.valsatia.fruittracker.utils.FarmNodeSelectLauncher;
import com.valsatia.fruittracker.utils.FarmNodeSingleSelectionListener;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

public class WorklogViewModel extends AndroidViewModel implements FarmNodeSingleSelectionListener, FarmNodeSelectLauncher {
    public interface SubmitListener {
        void onSubmit(EmployeeWorklogObject employeeWorklog);
    }
    private SubmitListener submitListener;

    /**
     * Public so the layout and WorklogForm read it directly; all edits go to this one object.
     */
    public EmployeeWorklogObject worklog;

    private ArrayList<SpinnerListItem> activities = new ArrayList<>();
    private ArrayList<SpinnerListItem> events = new ArrayList<>();
    private ArrayList<SpinnerListItem> categories = new ArrayList<>();
    private String placeholder = getApplication().getString(R.string.tap_to_select_a_block);
    /**
     * Starts false and is not read from the worklog here.
     */
    public ObservableBoolean updateOpen = new ObservableBoolean(false);
    public ObservableField<String> selectedFarmNodeName = new ObservableField<>(placeholder);

    public WorklogViewModel(Application application, EmployeeWorklogObject worklog, SubmitListener listener) {
        super(application);
        this.worklog = worklog;
        this.submitListener = listener;
        // The callback runs on each change to updateOpen, but only a change to true acts.
        updateOpen.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                ObservableBoolean open = (ObservableBoolean) sender;
                /* If the worklog is being set as open
                   Set the end time to valid empty value. */
                if (open.get()) {
                    // Turning the toggle back off does not restore the previous end time.
                    worklog.setEndTs(0L);
                }
            }
        });
        /* If there is a valid farm node for this log
           Set the farm node name for this worklog. */
        if (!TextUtils.isEmpty(worklog.getFarmNodeId()) && !worklog.getFarmNodeId().equals("0")) {
            // If the lookup returns null, onFarmNodeSelected takes the clearing branch and sets
            // the worklog's farm node id to null.
            onFarmNodeSelected(DAO.getFarmNodeById(worklog.getFarmNodeId()));
        }
    }

    public String getTitle(String employeeName) {
        // For example, the name "Sam" gives "Editing Sam's Worklog"; a null name is printed as
        // "null".
        return "Editing " + employeeName + "'s Worklog";
    }

    public void onSubmit() {
        // Passes the worklog itself, with every edit already applied in place.
        submitListener.onSubmit(worklog);
    }

    @Override
    public void launchSelector(Context requester) {
        Utils.launchSingleFarmNodeSelector(requester, "worklogs");
    }

    @Override
    public void onFarmNodeSelected(FarmNodeObject farmNode) {
        // Both branches update the label and the id together, so the shown name always matches the
        // id that will be submitted.
        if (farmNode == null) {
            selectedFarmNodeName.set(placeholder);
            // Reset the farm node id. Invalid farm ID for this object.
            worklog.setFarmNodeId(null);
        } else {
            selectedFarmNodeName.set(farmNode.getFarmNodeName());
            // update the farm id for this worklog.
            worklog.setFarmNodeId(farmNode.getFarmNodeId());
        }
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
}
