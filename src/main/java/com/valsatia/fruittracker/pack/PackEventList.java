/*
 * List screen for packing events built on FTListActivity. setUp supplies the endpoint, loading
 * message, load-more paging and a PackEventArrayAdapter bound to getItemList(). A placeholder item
 * with id "-1" stands for creating a new event: tapping it opens PackEventWizard with no extra,
 * while tapping a real event passes its id. The refresh menu item reloads the list.
 */
package com.valsatia.fruittracker.pack;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.valsatia.fruittracker.FTListActivity;
import com.valsatia.fruittracker.R;

public class PackEventList extends FTListActivity<PackEventObject> {

    public PackEventList() {
        super();
        setType(PackEventObject.class);
    }

    @Override
    protected void setUp() {
        setUrl("/croptracker/packing/action/getPackingEvents");
        setShowNoResultsScreen(false);
        setLoadingMsg(getString(R.string.fetching_packing_events));
        setHasLoadMore(true);
        // The adapter renders whatever getItemList() holds, placeholder included.
        setAdapter(new PackEventArrayAdapter(getxContext(), R.layout.pack_events_list_cell_layout, getItemList()));
    }

    @Override
    protected AdapterView.OnItemClickListener onListItemClick() {
        return new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                PackEventObject item = (PackEventObject) getAdapter().getItem(position);
                // Existing events open for editing; the "-1" placeholder starts a new one
                if (!"-1".equals(item.getEventId())) {
                    // Any id other than "-1" must be a decimal integer, or parseInt throws.
                    int eventId = Integer.parseInt(item.getEventId());
                    Intent intent = new Intent(getxContext(), PackEventWizard.class);
                    intent.putExtra("com.valsatia.fruittracker.PACK", eventId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getxContext(), PackEventWizard.class);
                    // With no extra, the wizard reads event id 0 and titles itself "New Packing
                    // Event".
                    startActivity(intent);
                }
            }
        };
    }

    @Override
    protected PackEventObject getPlaceholderItem() {
        // PackEventArrayAdapter checks the same "-1" id to draw this item as the create-new row.
        return new PackEventObject("-1", getString(R.string.create_new_packing));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pack_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.pack_refresh) {
            // After refreshing, the click still falls through to the base handler.
            refresh(false);
        }
        return super.onOptionsItemSelected(item);
    }

}
