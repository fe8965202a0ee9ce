package com.valsatia.fruittracker.fieldpack;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.valsatia.fruittracker.FTListActivity;
import com.valsatia.fruittracker.R;

/**
 * Lists field pack events fetched from the server. A placeholder item with id "-1" stands for
 * creating a new event.
 */
public class FieldPackEventList extends FTListActivity<FieldPackEventObject> {
	public FieldPackEventList() {
		this.setType(FieldPackEventObject.class);
	}

	@Override
	protected void setUp() {
		// Make the call to fetch the results
		this.setUrl("/croptracker/fieldpack/action/getFieldPackEvents");
		// The process provides a way to hide the no results screen when no
		// results are returned.
		this.setShowNoResultsScreen(false);
		// Set the loading message
		this.setLoadingMsg(getString(R.string.fetch_fp_events));
		// Should we add a load more button at the end of our results.
		this.setHasLoadMore(true);

		// The adapter shares the list returned by getItemList, so rows show whatever the base
		// class loads into it.
		this.setAdapter(new FieldPackEventArrayAdapter(getxContext(), getItemList()));
	}

	@Override
	protected OnItemClickListener onListItemClick() {
		return new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View arg1, int position, long arg3) {
				// The placeholder row opens the form with no FIELD_PACK extra, which means a new
				// event. Any other row passes its id so that event is edited.
				Intent formIntent = new Intent(getxContext(), FieldPackRecordEvent.class);
				// Fetch the item we selected
				FieldPackEventObject fieldEventObj = (FieldPackEventObject) getAdapter().getItem(position);
				// Put the selected item into the intent so we can do
				// something with it on the next screen
				if (!"-1".equals(fieldEventObj.getEventId())) {
					formIntent.putExtra("com.valsatia.fruittracker.FIELD_PACK", fieldEventObj.getEventId());
				}
				// Now launch the activity with the built up intent from
				// above.
				startActivity(formIntent);
			}
		};
	}

	@Override
	protected FieldPackEventObject getPlaceholderItem() {
		// "-1" is the marker checked by the adapter and the click handler. The adapter shows a
		// string resource in place of this date.
		return new FieldPackEventObject("-1", "-1");
	}

	// Is called by the action bar when it is needed. Is what
	// Assigns the action bar its buttons.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.refresh_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.refresh) {
			refresh(false);
		}
		// The refresh item is handled here and is still passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}

}
