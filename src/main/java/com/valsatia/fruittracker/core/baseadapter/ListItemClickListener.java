package com.valsatia.fruittracker.core.baseadapter;

import android.view.View;

/**
 * Interface for the click listener of items in the adapter pass an implementation of this interface in
 * your list builder class to react to click/longClick events
 */
public interface ListItemClickListener {

    /**
     * listener for single click of an item in the adapter pass an implementation of this interface in
     * your list builder class to react to click/longClick events
     *
     * @param clickedView      view clicked inside the list item
     * @param position         the item position
     * @param itemSelectedData the item at that position
     */
    void onClick(View clickedView, int position, Object itemSelectedData);

    /**
     * listener for long click of an item in the adapter pass an implementation of this interface in
     * your list builder class to react to click/longClick events
     *
     * @param clickedView      view clicked inside the list item
     * @param position         the item position
     * @param itemSelectedData the item at that position
     */
    boolean onLongClick(View clickedView, int position, Object itemSelectedData);
}
