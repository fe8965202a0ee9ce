package com.valsatia.fruittracker.utils;

import android.view.View;

/**
 * Fills one row of a GenericArrayAdapter with its item and returns the row.
 */
public interface AdapterViewInterface {
    View getView(View convertView, Object item);
}
