/*
 * Drives the Scan Tag card against the in-process backend. Rows seeded into pack_inputs and
 * shipping_loads show up as events for a scanned tag. Picking an entry either opens a detail
 * dialog or starts RecordShippingEvent. The private scan helper reopens the card and its scanner
 * for every read, so a test can scan again after dismissing a dialog.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valsatia.fruittracker.shipping.RecordShippingEvent;

import org.junit.Test;

/** Scan a tag, see its events, open one. */
public class ScanTagTest extends AppTest {

    @Test
    public void aScannedTagListsItsEventsAndOpensThem() {
        // Both seeded rows refer to inventory 9001, the same number the scanned code ends with.
        // The test expects the event list for that tag to hold three rows.
        JsonObject packed = new JsonObject();
        packed.addProperty("org_id", 1);
        packed.addProperty("pack_event_id", "600");
        packed.addProperty("inventory_id", 9001);
        packed.addProperty("packed_amount", "0.5");
        Backend.server.db.insert("pack_inputs", "pack_input_id", packed);
        JsonObject load = new JsonObject();
        load.addProperty("event_id", 650);
        load.addProperty("type", "inventory");
        load.addProperty("inventory_id", "9001");
        load.addProperty("time", 1796112000);
        Backend.server.db.insert("shipping_loads", "load_id", load);

        MainActivity main = signIn();
        openCard(main, "Scan Tag");
        // A first scanner is started and finished without reading anything, and then restart is
        // called on main. The later scan therefore runs after MainActivity has come back to the
        // front.
        start(BarcodeScannerActivity.class, shadowOf(main).getNextStartedActivity()).finish();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
        settle();
        BarcodeScannerActivity scanner = scan(main, "E20000000000000000009001");
        assertTrue(scanner.isFinishing());
        assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(android.app.Dialog::isShowing).count());
        android.widget.ListView events = ((android.app.AlertDialog) shownDialog()).getListView();
        assertEquals(3, events.getAdapter().getCount());

        // Row 1 opens the pack event, whose dialog reports the 0.5 packed amount against one bin.
        // Row 2, after a fresh scan, starts the shipping screen with event 650 passed as the
        // SHIPPING extra.
        clickDialogItem(1);
        assertEquals("0.5 of 1 Bins", ((TextView) shownDialog().findViewById(R.id.PRvolumeAvailable)).getText().toString());
        shownDialog().dismiss();

        scan(main, "E20000000000000000009001");
        clickDialogItem(2);
        android.content.Intent shipment = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordShippingEvent.class.getName(), shipment.getComponent().getClassName());
        assertEquals("650", shipment.getStringExtra("com.valsatia.fruittracker.SHIPPING"));
    }

    @Test
    public void anEarmarkedTagListsTheEarmarkWithItsTime() {
        scan(signIn(), "E20000000000000000000013");
        android.widget.ListView events = ((android.app.AlertDialog) shownDialog()).getListView();
        // Only the first row of the list is read. Its texts must include both the earmarked tag
        // state and the added/updated line.
        java.util.List<String> shown = texts(events.getAdapter().getView(0, null, events));
        assertTrue(shown.contains("Tag State: Ready (Earmarked)"));
        assertTrue(shown.contains("Added: 01-Dec-2026. Updated: 01-Dec-2026"));
    }

    /** The Scan Tag card's scanner reading a tag. */
    private static BarcodeScannerActivity scan(MainActivity main, String epc) {
        openCard(main, "Scan Tag");
        BarcodeScannerActivity scanner = start(BarcodeScannerActivity.class, shadowOf(main).getNextStartedActivity());
        scan(scanner, epc);
        return scanner;
    }
}
