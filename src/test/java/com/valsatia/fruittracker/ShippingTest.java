/*
 * Tests the shipping flow. The placeholder row of ShipEventList starts a RecordShippingEvent
 * wizard: page 0 loads the truck, and page 1 takes the customer and destination. Each step is
 * checked against the backend tables shipping_loads, contacts and events. The next helper moves
 * the wizard with its right button, and page fetches a page's view. A transaction must be linked
 * through loadFor701 before loads are recorded under 701.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.valsatia.fruittracker.address.AddressActivity;
import com.valsatia.fruittracker.customviews.FTCompoundBarcodeView;
import com.valsatia.fruittracker.customviews.FTNumberStepper;
import com.valsatia.fruittracker.palletmanagement.SplitPallet;
import com.valsatia.fruittracker.server.Db;
import com.valsatia.fruittracker.shipping.PalletSelector;
import com.valsatia.fruittracker.shipping.RecordShippingEvent;
import com.valsatia.fruittracker.shipping.ShipEventList;

import org.junit.Test;

import java.util.List;

/** Shipping events: load the truck, details with new contacts and addresses, ship. */
public class ShippingTest extends AppTest {

    /**
     * Set by newEvent so a test can reach the list activity later. It is replaced by a freshly
     * started list when the saved event must be seen.
     */
    private ShipEventList list;

    /** A new shipping event from the list's placeholder row, open on its load-truck page. */
    private RecordShippingEvent newEvent() {
        MainActivity main = signIn();
        openCard(main, "Shipping");
        list = start(ShipEventList.class, shadowOf(main).getNextStartedActivity());
        // Clicking row 0 fires the intent that the wizard is then started from.
        clickRow(list.findViewById(android.R.id.list), 0);
        return start(RecordShippingEvent.class, shadowOf(list).getNextStartedActivity());
    }

    private static View page(RecordShippingEvent wizard, int index) {
        return wizard.getPage(index).getView();
    }

    private static void next(RecordShippingEvent wizard) {
        wizard.findViewById(R.id.right).performClick();
        // settle() runs after each page change, before anything on the new page is read.
        settle();
    }

    @Test
    public void loadsATruckForANewCustomerThenShipsIt() {
        RecordShippingEvent wizard = newEvent();
        View load = loadFor701(wizard);
        // The transaction spinner holds JSONObject items. Dialog item 1 chosen by loadFor701 must
        // be transaction 701.
        assertEquals("701", ((org.json.JSONObject) ((Spinner) load.findViewById(R.id.eventTransactionsSpinner)).getSelectedItem()).optString("transaction_id"));

        // Two pallets go onto the truck: PALLET-3002 by scan, then row 1 of PalletSelector. The
        // selector's result is handed back to the wizard by hand with receiveResult, as
        // Robolectric requires.
        scan(wizard.getPage(0), "PALLET-3002");
        load.findViewById(R.id.selectFromList).performClick();
        Intent pick = shadowOf(wizard).getNextStartedActivity();
        PalletSelector selector = start(PalletSelector.class, pick);
        clickRow(selector.findViewById(R.id.palletListView), 1);
        selector.findViewById(R.id.save).performClick();
        shadowOf(wizard).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        settle();
        ListView lane = load.findViewById(R.id.loadedList);
        // The adapter holds one row more than there are loads, so count minus one gives the 2
        // loaded pallets.
        assertEquals(2, lane.getAdapter().getCount() - 1);
        List<JsonObject> loads = Backend.server.db.table("shipping_loads");
        assertEquals(2, loads.size());
        assertEquals("701", Db.str(loads.get(0), "transaction_id"));

        // The first child of row 1's second child is clicked. That deletes the load, leaving one
        // row in shipping_loads.
        ViewGroup row = (ViewGroup) lane.getAdapter().getView(1, null, lane);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        settle();
        assertEquals(1, Backend.server.db.table("shipping_loads").size());

        next(wizard);
        View details = page(wizard, 1);
        // The new-customer dialog saves its two fields, "Coast" and "Grocers", as display_name
        // "Coast Grocers" with contact type "8". The next page press finishes the wizard, and the
        // saved event carries that contact's id.
        details.findViewById(R.id.add_customer).performClick();
        settle();
        ((EditText) shownDialog().findViewById(R.id.field1_edittext)).setText("Coast");
        ((EditText) shownDialog().findViewById(R.id.field2_edittext)).setText("Grocers");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        JsonObject customer = Backend.server.db.find("contacts", "display_name", "Coast Grocers");
        assertEquals("[\"8\"]", customer.get("contact_types").toString());
        next(wizard);
        assertTrue(wizard.isFinishing());
        JsonObject event = Backend.server.db.find("events", "event_type", "shipping");
        assertEquals(Db.str(customer, "contact_id"), Db.str(event, "customer_contact_id"));

        // Row 1 of the reopened list is used for "Ship load", after which the event's shipped_ts
        // is not empty. Toggling the shipped filter drops the list from 2 items to 1.
        list = start(ShipEventList.class, new Intent());
        rowOptions(list, 1);
        clickPopupItem("Ship load");
        assertTrue(!Db.str(event, "shipped_ts").isEmpty());
        assertEquals(2, list.getItemList().size());
        shadowOf(list).clickMenuItem(R.id.toggle_filter_shipped);
        settle();
        assertEquals(1, list.getItemList().size());
    }

    /**
     * Builds the row view fresh from the adapter and opens its options popup; clickPopupItem then
     * picks an entry from it.
     */
    private static void rowOptions(ShipEventList list, int position) {
        ListView rows = list.findViewById(android.R.id.list);
        rows.getAdapter().getView(position, null, rows).findViewById(R.id.options).performClick();
    }

    /** The load-truck page of a new event, with transaction 701 chosen. */
    private View loadFor701(RecordShippingEvent wizard) {
        View load = page(wizard, 0);
        load.findViewById(R.id.linkTransactionButton).performClick();
        settle();
        clickDialogItem(1);
        return load;
    }

    @Test
    public void aHarvestBinLoadedByItsLabelGoesUnderTheTransaction() {
        RecordShippingEvent wizard = newEvent();
        loadFor701(wizard);
        // A harvest bin read by its T-9002 label is stored as an inventory load under 701. The
        // scanner is left unpaused, so scanning can go on.
        scan(wizard.getPage(0), "T-9002");
        assertFalse(((FTCompoundBarcodeView) page(wizard, 0).findViewById(R.id.barcode_scanner)).isPaused());
        assertEquals("701", Db.str(Backend.server.db.find("shipping_loads", "inventory_id", "9002"), "transaction_id"));
    }

    @Test
    public void aPalletSplitOnTheTruckLeavesTheNewPalletOnIt() {
        RecordShippingEvent wizard = newEvent();
        ListView lane = loadFor701(wizard).findViewById(R.id.loadedList);
        // Splits the loaded PALLET-3006 into 2 masters. The first item of the long-press dialog
        // starts SplitPallet. After its result reaches the wizard, the lane still shows a single
        // load, and that load is the new pallet, recorded under 701.
        scan(wizard.getPage(0), "PALLET-3006");
        longClickRow(lane, 1);
        clickDialogItem(0);
        Intent split = shadowOf(wizard).getNextStartedActivity();
        SplitPallet screen = start(SplitPallet.class, split);
        ((FTNumberStepper) screen.findViewById(R.id.numberOfMasters)).getEditText().setText("2");
        screen.findViewById(R.id.splitButton).performClick();
        settle();
        shadowOf(wizard).receiveResult(split, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
        String newPallet = shadowOf(screen).getResultIntent().getStringExtra("EXTRA_PALLET");
        assertEquals("701", Db.str(Backend.server.db.find("shipping_loads", "pallet_id", newPallet), "transaction_id"));
        assertEquals(1, lane.getAdapter().getCount() - 1);
        assertEquals(newPallet, ((org.json.JSONObject) lane.getAdapter().getItem(1)).optString("pallet_id"));
    }

    @Test
    public void aNewDestinationAddressComesBackIntoTheForm() {
        RecordShippingEvent wizard = newEvent();
        // Goes straight to the details page without loading anything. The address made in
        // AddressActivity comes back as the selected destination "8 Dock Street, Napier". Its id
        // is stored as customer_address_id once the wizard finishes.
        next(wizard);
        page(wizard, 1).findViewById(R.id.add_destination).performClick();
        Intent add = shadowOf(wizard).getNextStartedActivity();
        AddressActivity form = start(AddressActivity.class, add);
        type(form, R.id.line1, "8 Dock Street");
        type(form, R.id.city, "Napier");
        shadowOf(form).clickMenuItem(R.id.save);
        settle();
        shadowOf(wizard).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        settle();
        Spinner destination = page(wizard, 1).findViewById(R.id.destination);
        SpinnerListItem chosen = (SpinnerListItem) destination.getSelectedItem();
        assertEquals("8 Dock Street, Napier", chosen.getItem());
        next(wizard);
        assertEquals(chosen.getId(), Db.str(Backend.server.db.find("events", "event_type", "shipping"), "customer_address_id"));
    }

    @Test
    public void refusesAPalletThatIsNotAvailable() {
        RecordShippingEvent wizard = newEvent();
        // For an unknown pallet code, the server's message is shown wrapped in
        // response_from_server, and shipping_loads stays empty.
        scan(wizard.getPage(0), "PALLET-999");
        assertEquals(wizard.getString(R.string.response_from_server, "No pallet has the code PALLET-999."), dialogMessage());
        assertTrue(Backend.server.db.table("shipping_loads").isEmpty());
    }
}
