/*
 * Holds the state for the production practice form: the activity and status option lists, the
 * selected farm nodes and an observable label for the block picker. launchSelector opens the multi
 * farm node selector seeded with the current selection. onFarmNodesSelected stores the result and
 * rewrites the label. Submitting is delegated to the SubmitListener given at construction.
 */
package com.valsatia.fruittracker.productionpractice;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.databinding.ObservableField;
import androidx.lifecycle.AndroidViewModel;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.utils.FarmNodeObject;
import com.valsatia.fruittracker.utils.FarmNodeSelectLauncher;
import com.valsatia.fruittracker.utils.FarmNodeSelectionListener;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

public class ProductionPracticeEventViewModel extends AndroidViewModel implements FarmNodeSelectionListener, FarmNodeSelectLauncher {
    private ArrayList<SpinnerListItem> activities = new ArrayList<>();
    private ArrayList<SpinnerListItem> statuses = new ArrayList<>();
    public SubmitListener submitListener;
    /**
     * Read during field initialisation, after super(application) has run, so getApplication is
     * available; it must stay declared before selectedFarmNodeName, which uses it as its initial
     * value.
     */
    private String placeholder = this.getApplication().getString(R.string.tap_to_select_a_block);
    public ArrayList<FarmNodeObject> selectedFarmNodes;
    public ObservableField<String> selectedFarmNodeName = new ObservableField<>(placeholder);

    public interface SubmitListener { void onSubmit(); }

    public ProductionPracticeEventViewModel(Application application, SubmitListener submitListener) {
        super(application);
        this.submitListener = submitListener;
    }
    /**
     * An empty or null id gives "New Production Practice"; any other gives "Editing Production
     * Practice".
     */
    public String getTitle(String eventId){
        return (TextUtils.isEmpty(eventId)? "New " : "Editing ") + "Production Practice";
    }
    public ArrayList<SpinnerListItem> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<SpinnerListItem> activities) {
        this.activities = activities;
    }

    public ArrayList<SpinnerListItem> getStatuses() {
        return statuses;
    }

    public void setStatuses(ArrayList<SpinnerListItem> statuses) {
        this.statuses = statuses;
    }

    public ArrayList<FarmNodeObject> getSelectedFarmNodes() {
        return selectedFarmNodes;
    }

    public void setSelectedFarmNodes(ArrayList<FarmNodeObject> selectedFarmNodes) {
        this.selectedFarmNodes = selectedFarmNodes;
    }

    @Override
    public void launchSelector(Context context) {
        // Passes the current selection so the selector opens with those nodes, tagged with the
        // "production_practice" context string.
        Utils.launchMultiFarmNodeSelector(context, selectedFarmNodes, "production_practice");
    }

    @Override
    public void onFarmNodesSelected(ArrayList<FarmNodeObject> farmNodes) {
        this.selectedFarmNodes = farmNodes;
        // Null or empty shows the placeholder, one node shows its name, and three nodes show "Tap
        // to select blocks (3 selected)".
        if (farmNodes == null || farmNodes.isEmpty()) selectedFarmNodeName.set(placeholder);
        else if (farmNodes.size() == 1) selectedFarmNodeName.set(farmNodes.get(0).getFarmNodeName());
        else selectedFarmNodeName.set("Tap to select blocks ("+farmNodes.size()+" selected)");
    }
}
