/*
 * Drives the punch clock screens from the dashboard: punching employees in by ticking them and by
 * badge scan, punching one out with a break, listing the day's worklogs, bulk editing and deleting
 * worklogs through the list's action mode, kiosk badge scans, and the error for punching in
 * someone already clocked in. Each screen is opened through open, which signs in and starts the
 * dashboard once per test, then follows the intent that a tile click fires. Where a test needs
 * worklogs, they are inserted straight into the backend's table. Results are read back from that
 * table and from the rows the lists lay out, with times compared against the UTC text that time
 * builds.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valsatia.fruittracker.customviews.FTDatePicker;
import com.valsatia.fruittracker.punchclock.PunchclockDashboard;
import com.valsatia.fruittracker.punchclock.employeeselector.EmployeeBadgeScanner;
import com.valsatia.fruittracker.punchclock.kiosk.KioskPunchClock;
import com.valsatia.fruittracker.punchclock.punchin.PunchIn;
import com.valsatia.fruittracker.punchclock.punchout.PunchOut;
import com.valsatia.fruittracker.punchclock.worklogs.form.BulkAdjustWorklogsForm;
import com.valsatia.fruittracker.punchclock.worklogs.list.WorklogList;
import com.valsatia.fruittracker.server.Db;
import com.valsatia.fruittracker.utils.FarmNodeSingleSelector;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Punch in and out, the kiosk, worklogs, from the punch clock dashboard. */
public class PunchClockTest extends AppTest {

    /**
     * Null at the start of each test, because JUnit builds a new test instance for every test
     * method; open fills it on first use.
     */
    private PunchclockDashboard dashboard;

    /**
     * Later calls reuse the same dashboard, so only the first call in a test signs in.
     */
    private <T extends Activity> T open(int tile, Class<T> screen) {
        if (dashboard == null) {
            MainActivity main = signIn();
            openCard(main, "Punch Clock");
            dashboard = start(PunchclockDashboard.class, shadowOf(main).getNextStartedActivity());
        }
        dashboard.findViewById(tile).performClick();
        return start(screen, shadowOf(dashboard).getNextStartedActivity());
    }

    /** Ticks the employee with this name on the selector page. */
    private static void tick(Activity wizard, String name) {
        // Clicks the first row whose texts contain the name. With no match, the test fails with an
        // AssertionError instead of ticking nobody.
        ListView employees = wizard.findViewById(R.id.listView);
        for (int i = 0; i < employees.getAdapter().getCount(); i++) {
            if (texts(employees.getAdapter().getView(i, null, employees)).contains(name)) {
                clickRow(employees, i);
                return;
            }
        }
        throw new AssertionError("no employee " + name);
    }

    /**
     * Formats epoch seconds as hours and minutes in UTC; for example, 37800 seconds gives 10:30.
     */
    private static String time(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000));
    }

    private static List<List<String>> rows(RecyclerView list) {
        // A RecyclerView creates child views only when it is laid out, so it is measured and laid
        // out at 1080 by 4000 pixels before its children are read. Rows that fall outside that
        // height are not collected.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /**
     * end is a string, so a test can store an empty end_ts for a worklog that is still open; the
     * method returns what insert returns.
     */
    private static JsonObject worklog(String contactId, long start, String end) {
        JsonObject worklog = new JsonObject();
        worklog.addProperty("org_id", 1);
        worklog.addProperty("contact_id", contactId);
        worklog.addProperty("start_ts", start);
        worklog.addProperty("end_ts", end);
        worklog.addProperty("is_piecework", "0");
        worklog.add("breaks", new JsonArray());
        return Backend.server.db.insert("worklogs", "employee_worklog_id", worklog);
    }

    @Test
    public void punchesTwoInOnABlockAndOneOutWithABreakThenListsTheDay() {
        // Ana Lopez is ticked in the list, and a second employee is added by scanning BADGE103 in
        // the badge scanner, whose result is passed back to the punch-in screen.
        PunchIn in = open(R.id.punchIn, PunchIn.class);
        tick(in, "Ana Lopez");
        in.findViewById(R.id.barcode_scanner).performClick();
        Intent badges = shadowOf(in).getNextStartedActivity();
        EmployeeBadgeScanner scanner = start(EmployeeBadgeScanner.class, badges);
        scan(scanner, "BADGE103");
        scanner.findViewById(R.id.save).performClick();
        shadowOf(in).receiveResult(badges, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        in.findViewById(R.id.next).performClick();
        settle();
        in.findViewById(R.id.blockSelector).performClick();
        Intent pick = shadowOf(in).getNextStartedActivity();
        FarmNodeSingleSelector blocks = start(FarmNodeSingleSelector.class, pick);
        clickRow(blocks.findViewById(R.id.farmNodeListView), 0);
        shadowOf(in).receiveResult(pick, shadowOf(blocks).getResultCode(), shadowOf(blocks).getResultIntent());
        in.findViewById(R.id.punchButton).performClick();
        settle();
        assertTrue(in.isFinishing());
        List<JsonObject> open = Backend.server.db.table("worklogs");
        // Two open worklogs, one per employee, both on the same non-empty block.
        assertEquals(2, open.size());
        String block = Db.str(open.get(0), "farm_node_id");
        assertTrue(!block.isEmpty() && block.equals(Db.str(open.get(1), "farm_node_id")));
        // The start time is kept for setting the end day and for the expected times shown.
        long start = (long) Db.num(open.get(0), "start_ts");

        PunchOut out = open(R.id.punchOut, PunchOut.class);
        tick(out, "Ana Lopez");
        out.findViewById(R.id.next).performClick();
        settle();
        ((FTDatePicker) out.findViewById(R.id.endDate)).setDay(start + 4 * 3600);
        ((CheckBox) out.findViewById(R.id.advanced)).setChecked(true);
        out.findViewById(R.id.addBreakButton).performClick();
        ((EditText) out.findViewById(R.id.breakDuration)).setText("30");
        out.findViewById(R.id.punchButton).performClick();
        settle();
        assertTrue(out.isFinishing());

        WorklogList day = open(R.id.worklogs, WorklogList.class);
        List<List<String>> rows = rows(day.findViewById(R.id.worklogRecyclerView));
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).contains("Ana Lopez"));
        // The expected end drops the seconds from start before adding four hours. A start of 36125
        // seconds becomes 36120 + 14400 = 50520, shown as 10:02 - 14:02.
        assertTrue(rows.get(0).contains(time(start) + " - " + time(start / 60 * 60 + 4 * 3600)));
        // Four hours worked minus the 30-minute break gives 3h 30m, while the second employee
        // still shows as clocked in.
        assertTrue(rows.get(0).contains("3h 30m"));
        assertTrue(rows.get(1).contains("Cara Nguyen"));
        assertTrue(rows.get(1).contains("Clocked in"));
    }

    @Test
    public void bulkAdjustsTwoWorklogsThenDeletesOne() {
        // Midnight UTC today, in seconds, found by dropping the remainder of the day's 86400
        // seconds.
        long today = System.currentTimeMillis() / 1000 / 86400 * 86400;
        // Two closed one-hour worklogs: contact 101 from midnight, and contact 102 from 200
        // seconds later until 4200.
        worklog("101", today, String.valueOf(today + 3600));
        worklog("102", today + 200, String.valueOf(today + 4200));
        WorklogList day = open(R.id.worklogs, WorklogList.class);
        RecyclerView list = day.findViewById(R.id.worklogRecyclerView);
        // rows is called here only to lay the list out, so its children exist before they are
        // clicked.
        rows(list);
        // A long click starts the selection action mode, and a plain click adds the second row to
        // the selection.
        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performClick();
        // The action mode and its callback are read from the list's private fields, and the bulk
        // edit item is dispatched through the callback directly.
        ActionMode mode = ReflectionHelpers.getField(day, "actionMode");
        ActionMode.Callback callback = ReflectionHelpers.getField(day, "mActionModeCallback");
        callback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.bulk_edit));
        Intent edit = shadowOf(day).getNextStartedActivity();
        assertEquals(2, edit.getStringArrayListExtra("EXTRA_WORKLOG_ID").size());
        BulkAdjustWorklogsForm form = start(BulkAdjustWorklogsForm.class, edit);
        ((CheckBox) form.findViewById(R.id.categoryCheckbox)).setChecked(true);
        select(form.findViewById(R.id.category), "2");
        form.findViewById(R.id.submitBulk).performClick();
        settle();
        assertTrue(form.isFinishing());
        for (JsonObject worklog : Backend.server.db.table("worklogs")) {
            assertEquals("2", Db.str(worklog, "category_id"));
        }

        // The form's result is passed back to the list by hand, and rows lays the list out again
        // before the next long click.
        shadowOf(day).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        settle();
        rows(list);
        list.getChildAt(0).performLongClick();
        // The mode is fetched again after the new long click, while the callback fetched earlier
        // is reused.
        mode = ReflectionHelpers.getField(day, "actionMode");
        callback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.delete));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Deleting the first row leaves only contact 102's worklog, so the first row was the one
        // that starts at midnight.
        assertEquals(1, Backend.server.db.table("worklogs").size());
        assertEquals("102", Db.str(Backend.server.db.table("worklogs").get(0), "contact_id"));
    }

    @Test
    public void theKioskPunchesABadgeInAndTenSecondsLaterOut() {
        KioskPunchClock kiosk = open(R.id.kiosk_mode, KioskPunchClock.class);
        // The first badge scan greets the employee and opens a worklog. An immediate second scan
        // neither adds a worklog nor sets its end.
        scan(kiosk, "BADGE101");
        assertEquals("Hello Ana Lopez", String.valueOf(shadowOf(shownDialog()).getTitle()));
        scan(kiosk, "BADGE101");
        assertEquals(1, Backend.server.db.table("worklogs").size());
        assertTrue(Db.str(Backend.server.db.table("worklogs").get(0), "end_ts").isEmpty());

        // badgeLastScanTime maps each badge to its last scan time. Moving BADGE101's entry back by
        // 10001 makes that scan just over ten seconds old, so the next scan punches out.
        HashMap<String, Long> lastScans = ReflectionHelpers.getField(kiosk, "badgeLastScanTime");
        lastScans.put("BADGE101", lastScans.get("BADGE101") - 10001);
        scan(kiosk, "BADGE101");
        assertEquals("Goodbye Ana Lopez", String.valueOf(shadowOf(shownDialog()).getTitle()));
        assertEquals(1, Backend.server.db.table("worklogs").size());
        assertTrue(!Db.str(Backend.server.db.table("worklogs").get(0), "end_ts").isEmpty());
    }

    @Test
    public void punchingInAnEmployeeAlreadyInShowsTheErrorDialog() {
        // An open worklog for contact 102, started an hour ago, is what makes the punch-in for Ben
        // Ortiz fail.
        long start = System.currentTimeMillis() / 1000 - 3600;
        worklog("102", start, "");
        PunchIn in = open(R.id.punchIn, PunchIn.class);
        tick(in, "Ben Ortiz");
        in.findViewById(R.id.next).performClick();
        settle();
        in.findViewById(R.id.punchButton).performClick();
        settle();
        // The refusal shows one line per employee in the alert's list, and no new worklog is
        // stored.
        ListView errors = ((android.app.AlertDialog) shownDialog()).getListView();
        assertEquals("Ben Ortiz: Already clocked in since " + time(start) + ".", texts(errors.getAdapter().getView(0, null, errors)).get(0));
        assertEquals(1, Backend.server.db.table("worklogs").size());
    }
}
