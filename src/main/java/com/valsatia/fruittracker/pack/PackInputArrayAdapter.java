/*
 * Renders pack input rows and keeps a set of selected positions. getView fills the tracking code,
 * amount, unit, a fixed processed label and an RFID line from the list passed in. The selection
 * methods store only true entries in a SparseBooleanArray, so its size is the selected count, and
 * every change calls notifyDataSetChanged to redraw.
 */
package com.valsatia.fruittracker.pack;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valsatia.fruittracker.R;

import java.util.List;

public class PackInputArrayAdapter extends ArrayAdapter<PackInputObject> {

	private List<PackInputObject> objects;
	/**
	 * Keyed by list position, not by item. remove() does not adjust these positions.
	 */
	private SparseBooleanArray mSelectedItemsIds;

	public PackInputArrayAdapter(Context context, int textViewResourceId,
			List<PackInputObject> objects) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
		mSelectedItemsIds = new SparseBooleanArray();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.pack_input_list_cell_layout, null);
		}

		final PackInputObject p = objects.get(position);

		if (p != null) {

			TextView inputTrackingCode = (TextView) v
					.findViewById(R.id.PITrackingCode);
			TextView inputPackedAmount = (TextView) v
					.findViewById(R.id.PIpackedAmount);
			TextView inputUnits = (TextView) v.findViewById(R.id.PIunits);
			TextView inputProcessed = (TextView) v.findViewById(R.id.PIprocessed);
			TextView inputRfidTag = (TextView) v.findViewById(R.id.PIrfid);

			inputTrackingCode.setText(p.getTrackingCode());
			inputPackedAmount.setText(p.getVolumeAmount() + " ");
			inputUnits.setText(p.getVolumeUnit() + " ");
			inputProcessed.setText(R.string.processed);
			inputRfidTag.setText("RFID: " + p.getRfidLabel());

		}

		return v;
	}

	@Override
	public void remove(PackInputObject object) {
		// Removes the item from the kept list directly and then redraws.
		objects.remove(object);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list held by this adapter.
	 */
	public List<PackInputObject> getWorldPopulation() {
		return objects;
	}

	public void toggleSelection(int position) {
		// A position with no entry reads as false, so the first toggle selects it and a second
		// toggle deselects it.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// A new empty array replaces the old one, so a reference obtained earlier from
		// getSelectedIds still holds the old selections.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void selectView(int position, boolean value) {
		if (value) {
			mSelectedItemsIds.put(position, value);
		} else {
			// Deselecting deletes the key instead of storing false, which keeps size() equal to
			// the number of selected rows.
			mSelectedItemsIds.delete(position);
		}
		notifyDataSetChanged();
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

}
