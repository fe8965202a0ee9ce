/*
 * Base list adapter whose rows all allow swiping unless overridden.
 */
package com.valsatia.fruittracker.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
	public boolean getSwipEnableByPosition(int position){
		return true;
	}
}
