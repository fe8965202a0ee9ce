package com.valsatia.fruittracker.harvest;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.valsatia.fruittracker.FTListActivity;
import com.valsatia.fruittracker.R;

/**
 * Lists the RFID inputs earmarked for one harvest event. Tapping a row opens HarvestInputForm for
 * that input, and a long press opens the menu for moving its remaining tags.
 */
public class HarvestRFIDInputList extends FTListActivity<HarvestRFIDInputObject> {
    private int harvestEventId;
    private String harvestLabel;

    public HarvestRFIDInputList() {
        setType(HarvestRFIDInputObject.class);
    }

    @Override
    protected void setUp() {
        // A missing event extra gives 0, which is then sent in the list URL. A missing label extra
        // gives null, so the title reads "null RFID Inputs".
        harvestEventId = getIntent().getIntExtra("com.valsatia.fruittracker.HARVEST", 0);
        harvestLabel = getIntent().getStringExtra("com.valsatia.fruittracker.HARVEST_LABEL");
        getSupportActionBar().setTitle(harvestLabel + " RFID Inputs");
        setHasLoadMore(false);
        // The ID is an int, so it can be appended without encoding.
        setUrl("/croptracker/harvest/action/getRFIDEarmarkedInputs?harvestEventId=" + harvestEventId);
        setShowNoResultsScreen(true);
        setNoResultsMsg("No RFID inputs found");
        setNoResultsInstructions("Tap the <b>+</b> button to set up a new RFID input.");

        /*
            Sets up a new onLongClick handler for the list, which opens the menu for modifying the remaining tags
            of the selected RFID input.
         */
        getListView().setLongClickable(true);
        // Returning true consumes the long press, so the ordinary item click does not also fire.
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                new ModifyRemainingTags_MainMenu(
                        (HarvestRFIDInputObject) getAdapter().getItem(position), getxContext(), harvestEventId).showDialog();
                return true;
            }
        });

        // The adapter wraps the base class's item list, so rows reflect whatever that list holds
        // after each load.
        setAdapter(new HarvestRFIDInputArrayAdapter(getxContext(), R.layout.harvest_rfid_earmarked_list_cell_layout, getItemList()));
    }

    @Override
    protected AdapterView.OnItemClickListener onListItemClick() {
        // HarvestInputForm receives the event ID as a String extra, even though this activity
        // reads its own copy with getIntExtra. The receiver must read it as a string.
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HarvestRFIDInputObject selectedItem = (HarvestRFIDInputObject) getAdapter().getItem(position);
                // The edit record is identified by three values together: event, farm node and
                // payload.
                String loadUrl = "/croptracker/harvest/action/getEditHarvestRFID?harvestEventId=" + harvestEventId +
                        "&farmNodeId=" + selectedItem.getFarmNodeId() + "&payloadId=" + selectedItem.getPayloadId();
                // Builds up the intent which will be passed to the HarvestInputForm class
                Intent intent = new Intent(view.getContext(), HarvestInputForm.class);
                // Pass in a harvest event ID
                intent.putExtra("com.valsatia.fruittracker.HARVEST", String.valueOf(harvestEventId));
                // Pass in a node from the selected earmarked record
                intent.putExtra("com.valsatia.fruittracker.FARM_NODE", selectedItem.getFarmNodeId());
                // Pass in a payload ID from selected earmarked record
                intent.putExtra("com.valsatia.fruittracker.PAYLOAD", selectedItem.getPayloadId());
                intent.putExtra("com.valsatia.fruittracker.EXTRA_INVENTORY_LOAD_URL", loadUrl);
                // The save URL is fixed; only the load URL depends on the selected row.
                intent.putExtra("com.valsatia.fruittracker.EXTRA_INVENTORY_SAVE_URL", "/croptracker/harvest/action/recordHarvestTagDefaults");
                // Starts up the activity using the intent put together above
                startActivity(intent);
            }
        };
    }

    // Builds and shows options menu.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Load default menu items
        getMenuInflater().inflate(R.menu.earmarked_rfid_inputs, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // When an item in the options menu is selected, this callback is called so the app knows what user wants to do.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Switch statement that handles every possible menu item selection. Or, if no item is found, will handle by default
        switch (item.getItemId()) {
            // Returning true from either handled item stops further menu handling; anything else
            // falls through to super.
            case R.id.add_new_rfid_earmark:
                // Shows earmarked list, so a user can pick an earmark to create a new RFID input with.
                new HarvestEarmarkedList(getxContext(), harvestEventId, harvestLabel).showDialog();
                return true;
            case R.id.rfid_refresh:
                // Refreshes all of the list items
                refresh(false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
