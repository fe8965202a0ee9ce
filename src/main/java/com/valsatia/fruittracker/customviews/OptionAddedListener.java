package com.valsatia.fruittracker.customviews;

import com.valsatia.fruittracker.SpinnerListItem;

/**
 * Single-method interface, so it can be given as a lambda.
 */
public interface OptionAddedListener {
    /**
     * Listener called when an item is added
     * @param addedItem SpinnerListItem that was added
     */
    void onOptionAdded(SpinnerListItem addedItem);
}
