/*
 * Lists the outputs of one packing event and opens the pallet edit form when a pallet row is
 * tapped. setUp reads the event id from the launching intent, builds the server path from it and
 * hands it to the adapter. The click handler later forwards the same stored id, so it relies on
 * setUp having run first. The refresh menu item reloads the list in place.
 */
package com.valsatia.fruittracker.pack;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.valsatia.fruittracker.FTListActivity;
import com.valsatia.fruittracker.R;

public class PackOutputList extends FTListActivity<PackOutputObject> {
    /**
     * Event id kept as a string. It is "0" when the launching intent carries no event extra.
     */
    private String packEventId;

    public PackOutputList() {
        this.setType(PackOutputObject.class);
    }

    @Override
    protected AdapterView.OnItemClickListener onListItemClick() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int i, long l) {
                // Only rows whose type is "pallet" respond to a tap; rows of any other type do
                // nothing.
                if (getAdapter().getItem(i).getType().equals("pallet")) {
                    Intent intent = new Intent(getxContext(), EditPalletForm.class);
                    intent.putExtra("EXTRA_PRODUCT", getAdapter().getItem(i).getProductId());
                    intent.putExtra("EXTRA_PALLET", getAdapter().getItem(i).getPalletId());
                    // The product is already fixed by the tapped row, so the form is told to hide
                    // its product picker.
                    intent.putExtra("EXTRA_SHOW_PRODUCT_SELECT", false);
                    intent.putExtra("com.valsatia.fruittracker.PACK", packEventId);
                    startActivity(intent);
                }
            }
        };
    }

    @Override
    protected void setUp() {
        Intent intent = getIntent();
        // getIntExtra falls back to 0, so an extra of 42 gives "42" and a missing extra gives "0".
        // That value then goes into the URL below.
        packEventId = String.valueOf(intent.getIntExtra("com.valsatia.fruittracker.PACK", 0));
        this.setUrl("/croptracker/packing/action/getPalletOutputList?event_id=" + packEventId);
        this.setShowNoResultsScreen(false);
        this.setHasLoadMore(false);
        this.setLoadingMsg("Fetching packing outputs...");
        // The adapter receives the same item list the activity fills and the event id, so rows can
        // refer back to this event.
        PackOutputArrayAdapter pAdapter = new PackOutputArrayAdapter(getxContext(), R.layout.pack_output_list_cell_layout, getItemList(), packEventId);
        this.setAdapter(pAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pack_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh is done here, but the item still goes on to the superclass so that other
        // menu items keep their default handling.
        if (item.getItemId() == R.id.pack_refresh) {
            refresh(false);
        }
        return super.onOptionsItemSelected(item);
    }
}
