/*
 * Renders scanned pallet and inventory records, each a JSONObject, in a list, and picks one of two
 * row layouts from the record's "type" value. Row views, the count and the items are all read from
 * filteredList. The filter rebuilds that list from originalList, a copy taken at construction,
 * keeping only records whose transaction_id matches the constraint. It then signals the data
 * change and calls the FilterListener.
 */
package com.valsatia.fruittracker.shipping;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.Chip;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Overrides getCount, getItem and getView to read filteredList, so that field, not the list passed
 * to super, decides which rows are displayed.
 */
public class ShippingPalletAdapter extends ArrayAdapter<JSONObject> {

    private ArrayList<JSONObject> filteredList;
    private ArrayList<JSONObject> originalList;
    /**
     * View type ids returned by getItemViewType, chosen by each record's "processing" flag.
     */
    public static final int TYPE_UNLOADABLE = 0;
    public static final int TYPE_DELETABLE = 1;
    /**
     * Loaded once in the constructor and shared by every row.
     */
    private Drawable palletImage, harvestImage, storageImage;
    private FilterListener filterListener;

    public ShippingPalletAdapter(Context context, ArrayList<JSONObject> pallets, FilterListener filterListener) {
        super(context, R.layout.scanned_pallet_list_item, pallets);
        // filteredList starts as the very list object the caller passed, while originalList is a
        // shallow clone, so later changes to the caller's list are not seen by the filter.
        this.filteredList = pallets;
        originalList = (ArrayList<JSONObject>) pallets.clone();
        palletImage = ContextCompat.getDrawable(context, R.drawable.ic_pallet);
        harvestImage = ContextCompat.getDrawable(context, R.drawable.ic_harvest_48dp);
        storageImage = ContextCompat.getDrawable(context, R.drawable.ic_storage_48dp);
        this.filterListener = filterListener;
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View row = null;
        JSONObject pallet = filteredList.get(position);
        boolean isProcessing = Utils.getJsonBooleanSafe(pallet, "processing");
        // optString gives an empty string when "type" is absent, so such records use the pallet
        // layout; the comparison ignores case.
        boolean isInventory = pallet.optString("type").equalsIgnoreCase("inventory");

        // The layout is picked when inflating; a convertView is reused only if it was inflated
        // with the layout this item needs.
        if (convertView == null || !Boolean.valueOf(isInventory).equals(convertView.getTag())) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(isInventory)
            {
                row = inflater.inflate(R.layout.scanned_inventory_list_item, null);
            }
            else {
                row = inflater.inflate(R.layout.scanned_pallet_list_item, null);
            }
            row.setTag(isInventory);
        } else {
            row = convertView;
        }

        ProgressBar spinner = (ProgressBar) row.findViewById(R.id.loadingSpinner);
        ImageView imageView = (ImageView)row.findViewById(R.id.image);
        TextView title = (TextView)row.findViewById(R.id.title);
        TextView subtitle = (TextView)row.findViewById(R.id.subtitle);
        TextView subtitle2 = (TextView)row.findViewById(R.id.subtitle2);
        TextView subtitle3 = (TextView)row.findViewById(R.id.subtitle3);
        TextView time = (TextView)row.findViewById(R.id.time);
        Chip chip = (Chip)row.findViewById(R.id.chip);
        LinearLayout subtitle2Layout = (LinearLayout) row.findViewById(R.id.subtitle2Layout);

        // Inventory rows show the tracking code, farm and variety, the volume with its unit label,
        // and an icon chosen by event type.
        if(isInventory)
        {
            title.setText(Utils.getJsonSafe(pallet, "tracking_code"));
            subtitle.setText(Utils.getJsonSafe(pallet, "farm_node_name") + " - " + Utils.getJsonSafe(pallet, "variety_name"));
            subtitle3.setText(Utils.getJsonSafe(pallet, "volume_amount") + " " + Utils.getJsonSafe(pallet, "volume_unit_label"));
            time.setText(Utils.getJsonSafe(pallet, "time"));
            // Pick the icon by event type
            switch (Utils.getJsonSafe(pallet, "event_type_id")) {
                case "3":
                case "6":
                case "18":
                case "30":
                    imageView.setImageDrawable(harvestImage);
                    break;
                case "5":
                    imageView.setImageDrawable(storageImage);
                    break;
                default:
                    // Clearing the drawable keeps a reused row from showing the previous item's
                    // icon.
                    imageView.setImageDrawable(null);
                    break;
            }
        }
        else
        {
            title.setText(Utils.getJsonSafe(pallet, "pallet_tag"));
            subtitle.setText(Utils.getJsonSafe(pallet, "product_name"));
            subtitle3.setText(Utils.getJsonSafe(pallet, "units") + " " + getContext().getString(R.string.units));
            time.setText(Utils.getJsonSafe(pallet, "time"));
            // Pallet rows always show the pallet icon, with the tag, product name and unit count
            // as text.
            imageView.setImageDrawable(palletImage);
        }

        String subtitle2Text = Utils.getJsonSafe(pallet, "transaction_display");
        // An empty transaction_display hides the whole subtitle2 layout rather than leaving a
        // blank line.
        if (TextUtils.isEmpty(subtitle2Text)) {
            subtitle2Layout.setVisibility(View.GONE);
        } else {
            subtitle2.setText(subtitle2Text);
            subtitle2Layout.setVisibility(View.VISIBLE);
        }

        // While a record is processing, the spinner takes the image's place and the chip shows a
        // grey loading label; otherwise the chip shows the record's status in blue.
        if(isProcessing)
        {
            spinner.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            chip.setText(R.string.loading);
            chip.setColor(Color.parseColor("#DADADA"));
        }
        else
        {
            spinner.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            chip.setText(Utils.getJsonSafe(pallet, "status"));
            chip.setColor(Color.parseColor("#1c84c6"));
        }
        return row;
    }


    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            public String convertResultToString(Object resultValue) {
                return resultValue.toString();
            }

            @Override
            protected FilterResults performFiltering(CharSequence palletFilter) {
                FilterResults filterResults = new FilterResults();
                // A null or empty constraint brings back every record. Otherwise the constraint is
                // a transaction id compared as an exact string, e.g. "17" keeps records whose
                // transaction_id is "17" but not "170".
                if (!TextUtils.isEmpty(palletFilter)) {

                    // Keep only the pallets of the given transaction
                    ArrayList<JSONObject> filteredPallets = new ArrayList<>();
                    for (JSONObject pallet : originalList) {
                        String palletTxnID = Utils.getJsonSafe(pallet, "transaction_id");
                        if(palletTxnID.equals(palletFilter.toString()))
                        {
                            filteredPallets.add(pallet);
                        }
                    }

                    // Assign the data to the FilterResults
                    filterResults.values = filteredPallets;
                    filterResults.count = filteredPallets.size();
                }
                else
                    {
                    // A new list, so later edits to the displayed list leave originalList
                    // unchanged.
                    filterResults.values = new ArrayList<>(originalList);
                    filterResults.count = originalList.size();
                }

                return filterResults;
            }


            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swapping the reference is enough because getCount, getItem and getView all read
                // filteredList.
                filteredList = (ArrayList<JSONObject>)results.values;
                notifyDataSetChanged();

                //notify that the list changed
                filterListener.onListFiltered();

            }

        };
        return filter;
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two TYPE_ constants that getItemViewType can return.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        JSONObject pallet = filteredList.get(position);
        // Records that are processing report TYPE_DELETABLE; all others report TYPE_UNLOADABLE.
        if (Utils.getJsonBooleanSafe(pallet, "processing")) {
            return TYPE_DELETABLE;
        }
        return TYPE_UNLOADABLE;
    }

    @Override
    public JSONObject getItem(int i) {
        return filteredList.get(i);
    }

    /**
     * Returns the live list the adapter displays, not a copy.
     */
    public ArrayList<JSONObject> getFilteredList() {
        return filteredList;
    }

    /**
     * Does not notify the adapter; the new list appears only after a data change is signalled.
     */
    public void setFilteredList(ArrayList<JSONObject> filteredList) {
        this.filteredList = filteredList;
    }

    public ArrayList<JSONObject> getOriginalList() {
        return originalList;
    }

    /**
     * Changes the source that the next filter run works from; the rows on screen stay as they are
     * until then.
     */
    public void setOriginalList(ArrayList<JSONObject> originalList) {
        this.originalList = originalList;
    }
}
