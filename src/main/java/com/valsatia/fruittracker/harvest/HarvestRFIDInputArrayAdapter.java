/*
 * Fills one list row per earmark by reusing convertView when the list offers one. It sets the
 * tracking code, then writes either the plain detail text or the detail with the tag counts added.
 */
package com.valsatia.fruittracker.harvest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valsatia.fruittracker.R;

import java.util.List;

/**
 * One row per RFID earmark: its tracking code, then its detail with how many of its tags were
 * harvested and how many are ready. A placeholder row shows its two texts only.
 */
public class HarvestRFIDInputArrayAdapter extends ArrayAdapter<HarvestRFIDInputObject>
{
    /**
     * The same list the superclass was given, read directly by position.
     */
    private List<HarvestRFIDInputObject> objects;

    public HarvestRFIDInputArrayAdapter(Context context, int resource, List<HarvestRFIDInputObject> objects)
    {
        super(context, resource, objects);
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflated without a parent, so the row takes no layout parameters from the list.
        if (convertView == null)
        {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.harvest_rfid_earmarked_list_cell_layout, null);
        }

        HarvestRFIDInputObject object = objects.get(position);
        // A null entry leaves a reused row showing its previous texts.
        if (object != null)
        {
            TextView trackingCode = (TextView) convertView.findViewById(R.id.RFIDTrackingCode);
            TextView detail = (TextView) convertView.findViewById(R.id.RFIDDetail);

            trackingCode.setText(object.getTrackingCode());
            if (object.isPlaceholder())
            {
                // Placeholder rows skip the counts, which a placeholder does not need.
                detail.setText(object.getDetail());
            }
            else
            {
                // For example, detail "Block A" with counts 3, 5 and 10 shows "Block A", then "3
                // harvested, 5 ready of 10 tags" on the next line.
                detail.setText(object.getDetail() + "\n" + object.getHarvested() + " harvested, " + object.getReady() + " ready of " + object.getTotalTags() + " tags");
            }
        }
        return convertView;
    }
}
