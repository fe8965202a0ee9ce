/*
 * Tests the harvest screens. One group drives the new event wizard page by page with the
 * right-arrow control and checks the block tracking codes and the area stored on the event. The
 * other group opens the input list for a fixed event and edits an input, deletes several through
 * the list's multiple-selection mode, and prints. It prints both to a paired Bluetooth printer and
 * through a cloud print job.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valsatia.fruittracker.harvest.HarvestEventList;
import com.valsatia.fruittracker.harvest.HarvestEventWizard;
import com.valsatia.fruittracker.harvest.HarvestInputForm;
import com.valsatia.fruittracker.harvest.HarvestInputList;
import com.valsatia.fruittracker.server.Db;
import com.zebra.sdk.comm.BluetoothConnection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

/** Harvest events, harvest inputs and printing. */
public class HarvestTest extends AppTest {

    /**
     * Signs in and opens the Harvest card; the first row of the event list starts the wizard for a
     * new event.
     */
    private HarvestEventWizard newEvent() {
        MainActivity main = signIn();
        openCard(main, "Harvest");
        HarvestEventList events = start(HarvestEventList.class, shadowOf(main).getNextStartedActivity());
        clickRow(events.getListView(), 0);
        return start(HarvestEventWizard.class, shadowOf(events).getNextStartedActivity());
    }

    /**
     * Moves the wizard one page forward and settles before the next step.
     */
    private static void next(Activity wizard) {
        wizard.findViewById(R.id.right).performClick();
        settle();
    }

    @Test
    public void createsAnEventOnTwoBlocksWithGeneratedCodes() {
        HarvestEventWizard wizard = newEvent();
        // The first step reaches the block list, and two blocks are picked there before codes are
        // generated on the next page.
        next(wizard);
        ListView blocks = wizard.findViewById(R.id.farmNodeListView);
        clickRow(blocks, 0);
        clickRow(blocks, 1);
        next(wizard);
        wizard.findViewById(R.id.HRE_generate_codes).performClick();
        settle();
        next(wizard);
        next(wizard);
        // The last step starts the input list for the saved event. The event id travels as an int
        // extra that defaults to 0 when it is missing.
        Intent inputs = shadowOf(wizard).getNextStartedActivity();
        assertEquals(HarvestInputList.class.getName(), inputs.getComponent().getClassName());
        JsonObject event = Backend.server.db.find("events", "event_id", inputs.getIntExtra("com.valsatia.fruittracker.HARVEST", 0));
        JsonObject codes = event.getAsJsonObject("selected_nodes");
        // There is one entry per chosen block, keyed by node id, and node 11's tracking code ends
        // in the block suffix and a four-digit sequence number.
        assertEquals(2, codes.size());
        assertTrue(Db.str(codes.getAsJsonObject("11"), "tracking_code").endsWith("-GALABLOCK-0001"));
        assertEquals("4.0", Db.str(event, "area_harvested"));

        HarvestEventList list = start(HarvestEventList.class, new Intent());
        // The new event is expected at adapter position 1 of the reloaded event list.
        assertEquals(Db.str(event, "event_id"), ((com.valsatia.fruittracker.harvest.HarvestEventObject) list.getListView().getAdapter().getItem(1)).getEventId());
    }

    @Test
    public void codesAreNotGeneratedWithoutBlocks() {
        HarvestEventWizard wizard = newEvent();
        next(wizard);
        next(wizard);
        wizard.findViewById(R.id.HRE_generate_codes).performClick();
        settle();
        // When no block is chosen, generating codes shows this message instead.
        assertEquals("Please select at least one block.", dialogMessage());
    }

    /**
     * Opens the input list for event 500 directly, with a label extra; sign-in is still done
     * first, and the wizard is skipped.
     */
    private HarvestInputList inputs() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HarvestInputList.class)
                .putExtra("com.valsatia.fruittracker.HARVEST", 500).putExtra("com.valsatia.fruittracker.HARVEST_LABEL", "01-Dec-2026 08:00");
        return start(HarvestInputList.class, intent);
    }

    @Test
    public void editsAnInput() {
        HarvestInputList list = inputs();
        clickRow(list.getListView(), 0);
        HarvestInputForm form = start(HarvestInputForm.class, shadowOf(list).getNextStartedActivity());
        // The form opens filled from the first input, with weight 420; the save has to write 433
        // to the row with inventory id 9001.
        assertEquals("420", ((EditText) form.findViewById(R.id.weight)).getText().toString());
        ((EditText) form.findViewById(R.id.weight)).setText("433");
        form.findViewById(R.id.save).performClick();
        settle();
        assertTrue(form.isFinishing());
        assertEquals("433", Db.str(Backend.server.db.find("harvest_inputs", "event_farm_node_inventory_id", 9001), "weight"));
    }

    @Test
    public void deletesTheSelectedInputs() throws Exception {
        HarvestInputList list = inputs();
        ListView rows = list.getListView();
        rows.setItemChecked(0, true);
        rows.setItemChecked(2, true);
        // The list's multiple-choice listener and its open action mode are read from private
        // framework fields, so the delete menu item can be handled without a real action bar; this
        // depends on those internal field names.
        AbsListView.MultiChoiceModeListener modeListener = ReflectionHelpers.getField(ReflectionHelpers.getField(rows, "mMultiChoiceModeCallback"), "mWrapped");
        android.view.ActionMode mode = ReflectionHelpers.getField(rows, "mChoiceActionMode");
        modeListener.onActionItemClicked(mode, mode.getMenu().findItem(R.id.delete));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        List<JsonObject> left = Backend.server.db.table("harvest_inputs");
        // Rows 0 and 2 are deleted after the confirmation, leaving only the input with id 9002 of
        // the three shown.
        assertEquals(1, left.size());
        assertEquals("9002", Db.str(left.get(0), "event_farm_node_inventory_id"));
    }

    @Test
    public void printsATagOnThePairedPrinterAndInTheCloud() {
        // A bonded device with the imaging major class is handed to the default adapter, so the
        // tag print finds a paired printer.
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING)));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        HarvestInputList list = inputs();
        ListView rows = list.getListView();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.options).performClick();
        clickPopupItem("Print tag");
        settle();
        // Bytes sent are recorded per device address, and the last payload must begin with the
        // expected print command prefix.
        List<byte[]> received = BluetoothConnection.RECEIVED.get("00:11:22:33:44:55");
        assertTrue(new String(received.get(received.size() - 1)).startsWith("^XA^FO0,0^GFA,"));

        rows.getAdapter().getView(1, null, rows).findViewById(R.id.options).performClick();
        clickPopupItem("Cloud print");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        JsonObject job = Backend.server.db.table("print_jobs").get(0);
        assertEquals("P1", Db.str(job, "printer_id"));
        // Cloud printing the second row creates a job for printer P1 that carries that input's id,
        // 9002.
        assertEquals("9002", Db.str(job, "id"));
    }
}
