package com.valsatia.fruittracker.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Leaves row binding to an AdapterViewInterface. getView inflates the given layout only when there
 * is no recycled view, passes the view and item to the callback, and shows whatever view it
 * returns. Drop-down rows take the same path. Count and items come from its own objects list.
 * swapItems replaces that list and refreshes, while setObjects replaces it without notifying the
 * view.
 */
public class GenericArrayAdapter<T> extends ArrayAdapter<Object> {
	 private List<T> objects;
	 private AdapterViewInterface getViewInterface;
	 private int viewResourceId;

	public GenericArrayAdapter(Context context, int textViewResourceId,
								List<T> objects, AdapterViewInterface getViewInterface) {
		// The same list goes to ArrayAdapter and into objects, which getCount and getItem read.
		super(context, textViewResourceId, (List<Object>) objects);
		this.objects = objects;
		viewResourceId = textViewResourceId;
		this.getViewInterface = getViewInterface;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {

			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(viewResourceId, null);

		}

		// The callback may return the view it was given or a new one, and the returned view is the
		// one the list shows.
		v = getViewInterface.getView(v, objects.get(position));

		return v;

	}
	@Override
	public View getDropDownView (int position, View convertView, ViewGroup parent)
	{
		return getView(position, convertView, parent);
	}
	@Override
	public int getCount() {
		return objects.size();
	}
	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}
	public List<T> getObjects() {
		return objects;
	}
	public void setObjects(List<T> objects) {
		this.objects = objects;
	}

	/*
	 * Other methods are provided by ArrayAdapter
	 */

public void swapItems(List<T> objects) {
	this.objects = objects;
	this.notifyDataSetChanged();
}


	

}
