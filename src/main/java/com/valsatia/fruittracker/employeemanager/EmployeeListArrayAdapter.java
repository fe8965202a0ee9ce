package com.valsatia.fruittracker.employeemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.valsatia.fruittracker.R;

import java.util.ArrayList;

public class EmployeeListArrayAdapter extends ArrayAdapter<EmployeeObject> {

    private static final String TAG = "EmployeeAdapter";

    private ArrayList<EmployeeObject> objects;
    private ArrayList<EmployeeObject> itemsAll;

    public EmployeeListArrayAdapter(Context context, int resource, ArrayList<EmployeeObject> objects) {
        // ArrayAdapter keeps the passed list. clear() and add() in the filter therefore change the
        // same list that objects points to and that getView reads.
        super(context, resource, objects);
        this.objects = objects;
        // This is a shallow snapshot. Searches always run over it; while it is empty (the list was
        // built before the employees loaded), the first search takes it from the loaded list.
        itemsAll = (ArrayList<EmployeeObject>) objects.clone();
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View view, ViewGroup root) {
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The cell layout is inflated with no parent.
            view = vi.inflate(R.layout.employeemgr_list_cell_layout, null);
        }

        EmployeeObject employeeObject = objects.get(position);

        if (employeeObject != null) {

            TextView txtTitle = view.findViewById(R.id.ELEmployeeName);
            TextView txtsubTitle3 = view.findViewById(R.id.ELSubtitle3);

            txtTitle.setText(employeeObject.getEmployeeName());
            txtsubTitle3.setText(employeeObject.getSubtitle3());
        }
        return view;
    }

    /**
     * <p>Method for searching through employee data in the Employee List Adapter</p>
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                return ((EmployeeObject) resultValue).getEmployeeName();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if(constraint != null) {
                    // Each search fills its own list, so a newer pass cannot change the one being
                    // published.
                    ArrayList<EmployeeObject> suggestions = new ArrayList<>();
                    if (itemsAll.isEmpty()) {
                        itemsAll.addAll(objects);
                    }
                    for(EmployeeObject employee : itemsAll) {
                        // Matching is a case-insensitive substring test: "an" matches "Daniel".
                        if(employee.getEmployeeName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            suggestions.add(employee);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no constraint there is no list, and the visible list stays as it is.
                if(results != null && results.values != null) {
                    ArrayList<EmployeeObject> filteredList = (ArrayList<EmployeeObject>) results.values;
                    // The visible list is replaced with the matches. The full set survives only in
                    // itemsAll.
                    clear();
                    for(EmployeeObject object : filteredList) {
                        add(object);
                    }
                    notifyDataSetChanged();
                }
            }
        };
    }
}
