/*
 * An adapter that draws each lookup result as a row. The title text shows the entry's title, or a
 * fallback label when the title is null. The info text shows the subtitle, and is hidden when
 * there is no subtitle.
 */
package com.valsatia.fruittracker.pack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valsatia.fruittracker.R;

import java.util.List;

public class BarcodeScanResultsArrayAdapter extends ArrayAdapter<BarcodeScanResultObject> {

	/**
	 * The adapter keeps its own reference to the list given to super, and getView reads rows from
	 * it by position.
	 */
	private List<BarcodeScanResultObject> objects;

	public BarcodeScanResultsArrayAdapter(Context context, int layoutId, List<BarcodeScanResultObject> objects) {
		super(context, layoutId, objects);
		this.objects = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// A row view that is handed back is reused; a new one is inflated only when none is given.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.scan_result_list_cell_layout,
					null);
		}
		BarcodeScanResultObject rowObject = objects.get(position);
		if (rowObject != null) {
			TextView eventType = (TextView) convertView.findViewById(R.id.SREventType);
			TextView eventInfo = (TextView) convertView.findViewById((R.id.SREventInfo));
			String tmp = rowObject.getTitle();
			if(tmp != null){
				eventType.setText(tmp);
			} else {
				eventType.setText(R.string.unknown_event_type);
			}
			tmp = rowObject.getSubtitle();
			if(tmp != null){
				eventInfo.setText(tmp);
				eventInfo.setVisibility(View.VISIBLE);
			} else {
				// GONE also covers reused rows, so a subtitle from an earlier entry is not left
				// showing, and the empty line takes no space.
				eventInfo.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
