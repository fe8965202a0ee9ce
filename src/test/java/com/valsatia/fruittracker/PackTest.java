/*
 * Drives the packing screens end to end against the backend's tables: recording a pack event in
 * the wizard, packing harvest inputs into it by scanned code or from the earmarked list, and
 * creating, editing, deleting and printing pallets. Each test starts activities from the intents
 * the previous screen fired, acts on their views and dialogs, and calls settle after each step
 * that saves or loads. It then checks both the rows in Backend.server.db and what the screens
 * show. Some steps change stored rows directly before a screen is opened, so those edits must come
 * before the screen starts.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valsatia.fruittracker.pack.EditPalletForm;
import com.valsatia.fruittracker.pack.PackEventList;
import com.valsatia.fruittracker.pack.PackEventWizard;
import com.valsatia.fruittracker.pack.PackInputList;
import com.valsatia.fruittracker.pack.PackOutputList;
import com.valsatia.fruittracker.server.Db;
import com.zebra.sdk.comm.BluetoothConnection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

/** Packing events, pack inputs, pallets. */
public class PackTest extends AppTest {

    /**
     * Opens the input list for one pack event, passed as the same int extra the wizard puts on the
     * intent it starts once an event is saved.
     */
    private static PackInputList inputs(int eventId) {
        return start(PackInputList.class, new Intent().putExtra("com.valsatia.fruittracker.PACK", eventId));
    }

    /** Scans a code with the camera scanner, as the input list's menu does. */
    private static void scan(PackInputList list, String code) {
        // A camera is declared present before the menu click. The scanner activity that the menu
        // starts is then answered with RESULT_OK and the code under SCAN_RESULT.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(list).clickMenuItem(R.id.scan_barcode);
        Intent scanner = shadowOf(list).getNextStartedActivity();
        shadowOf(list).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        settle();
    }

    /** Sets the amount in the pack input form showing now and saves it. */
    private static void pack(String amount) {
        ((EditText) shownDialog().findViewById(R.id.PRvolumeToPackAmount)).setText(amount);
        // Nothing here checks that the save worked: a refused amount shows up as a dialog message,
        // which the refusal test reads.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void recordsAnEventThenPacksInputsByCodeAndFromTheEarmarkedList() {
        MainActivity main = signIn();
        openCard(main, "Packing");
        PackEventList list = start(PackEventList.class, shadowOf(main).getNextStartedActivity());
        clickRow(list.getListView(), 0);
        PackEventWizard wizard = start(PackEventWizard.class, shadowOf(list).getNextStartedActivity());
        // The pack lot L-700 is the key later used to find the saved event.
        type(wizard, R.id.PRE_pack_lot, "L-700");
        wizard.findViewById(R.id.PRE_select_products).performClick();
        // Picks the first product and closes the chooser, so the product table has one row, whose
        // click opens the wax lot form.
        clickDialogItem(0);
        shownDialog().dismiss();
        ((android.view.ViewGroup) wizard.findViewById(R.id.productTable)).getChildAt(0).performClick();
        settle();
        ((EditText) shownDialog().findViewById(R.id.waxlot)).setText("W-7");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The wizard needs two presses of the right button, and is asserted finishing only after
        // the second.
        wizard.findViewById(R.id.right).performClick();
        settle();
        wizard.findViewById(R.id.right).performClick();
        settle();
        assertTrue(wizard.isFinishing());
        JsonObject event = Backend.server.db.find("events", "pack_lot", "L-700");
        // products is stored as JSON text, so it is parsed to read the first product's id, which
        // the wax lot entry must name.
        String productId = Db.str(com.google.gson.JsonParser.parseString(Db.str(event, "products")).getAsJsonArray().get(0).getAsJsonObject(), "id");
        assertTrue(Db.str(event, "wax_lots").contains("\"wax_lot\":\"W-7\""));
        assertTrue(Db.str(event, "wax_lots").contains("\"product_id\":\"" + productId + "\""));
        // The event id from the stored row must equal the PACK extra of the activity the wizard
        // starts next, so the new event goes straight on to its input list.
        int eventId = Integer.parseInt(Db.str(event, "event_id"));
        assertEquals(eventId, shadowOf(wizard).getNextStartedActivity().getIntExtra("com.valsatia.fruittracker.PACK", 0));

        // Earmarking inventory 9002 to the new event must happen before the input list opens, so
        // the earmark menu has an entry to choose.
        Backend.server.db.find("harvest_inputs", "event_farm_node_inventory_id", "9002").addProperty("earmarked_pack_event_id", eventId);
        PackInputList inputs = inputs(eventId);
        // Scanning T-9001 shows a chooser, and its first row opens the pack form for an input that
        // holds one bin.
        scan(inputs, "T-9001");
        clickRow(findList(shownDialog().getWindow().getDecorView()), 0);
        assertEquals("1 of 1 Bins", ((TextView) shownDialog().findViewById(R.id.PRvolumeAvailable)).getText().toString());
        // Half a bin is packed by code, then the first earmarked entry is packed with 1, which
        // gives the two pack inputs counted below.
        pack("0.5");
        shadowOf(inputs).clickMenuItem(R.id.add_new_pack_earmark);
        settle();
        clickDialogItem(0);
        pack("1");
        assertEquals(2, inputs.getItemList().size());

        // Reopening the first pack input shows the saved 0.5 prefilled, and the availability reads
        // 0.5 of 1 instead of 1 of 1.
        clickRow(inputs.getListView(), 0);
        assertEquals("0.5 of 1 Bins", ((TextView) shownDialog().findViewById(R.id.PRvolumeAvailable)).getText().toString());
        assertEquals("0.5", ((EditText) shownDialog().findViewById(R.id.PRvolumeToPackAmount)).getText().toString());
    }

    @Test
    public void refusesAnUnknownCodeAndMoreThanAnInputHolds() {
        signIn();
        // Event 600 already exists in the backend's data, so the input list opens without going
        // through the wizard.
        PackInputList inputs = inputs(600);
        // An unknown code ends in the no-inventory message instead of a chooser.
        scan(inputs, "NO-SUCH-TAG");
        assertEquals(inputs.getString(R.string.packing_no_inventory_for_barcode), dialogMessage());

        scan(inputs, "T-9001");
        clickRow(findList(shownDialog().getWindow().getDecorView()), 0);
        // Asking for 3 bins from a 1-bin input is refused with the limit stated in the message,
        // and pack_inputs stays empty, so a refusal stores nothing.
        pack("3");
        assertEquals(inputs.getString(R.string.packing_error_message, "Only 1 Bins can be packed from this input."), dialogMessage());
        assertTrue(Backend.server.db.table("pack_inputs").isEmpty());
    }

    @Test
    public void createsTwoPalletsThenEditsDeletesAndPrintsThem() {
        signIn();
        // Row 0 of the pallet list carries the new-pallet button.
        PackOutputList pallets = start(PackOutputList.class, new Intent().putExtra("com.valsatia.fruittracker.PACK", 600));
        ListView rows = pallets.getListView();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.PO_new_pallet).performClick();
        clickPopupItem("2 pallets");
        EditPalletForm form = start(EditPalletForm.class, shadowOf(pallets).getNextStartedActivity());
        // The form opens with 60 units per pallet already filled in.
        assertEquals("60", ((EditText) form.findViewById(R.id.PF_units_in_pallet)).getText().toString());
        form.findViewById(R.id.PF_SaveContinueButton).performClick();
        settle();
        assertTrue(form.isFinishing());
        List<JsonObject> made = Backend.server.db.where("pallets", "event_id", "600");
        // The user chose 2 pallets, but event 600 now has 3, so one pallet was already stored for
        // that event.
        assertEquals(3, made.size());

        pallets = start(PackOutputList.class, new Intent().putExtra("com.valsatia.fruittracker.PACK", 600));
        rows = pallets.getListView();
        // The reopened list has 4 items: row 0 with the new-pallet button, then the 3 pallets. Row
        // 2 edits the second pallet in made, whose notes are checked after saving.
        assertEquals(4, pallets.getItemList().size());
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.options).performClick();
        clickPopupItem("Edit");
        form = start(EditPalletForm.class, shadowOf(pallets).getNextStartedActivity());
        type(form, R.id.PF_notes, "Cold room 2");
        form.findViewById(R.id.PF_SaveContinueButton).performClick();
        settle();
        assertEquals("Cold room 2", Db.str(made.get(1), "notes"));

        // After the delete is confirmed, event 600 has 2 stored pallets and the list has 3 items,
        // without the list being reopened.
        rows.getAdapter().getView(3, null, rows).findViewById(R.id.options).performClick();
        clickPopupItem("Delete");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, Backend.server.db.where("pallets", "event_id", "600").size());
        assertEquals(3, pallets.getItemList().size());

        // The default adapter gets one bonded device of the imaging major class before printing.
        // Its address is the key under which the sent bytes are read back.
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(printer).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING)));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.options).performClick();
        clickPopupItem("Print tag");
        settle();
        // Only the last payload sent to that address is checked.
        List<byte[]> received = BluetoothConnection.RECEIVED.get("00:11:22:33:44:66");
        // The backend's tag image is 400 x 160 dots (50 bytes a row); a refused download is no such image.
        assertTrue(new String(received.get(received.size() - 1)).startsWith("^XA^FO0,0^GFA,8000,8000,50,"));
    }
}
