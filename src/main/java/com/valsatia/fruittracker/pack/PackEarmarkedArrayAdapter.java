/*
 * Builds the list rows for earmarked inputs. Each row shows a tracking code, the available volume
 * with its unit, a farm node name, and an RFID line that appears only when a label exists. Rows
 * are read by position from the list passed to the constructor, so changes to that list appear on
 * the next redraw.
 */
package com.valsatia.fruittracker.pack;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valsatia.fruittracker.R;

import java.util.List;

public class PackEarmarkedArrayAdapter extends ArrayAdapter<PackEarmarkedObject> {

    private List<PackEarmarkedObject> objects;

    public PackEarmarkedArrayAdapter(Context context, int textViewResourceId, List<PackEarmarkedObject> objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // A recycled row is reused as it is. Only a fresh row is inflated, and it gets no parent,
        // so the layout's root params are not applied.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi
                    .inflate(R.layout.pack_earmarked_list_cell_layout, null);
        }

        final PackEarmarkedObject p = objects.get(position);

        if (p != null) {

                TextView trackingCode = (TextView) v.findViewById(R.id.PETrackingCode);
                TextView volumeAvailable = (TextView) v.findViewById(R.id.PEvolumeAvail);
                TextView farmNodeName = (TextView) v.findViewById(R.id.PEfarmNodeName);
                TextView rfidLabel = (TextView) v.findViewById(R.id.PErfidLabel);


                trackingCode.setText(p.getTrackingCode());
                // Example: volume 12 with unit "kg" gives "12 kg Available".
                volumeAvailable.setText(p.getVolumeAvailable() + " "
                        + p.getVolumeUnit() + " Available");
                farmNodeName.setText(p.getFarmNodeName());

                // Visibility is set in both branches because a recycled row may still show the
                // RFID line of an earlier item.
                if (!TextUtils.isEmpty(p.getRfidLabel())) {
                    rfidLabel.setVisibility(View.VISIBLE);
                    rfidLabel.setText(Html.fromHtml("<b>" + "RFID:"
                            + "</b> " + p.getRfidLabel()));
                }
                else {
                    rfidLabel.setVisibility(View.GONE);
                }

            }

        return v;
    }

}
