/*
 * Renders RFID scan tags as rows with a checkbox and keeps each tag's selected flag on the
 * RFIDScanTagObject itself rather than in the list view. getView binds a recycled or newly
 * inflated row through ViewHolder. It enables the checkbox only for tags that
 * RFIDTagSelector.isValid accepts, and stores the tag id on the checkbox so onCheckedChanged can
 * find the matching object. isChecked, setChecked and toggle look tags up by comparing
 * orgRfidtagId with the given int converted to a string.
 */
package com.valsatia.fruittracker.harvest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valsatia.fruittracker.R;

import java.util.List;

public class RFIDArrayAdapter extends ArrayAdapter<RFIDScanTagObject> implements CompoundButton.OnCheckedChangeListener {

    /**
     * The same list that is passed to the superclass; selection reads and writes go straight to
     * its elements.
     */
    private List<RFIDScanTagObject> objects;

    public RFIDArrayAdapter(Context context, int textViewResourceId, List<RFIDScanTagObject> objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
    }

    /**
     * Caches a row's child views in the row's tag so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView name;
        TextView detail;
        CheckBox selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.rfid_scanner_cell_layout, null);

            CheckBox checkBox = (CheckBox) v.findViewById(R.id.selectedCheckBox);
            checkBox.setVisibility(View.VISIBLE);

            holder = new ViewHolder();
            holder.name = (TextView) v.findViewById(R.id.rfid_name);
            holder.detail = (TextView) v.findViewById(R.id.rfid_detail);
            holder.selected = (CheckBox) v.findViewById(R.id.selectedCheckBox);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final RFIDScanTagObject detail = objects.get(position);
        // The listener is removed before the checkbox state changes. A recycled row may still
        // carry the listener and tag id of another tag, and resetting it would otherwise write
        // that state into the wrong object.
        holder.selected.setOnCheckedChangeListener(null);
        // Defaults to unchecked so that a null element does not show the previous tag's check
        // mark.
        holder.selected.setChecked(false);
        if (detail != null) {
            holder.name.setText(detail.getOrgRfidtagLabel());
            holder.detail.setText(detail.getRfidtagState());
            holder.selected.setChecked(detail.getSelected());
            if (RFIDTagSelector.isValid(detail)) {
                holder.selected.setEnabled(true);
                // The tag id travels on the checkbox so onCheckedChanged can map a click back to
                // its object; a disabled row gets no listener.
                holder.selected.setTag(detail.getOrgRfidtagId());
                holder.selected.setOnCheckedChangeListener(this);
            } else {
                holder.selected.setEnabled(false);
            }
        }
        return v;
    }

    /**
     * The int is matched against tag ids, not list positions: 42 matches the tag whose
     * orgRfidtagId is "42". Returns the first match's flag, or false when no tag matches.
     */
    public boolean isChecked(int position) {
        for (RFIDScanTagObject rfidScanTagObject : objects) {
            if (rfidScanTagObject.getOrgRfidtagId().equals(String.valueOf(position))) {
                return rfidScanTagObject.getSelected();
            }
        }
        return false;
    }

    /**
     * Updates every object with a matching id, so all duplicates change, and no match changes
     * nothing; the row views are not redrawn here.
     */
    public void setChecked(int position, boolean isChecked) {
        for (RFIDScanTagObject rfidScanTagObject : objects) {
            if (rfidScanTagObject.getOrgRfidtagId().equals(String.valueOf(position))) {
                rfidScanTagObject.setSelected(isChecked);
            }
        }
    }

    public void toggle(int position) {
        boolean isChecked = isChecked(position);
        setChecked(position, !isChecked);
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        for (RFIDScanTagObject rfidScanTagObject : objects) {
            // String.valueOf on the checkbox tag gives back the id string stored in getView, so
            // the object with that id is updated.
            if (rfidScanTagObject.getOrgRfidtagId().equals(String.valueOf(compoundButton.getTag()))) {
                rfidScanTagObject.setSelected(b);
            }
        }
    }

    @Override
    public int getCount() {
        return objects.size();
    }
}
