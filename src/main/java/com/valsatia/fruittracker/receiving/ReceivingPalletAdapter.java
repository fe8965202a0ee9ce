/*
 * Binds pallet JSON objects to list rows and filters them by exact transaction id. The constructor
 * keeps the caller's list as the shown list and a shallow clone of it as the full list that every
 * filter run searches. Publishing a filter result swaps in a new shown list, redraws, and then
 * notifies the FilterListener. Rows flagged as placeholders show a spinner and a grey
 * "Unloading..." chip, and other rows show the pallet icon with their status in a blue chip. The
 * setters replace either list without redrawing.
 */
package com.valsatia.fruittracker.receiving;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.valsatia.fruittracker.R;
import com.valsatia.fruittracker.customviews.Chip;
import com.valsatia.fruittracker.shipping.FilterListener;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReceivingPalletAdapter extends ArrayAdapter<JSONObject> {
    /**
     * The values 0 and 1 match what getItemViewType returns for normal rows and for placeholder
     * rows.
     */
    public static final int TYPE_LOADABLE = 0;
    public static final int TYPE_DELETABLE = 1;
    /**
     * Rows currently shown. This starts as the caller's list and is replaced by each published
     * filter result.
     */
    private ArrayList<JSONObject> filteredPallets;
    /**
     * Snapshot taken at construction, and filtering always starts from it, never from
     * filteredPallets.
     */
    private ArrayList<JSONObject> originalPalletList;
    /**
     * Loaded once and shared by every non-placeholder row.
     */
    private Drawable palletImage;
    private FilterListener filterListener;

    public ReceivingPalletAdapter(@NonNull Context context, @NonNull ArrayList<JSONObject> pallets, FilterListener filterListener) {
        super(context, R.layout.scanned_pallet_list_item, pallets);
        this.filteredPallets = pallets;
        // clone gives a new list holding the same JSONObject instances, so later adds or removes
        // on the caller's list do not reach the filter source.
        originalPalletList = (ArrayList<JSONObject>) pallets.clone();
        // API 22 and lower use the drawable resource, and newer versions build the icon from
        // packing_icon.svg through Utils.
        if (Build.VERSION.SDK_INT <= 22) {
            palletImage = ContextCompat.getDrawable(context, R.drawable.ic_pallet);
        } else {
            palletImage = Utils.getSVGDrawable(context, "packing_icon.svg", null);
        }
        this.filterListener = filterListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.scanned_pallet_list_item, null);
        }

        // Reads from the filtered list, matching getCount, so a position always refers to a
        // currently shown pallet.
        JSONObject currentPallet = filteredPallets.get(position);
        boolean isPlaceholder = Utils.getJsonBooleanSafe(currentPallet, "placeholder");

        ProgressBar spinner = convertView.findViewById(R.id.loadingSpinner);
        ImageView image = convertView.findViewById(R.id.image);
        TextView title = convertView.findViewById(R.id.title);
        TextView subtitle = convertView.findViewById(R.id.subtitle);
        TextView subtitle2 = convertView.findViewById(R.id.subtitle2);
        TextView subtitle3 = convertView.findViewById(R.id.subtitle3);
        TextView time = convertView.findViewById(R.id.time);
        Chip chip = convertView.findViewById(R.id.chip);
        LinearLayout subtitle2Layout = convertView.findViewById(R.id.subtitle2Layout);

        title.setText(Utils.getJsonSafe(currentPallet, "pallet_tag"));
        subtitle.setText(Utils.getJsonSafe(currentPallet, "product_name"));
        subtitle3.setText(Utils.getJsonSafe(currentPallet, "units") + " Units");
        time.setText(Utils.getJsonSafe(currentPallet, "time"));
        image.setImageDrawable(palletImage);
        String transactionDisplay = Utils.getJsonSafe(currentPallet, "transaction_display");
        // The whole subtitle2 row is hidden when there is no transaction_display text, so no empty
        // line is left.
        if (TextUtils.isEmpty(transactionDisplay)) {
            subtitle2Layout.setVisibility(View.GONE);
        } else {

            subtitle2.setText(transactionDisplay);
            subtitle2Layout.setVisibility(View.VISIBLE);
        }

        // Both branches set the spinner, the image and the chip, so a recycled row never keeps the
        // look of the other state.
        if (isPlaceholder) {
            spinner.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            chip.setText("Unloading...");
            chip.setColor(Color.parseColor("#DADADA"));
        } else {
            spinner.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            chip.setText(Utils.getJsonSafe(currentPallet, "status"));
            chip.setColor(Color.parseColor("#1c84c6"));
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object obj) {
                return obj.toString();
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence keyword) {
                Filter.FilterResults filterResults = new Filter.FilterResults();

                // A null or empty keyword returns a copy of the full list. Otherwise only exact
                // string matches on transaction_id are kept: keyword "42" keeps a pallet whose
                // transaction_id is "42" but not one whose id is "142".
                if (!TextUtils.isEmpty(keyword)) {
                    ArrayList<JSONObject> filteredPallets = new ArrayList<>();

                    for (JSONObject pallet : originalPalletList) {
                        if (Utils.getJsonSafe(pallet, "transaction_id").equals(keyword.toString())) {
                            filteredPallets.add(pallet);
                        }
                    }

                    filterResults.values = filteredPallets;
                    filterResults.count = filteredPallets.size();
                } else {
                    // A new copy is made, so the shown list never aliases originalPalletList.
                    filterResults.values = new ArrayList<JSONObject>(originalPalletList);
                    filterResults.count = originalPalletList.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Android runs this on the UI thread after performFiltering finishes on a worker
                // thread. The listener is called after the redraw so it sees the new count, and
                // filterListener must be non-null by then.
                filteredPallets = (ArrayList<JSONObject>) results.values;
                ReceivingPalletAdapter.this.notifyDataSetChanged();
                filterListener.onListFiltered();
            }
        };
    }

    @Override
    public int getCount() {
        return filteredPallets.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for placeholder rows and 0 otherwise, within the two types declared above, so
        // recycled views are handed only to rows of the same kind.
        return Utils.getJsonBooleanSafe(filteredPallets.get(position), "placeholder") ? 1 : 0;
    }

    public ArrayList<JSONObject> getFilteredPallets() {
        return filteredPallets;
    }

    /**
     * The shown list is replaced without a redraw, so notifyDataSetChanged must follow for the
     * change to appear.
     */
    public void setFilteredPallets(ArrayList<JSONObject> filteredPallets) {
        this.filteredPallets = filteredPallets;
    }

    public ArrayList<JSONObject> getOriginalPalletList() {
        return originalPalletList;
    }

    /**
     * This changes what later filter runs search. The shown list stays as it is until the next
     * filter result or the next setFilteredPallets call.
     */
    public void setOriginalPalletList(ArrayList<JSONObject> originalPalletList) {
        this.originalPalletList = originalPalletList;
    }
}
