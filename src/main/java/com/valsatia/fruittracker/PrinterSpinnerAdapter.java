/*
 * Supplies the rows of a printer picker spinner, showing each printer's display name and
 * connection status in one cell layout for both the closed spinner and its dropdown. Counts, items
 * and ids all come from the list passed in, which is also handed to the superclass.
 */
package com.valsatia.fruittracker;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valsatia.fruittracker.harvest.PrinterResultObject;

import java.util.ArrayList;

public class PrinterSpinnerAdapter extends ArrayAdapter<PrinterResultObject> {
    private ArrayList<PrinterResultObject> values;
    public PrinterSpinnerAdapter(Context context, int textViewResourceId,
                                 ArrayList<PrinterResultObject> values) {
        super(context, textViewResourceId, values);
        this.values = values;
    }

    /**
     * Reads the size of the held list, so rows added to that list count once the adapter is
     * notified.
     */
    public int getCount(){
        return values.size();
    }

    public PrinterResultObject getItem(int position){
        return values.get(position);
    }

    /**
     * Uses the position as the id, so an id names a slot, not a printer, and it shifts if the list
     * order changes.
     */
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.report_printer_spinner_cell_layout, null);
        }

        TextView PrinterName=(TextView)v.findViewById(R.id.Printer_Name);
        PrinterName.setText(values.get(position).getDisplayName());

        TextView PrinterStatus=(TextView)v.findViewById(R.id.Printer_Status);

        // A null or empty status shows "N/A"; for example a printer whose status is "" displays
        // N/A, while a status of "Online" is shown as is.
        PrinterStatus.setText( TextUtils.isEmpty(values.get(position).getConnectionStatus()) ? "N/A" : values.get(position).getConnectionStatus());

        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.report_printer_spinner_cell_layout, null);
        }

        TextView PrinterName=(TextView)v.findViewById(R.id.Printer_Name);
        PrinterResultObject printer = values.get(position);

        TextView PrinterStatus=(TextView)v.findViewById(R.id.Printer_Status);

        PrinterStatus.setText( TextUtils.isEmpty(values.get(position).getConnectionStatus()) ? "N/A" : values.get(position).getConnectionStatus());
        PrinterName.setText(printer.getDisplayName());

        return v;
    }
}
