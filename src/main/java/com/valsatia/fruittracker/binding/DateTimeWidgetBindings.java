package com.valsatia.fruittracker.binding;

import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingAdapter;
import androidx.databinding.InverseBindingListener;

import com.valsatia.fruittracker.customviews.FTDatePicker;
import com.valsatia.fruittracker.customviews.FTDateSwitcherWidget;
import com.valsatia.fruittracker.utils.DateChangeListener;

public class DateTimeWidgetBindings {

    @BindingAdapter("onDateChanged")
    public static void onDateChanged(FTDateSwitcherWidget widget, DateChangeListener listener) {
        widget.setDateChangeListener(listener);
    }


    //Binding adapter for setting the selected timestamp in the FTDatePicker widget
    @BindingAdapter("selectedTimestamp")
    public static void setSelectedTimestamp(FTDatePicker widget, long value) {
        // Only call setDay when the value differs. The inverse binding writes the picker's own
        // timestamp back here, so setting it every time could loop or reset the picker.
        if (value != widget.getTimestamp()) {
            widget.setDay(value);
        }
    }

    //Inverse Binding Adapter for retrieving the input value from a FTDatePicker widget
    @InverseBindingAdapter(attribute = "selectedTimestamp", event = "selectedTimestampAttrChanged")
    public static long getSelectedTimestamp(FTDatePicker widget) {
        return widget.getTimestamp();
    }

    //Responsible for informing Android that the "selectedTimestamp" attribute has changed for a FTDatePicker widget
    @BindingAdapter(value = {"selectedTimestampAttrChanged"})
    public static void setSelectedTimestampListener(FTDatePicker widget, final InverseBindingListener listener) {

        if (listener != null) {
            // The picker's value is ignored here because data binding reads it back through
            // getSelectedTimestamp. A null listener leaves any existing date listener in place.
            widget.setDateChangeListener(value -> listener.onChange());
        }
    }


}
