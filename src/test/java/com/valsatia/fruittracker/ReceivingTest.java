/*
 * Tests unloading pallets on the receiving screen, reached from the first receiving event in the
 * list. One pallet is unloaded by scan and another is picked from the pallet selector, whose
 * result is passed back by hand. The stored receiving_unloads rows and the screen's pallet list
 * are then checked, and one pallet is loaded back. A tag that is not on the truck is refused with
 * a toast, and nothing is stored.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.valsatia.fruittracker.receiving.ReceivingEventList;
import com.valsatia.fruittracker.receiving.UnloadPallets;
import com.valsatia.fruittracker.server.Db;
import com.valsatia.fruittracker.shipping.PalletSelector;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Receiving: unload pallets from the truck into a transaction, load one back. */
public class ReceivingTest extends AppTest {

    private UnloadPallets open() {
        MainActivity main = signIn();
        openCard(main, "Receiving");
        ReceivingEventList list = start(ReceivingEventList.class, shadowOf(main).getNextStartedActivity());
        clickRow(list.findViewById(android.R.id.list), 0);
        return start(UnloadPallets.class, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void unloadsTwoPalletsIntoATransactionAndLoadsOneBack() {
        UnloadPallets screen = open();
        ((Spinner) screen.findViewById(R.id.eventTransactionsSpinner)).setSelection(1);
        settle();
        scan(screen, "PALLET-3004");
        screen.findViewById(R.id.selectFromList).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        PalletSelector selector = start(PalletSelector.class, pick);
        clickRow(selector.findViewById(R.id.palletListView), 0);
        selector.findViewById(R.id.save).performClick();
        shadowOf(screen).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        settle();
        List<JsonObject> unloads = Backend.server.db.table("receiving_unloads");
        assertEquals(2, unloads.size());
        assertEquals("702", Db.str(unloads.get(1), "transaction_id"));

        ListView pallets = screen.findViewById(R.id.palletList);
        // The pallet list's adapter has one row besides the pallets, hence the minus one.
        assertEquals(2, pallets.getAdapter().getCount() - 1);
        ViewGroup row = (ViewGroup) pallets.getAdapter().getView(1, null, pallets);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        settle();
        assertEquals(1, Backend.server.db.table("receiving_unloads").size());
        assertEquals(1, pallets.getAdapter().getCount() - 1);
    }

    @Test
    public void refusesAPalletThatIsNotOnTheTruck() {
        UnloadPallets screen = open();
        scan(screen, "PALLET-3001");
        assertEquals("Tag PALLET-3001 is not loaded on this truck.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Backend.server.db.table("receiving_unloads").size());
    }
}
