/*
 * Lists the user's spray events from the spray events endpoint, with load-more enabled, and routes
 * taps to EditSprayEvent. setUp configures the inherited list behaviour and installs
 * SprayEventArrayAdapter over the inherited item list. Tapping the placeholder opens the editor
 * with no id, while tapping a real event passes its id.
 */
package com.valsatia.fruittracker.spray;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.valsatia.fruittracker.FTListActivity;
import com.valsatia.fruittracker.R;

/**
 * This is the spray event list.
 */
public class SprayEventList extends FTListActivity<SprayEventObject> {

    public SprayEventList(){
        setType(SprayEventObject.class);
    }

    @Override
    protected void setUp() {
        setUrl("/croptracker/spray/action/getSprayEvents");
        setShowNoResultsScreen(false);
        setLoadingMsg("Fetching spray events...");
        setHasLoadMore(true);
        setAdapter(new SprayEventArrayAdapter(getxContext(), getItemList()));
    }

    @Override
    protected AdapterView.OnItemClickListener onListItemClick() {

        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Intent intent = new Intent(getxContext(), EditSprayEvent.class);
                SprayEventObject eventObject = (SprayEventObject) getAdapter().getItem(position);
                // Only real events pass an id; the placeholder's text is the same string
                // SprayEventArrayAdapter checks.
                if(!"Tap to create a new spray event...".equals(eventObject.getDate())){
                    intent.putExtra("com.valsatia.fruittracker.SPRAY", eventObject.getEventId());
                }
                startActivity(intent);
            }
        };
    }

    @Override
    protected SprayEventObject getPlaceholderItem() {
        // Taps on this item skip the SPRAY extra, and the adapter hides its options button, so the
        // -1 id is not passed on from this list.
        return new SprayEventObject("-1", "Tap to create a new spray event...");
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflator = getMenuInflater();
        menuInflator.inflate(R.menu.refresh_menu, menu);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.refresh) {
            refresh(false);
        }
        // Refresh runs first, and the item is still passed to the superclass for its default
        // handling.
        return super.onOptionsItemSelected(item);
    }
}
