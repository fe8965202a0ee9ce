/*
 * Walks the EditSprayEvent wizard from SprayEventList. recordOnTwoBlocks fills steps 1 to 3 (two
 * farm blocks, sprayer 1, chemicals 1 and 2) and stops on step 4. There the tests read the tank
 * count and the chemical totals the server returned. The list field keeps the latest list
 * activity, so copy and delete can start from its rows.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valsatia.fruittracker.server.Db;
import com.valsatia.fruittracker.spray.EditSprayEvent;
import com.valsatia.fruittracker.spray.SprayEventList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Spray events: record with step-4 amounts, copy, delete. */
public class SprayTest extends AppTest {

    /**
     * Set by open and replaced each time a test restarts the list to see saved events.
     */
    private SprayEventList list;

    private EditSprayEvent open(int row) {
        MainActivity main = signIn();
        openCard(main, "Spray");
        list = start(SprayEventList.class, shadowOf(main).getNextStartedActivity());
        clickRow(list.getListView(), row);
        return start(EditSprayEvent.class, shadowOf(list).getNextStartedActivity());
    }

    private static void next(Activity wizard) {
        wizard.findViewById(R.id.right).performClick();
        settle();
    }

    /**
     * Opens the add-line dialog and selects the chemical at index in its spinner. settle() runs
     * between the selection and pressing OK.
     */
    private static void addChemical(EditSprayEvent wizard, int index) {
        wizard.findViewById(R.id.moreLines).performClick();
        // The newest dialog is the one the moreLines click just opened.
        android.app.AlertDialog form = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) form.findViewById(R.id.chemical)).setSelection(index);
        settle();
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private EditSprayEvent recordOnTwoBlocks() {
        EditSprayEvent wizard = open(0);
        next(wizard);
        // Rows 0 and 1 are clicked to select two blocks. The step-4 figures asserted in
        // recordsAnEventWithTheStep4AmountsTheServerComputed come from this pair.
        ListView blocks = wizard.findViewById(R.id.farmNodeListView);
        clickRow(blocks, 0);
        clickRow(blocks, 1);
        next(wizard);
        ((Spinner) wizard.findViewById(R.id.sprayer).findViewById(R.id.spinnerInput)).setSelection(1);
        settle();
        addChemical(wizard, 1);
        addChemical(wizard, 2);
        next(wizard);
        return wizard;
    }

    @Test
    public void recordsAnEventWithTheStep4AmountsTheServerComputed() {
        EditSprayEvent wizard = recordOnTwoBlocks();
        // For two blocks the server gives 2.0 tanks and one totals row per chemical, showing 12.0
        // and 20.0. Typing 15 over the first total overrides it, so the saved totalChemAmountsData
        // carries amount "15".
        assertEquals("(2.0)", ((TextView) wizard.findViewById(R.id.numberOfTanksCalculated)).getText().toString());
        TableLayout totals = wizard.findViewById(R.id.totalChemAmountsTable);
        assertEquals(2, totals.getChildCount());
        assertTrue(texts(totals.getChildAt(0)).contains("(12.0)"));
        assertTrue(texts(totals.getChildAt(1)).contains("(20.0)"));
        ((EditText) totals.getChildAt(0).findViewById(R.id.totalAmountEdit)).setText("15");
        next(wizard);
        assertTrue(wizard.isFinishing());
        JsonObject event = Backend.server.db.find("events", "event_type", "spray");
        assertEquals("S1", Db.str(event, "equipment_id"));
        assertEquals("2.0", Db.str(event, "num_tanks"));
        assertTrue(Db.str(event, "totalChemAmountsData").contains("\"amount\":\"15\""));
        list = start(SprayEventList.class, new Intent());
        assertEquals(2, list.getItemList().size());
    }

    @Test
    public void copiesAnEventWithoutItsDatesThenDeletesIt() {
        // A press on step 4 saves the event before the list is reopened; row 1's options then
        // offer Copy.
        next(recordOnTwoBlocks());
        list = start(SprayEventList.class, new Intent());
        ListView rows = list.getListView();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.options).performClick();
        clickPopupItem("Copy");
        EditSprayEvent copy = start(EditSprayEvent.class, shadowOf(list).getNextStartedActivity());
        String startText = ((TextView) copy.findViewById(R.id.startDate)).getText().toString();
        // Four presses walk the copy from step 1 through step 4 and save it. Sprayer S1 and both
        // chemical lines carry over.
        next(copy);
        next(copy);
        next(copy);
        next(copy);
        List<JsonObject> events = Backend.server.db.where("events", "event_type", "spray");
        assertEquals(2, events.size());
        // Index 1 of the spray events is taken as the copy. Its date must equal the start date the
        // copy showed.
        JsonObject copied = events.get(1);
        assertEquals(startText, Db.str(copied, "date"));
        assertEquals("S1", Db.str(copied, "equipment_id"));
        assertEquals(2, ((JsonArray) com.google.gson.JsonParser.parseString(Db.str(copied, "aChemData"))).size());

        // Deleting from row 1 and confirming leaves 1 spray event.
        list = start(SprayEventList.class, new Intent());
        rows = list.getListView();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.options).performClick();
        clickPopupItem("Delete");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Backend.server.db.where("events", "event_type", "spray").size());
    }

    @Test
    public void withoutSprayBlocksTheWizardCannotRecord() {
        // Each farm node's selection_contexts is emptied, so the wizard has no spray block to
        // offer. Step 2 then shows the no-blocks message, and confirming it finishes the wizard.
        for (JsonObject node : Backend.server.db.table("farm_nodes")) {
            node.add("selection_contexts", new JsonArray());
        }
        EditSprayEvent wizard = open(0);
        next(wizard);
        assertEquals("You do not have any farm blocks, please visit the website to create some.", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(wizard.isFinishing());
    }
}

