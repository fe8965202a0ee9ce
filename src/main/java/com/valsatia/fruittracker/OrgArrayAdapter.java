/*
 * Binds organisation entries to list rows, writing each entry's name into the row's name text view
 * and reusing a recycled row when one is passed in.
 */
package com.valsatia.fruittracker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class OrgArrayAdapter extends ArrayAdapter<OrgListObject> {
private List<OrgListObject> objects;

	public OrgArrayAdapter(Context context, int resource, List<OrgListObject> objects) {
		super(context, resource, objects);
		this.objects = objects;
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.org_list_cell_layout, null);
           
        }
        // Reads from the same list handed to the superclass; a null entry skips the text update,
        // so a reused row keeps whatever name it showed before.
        OrgListObject org = objects.get(position);
		 
        if (org != null) {
                TextView orgNameTxt = (TextView) v.findViewById(R.id.ORorgName);                
                orgNameTxt.setText(org.getName());
		
        }
        return v;
	}
}
