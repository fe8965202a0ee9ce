/*
 * Binds each RFID tag event in the list to one row of the event-cell layout and reuses a recycled
 * row view when the list supplies one. getView fills four text fields: the event type, the tag
 * state, the added and updated dates, and the tracking code.
 */
package com.valsatia.fruittracker.harvest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valsatia.fruittracker.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;

public class RFIDTagEventArrayAdapter extends ArrayAdapter<RFIDTagEventObject> {

    /**
     * This is the same list passed to the ArrayAdapter constructor, and getView reads rows from it
     * directly by position.
     */
    private List<RFIDTagEventObject> objects;

    public RFIDTagEventArrayAdapter(Context context, int resource, List<RFIDTagEventObject> objects) {
        super(context, resource, objects);
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // assign the view we are converting to a local variable
        View v = convertView;

        // first check to see if the view is null. if so, we have to inflate it.
        // to inflate it basically means to render, or show, the view.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated with a null parent, so the root layout parameters of the cell
            // are not resolved against the list.
            v = inflater.inflate(R.layout.rfidtag_event_list_cell_layout, null);
        }

        RFIDTagEventObject event = objects.get(position);

        if (event != null) {
            TextView eventType = (TextView) v.findViewById(R.id.event_type);
            TextView rfidStatus = (TextView) v.findViewById(R.id.rfid_state_label);
            TextView dateAdded = (TextView) v.findViewById(R.id.added_updated);
            TextView trackingCode = (TextView) v.findViewById(R.id.tracking_code);

            eventType.setText("Event Type: " + event.getEventType());
            // A tag in the "Ready" state is shown as "Tag State: Ready (Earmarked)", and other
            // states appear as sent.
            rfidStatus.setText("Tag State: " + event.getRfidState()+(event.getRfidState().equals("Ready") ? " (Earmarked)":""));

            // The stored dates are whole seconds since the epoch, held as text, so they are scaled
            // to milliseconds; for example, "1500" becomes 1500000 ms. Long.parseLong throws on
            // empty or non-numeric text.
            Timestamp dateAddedStamp = new Timestamp(Long.parseLong(event.getDateAdded())*1000);
            Timestamp dateUpdatedStamp = new Timestamp(Long.parseLong(event.getDateUpdated())*1000);
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
            dateAdded.setText("Added: "+df.format(dateAddedStamp.getTime()) + ". Updated: " + df.format(dateUpdatedStamp.getTime()));

            // A null code and an empty code both show "N/A".
            if(event.getTrackingCode() != null && !event.getTrackingCode().equals("")) {
                trackingCode.setText(event.getTrackingCode());
            } else {
                trackingCode.setText("N/A");
            }

        }

        // the view must be returned to the list
        return v;

    }
}
