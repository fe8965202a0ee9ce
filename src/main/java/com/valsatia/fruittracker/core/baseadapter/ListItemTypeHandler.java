package com.valsatia.fruittracker.core.baseadapter;

/**
 * Class to pass an implementation of this class to the adapter builder class when
 * we are trying to use more than one viewType in a single list i.e. loading a recyclerView inside
 * a grid item or trying to support multiple list item layouts.
 */
public interface ListItemTypeHandler {

     /**
      * @param callPosition position of item in the list
      * @param listItem item at the current position in the list from the List<T> in the adapter used to
      *                 determine the item viewType to return
      * @return the layoutRes to use as the View Type of the item in the list.
      */
     int getViewType(int callPosition, Object listItem);


}
