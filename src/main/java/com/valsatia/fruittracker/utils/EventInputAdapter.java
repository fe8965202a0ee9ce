/*
 * Shows ObjEvent entries as checkbox rows and writes each checkbox change back into the matching
 * event's selected flag, so the event list itself holds the selection. getView binds a row and
 * tags its checkbox with the event id, and onCheckedChanged uses that tag to find the event.
 * loadReturnList then collects the selected events.
 */
package com.valsatia.fruittracker.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valsatia.fruittracker.R;

import java.util.ArrayList;

public class EventInputAdapter extends ArrayAdapter<ObjEvent> implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Shared with the ArrayAdapter superclass; selection flags live on these objects, not on the
     * views.
     */
    private ArrayList<ObjEvent> objects;
    public EventInputAdapter(Context context, int textViewResourceId,
                                 ArrayList<ObjEvent> objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ViewHolder holder = null;
        if (view == null)
        {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.event_input_list_cell_layout, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.ES_Title);
            holder.selected = (CheckBox) view.findViewById(R.id.ES_checkbox);
            view.setTag(holder);
        }
        else holder = (ViewHolder) view.getTag();

        ObjEvent event = objects.get(position);
        // Detach the listener before resetting the check state. Otherwise setChecked on a recycled
        // row would fire onCheckedChanged and change the previous event's selection.
        holder.selected.setOnCheckedChangeListener(null);
        holder.selected.setChecked(false);
        if (event != null)
        {
            holder.title.setText(event.getDate() + ", " + event.getType());
            holder.selected.setChecked(event.isSelected());
            // Locked events show their state but cannot be toggled.
            holder.selected.setEnabled (!event.isLocked());
            holder.selected.setTag(event.getEventId());
            holder.selected.setOnCheckedChangeListener(this);
        }
        return view;
    }

    static class ViewHolder
    {   TextView title;
        CheckBox selected;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
    {
        for (ObjEvent event : EventInputAdapter.this.objects)
            if (event.getEventId().equals(String.valueOf (compoundButton.getTag()))) event.setSelected(checked);
    }

    @Override
    public int getCount()
    {
        return objects.size();
    }

    public ArrayList<ObjEvent> loadReturnList()
    {
        // A new list in the adapter's order; it is empty when nothing is selected.
        ArrayList<ObjEvent> selected = new ArrayList<ObjEvent>();
        for(ObjEvent event: objects)
            if(event.isSelected())
            {
                selected.add(event);
            }
        return selected;
    }

}
