/*
 * Turns each pallet JSON object in a list into a row showing tag, product, units, time, an
 * optional transaction line and a status chip. getView and getCount both read the palletList
 * field, and setPalletList replaces that field.
 */
package com.valsatia.fruittracker.repacking;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

public class RepackingOutputPalletAdapter extends ArrayAdapter<JSONObject> {
    private ArrayList<JSONObject> palletList;
    private Drawable palletImage;

    public RepackingOutputPalletAdapter(Context context, ArrayList<JSONObject> palletList) {
        super(context, R.layout.scanned_pallet_list_item, palletList);
        this.palletList = palletList;
        // The pallet icon is built once per adapter and shared by every row: a bundled drawable on
        // API 22 and below, otherwise an SVG asset through Utils.
        if(Build.VERSION.SDK_INT<=22){
            palletImage = ContextCompat.getDrawable(context, R.drawable.ic_pallet);
        }else {
            palletImage = Utils.getSVGDrawable(context, "packing_icon.svg", null);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Recycled rows are reused as is; a new row is inflated only when there is none to reuse,
        // and every field is set again below so no old pallet's values stay in it.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.scanned_pallet_list_item, null);
        }
        JSONObject pallet = palletList.get(position);
        ProgressBar spinner = (ProgressBar) v.findViewById(R.id.loadingSpinner);
        ImageView image = (ImageView) v.findViewById(R.id.image);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView subtitle = (TextView) v.findViewById(R.id.subtitle);
        TextView subtitle2 = (TextView) v.findViewById(R.id.subtitle2);
        TextView subtitle3 = (TextView) v.findViewById(R.id.subtitle3);
        TextView time = (TextView) v.findViewById(R.id.time);
        Chip chip = (Chip) v.findViewById(R.id.chip);
        LinearLayout subtitle2Layout = (LinearLayout) v.findViewById(R.id.subtitle2Layout);
        String transaction;
        title.setText(Utils.getJsonSafe(pallet,"pallet_tag"));
        subtitle.setText(Utils.getJsonSafe(pallet, "product_name"));
        // For example, a "units" value of 40 shows as "40 Units".
        subtitle3.setText(Utils.getJsonSafe(pallet,"units")+" Units");
        time.setText(Utils.getJsonSafe(pallet, "time"));

        image.setImageDrawable(palletImage);
        // The transaction line is hidden when "transaction_display" is empty and shown again
        // otherwise; both branches are needed because recycled rows keep their old visibility.
        if (TextUtils.isEmpty(transaction = Utils.getJsonSafe(pallet, "transaction_display"))) {
            subtitle2Layout.setVisibility(View.GONE);
        } else {
            subtitle2.setText(transaction);
            subtitle2Layout.setVisibility(View.VISIBLE);
        }

        // These rows never show a loading state, so the spinner is always hidden and the image
        // shown.
        spinner.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        chip.setText(Utils.getJsonSafe(pallet, "status"));
        chip.setColor(Color.parseColor("#1c84c6"));
        return v;
    }

    @Override
    public int getCount() {
        return palletList.size();
    }

    public ArrayList<JSONObject> getPalletList() {
        return palletList;
    }

    public void setPalletList(ArrayList<JSONObject> palletList) {
        this.palletList = palletList;
    }
}
