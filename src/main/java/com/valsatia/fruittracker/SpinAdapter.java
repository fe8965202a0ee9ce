package com.valsatia.fruittracker;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter whose counts, items and views all read the values field rather than the list
 * held by ArrayAdapter.
 */
public class SpinAdapter extends ArrayAdapter<SpinnerListItem>
{

	private ArrayList<SpinnerListItem> values;

	public SpinAdapter(Context context, int textViewResourceId, ArrayList<SpinnerListItem> values) {
		super(context, textViewResourceId, values);
		this.values = values;
	}

	public ArrayList<SpinnerListItem> getValues() {
		return values;
	}

	/**
	 * getCount, getItem and both views read this field, so the new list is used from the next
	 * redraw.
	 */
	public void setValues(ArrayList<SpinnerListItem> values) {
		this.values = values;
	}

	@Override
	public int getCount(){
		return values.size();
	}

	@Override
	public SpinnerListItem getItem(int position){
		return values.get(position);
	}

	public SpinnerListItem getItemWithID(String id) {
		for(SpinnerListItem listItem : values) {
			// Items with a null or empty id never match. Returns null when nothing matches.
			if (! TextUtils.isEmpty(listItem.getId()) && listItem.getId().equals(id)) {
				return listItem;
			}
		}
		return null;
	}
	
	@Override
	public long getItemId(int position){
		// The id is the position, so ids change when the list order changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		// A recycled view is reused; a layout is inflated only when none is given.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        view = inflater.inflate(R.layout.spinner_preview, null);
		}
		
        TextView secondLine = (TextView) view.findViewById(R.id.SpinnerText);
        secondLine.setText(values.get(position).getItem());


		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        view = inflater.inflate(R.layout.spinner_dropdown, null);
		}
		
        TextView secondLine = (TextView) view.findViewById(R.id.SpinnerText);
        secondLine.setText(values.get(position).getItem());

		return view;
	}
}
