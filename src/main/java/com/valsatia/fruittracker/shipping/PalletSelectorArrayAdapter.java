/*
 * Shows pallet JSON objects as checkable rows, filters them by text and reports which ones are
 * selected. Selection lives in a "selected" boolean written into each pallet's JSONObject. Because
 * the filtered lists and the original snapshot share the same objects, that flag survives row
 * recycling and filter changes. getView and onCheckedChanged read and write the flag, the filter
 * rebuilds the visible list from the snapshot, and loadReturnList turns the flags into scan codes.
 */
package com.valsatia.fruittracker.shipping;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.Chip;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PalletSelectorArrayAdapter extends ArrayAdapter<JSONObject> implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "PalletSelectorAdapter";

    private Drawable palletImage;

    /**
     * pallets is the list currently shown and is replaced by swapItems; originalPalletList is
     * taken at construction, and every filter pass starts from it.
     */
    private ArrayList<JSONObject> pallets, originalPalletList;

    public PalletSelectorArrayAdapter(Context context, int layoutResourceId, ArrayList<JSONObject> data) {
        super(context, layoutResourceId, data);
        this.pallets = data;
        // ArrayList.clone copies the list but not the JSONObjects, so a flag set through either
        // list is seen through both.
        originalPalletList = (ArrayList<JSONObject>) pallets.clone();
        // API level 22 and below use the bundled drawable; later levels build the icon from an SVG
        // asset.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            palletImage = ContextCompat.getDrawable(context, R.drawable.ic_pallet);
        } else {
            palletImage = Utils.getSVGDrawable(context, "packing_icon.svg", null);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.selectable_pallet_list_item, null);
            holder = new ViewHolder();

            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.subtitle2 = (TextView) convertView.findViewById(R.id.subtitle2);
            holder.subtitle2Layout = (LinearLayout) convertView.findViewById(R.id.subtitle2Layout);
            holder.subtitle3 = (TextView) convertView.findViewById(R.id.subtitle3);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.chip = (Chip) convertView.findViewById(R.id.chip);
            holder.selected = (CheckBox) convertView.findViewById(R.id.selected);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject pallet = pallets.get(position);

        // The listener is removed before the checkbox is reset and then set from the JSON, so a
        // recycled row's old state is not written onto this pallet; it is attached again
        // afterwards.
        holder.selected.setOnCheckedChangeListener(null);
        holder.selected.setChecked(false);
        holder.title.setText(Utils.getJsonSafe(pallet, "pallet_tag"));
        holder.subtitle.setText(Utils.getJsonSafe(pallet, "product_name"));
        // For a units value of 40 the text is 40, a space, then the R.string.units label.
        holder.subtitle3.setText(Utils.getJsonSafe(pallet, "units") + " " + getContext().getString(R.string.units));
        holder.time.setText(Utils.getJsonSafe(pallet, "time"));
        holder.image.setImageDrawable(palletImage);
        holder.chip.setText(Utils.getJsonSafe(pallet, "status"));
        holder.chip.setColor(Color.parseColor("#1c84c6"));
        holder.selected.setChecked(Utils.getJsonBooleanSafe(pallet, "selected"));
        // The tag carries pallet_id so that onCheckedChanged can find the pallet JSON this
        // checkbox belongs to.
        holder.selected.setTag(Utils.getJsonSafe(pallet, "pallet_id"));
        holder.selected.setOnCheckedChangeListener(this);

        String transaction_text = Utils.getJsonSafe(pallet, "transaction_display");
        // Rows without transaction text hide the whole subtitle2 layout, not just the text view.
        if (TextUtils.isEmpty(transaction_text)) {
            holder.subtitle2Layout.setVisibility(View.GONE);
        } else {
            holder.subtitle2.setText(transaction_text);
            holder.subtitle2Layout.setVisibility(View.VISIBLE);
        }

        return convertView;

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                return resultValue.toString();
            }

            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence filterText) {
                FilterResults results = new FilterResults();

                if (!TextUtils.isEmpty(filterText)) {
                    ArrayList<JSONObject> filteredPallets = new ArrayList<>();

                    for (JSONObject pallet : originalPalletList) {
                        String palletQueryString = buildPalletQueryString(pallet);

                        // The match is a case-insensitive substring test, and pallets already
                        // marked selected always pass, so a search does not hide a selection.
                        if (palletQueryString.toLowerCase().contains(filterText.toString().toLowerCase()) ||
                                Utils.getJsonBooleanSafe(pallet, "selected")) {
                            filteredPallets.add(pallet);
                        }
                    }

                    results.values = filteredPallets;
                    results.count = filteredPallets.size();
                } else {
                    // An empty query restores the construction-time snapshot itself, not a copy of
                    // it.
                    results.values = originalPalletList;
                    results.count = originalPalletList.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                swapItems((ArrayList<JSONObject>) filterResults.values);
            }
        };
    }

    /**
     * Joins product_name, pallet_tag, units, time and status with nothing between them, so a query
     * can span two fields: product Gala, tag T7 and units 40 give GalaT740..., which in lowercase
     * contains at7.
     */
    private String buildPalletQueryString(JSONObject pallet) {
        String string = "";

        string += Utils.getJsonSafe(pallet, "product_name");
        string += Utils.getJsonSafe(pallet, "pallet_tag");
        string += Utils.getJsonSafe(pallet, "units");
        string += Utils.getJsonSafe(pallet, "time");
        string += Utils.getJsonSafe(pallet, "status");

        return string;
    }

    /**
     * Changes only the pallets in the current, possibly filtered, list and does not redraw; the
     * caller calls notifyDataSetChanged.
     */
    public void setAllChecked(boolean checked) {
        for (JSONObject p : pallets) {
            try {
                p.put("selected", checked);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        return pallets.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Every pallet in the current list whose pallet_id equals the checkbox tag is updated, so
        // pallets with the same id share one state.
        String pallet_id = String.valueOf(compoundButton.getTag());
        for (JSONObject p : pallets) {
            if (Utils.getJsonSafe(p, "pallet_id").equals(pallet_id)) {
                try {
                    p.put("selected", b);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public ArrayList<String> loadReturnList() {
        ArrayList<String> list = new ArrayList<>();
        // Collects the scan_code of each selected pallet in the current list, in list order; with
        // nothing selected it returns an empty list.
        for (JSONObject p : pallets) {
            if (Utils.getJsonBooleanSafe(p, "selected"))
                list.add(Utils.getJsonSafe(p, "scan_code"));
        }
        return list;
    }

    public void swapItems(ArrayList<JSONObject> pallets) {
        // Replaces the shown list by reference; the adapter keeps no separate copy.
        this.pallets = pallets;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView image;
        TextView title, subtitle, subtitle2, subtitle3, time;
        Chip chip;
        CheckBox selected;
        LinearLayout subtitle2Layout;
    }
}
