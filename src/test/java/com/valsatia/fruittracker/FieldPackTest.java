/*
 * Walks one field pack scenario from start to end. It records an event with a lot number, a
 * product and a block picked through the farm node selector, then adds pallets from the pallet
 * list. Next it scans a crew badge and several master tags, and checks that a tag scanned twice is
 * refused. Scanned masters first show in the pallet view's unsynced tab. Once the main looper has
 * run 60 seconds ahead, they must be on the server and in the synced tab.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.valsatia.fruittracker.fieldpack.FieldPackEventList;
import com.valsatia.fruittracker.fieldpack.FieldPackPalletList;
import com.valsatia.fruittracker.fieldpack.FieldPackRecordEvent;
import com.valsatia.fruittracker.fieldpack.ScanMasters;
import com.valsatia.fruittracker.fieldpack.SyncedMastersFragment;
import com.valsatia.fruittracker.fieldpack.UnsyncedMastersFragment;
import com.valsatia.fruittracker.fieldpack.ViewPallet;
import com.valsatia.fruittracker.pack.EditPalletForm;
import com.valsatia.fruittracker.server.Db;
import com.valsatia.fruittracker.utils.FarmNodeSelector;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

/** Field pack events, pallets, offline master scanning and its sync. */
public class FieldPackTest extends AppTest {

    /**
     * Scans one tag and saves it as a master for the pallet and crew member selected at that
     * moment; settle runs after the click and before the next scan.
     */
    private static void saveMaster(ScanMasters screen, String tag) {
        scan(screen, tag);
        screen.findViewById(R.id.save_master).performClick();
        settle();
    }

    /**
     * Counts the master list rows of the first attached fragment of the given tab type. It throws
     * AssertionError when no such fragment exists, so a missing tab fails the test instead of
     * reading as zero rows.
     */
    private static int rows(ViewPallet screen, Class<? extends Fragment> tab) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return ((ListView) fragment.getView().findViewById(R.id.master_list)).getAdapter().getCount();
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    @Test
    public void recordsAnEventThenScansMastersOfflineAndSyncsThem() {
        MainActivity main = signIn();
        openCard(main, "Field Pack");
        FieldPackEventList events = start(FieldPackEventList.class, shadowOf(main).getNextStartedActivity());
        clickRow(events.getListView(), 0);
        FieldPackRecordEvent form = start(FieldPackRecordEvent.class, shadowOf(events).getNextStartedActivity());
        type(form, R.id.pack_lot, "FP-1");
        form.findViewById(R.id.productSpinner).performClick();
        clickDialogItem(0);
        // The product dialog is still on screen after the pick, so it is dismissed before the
        // block selector is opened.
        shownDialog().dismiss();
        form.findViewById(R.id.blockSelector).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        FarmNodeSelector selector = start(FarmNodeSelector.class, pick);
        clickRow(selector.findViewById(R.id.farmNodeListView), 0);
        selector.findViewById(R.id.farmNodesSave).performClick();
        // Gives the selector's own result code and intent back to the form, as happens when an
        // activity that was started for a result finishes.
        shadowOf(form).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        form.findViewById(R.id.save).performClick();
        settle();
        JsonObject event = Backend.server.db.find("events", "pack_lot", "FP-1");
        assertEquals("fieldpack", Db.str(event, "event_type"));

        FieldPackPalletList pallets = start(FieldPackPalletList.class, shadowOf(form).getNextStartedActivity());
        ListView list = pallets.getListView();
        list.getAdapter().getView(0, null, list).findViewById(R.id.PO_new_pallet).performClick();
        // After the two-pallet option is saved and the list refreshed, it is expected to hold
        // three pallets in all.
        clickPopupItem("2 pallets");
        EditPalletForm palletForm = start(EditPalletForm.class, shadowOf(pallets).getNextStartedActivity());
        palletForm.findViewById(R.id.PF_SaveContinueButton).performClick();
        settle();
        shadowOf(pallets).clickMenuItem(R.id.refresh);
        settle();
        assertEquals(3, pallets.getItemList().size());
        shadowOf(pallets).clickMenuItem(R.id.scan_barcode);
        settle();

        ScanMasters scanner = start(ScanMasters.class, shadowOf(pallets).getNextStartedActivity());
        // Scanning the badge selects the crew member with contact id 102 in the crew spinner; the
        // masters saved after it are credited to that contact.
        scan(scanner, "BADGE102");
        Spinner employees = scanner.findViewById(R.id.crewSpinner);
        assertEquals("102", ((com.valsatia.fruittracker.models.CachedEmployee) employees.getSelectedItem()).getContactId());
        saveMaster(scanner, "MT-1");
        saveMaster(scanner, "MT-2");
        ((Spinner) scanner.findViewById(R.id.palletSpinner)).setSelection(1);
        saveMaster(scanner, "MT-3");
        // MT-1 is scanned again after the pallet change, and it is still refused with the
        // already-scanned message.
        saveMaster(scanner, "MT-1");
        assertEquals(scanner.getString(R.string.master_with_code_x_already_scanned, "MT-1"), dialogMessage());

        List<JsonObject> made = Backend.server.db.where("pallets", "event_id", Db.str(event, "event_id"));
        ViewPallet view = start(ViewPallet.class, new Intent().putExtra("EXTRA_PALLET", Db.str(made.get(0), "pallet_id")));
        // The pallet shows two unsynced rows and no synced rows, because its masters have not been
        // sent yet.
        assertEquals(2, rows(view, UnsyncedMastersFragment.class));
        assertEquals(0, rows(view, SyncedMastersFragment.class));

        // Moving the main looper clock ahead by 60 seconds lets the timed sync run without a real
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        settle();
        // The event ends up with three masters on the server: MT-1, MT-2 and MT-3. The repeated
        // MT-1 adds none.
        assertEquals(3, Backend.server.db.where("masters", "event_id", Db.str(event, "event_id")).size());
        assertEquals("102", Db.str(Backend.server.db.find("masters", "scan_code", "MT-3"), "contact_id"));
        assertEquals(0, rows(view, UnsyncedMastersFragment.class));
        assertEquals(2, rows(view, SyncedMastersFragment.class));
        // The units label reads as count, slash, the product's capacity, so two masters on the
        // first pallet give "2/" followed by that capacity.
        assertEquals("2/" + Db.str(Backend.server.db.find("products", "product_id", Db.str(made.get(0), "product_id")), "capacity"),
                ((TextView) view.findViewById(R.id.units)).getText().toString());
    }
}
