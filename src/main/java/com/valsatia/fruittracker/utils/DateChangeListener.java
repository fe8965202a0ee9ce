package com.valsatia.fruittracker.utils;

/**
 * Gets the new date of a date widget, as a timestamp.
 */
public interface DateChangeListener {
    void onDateChanged(long value);
}
