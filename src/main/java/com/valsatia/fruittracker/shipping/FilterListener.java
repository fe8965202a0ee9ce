package com.valsatia.fruittracker.shipping;

/**
 * Told when a pallet list adapter has applied its transaction filter.
 */
public interface FilterListener {
    void onListFiltered();
}
