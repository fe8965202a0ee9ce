package com.valsatia.fruittracker.binding;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingAdapter;
import androidx.databinding.InverseBindingListener;

import com.valsatia.fruittracker.SpinnerListItem;
import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;

public class SpinnerListItemBindings {


    //Binding adapter for setting the list of values that will be rendered into the spinner
    @BindingAdapter(value = {"spinnerListItems", "selectedSpinnerListItem"})
    public static void setSpinnerListItems(Spinner widget, ArrayList<SpinnerListItem> items, String selectedValue) {


        // The options are rendered only once, on the first binding with a non-null list. Later
        // changes to spinnerListItems do not reach the spinner.
        if (widget.getAdapter() == null && items != null) { //if we haven't rendered the list of spinner options yet
            Utils.setDataInSpinner(widget, items, widget.getContext(), selectedValue);

        }


        // This runs on every binding, including right after the first render, so the selection
        // follows selectedValue. A null selectedValue always goes through to setSpinnerSelection.
        if (widget.getAdapter() != null && widget.getAdapter() instanceof SpinnerAdapter) { //if the spinner adapter has been set
            String data = Utils.getSelectedSpinnerItemId(widget);

            if (selectedValue == null || !selectedValue.equals(data)) {
                Utils.setSpinnerSelection(widget, selectedValue); //select the spinner option that matches the passed in value.
            }

        }
    }


    /**
     * The selection is exposed as the item id string, the same form that selectedValue is compared
     * against.
     */
    @InverseBindingAdapter(attribute = "selectedSpinnerListItem", event = "selectedSpinnerListItemAttrChanged")
    public static String  getSelectedSpinnerListItem(Spinner widget) {
        return Utils.getSelectedSpinnerItemId(widget);
    }

    @BindingAdapter(value = {"selectedSpinnerListItemAttrChanged"})
    public static void setSelectedSpinnerListItemListener(final Spinner spinner, final InverseBindingListener listener) {

        if (listener != null) {
            // This replaces any item-selected listener already on the spinner. onNothingSelected
            // does not notify, so the bound value keeps its last id.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    listener.onChange();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    //do nothing
                }
            });
        }
    }


}
