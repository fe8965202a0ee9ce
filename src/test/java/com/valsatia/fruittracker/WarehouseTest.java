/*
 * Runs pallet operations and device tag linking from the warehouse dashboard against the
 * in-process backend, and checks results by counting masters and rfid_tags rows. rfidRead switches
 * on the Bluetooth adapter shadow and returns a device address from the DeviceListActivity picker.
 * It then puts the EPCs in the tsl.tagsInRange system property and calls inventory on the app's
 * commander. The After hook clears that property so tags do not carry over to the next test.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.uk.tsl.rfid.DeviceListActivity;
import com.valsatia.fruittracker.palletmanagement.MergePallet;
import com.valsatia.fruittracker.palletmanagement.MoveMasters;
import com.valsatia.fruittracker.palletmanagement.PalletActionScreen;
import com.valsatia.fruittracker.palletmanagement.PalletScanner;
import com.valsatia.fruittracker.palletmanagement.SplitPallet;
import com.valsatia.fruittracker.server.Db;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.warehouse.WarehouseDashboard;
import com.valsatia.fruittracker.warehouse.devicerfidtaglinker.DeviceRFIDTagLinking;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Pallet operations and device tag linking, from the warehouse dashboard. */
public class WarehouseTest extends AppTest {

    @After
    public void readerOutOfRange() {
        System.clearProperty("tsl.tagsInRange");
    }

    private WarehouseDashboard dashboard() {
        MainActivity main = signIn();
        openCard(main, "Warehouse");
        return start(WarehouseDashboard.class, shadowOf(main).getNextStartedActivity());
    }

    /** Connects the TSL reader from the screen's menu and has it read these tags. */
    private static void rfidRead(Activity screen, String... epcs) {
        // The adapter is switched on first. The connect menu item is then expected to start
        // DeviceListActivity.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(screen).clickMenuItem(R.id.insecure_connect_reader_menu_item);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's result is delivered by hand and settled before any tags are put in range.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, "00:11:22:33:44:77"));
        settle();
        // The EPCs are joined with commas into the property, and the inventory call that follows
        // is expected to read them.
        System.setProperty("tsl.tagsInRange", String.join(",", epcs));
        ((FruitTrackerApp) RuntimeEnvironment.getApplication()).getCommander().inventory();
        settle();
    }

    private static void findByTag(Activity screen, String tag) {
        ((EditText) screen.findViewById(R.id.manualTagInput)).setText(tag);
        screen.findViewById(R.id.searchButton).performClick();
        settle();
    }

    private static int masters(String palletId) {
        // Counts the masters rows holding this pallet_id, the measure every pallet operation here
        // is checked by.
        return Backend.server.db.where("masters", "pallet_id", palletId).size();
    }

    @Test
    public void findsPalletsByTypedTagAndRfidReadAndNamesAnUnknownTag() {
        WarehouseDashboard dashboard = dashboard();
        openCard(dashboard, "Pallet Operations");
        PalletScanner scanner = start(PalletScanner.class, shadowOf(dashboard).getNextStartedActivity());
        // A typed PAL-3006 and an RFID-read tag each open a pallet with EXTRA_PALLET. An unknown
        // PAL-9999 starts nothing but still joins the recent scans as "Unknown item" in row 0,
        // giving 3 rows.
        findByTag(scanner, "PAL-3006");
        assertEquals("3006", shadowOf(scanner).getNextStartedActivity().getStringExtra("EXTRA_PALLET"));
        rfidRead(scanner, "E20000000000000000003007");
        assertEquals("3007", shadowOf(scanner).getNextStartedActivity().getStringExtra("EXTRA_PALLET"));
        findByTag(scanner, "PAL-9999");
        assertNull(shadowOf(scanner).getNextStartedActivity());
        ListView recent = scanner.findViewById(R.id.recentScans);
        assertEquals(3, recent.getAdapter().getCount());
        assertTrue(texts(recent.getAdapter().getView(0, null, recent)).contains("Unknown item"));
    }

    private PalletActionScreen pallet(String palletId) {
        PalletActionScreen screen = start(PalletActionScreen.class, new Intent().putExtra("EXTRA_PALLET", palletId));
        // The expected title has two spaces on each side of the bullet and a PAL- prefix before
        // the id.
        assertEquals("Pallet  •  PAL-" + palletId, ((android.widget.TextView) screen.findViewById(R.id.palletTitle)).getText().toString());
        return screen;
    }

    @Test
    public void splitsMovesAndMergesMastersWhereTheServerPutsThem() {
        signIn();
        PalletActionScreen screen = pallet("3006");
        // Splitting 3 masters off 3006 leaves both pallets with 3 masters and sets 3006's units to
        // "3". Moving 2 from 3006 to 3007 gives 1 and 4 masters. Merging 3008 into 3006 brings it
        // to 4 and deletes pallet 3008.
        screen.findViewById(R.id.split).performClick();
        SplitPallet split = start(SplitPallet.class, shadowOf(screen).getNextStartedActivity());
        ((com.valsatia.fruittracker.customviews.FTNumberStepper) split.findViewById(R.id.numberOfMasters)).getEditText().setText("3");
        split.findViewById(R.id.splitButton).performClick();
        settle();
        assertTrue(split.isFinishing());
        String newPallet = shadowOf(split).getResultIntent().getStringExtra("EXTRA_PALLET");
        assertEquals(3, masters(newPallet));
        assertEquals(3, masters("3006"));
        assertEquals("3", Db.str(Backend.server.db.find("pallets", "pallet_id", "3006"), "units"));

        screen = pallet("3006");
        screen.findViewById(R.id.move).performClick();
        MoveMasters move = start(MoveMasters.class, shadowOf(screen).getNextStartedActivity());
        ((com.valsatia.fruittracker.customviews.FTNumberStepper) move.findViewById(R.id.numberOfMasters)).getEditText().setText("2");
        findByTag(move, "PAL-3007");
        move.findViewById(R.id.moveButton).performClick();
        settle();
        assertEquals(1, masters("3006"));
        assertEquals(4, masters("3007"));

        screen = pallet("3006");
        screen.findViewById(R.id.merge).performClick();
        MergePallet merge = start(MergePallet.class, shadowOf(screen).getNextStartedActivity());
        findByTag(merge, "PAL-3008");
        merge.findViewById(R.id.mergeButton).performClick();
        settle();
        assertEquals(4, masters("3006"));
        assertNull(Backend.server.db.find("pallets", "pallet_id", "3008"));
    }

    @Test
    public void linksTwoScannedTagsToThisDeviceAndUnlinksOne() {
        WarehouseDashboard dashboard = dashboard();
        openCard(dashboard, "Device <-> RFID Tag Linker");
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        DeviceRFIDTagLinking linker = start(DeviceRFIDTagLinking.class, open);
        rfidRead(linker, "E20000000000000000000010", "E20000000000000000000011");
        // Advances the main looper clock by 3 seconds after the read, before the tag list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        ListView tags = linker.findViewById(R.id.tagList);
        // The first text of row 0 must be T-10.
        assertEquals("T-10", texts(tags.getAdapter().getView(0, null, tags)).get(0));
        clickRow(tags, 0);
        clickRow(tags, 1);
        linker.findViewById(R.id.linkTagsButton).performClick();
        settle();
        // Both selected tags are now linked to this device's GCM_TOKEN. Reopening the linker with
        // the same intent lists those 2, and confirming the long-press dialog unlinks one, leaving
        // 1 in both the table and the list.
        String device = RuntimeEnvironment.getApplication().getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE).getString("GCM_TOKEN", "");
        assertEquals(2, Backend.server.db.where("rfid_tags", "device_id", device).size());

        linker = start(DeviceRFIDTagLinking.class, open);
        tags = linker.findViewById(R.id.tagList);
        assertEquals(2, tags.getAdapter().getCount());
        longClickRow(tags, 0);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Backend.server.db.where("rfid_tags", "device_id", device).size());
        assertEquals(1, tags.getAdapter().getCount());
    }
}
