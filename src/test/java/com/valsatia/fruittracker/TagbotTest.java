/*
 * Feeds UDPListenerService real UDP datagrams over loopback and checks the screens that show
 * tagbot reads: CartScreen, RFIDShippingScreen and RFIDReceivingScreen. Before each test a free
 * port is found, stored in shared preferences under the tagbot port key, and the service is
 * created and started. After each test the service is destroyed. A datagram is a JSON array of
 * bots, each with a MAC, name, ping time and its tag reads. send then polls the main looper until
 * a condition shows the screen has taken the data in.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valsatia.fruittracker.receiving.rfid.RFIDReceivingScreen;
import com.valsatia.fruittracker.shipping.ShipEventList;
import com.valsatia.fruittracker.shipping.rfid.RFIDShippingScreen;
import com.valsatia.fruittracker.warehouse.CartScreen;
import com.valsatia.fruittracker.warehouse.WarehouseDashboard;
import com.valsatia.fruittracker.warehouse.tagbotlistener.UDPListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/** RFID shipping, RFID receiving and the cart screen, fed by tagbot datagrams. */
public class TagbotTest extends AppTest {
    /**
     * MY_TAG is linked to this device in the tests and OTHER_CART_TAG to another device.
     * PALLET_3002 is read alongside MY_TAG.
     */
    private static final String MY_TAG = "E20000000000000000000010";
    private static final String PALLET_3002 = "E20000000000000000003002";
    private static final String OTHER_CART_TAG = "E20000000000000000000012";

    private ServiceController<UDPListenerService> service;
    private int port;

    /** The listening service as Android would run it, on a free port of this machine. */
    @Before
    public void listen() throws Exception {
        // A socket opened with no port gets a free one from the OS. Its port is kept and the probe
        // is closed, so the service can bind that port.
        try (DatagramSocket probe = new DatagramSocket()) {
            port = probe.getLocalPort();
        }
        // commit() writes the port synchronously, so it is stored before the service is created on
        // the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE).edit()
                .putString(UDPListenerService.PREFS_TAGBOT_UDP_PORT, String.valueOf(port)).commit();
        // startCommand(0, 1) passes no flags and start id 1.
        service = Robolectric.buildService(UDPListenerService.class).create().startCommand(0, 1);
    }

    @After
    public void stop() {
        service.destroy();
    }

    /** Links tags to this device (by its messaging token) or another. */
    private static void link(String epc, String deviceId) {
        // A null deviceId stands for this device, identified by its GCM_TOKEN preference.
        String device = deviceId != null ? deviceId : RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE).getString("GCM_TOKEN", "");
        // A row for epc must exist in rfid_tags. If find returns null, this line throws.
        Backend.server.db.find("rfid_tags", "epc", epc).addProperty("device_id", device);
    }

    private static JsonObject read(String epc, String response) {
        // All timestamps are the current Unix time in seconds, stored as strings.
        long now = System.currentTimeMillis() / 1000;
        JsonObject tag = new JsonObject();
        tag.addProperty("epc", epc);
        tag.addProperty("response", response);
        tag.addProperty("responseTime", String.valueOf(now));
        tag.addProperty("lastRead", String.valueOf(now));
        tag.addProperty("firstRead", String.valueOf(now));
        tag.addProperty("ant", "1");
        tag.addProperty("lastSent", String.valueOf(now));
        return tag;
    }

    /** A tagbot at a dock and the reads it reports. */
    private static JsonObject bot(int dock, JsonObject... reads) {
        JsonObject bot = new JsonObject();
        // The dock number is appended to a fixed MAC prefix, so dock 1 gives an address ending in
        // :01 and bot name "Dock 1".
        bot.addProperty("mac_addr", "B8:27:EB:00:00:0" + dock);
        bot.addProperty("bot_name", "Dock " + dock);
        bot.addProperty("lastPing", String.valueOf(System.currentTimeMillis() / 1000));
        JsonArray tags = new JsonArray();
        for (JsonObject read : reads) {
            tags.add(read);
        }
        bot.add("tags", tags);
        return bot;
    }

    /** A datagram from the tagbots, then waits until the screen has taken it in. */
    private void send(BooleanSupplier shown, JsonObject... bot) throws Exception {
        JsonArray bots = new JsonArray();
        for (JsonObject one : bot) {
            bots.add(one);
        }
        // The whole array is sent as one UTF-8 datagram to the stored port on loopback.
        byte[] data = bots.toString().getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
        }
        // Polls every 20 ms for up to 10 s, idling the main looper on each pass so work the
        // listener posts there can run. If the condition never holds, the loop simply ends and the
        // assertions that follow fail. settle() runs once more afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!shown.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    /**
     * Returns the pallet as a JSON string with 40 units. Callers nest this string inside the
     * response object, not as a child object.
     */
    private static String pallet(String tag, String product) {
        JsonObject pallet = new JsonObject();
        pallet.addProperty("pallet_tag", tag);
        pallet.addProperty("units", "40");
        pallet.addProperty("product_name", product);
        pallet.addProperty("supplier_contact_name", "");
        return pallet.toString();
    }

    /** The texts of the cart screen's newest row. */
    private static List<String> newestRow(RecyclerView rows) {
        // Measures and lays the RecyclerView out at 1080x4000 by hand; without that it creates no
        // child views to read. Child 0 is taken as the newest row.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        return rows.getChildCount() == 0 ? java.util.Collections.emptyList() : texts(rows.getChildAt(0));
    }

    @Test
    public void theCartScreenShowsPalletsBeepedNearThisCartOnlyWithTheirLaterAnswers() throws Exception {
        // Dock 1 reads this cart's tag beside PALLET_3002. Only one row appears, showing "Waiting
        // for response...". A later read that carries the server's answer makes that row show the
        // pallet tag and EPC.
        link(MY_TAG, null);
        link("E20000000000000000000011", null);
        link(OTHER_CART_TAG, "another-cart");
        MainActivity main = signIn();
        openCard(main, "Warehouse");
        WarehouseDashboard dashboard = start(WarehouseDashboard.class, shadowOf(main).getNextStartedActivity());
        openCard(dashboard, "Tagbot Notifications");
        CartScreen cart = start(CartScreen.class, shadowOf(dashboard).getNextStartedActivity());
        RecyclerView rows = cart.findViewById(R.id.tags);

        // Dock 2 saw only the other cart's tag, next to another pallet.
        send(() -> rows.getAdapter().getItemCount() > 0, bot(1, read(MY_TAG, ""), read(PALLET_3002, "")),
                bot(2, read(OTHER_CART_TAG, ""), read("E20000000000000000003003", "")));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(newestRow(rows).contains("Waiting for response..."));
        JsonObject response = new JsonObject();
        response.addProperty("message", pallet("PAL-3002", "Gala 80ct Tray"));
        send(() -> newestRow(rows).contains("Pallet tag: PAL-3002"), bot(1, read(MY_TAG, ""), read(PALLET_3002, response.toString())));
        assertTrue(newestRow(rows).contains("Pallet tag: PAL-3002"));
        assertTrue(newestRow(rows).contains("EPC: " + PALLET_3002));

        // The value "soon" for beep_drain is not a number. Pressing OK keeps the settings dialog
        // open with an "Invalid number" error on the field.
        shadowOf(cart).clickMenuItem(R.id.settings);
        android.app.AlertDialog timing = (android.app.AlertDialog) shownDialog();
        ((android.widget.EditText) timing.findViewById(R.id.beep_drain)).setText("soon");
        timing.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(timing.isShowing());
        assertEquals("Invalid number", String.valueOf(((TextView) timing.findViewById(R.id.beep_drain)).getError()));
    }

    @Test
    public void theRfidShippingScreenShowsABeepedPalletUnderItsTransaction() throws Exception {
        link(MY_TAG, null);
        MainActivity main = signIn();
        // Seeds an unshipped shipping event, links it to transaction 701 and loads pallet 3002 on
        // it. The RFID ship card then reads "Drop 701" with 40/80. The link and load rows copy
        // event_id from the event after insert.
        JsonObject event = new JsonObject();
        event.addProperty("org_id", 1);
        event.addProperty("event_type", "shipping");
        event.addProperty("shipped_ts", "");
        event.addProperty("date", 1796544000);
        Backend.server.db.insert("events", "event_id", event);
        JsonObject link = new JsonObject();
        link.addProperty("transaction_id", "701");
        link.add("event_id", event.get("event_id"));
        Backend.server.db.insert("transaction_events", "transaction_event_id", link);
        JsonObject load = new JsonObject();
        load.add("event_id", event.get("event_id"));
        load.addProperty("type", "pallet");
        load.addProperty("pallet_id", "3002");
        load.addProperty("transaction_id", "701");
        Backend.server.db.insert("shipping_loads", "load_id", load);

        openCard(main, "Shipping");
        ShipEventList list = start(ShipEventList.class, shadowOf(main).getNextStartedActivity());
        android.widget.ListView events = list.findViewById(android.R.id.list);
        // Row 1's options popup is used to open "RFID ship" for the event.
        events.getAdapter().getView(1, null, events).findViewById(R.id.options).performClick();
        clickPopupItem("RFID ship");
        RFIDShippingScreen screen = start(RFIDShippingScreen.class, shadowOf(list).getNextStartedActivity());
        ViewPager cards = screen.findViewById(R.id.transactionViewPager);
        List<String> card = texts(cards.getChildAt(0));
        assertTrue(card.contains("Drop 701: Consignment Sale #CS-701"));
        assertTrue(card.contains("40/80"));

        // The answer carries a colour, the pallet JSON as a string and a message. The screen shows
        // it as a tag card that includes PAL-3002 and the message text.
        JsonObject response = new JsonObject();
        response.addProperty("message_colour", "green");
        response.addProperty("pallet", pallet("PAL-3002", "Gala 80ct Tray"));
        response.addProperty("message", "Load onto Consignment Sale #CS-701");
        ViewPager tags = screen.findViewById(R.id.tagsPager);
        send(() -> tags.getAdapter().getCount() > 0, bot(1, read(MY_TAG, ""), read(PALLET_3002, response.toString())));
        List<String> tag = texts(tags.getChildAt(0));
        assertTrue(tag.contains("PAL-3002"));
        assertTrue(tag.contains("Load onto Consignment Sale #CS-701"));
    }

    @Test
    public void theRfidReceivingTotalsAddUpWhatTheServerComputed() {
        // Seeds an unload of pallet 3004 under transaction 702 in receiving event 660, which is
        // passed as the RECEIVING extra. Viewing totals then shows the product with 40/80, and the
        // supplier field is filled.
        JsonObject unload = new JsonObject();
        unload.addProperty("event_id", 660);
        unload.addProperty("pallet_id", "3004");
        unload.addProperty("transaction_id", "702");
        Backend.server.db.insert("receiving_unloads", "unload_id", unload);
        signIn();
        RFIDReceivingScreen screen = start(RFIDReceivingScreen.class, new Intent().putExtra("com.valsatia.fruittracker.RECEIVING", "660"));
        screen.findViewById(R.id.viewTotals).performClick();
        settle();
        LinearLayout totals = screen.findViewById(R.id.totalsTable);
        assertEquals(View.VISIBLE, totals.getVisibility());
        List<String> shown = texts(totals.getChildAt(0));
        assertTrue(shown.contains("Gala 80ct Tray"));
        assertTrue(shown.contains("40/80"));
        assertFalse(((TextView) screen.findViewById(R.id.supplier)).getText().toString().isEmpty());
    }
}
