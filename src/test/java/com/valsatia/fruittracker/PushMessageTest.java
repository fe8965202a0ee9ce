/*
 * Feeds Firebase data messages to the app's messaging service and checks what the Tagbot Messages
 * screen shows: which messages appear, how a packing message is coloured, and how a refresh
 * trigger reloads the input queue. push builds the message intent from key and value pairs and
 * runs the service on it. The screen is opened before pushing, and its pagers are read afterwards.
 * The queue is set up by earmarking harvest inputs directly in the backend's table before the
 * message is pushed.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valsatia.fruittracker.gcm.GCMListener;
import com.valsatia.fruittracker.gcm.GoogleCloudMessages;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Push messages from tagbots and the packing input queue. */
public class PushMessageTest extends AppTest {

    private GoogleCloudMessages screen() {
        MainActivity main = signIn();
        openCard(main, "Tagbot Messages");
        return start(GoogleCloudMessages.class, shadowOf(main).getNextStartedActivity());
    }

    /** A data message as Firebase hands it to the app's messaging service. */
    private static void push(String... keysAndValues) {
        // Arguments must come in key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The service is created and given one start command that carries the message.
        Robolectric.buildService(GCMListener.class, message).create().startCommand(0, 1);
        settle();
    }

    /**
     * Packing messages differ only by org and tag, and the tag also appears in the driver text.
     */
    private static void packing(String org, String tag) {
        push("stream", "tagbot", "org_id", org, "type", "packing", "message", "Packing Input",
                "driver_message", "Bin " + tag + "<br>Line 1", "org_rfidtag_label", tag);
    }

    @Test
    public void showsATagbotMessageForThisOrgOnly() {
        GoogleCloudMessages screen = screen();
        ViewPager messages = screen.findViewById(R.id.viewPager);
        // A message for org 2 adds no page for the signed-in user, while the same message for org
        // 1 adds one whose first text is the tag.
        packing("2", "T-9001");
        assertEquals(0, messages.getAdapter().getCount());
        packing("1", "T-9001");
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals("T-9001", texts(messages.getChildAt(0)).get(0));
    }

    @Test
    public void coloursAPackingMessageGreenWhenItsTagIsFirstInTheQueue() {
        GoogleCloudMessages screen = screen();
        // Input 9003's earmark is removed and 9002 is earmarked to event 600 before the T-9002
        // message arrives. The card must then use the green rounded background.
        Backend.server.db.find("harvest_inputs", "event_farm_node_inventory_id", "9003").remove("earmarked_pack_event_id");
        Backend.server.db.find("harvest_inputs", "event_farm_node_inventory_id", "9002").addProperty("earmarked_pack_event_id", 600);
        packing("1", "T-9002");
        ViewPager messages = screen.findViewById(R.id.viewPager);
        Drawable card = messages.getChildAt(0).findViewById(R.id.msgLayout).getBackground();
        assertEquals(R.drawable.rounded_corners_green, shadowOf(card).getCreatedFromResId());
    }

    @Test
    public void aTriggerRefreshReloadsTheQueueFromTheServer() {
        GoogleCloudMessages screen = screen();
        ViewPager queue = screen.findViewById(R.id.inputQueue);
        // One input is queued at first. After 9001 is earmarked to event 600 and
        // REFRESH_INPUT_QUEUE is pushed, there are 2, and the counter shows the first of them.
        assertEquals(1, queue.getAdapter().getCount());
        Backend.server.db.find("harvest_inputs", "event_farm_node_inventory_id", "9001").addProperty("earmarked_pack_event_id", 600);
        push("stream", "trigger_refresh", "type", "REFRESH_INPUT_QUEUE");
        assertEquals(2, queue.getAdapter().getCount());
        assertEquals("1 of 2", ((TextView) screen.findViewById(R.id.queueCount)).getText().toString());
    }
}
