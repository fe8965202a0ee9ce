/*
 * Called by GenericAdapter while scrolling near the list's end, with the current item count.
 */
package com.valsatia.fruittracker.core.baseadapter;

public interface ListItemLoadMoreListener {

     void onScrolledToEnd(int totalItemCount);
}
