package com.valsatia.fruittracker.core.baseadapter;

/**
 * class to hold the action handlers for the different views for the list item
 */
public interface ListItemActionHandler {

}
