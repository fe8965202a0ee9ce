/*
 * SwipeMenuListView makes one for each row it builds and passes it to the SwipeMenuCreator to
 * fill. It then reads the items in order to make the buttons.
 */
package com.valsatia.fruittracker.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a SwipeMenuCreator puts behind the rows of one view type.
 */
public class SwipeMenu {
	private final Context context;
	private final int viewType;
	/**
	 * The order of adding is the button order, and an item's index here is what a click reports.
	 */
	private final List<SwipeMenuItem> menuItems = new ArrayList<>();

	public SwipeMenu(Context context, int viewType) {
		this.context = context;
		this.viewType = viewType;
	}

	public Context getContext() {
		return context;
	}

	public int getViewType() {
		return viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
