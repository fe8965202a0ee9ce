/*
 * Shows farm nodes as farm_node list rows and narrows them with a case-insensitive substring
 * filter. It keeps two lists: originalFarmNodes is the full set the filter searches, and
 * filteredNodes is what getView, getItem and getCount read, so the rows come from filteredNodes
 * rather than from the list handed to the superclass. Each row's options button opens a popup menu
 * chosen by node category. Its actions cast the context to FarmNodeList to delete, replant or
 * refresh, or start edit and add-child activities. swapItems resets both lists together.
 */
package com.valsatia.fruittracker.farmnodes;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.DrawableTextView;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

public class FarmNodeAdapter extends ArrayAdapter<FarmNode> {
    /**
     * Held by reference, not copied, so later changes the caller makes to this list are seen by
     * the next filter pass.
     */
    private ArrayList<FarmNode> originalFarmNodes;
    /**
     * Starts as a shallow clone, so reassigning it never alters the caller's list, though both
     * lists share the same FarmNode objects.
     */
    private ArrayList<FarmNode> filteredNodes;
    /**
     * Defaults to false, which hides the options button on every row until setIndependentOrg(true)
     * is called.
     */
    private boolean independentOrg;
    private Context context;

    public FarmNodeAdapter(Context context, ArrayList<FarmNode> objects) {
        super(context, R.layout.farm_node, objects);
        this.context = context;
        originalFarmNodes = objects;
        filteredNodes = (ArrayList<FarmNode>) objects.clone();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder as a tag, which saves repeating the
        // findViewById lookups on each bind.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.farm_node, null);
            holder = new ViewHolder();
            holder.farmNodeName = (TextView) convertView.findViewById(R.id.farmNodeName);
            holder.crop = convertView.findViewById(R.id.crop);
            holder.area = convertView.findViewById(R.id.area);
            holder.childCount = convertView.findViewById(R.id.childCount);
            holder.options = convertView.findViewById(R.id.options);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FarmNode farmNode = filteredNodes.get(position);
        String crop = Utils.joinNonEmpty(" - ", farmNode.getCrop(), farmNode.getVariety());
        holder.farmNodeName.setText(farmNode.getFarmNodeName());
        // Shows "N/A" whenever the joined crop and variety text comes back empty.
        holder.crop.setText(TextUtils.isEmpty(crop) ? "N/A" : crop);
        holder.area.setText((!TextUtils.isEmpty(farmNode.getGrowingAreaConverted()) ? farmNode.getGrowingAreaConverted() : "N/A") + " " + farmNode.getGrowingAreaUnitLabel());
        // Appends "s" for any count other than 1, so a count of 1 gets no suffix while counts of 0
        // or 2 get the plural.
        holder.childCount.setText(farmNode.getChildCount() + " " + farmNode.getChildTypeString() + (farmNode.getChildCount() == 1 ? "" : "s"));
        holder.childCount.setImage(ContextCompat.getDrawable(context, farmNode.getChildIcon()));
        //...options are only shown on non-adhoc nodes of independent orgs
        holder.options.setVisibility(farmNode.isAdhoc() || !independentOrg ? View.GONE : View.VISIBLE);
        // Both branches set visibility because a recycled view keeps whatever visibility its
        // previous row left behind.
        if (farmNode.getFarmNodeCategory().equals(FarmNode.FarmNodeCategories.ROW)) {
            holder.childCount.setVisibility(View.GONE);
        } else {
            holder.childCount.setVisibility(View.VISIBLE);
        }
        // The click listener is replaced on each bind, so a recycled button opens the menu for the
        // node it now shows.
        switch (farmNode.getFarmNodeCategory()) {
            case ORG:
                holder.options.setOnClickListener(getFarmNodeOptionsMenu(farmNode, R.menu.farmmgr_org));
                break;
            case FARM:
                holder.options.setOnClickListener(getFarmNodeOptionsMenu(farmNode, R.menu.farmmgr_farm));
                break;
            case BLOCK:
                holder.options.setOnClickListener(getFarmNodeOptionsMenu(farmNode, R.menu.farmmgr_block));
                break;
            case ROW:
                holder.options.setOnClickListener(getFarmNodeOptionsMenu(farmNode, R.menu.farmmgr_row));
                break;
        }
        return convertView;
    }

    /**
     * The listener captures the node and the menu resource, and it inflates a new popup on each
     * click.
     */
    private View.OnClickListener getFarmNodeOptionsMenu(FarmNode farmNode, int menuXmlResource) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getContext(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(menuXmlResource, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The context must be a FarmNodeList, or this cast throws a
                        // ClassCastException on any menu click.
                        FarmNodeList farmNodeList = (FarmNodeList) context;

                        switch (item.getItemId()) {
                            case R.id.delete:
                                // The list is refreshed only from the success callback, so a
                                // failed delete leaves the rows as they are.
                                farmNodeList.deleteFarmNode(farmNode, new FarmNodeList.DeleteListener() {
                                    @Override
                                    public void onDeleteSuccess() {
                                        //refresh list of nodes
                                        farmNodeList.refresh();
                                    }
                                });
                                break;
                            case R.id.edit:
                                Intent intent = new Intent(context, farmNode.getEditActivity());
                                intent.putExtra("com.valsatia.fruittracker.FARM_NODE", farmNode.getFarmNodeId());
                                context.startActivity(intent);
                                break;
                            case R.id.add:
                                Intent intent2 = new Intent(context, farmNode.getAddChildActivity());
                                //identifies the parent farm node so that the newly added farm node will be assigned to the correct parent
                                intent2.putExtra("EXTRA_PARENT_FARM_NODE_ID", farmNode.getFarmNodeId());
                                context.startActivity(intent2);
                                break;
                            case R.id.replant:
                                farmNodeList.replantFarmNode(farmNode);
                                break;
                        }
                        // Returns true for every item, including ids not matched above, which
                        // marks the click as handled.
                        return true;
                    }
                });
                popup.show();
            }
        };
    }

    @Override
    public FarmNode getItem(int position) {
        return filteredNodes.get(position);
    }


    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Android runs performFiltering off the UI thread and
        // publishResults on it.
        return new Filter() {

            @Override
            public String convertResultToString(Object resultValue) {
                return resultValue.toString();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty constraint yields a copy of every original node, which clears
                // the filter.
                if (!TextUtils.isEmpty(constraint)) {
                    // This local list shadows the field, so the displayed list stays unchanged
                    // until publishResults swaps it in.
                    ArrayList<FarmNode> filteredNodes = new ArrayList<>();
                    for (FarmNode node : originalFarmNodes) {
                        //performs a case-insensitive contains search of the query string against the node
                        if (node.getQueryString().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredNodes.add(node);
                        }
                    }
                    results.values = filteredNodes;
                    results.count = filteredNodes.size();
                } else {
                    //start with a copy of the entire array list of original nodes
                    results.values = new ArrayList<>(originalFarmNodes);
                    results.count = originalFarmNodes.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The adapter switches to the new list on the UI thread before notifying, so
                // getCount and getItem agree with the rows.
                filteredNodes = (ArrayList<FarmNode>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Replaces both lists and shows every node. Any search text entered before is not reapplied
     * until the filter runs again.
     */
    public void swapItems(ArrayList<FarmNode> _nodes) {
        this.originalFarmNodes = _nodes;
        this.filteredNodes = (ArrayList<FarmNode>) _nodes.clone();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Must count the same list that getItem reads, or the list view would request positions
        // that are out of range.
        return filteredNodes.size();
    }

    public ArrayList<FarmNode> getOriginalFarmNodes() {
        return originalFarmNodes;
    }

    /**
     * Leaves filteredNodes alone and does not notify, so the rows shown stay as they were until
     * the next filter pass.
     */
    public void setOriginalFarmNodes(ArrayList<FarmNode> originalFarmNodes) {
        this.originalFarmNodes = originalFarmNodes;
    }

    public ArrayList<FarmNode> getFilteredNodes() {
        return filteredNodes;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must notify for the new list to appear.
     */
    public void setFilteredNodes(ArrayList<FarmNode> filteredNodes) {
        this.filteredNodes = filteredNodes;
    }

    public boolean isIndependentOrg() {
        return independentOrg;
    }

    /**
     * Does not notify, so the change takes effect only when rows are bound again.
     */
    public void setIndependentOrg(boolean independentOrg) {
        this.independentOrg = independentOrg;
    }

    /**
     * Holds a row's child views, stored as the row view's tag.
     */
    static class ViewHolder {
        TextView farmNodeName;
        DrawableTextView crop;
        DrawableTextView area;
        DrawableTextView childCount;
        ImageButton options;
    }


}
