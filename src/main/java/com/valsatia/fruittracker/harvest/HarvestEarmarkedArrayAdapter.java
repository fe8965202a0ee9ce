/*
 * Turns HarvestEarmarkedObject entries into list rows that show the farm node name and tracking
 * code. getView reuses a recycled row when one is passed in and otherwise inflates a new one. It
 * then fills the row's two text views from the object at that position.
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

public class HarvestEarmarkedArrayAdapter extends ArrayAdapter<HarvestEarmarkedObject>
{
    /**
     * Kept so getView can index the same list that was handed to the ArrayAdapter superclass.
     */
    private List<HarvestEarmarkedObject> objects;

    public HarvestEarmarkedArrayAdapter(Context context, int resource, List<HarvestEarmarkedObject> objects)
    {
        super(context, resource, objects);
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.harvest_earmarked_list_cell_layout, null);
        }

        // A null entry leaves the row as it was, which on a recycled view means it still shows
        // another item's text.
        HarvestEarmarkedObject object = objects.get(position);
        if (object != null)
        {
            TextView vHEFarmNodeName = (TextView) convertView.findViewById(R.id.HEfarmNodeName);
            TextView vHETrackingCode = (TextView) convertView.findViewById(R.id.HETrackingCode);

            vHEFarmNodeName.setText(object.getFarmNodeName());
            vHETrackingCode.setText(object.getTrackingCode());
        }
        return convertView;
    }
}
