/*
 * Wizard page that lists farm blocks as checkable rows, with a search box and a select-all box.
 * onCreateView loads the blocks, wires filtering and toggling to the adapter, then restores any
 * earlier selection the wizard holds. getData and getSelectedFarmNodes both read the adapter's
 * return list.
 */
package com.valsatia.fruittracker.utils;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.models.DAO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class WizardFarmNodeSelector extends FTWizardPage {
    private ArrayList<FarmNodeObject> farmNodeArray;
    private EditText searchEditText;
    private FarmNodeSelectorArrayAdapter adapter;
    private CheckBox selectAll;
    private ListView listView;

    public WizardFarmNodeSelector() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wizard_farm_node_selector, container, false);
        // A wizard that names its selection context lists that context's blocks.
        String selectType = getWizard().farmnodeSelectType();
        // With no select type the spray blocks are loaded; otherwise blocks of that type for the
        // current organisation, with the org id passed as a string.
        farmNodeArray = selectType == null ? DAO.getSprayFarmNodes() : DAO.getFarmNodes(String.valueOf(getWizard().getApp().getCurrentOrgId()), selectType);
        // The page is still built when no blocks load; null becomes an empty list so the adapter
        // and the restore loops below have a list.
        if (farmNodeArray == null || farmNodeArray.isEmpty()) {
            Utils.showErrorMessage(getContext(), "No Blocks", "You do not have any farm blocks," +
                            " please visit the website to create some.",
                    getWizard().areFarmNodesRequired());
            if (farmNodeArray == null) {
                farmNodeArray = new ArrayList<>();
            }
        }
        searchEditText = v.findViewById(R.id.farmNodeQuery);
        selectAll = v.findViewById(R.id.selectAll);
        listView = v.findViewById(R.id.farmNodeListView);
        adapter = new FarmNodeSelectorArrayAdapter(getContext(), R.layout.farm_node_list_cell_layout, farmNodeArray);
        listView.setAdapter(adapter);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-filters the adapter, so click positions refer to filtered
                // rows, which is why the click handler reads the node from the adapter rather than
                // farmNodeArray.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox selected = view.findViewById(R.id.farmNodeCheckbox);
                FarmNodeObject thisFarmNode = adapter.getItem(position);
                // Locked blocks ignore taps. Unchecking any row clears select-all, but checking
                // the last unchecked row does not set it again.
                if (!thisFarmNode.isLocked()) {
                    selected.setChecked(!selected.isChecked());
                    if (!selected.isChecked() && selectAll.isChecked()) {
                        selectAll.setChecked(false);
                    }
                }
            }
        });
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                // Applies the box's new state to every row, then redraws so the visible checkboxes
                // match.
                adapter.setAllChecked(checkBox.isChecked());
                adapter.notifyDataSetChanged();
            }
        });
        // Only one restore source is applied, and the id list wins over the event node map when
        // both exist.
        if (this.getWizard().getSelectedEventFarmNodeIds() != null) {
            //restore the previous selection
            for (int i = 0; i < farmNodeArray.size(); i++) {
                if (this.getWizard().getSelectedEventFarmNodeIds().contains(farmNodeArray.get(i).getFarmNodeId())) {
                    farmNodeArray.get(i).setSelected(true);
                }
            }
            // Hands the updated objects back to the adapter so the restored checks show.
            adapter.swapItems(farmNodeArray);
        } else if (this.getWizard().getSelectedEventNodes() != null) {
            //restore the previous selection with its tracking code and lock state
            JSONObject eventNodes = this.getWizard().getSelectedEventNodes();
            // Keys are farm node ids, and each value may carry a tracking_code and a locked flag.
            // The node is selected before the try, so a bad entry still leaves it selected, and a
            // failure reading tracking_code skips the locked flag for that node.
            Iterator<String> eventNodeKeys = eventNodes.keys();
            while (eventNodeKeys.hasNext()) {
                String nodeKey = eventNodeKeys.next();
                for (FarmNodeObject node : farmNodeArray) {
                    if (node.getFarmNodeId().equals(nodeKey)) {
                        node.setSelected(true);
                        try {
                            if (eventNodes.getJSONObject(nodeKey).has("tracking_code")) {
                                node.setHarvestCode(eventNodes.getJSONObject(nodeKey).getString("tracking_code"));
                            }
                            if (eventNodes.getJSONObject(nodeKey).has("locked")) {
                                node.setLocked(eventNodes.getJSONObject(nodeKey).getBoolean("locked"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            }
            adapter.swapItems(farmNodeArray);
        }
        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Serialises the adapter's return list with Gson under aFarmNodeData; any failure is logged
     * and yields null.
     */
    @Override
    public JSONObject getData() {
        try {
            ArrayList<FarmNodeObject> listData = adapter.loadReturnList();
            JSONArray jsonArray = new JSONArray(new Gson().toJson(listData));
            return new JSONObject().put("aFarmNodeData", jsonArray);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Any selection is accepted, including none.
     */
    @Override
    public boolean validate() {
        return true;
    }

    /**
     * The same list getData serialises, returned as objects rather than JSON.
     */
    public ArrayList<FarmNodeObject> getSelectedFarmNodes() {
        return adapter.loadReturnList();
    }
}
