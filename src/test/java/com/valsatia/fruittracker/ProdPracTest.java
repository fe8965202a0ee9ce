/*
 * Exercises production practice events through the list and edit screens: creating an event on two
 * blocks chosen in the farm node selector, reopening it to change its status, deleting it, and
 * paging the list with load more. Results are checked in the backend's events table and in the
 * list's items. The selector is started from the intent the edit screen fires. Its result code and
 * intent are passed back to the edit screen by hand, so the choice reaches the edit screen only
 * through that receiveResult call.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valsatia.fruittracker.productionpractice.ProdPracEdit;
import com.valsatia.fruittracker.productionpractice.ProdPracEventList;
import com.valsatia.fruittracker.server.Db;
import com.valsatia.fruittracker.utils.FarmNodeSelector;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/** Production practice events. */
public class ProdPracTest extends AppTest {

    /**
     * Every call signs in again and opens the list from the Production Practice card.
     */
    private ProdPracEventList list() {
        MainActivity main = signIn();
        openCard(main, "Production Practice");
        return start(ProdPracEventList.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void recordsAnEventOnTwoBlocksThenEditsItsStatusAndDeletesIt() {
        ProdPracEventList list = list();
        clickRow(((ListView) list.findViewById(android.R.id.list)), 0);
        ProdPracEdit edit = start(ProdPracEdit.class, shadowOf(list).getNextStartedActivity());
        select(edit.findViewById(R.id.activity), "2");
        // The click goes to the parent of the selected-blocks text, not to the text itself.
        View blocks = (View) edit.findViewById(R.id.selectedBlocksDisplay).getParent();
        blocks.performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        FarmNodeSelector selector = start(FarmNodeSelector.class, pick);
        ListView nodes = selector.findViewById(R.id.farmNodeListView);
        // The first two nodes are ticked, so the saved event's farm_node_id array must have 2
        // entries.
        clickRow(nodes, 0);
        clickRow(nodes, 1);
        selector.findViewById(R.id.farmNodesSave).performClick();
        shadowOf(edit).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        edit.findViewById(R.id.punchButton).performClick();
        settle();
        assertTrue(edit.isFinishing());
        JsonObject event = Backend.server.db.find("events", "event_type", "production_practice");
        assertEquals(2, event.getAsJsonArray("farm_node_id").size());

        // A fresh list reads what is stored now; row 1 is the new event, and its edit form reports
        // the 2 blocks.
        list = start(ProdPracEventList.class, new Intent());
        assertEquals(2, list.getItemList().size());
        clickRow(((ListView) list.findViewById(android.R.id.list)), 1);
        edit = start(ProdPracEdit.class, shadowOf(list).getNextStartedActivity());
        assertEquals("Tap to select blocks (2 selected)", ((android.widget.TextView) edit.findViewById(R.id.selectedBlocksDisplay)).getText().toString());
        select(edit.findViewById(R.id.status), "3");
        edit.findViewById(R.id.punchButton).performClick();
        settle();
        // event was fetched before the status change and is read again here to see status 3.
        assertEquals("3", Db.str(event, "event_status_id"));

        list = start(ProdPracEventList.class, new Intent());
        ListView rows = ((ListView) list.findViewById(android.R.id.list));
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.options).performClick();
        clickPopupItem("Delete");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // After the delete is confirmed, no production_practice event is left in the table.
        assertEquals(0, Backend.server.db.where("events", "event_type", "production_practice").size());
    }

    @Test
    public void loadingMoreBringsEveryEventOnce() throws Exception {
        // 25 events, one hour apart, are inserted straight into the table, more than the first
        // page of the list shows.
        for (int i = 0; i < 25; i++) {
            JsonObject event = new JsonObject();
            event.addProperty("org_id", 1);
            event.addProperty("event_type", "production_practice");
            event.addProperty("date", 1796112000 + i * 3600);
            event.add("farm_node_id", new JsonArray());
            Backend.server.db.insert("events", "event_id", event);
        }
        ProdPracEventList list = list();
        // The first page holds only 21 items, so the rest come only through load more.
        assertEquals(21, list.getItemList().size());
        ListView rows = ((ListView) list.findViewById(android.R.id.list));
        // The load more button sits in the adapter's last view.
        rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.loadMoreButton).performClick();
        settle();
        Set<String> ids = new HashSet<>();
        for (Object item : list.getItemList()) {
            ids.add(((JSONObject) item).getString("event_id"));
        }
        // 26 items and 26 distinct ids together show that no event was repeated or left out across
        // the page boundary.
        assertEquals(26, list.getItemList().size());
        assertEquals(26, ids.size());
    }
}
