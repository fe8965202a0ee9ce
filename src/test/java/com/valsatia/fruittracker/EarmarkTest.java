/*
 * Exercises the earmark screens end to end: the earmark list for harvest 500, the input form and
 * the RFID tag selector. Reader reads are simulated through the system properties tsl.tagsInRange
 * and rcp.tagsInRange. Helpers chain the screens by taking each started activity's intent from
 * Robolectric and starting it. Results are checked by reading tag states, payloads and events from
 * the backend's database. The selector helper keeps the form and the selector's launch intent in
 * fields, so a test can hand the selector's result back to the form.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.uk.tsl.rfid.DeviceListActivity;
import com.valsatia.fruittracker.harvest.HarvestInputForm;
import com.valsatia.fruittracker.harvest.HarvestRFIDInputList;
import com.valsatia.fruittracker.harvest.RFIDScanTagObject;
import com.valsatia.fruittracker.harvest.RFIDTagSelector;
import com.valsatia.fruittracker.server.Db;
import com.valsatia.fruittracker.utils.FruitTrackerApp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Earmarks and moving their tags; picking tags for an earmark. */
public class EarmarkTest extends AppTest {

    /**
     * The tags-in-range properties are process-wide, so they are cleared after each test;
     * otherwise reads would leak into the next test.
     */
    @After
    public void readerOutOfRange() {
        System.clearProperty("tsl.tagsInRange");
        System.clearProperty("rcp.tagsInRange");
    }

    private HarvestRFIDInputList earmarks() {
        signIn();
        return start(HarvestRFIDInputList.class, new Intent(RuntimeEnvironment.getApplication(), HarvestRFIDInputList.class)
                .putExtra("com.valsatia.fruittracker.HARVEST", 500).putExtra("com.valsatia.fruittracker.HARVEST_LABEL", "01-Dec-2026 08:00"));
    }

    /** The tag selector of a new earmark on the event's first block, with the TSL reader connected. */
    private RFIDTagSelector newEarmarkSelector(HarvestRFIDInputList list) {
        // The add menu item shows a dialog, and its first entry is taken; the form that opens is
        // then started from the recorded intent.
        shadowOf(list).clickMenuItem(R.id.add_new_rfid_earmark);
        settle();
        clickDialogItem(0);
        HarvestInputForm form = start(HarvestInputForm.class, shadowOf(list).getNextStartedActivity());
        form.findViewById(R.id.rfidtagSelector).performClick();
        Intent selectorIntent = shadowOf(form).getNextStartedActivity();
        RFIDTagSelector selector = start(RFIDTagSelector.class, selectorIntent);
        // Bluetooth must be on before the connect menu item is used; that item must open
        // DeviceListActivity to pick a reader.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(selector).clickMenuItem(R.id.insecure_connect_reader_menu_item);
        Intent picker = shadowOf(selector).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), picker.getComponent().getClassName());
        // Returning a device address as the picker's result connects the selector to that reader.
        shadowOf(selector).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, "00:11:22:33:44:66"));
        settle();
        // Kept so a test can later pass the selector's result back to this form.
        this.form = form;
        this.selectorIntent = selectorIntent;
        return selector;
    }

    private HarvestInputForm form;
    private Intent selectorIntent;

    private void trigger(String... epcs) {
        // The EPCs are joined with commas. The inventory run through the app's commander then
        // reads them, and settle lets the tags reach the selector.
        System.setProperty("tsl.tagsInRange", String.join(",", epcs));
        ((FruitTrackerApp) RuntimeEnvironment.getApplication()).getCommander().inventory();
        settle();
    }

    private List<RFIDScanTagObject> rows(RFIDTagSelector selector) {
        ListView list = selector.findViewById(R.id.tagList);
        List<RFIDScanTagObject> rows = new ArrayList<>();
        // Position 0 is skipped, so only the items from 1 on are read as tag rows.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            rows.add((RFIDScanTagObject) list.getAdapter().getItem(i));
        }
        return rows;
    }

    @Test
    public void tagsFromTheReaderAndATypedLabelMakeANewEarmark() {
        HarvestRFIDInputList list = earmarks();
        RFIDTagSelector selector = newEarmarkSelector(list);
        trigger("E20000000000000000000010", "E20000000000000000000011");
        shadowOf(selector).clickMenuItem(R.id.manual_input);
        AlertDialog labelDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) labelDialog.findViewById(android.R.id.custom).findViewWithTag("label")).setText("T-12");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The typed tag is checked with the server at the next refresh, 8 s on.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(8));
        settle();
        ListView tags = selector.findViewById(R.id.tagList);
        // The two tags read plus the typed one give 3 rows.
        assertEquals(3, rows(selector).size());
        // ListView positions 1 to 3 match rows 0 to 2, using the same offset as rows; clicking
        // each of them chooses every tag.
        for (int i = 1; i <= 3; i++) {
            clickRow(tags, i);
        }
        selector.findViewById(R.id.rfid_save_button).performClick();
        // Robolectric does not carry results between activities, so the selector's result code and
        // intent are handed to the form by hand.
        shadowOf(form).receiveResult(selectorIntent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        form.findViewById(R.id.save).performClick();
        settle();
        // The new earmark's tags are the Ready tags outside payload 801, and there must be 3 of
        // them.
        List<JsonObject> earmark = Backend.server.db.where("rfid_tags", t -> Db.is(t, "rfidtag_state", "Ready") && !Db.is(t, "payload_id", "801"));
        assertEquals(3, earmark.size());
        list = start(HarvestRFIDInputList.class, new Intent().putExtra("com.valsatia.fruittracker.HARVEST", 500));
        // Reopening the list for harvest 500 must now show 2 entries.
        assertEquals(2, list.getListView().getAdapter().getCount());
    }

    @Test
    public void anEarmarksTagsComeBackChosen() {
        HarvestRFIDInputList list = earmarks();
        clickRow(list.getListView(), 0);
        HarvestInputForm form = start(HarvestInputForm.class, shadowOf(list).getNextStartedActivity());
        form.findViewById(R.id.rfidtagSelector).performClick();
        RFIDTagSelector selector = start(RFIDTagSelector.class, shadowOf(form).getNextStartedActivity());
        ListView tags = selector.findViewById(R.id.tagList);
        tags.getAdapter().getView(1, null, tags);
        assertEquals(2, rows(selector).size());
        // An existing earmark's two tags must come back already chosen.
        assertTrue(rows(selector).get(0).getSelected() && rows(selector).get(1).getSelected());
    }

    @Test
    public void theAudioJackReaderReadsTheTagsInRange() {
        RFIDTagSelector selector = newEarmarkSelector(earmarks());
        // The audio jack reader needs RECORD_AUDIO and a wired headset reported; turning the
        // switch on reads the EPCs listed in rcp.tagsInRange.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ((android.media.AudioManager) selector.getSystemService(android.content.Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        System.setProperty("rcp.tagsInRange", "E20000000000000000000010,E20000000000000000000011");
        ((android.widget.Switch) selector.findViewById(R.id.RFID_Switch)).setChecked(true);
        settle();
        assertEquals(2, rows(selector).size());
        // The first tag's label, T-10, comes from the backend.
        assertEquals("T-10", rows(selector).get(0).getOrgRfidtagLabel());
    }

    @Test
    public void anUnknownTagIsLabelledAndATagEarmarkedElsewhereIsReleased() {
        RFIDTagSelector selector = newEarmarkSelector(earmarks());
        trigger("E20000000000000000000099", "E20000000000000000000013");
        // An EPC the backend does not know is labelled Unknown, and a tag on another earmark shows
        // Already Earmarked Elsewhere.
        assertEquals("Unknown", rows(selector).get(0).getOrgRfidtagLabel());
        assertEquals("Already Earmarked Elsewhere", rows(selector).get(1).getRfidtagState());
        ListView tags = selector.findViewById(R.id.tagList);
        // ListView position 1 is the unknown tag. Its long-press dialog takes a label, and saving
        // registers the tag as Available under T-99.
        longClickRow(tags, 1);
        android.view.ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText("T-99");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Available", Db.str(Backend.server.db.find("rfid_tags", "org_rfidtag_label", "T-99"), "rfidtag_state"));
        // Position 2 is the tag earmarked elsewhere, labelled T-13; the first dialog item releases
        // it to Available.
        longClickRow(tags, 2);
        clickDialogItem(0);
        assertEquals("Available", Db.str(Backend.server.db.find("rfid_tags", "org_rfidtag_label", "T-13"), "rfidtag_state"));
    }

    @Test
    public void movesTheRemainingTagsToANewEarmarkOfAnotherEvent() {
        HarvestRFIDInputList list = earmarks();
        // Long-pressing the first earmark and then taking the first item of four dialogs in turn
        // moves its remaining tags to a new earmark.
        longClickRow(list.getListView(), 0);
        clickDialogItem(0);
        clickDialogItem(0);
        clickDialogItem(0);
        clickDialogItem(0);
        // Both Ready tags must now be under event 501, and their earmark must sit on farm node 12.
        List<JsonObject> moved = Backend.server.db.where("rfid_tags", t -> Db.is(t, "rfidtag_state", "Ready"));
        assertEquals(2, moved.size());
        for (JsonObject tag : moved) {
            assertEquals("501", Db.str(tag, "event_id"));
        }
        JsonObject earmark = Backend.server.db.find("earmarks", "payload_id", Db.str(moved.get(0), "payload_id"));
        assertEquals("12", Db.str(earmark, "farm_node_id"));
    }
}
