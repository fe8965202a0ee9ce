/*
 * Shows farm nodes as checkbox rows and keeps each node's selected flag in step with its checkbox.
 * getView draws rows from the list passed in, and the selection methods walk that same list. The
 * text filter instead searches itemsAll, a shallow clone made at construction. The clone shares
 * the same FarmNodeObject instances, so a check made in the visible list is seen by the filter,
 * which keeps checked nodes in its results. Checkbox events find their node through the node id
 * stored as the checkbox tag, and loadReturnList collects the checked nodes.
 */
package com.valsatia.fruittracker.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.TextView;

import com.valsatia.fruittracker.R;

import java.util.ArrayList;

public class FarmNodeSelectorArrayAdapter extends ArrayAdapter<FarmNodeObject> implements CompoundButton.OnCheckedChangeListener{

    /**
     * The list that rows are drawn from and that the selection methods walk. While it is still the
     * list given to the super constructor, the filter refills it through ArrayAdapter's clear and
     * add.
     */
    private ArrayList<FarmNodeObject> objects;
    private ArrayList<FarmNodeObject> itemsAll;

    static class ViewHolder {
        TextView farmNodeName;
        TextView farmName;
        TextView variety;
        CheckBox selected;
    }
    public FarmNodeSelectorArrayAdapter(Context context, int textViewResourceId, ArrayList<FarmNodeObject> objects) {

        super(context, textViewResourceId, objects);
        this.objects = objects;

        // ArrayList.clone is shallow, so the nodes are shared. Filtering can empty the visible
        // list, but this copy keeps every node from construction.
        itemsAll = (ArrayList<FarmNodeObject>)this.objects.clone();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.farm_node_list_cell_layout, null);

            holder = new ViewHolder();
            holder.farmNodeName = (TextView) convertView.findViewById(R.id.farmNodeName);
            holder.farmName = (TextView) convertView.findViewById(R.id.farmName);
            holder.variety = (TextView) convertView.findViewById(R.id.variety);
            holder.selected = (CheckBox) convertView.findViewById(R.id.farmNodeCheckbox);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FarmNodeObject model = objects.get(position);

        //stop spurious calls caused by recycling
        holder.selected.setOnCheckedChangeListener(null);
        // With the listener detached above, this reset and the setChecked below change only the
        // widget and not any node. Otherwise a reused box would run onCheckedChanged with the
        // previous row's tag and rewrite that node's selection.
        holder.selected.setChecked(false);

        if (model != null) {
            holder.farmNodeName.setText(model.getFarmNodeName());
            holder.farmName.setText(model.getFarmName());
            holder.variety.setText(model.getVariety());
            holder.selected.setChecked(model.getSelected());
            holder.selected.setEnabled(!model.isLocked());

            // The tag carries the node id so onCheckedChanged can find which node a tap belongs
            // to. The listener is attached only after the box shows the model's state.
            holder.selected.setTag(model.getFarmNodeId());
            holder.selected.setOnCheckedChangeListener(this);

            TextView farmNodeNameText = (TextView) convertView.findViewById(R.id.farmNodeName);
            TextView varietyText = (TextView) convertView.findViewById(R.id.variety);
            TextView farmNameText = (TextView) convertView.findViewById(R.id.farmName);

            // Adds the parent block in brackets when there is one, so "Row 3" with parent "North"
            // shows "Row 3 (North)". These lookups find the same views as the holder, so this text
            // replaces the name set above.
            farmNodeNameText.setText(model.getFarmNodeName()+(TextUtils.isEmpty(model.getParentBlockName())? "": (" ("+model.getParentBlockName()+")")));
            farmNameText.setText(model.getFarmName());
            // A missing crop type or variety shows as N/A, for example "Apple - N/A".
            varietyText.setText((model.getCropTypeLabel()!=null?model.getCropTypeLabel():"N/A")+" - "+ (model.getVariety()!=null?model.getVariety():"N/A"));
        }

        return convertView;

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                // A chosen result turns into its query string.
                return ((FarmNodeObject) resultValue).getQueryString();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if(constraint != null) {
                    ArrayList<FarmNodeObject> suggestions = new ArrayList<>();

                    // selected items always stay in the results
                    for (FarmNodeObject object : itemsAll) {
                        // Case-insensitive substring match over the clone, so the constraint
                        // "gala" keeps a node whose query string is "Block 4 Gala".
                        if(object.getQueryString().toLowerCase().contains(constraint.toString().toLowerCase()) || object.getSelected()){
                            suggestions.add(object);
                        }
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    // A null constraint gives empty results, with count 0 and no values.
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                ArrayList<FarmNodeObject> filterList = (ArrayList<FarmNodeObject>) results.values;
                if(results != null ) {
                    // clear and add change the adapter's backing list, and notifyDataSetChanged
                    // redraws once every filtered node has been added.
                    clear();
                    for (FarmNodeObject object : filterList) {
                        add(object);
                    }
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Returns the selected flag of the first node whose id equals the number as text, so 42
     * matches "42". Returns false when no node matches.
     */
    public boolean isChecked(int farmNodeId){
        for (FarmNodeObject f:objects) {
            if(f.getFarmNodeId().equals(String.valueOf(farmNodeId))){
                return f.getSelected();
            }
        }
        return false;
    }

    /**
     * Sets every node with a matching id and does nothing when none matches. Rows already on
     * screen are not redrawn here.
     */
    public void setChecked(int farmNodeId, boolean bool){
        for (FarmNodeObject f:objects) {
            if(f.getFarmNodeId().equals(String.valueOf(farmNodeId))){
                f.setSelected(bool);
            }
        }
    }

    /**
     * Locked nodes keep their state, which matches the disabled checkbox getView gives them.
     */
    public void setAllChecked(boolean bool){
        for (FarmNodeObject f:objects) {
            if(!f.isLocked()){
                f.setSelected(bool);
            }
        }
    }


    /**
     * An id not in the list reads as unchecked, and setting it to true then finds no node, so
     * nothing changes.
     */
    public void toggle(int farmNodeId){
        setChecked(farmNodeId, !isChecked(farmNodeId));
    }

    /**
     * The tag holds the node id set in getView and is turned into text for the comparison.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        for (FarmNodeObject f:objects) {
            if(f.getFarmNodeId().equals(String.valueOf(compoundButton.getTag()))){
                f.setSelected(b);

            }
        }
    }

    /**
     * The count follows the objects field, so it changes when swapItems puts in a new list.
     */
    @Override
    public int getCount() {
        return objects.size();
    }


    /**
     * Returns the checked nodes of the visible list in list order, or an empty list when none are
     * checked.
     */
    public ArrayList<FarmNodeObject> loadReturnList() {

        ArrayList<FarmNodeObject> objs = new ArrayList<>();
        for (FarmNodeObject f:objects) {
            if(f.getSelected()){
                objs.add(f);
            }
        }

        return objs;
    }

    public ArrayList<FarmNodeObject> getFarmNodesAll() {
        return itemsAll;
    }

/**
 * Only the visible list is replaced. itemsAll, which the filter searches, still holds the nodes
 * from construction.
 */
public void swapItems(ArrayList<FarmNodeObject> newItems) {
    this.objects = newItems;
    notifyDataSetChanged();
}
}
