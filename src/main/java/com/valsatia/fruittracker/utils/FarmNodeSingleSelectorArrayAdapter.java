/*
 * Backs the single-select farm node list. It renders each node as a name line and a crop-variety
 * line, and filters by a case-insensitive substring match on each node's query string. The
 * displayed list is the one passed in, which ArrayAdapter's clear and add mutate. itemsAll is a
 * snapshot taken at construction, so each new query searches the full set rather than the previous
 * result.
 */
package com.valsatia.fruittracker.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.valsatia.fruittracker.R;

import java.util.ArrayList;

public class FarmNodeSingleSelectorArrayAdapter extends ArrayAdapter<FarmNodeObject>
{
    /**
     * objects is the live list that is shown and counted; itemsAll is a shallow copy that
     * filtering never changes.
     */
    private ArrayList<FarmNodeObject> objects, itemsAll;
    public FarmNodeSingleSelectorArrayAdapter(Context context, int textViewResourceId, ArrayList<FarmNodeObject> objects)
    {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        // Cloned before any filtering, so later clears of the shown list do not shrink the search
        // set.
        this.itemsAll = (ArrayList<FarmNodeObject>) objects.clone();
    }

    @Override
    public View getView (final int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        FarmNodeSingleSelectorArrayAdapter.ViewHolder holder = null;
        if (view == null)
        {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.farm_node_single_selector_item, null);
            holder = new FarmNodeSingleSelectorArrayAdapter.ViewHolder();
            holder.farmNodeName = (TextView) view.findViewById(R.id.farmNodeName);
            holder.farmName = (TextView) view.findViewById(R.id.farmName);
            holder.variety = (TextView) view.findViewById(R.id.variety);
            view.setTag(holder);
        }
        else holder = (FarmNodeSingleSelectorArrayAdapter.ViewHolder) view.getTag();

        FarmNodeObject farm = objects.get(position);
        if (farm != null)
        {
            holder.farmNodeName.setText(farm.getFarmNodeName());
            holder.farmName.setText(farm.getFarmName());
            holder.variety.setText(farm.getVariety());

            // Capture position and set results to the views
            TextView farmNodeName = (TextView) view.findViewById(R.id.farmNodeName);
            TextView farmVariety = (TextView) view.findViewById(R.id.variety);
            TextView farmName = (TextView) view.findViewById(R.id.farmName);
            // The parent block is appended only when non-empty: a node named "Row 3" in block
            // "North" gives "Row 3 (North)".
            farmNodeName.setText(farm.getFarmNodeName() + (TextUtils.isEmpty (farm.getParentBlockName()) ? "" : " (" + farm.getParentBlockName() + ")"));
            farmName.setText(farm.getFarmName());
            // A null crop or variety shows as N/A: a null crop with variety "Gala" gives "N/A -
            // Gala".
            farmVariety.setText((farm.getCropTypeLabel() != null ? farm.getCropTypeLabel() : "N/A")  + " - " + (farm.getVariety() != null ? farm.getVariety() : "N/A"));
        }
        return view;
    }



    @Override
    public Filter getFilter ()
    {
        return new Filter()
        {
            @Override
            public String convertResultToString (Object resultValue)
            {
                // A chosen node turns into its query string when converted back to text.
                return ((FarmNodeObject) resultValue).getQueryString ();
            }

            @Override
            protected FilterResults performFiltering (CharSequence constraint)
            {
                if(constraint != null)
                {
                    ArrayList<FarmNodeObject> suggestions = new ArrayList<FarmNodeObject>();
                    // Both sides are lowercased, so the query "pea" matches a query string
                    // containing "Peach7".
                    for (FarmNodeObject farmNode: itemsAll) if(farmNode.getQueryString().toLowerCase().contains(constraint.toString().toLowerCase())) suggestions.add(farmNode);
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                }
                else return new FilterResults();
            }
            @Override
            protected void publishResults (CharSequence constraint, FilterResults results)
            {
                ArrayList<FarmNodeObject> filteredList = (ArrayList<FarmNodeObject>) results.values;
                // Clearing and re-adding rewrites the shared list, so getCount and getView see
                // only the matches.
                clear();
                for (FarmNodeObject object : filteredList) add(object);
                notifyDataSetChanged();
            }
        };
    }

    static class ViewHolder
    {
        TextView farmNodeName;
        TextView farmName;
        TextView variety;
    }

    @Override
    public int getCount()
    {
        // Counts the filtered list, not itemsAll.
        return objects.size();
    }
}
