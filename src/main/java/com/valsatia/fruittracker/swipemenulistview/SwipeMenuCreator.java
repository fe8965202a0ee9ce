package com.valsatia.fruittracker.swipemenulistview;

/**
 * 
 * SwipeMenuListView used to create menu, it is like ListView's LayoutInflater
 * 
 */
public interface SwipeMenuCreator {

	/**
	 * Called to fill the given menu with its items before it is shown.
	 */
	public abstract void create(SwipeMenu menu);

}
