/*
 * Tests the network task the screens build on. A request the server cannot handle must fail with
 * the server's message, and no request may go out before an org is chosen. A stopped server must
 * give a failure with a message, and an exception thrown from a response handler must be shown in
 * a dialog.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valsatia.fruittracker.net.API;
import com.valsatia.fruittracker.net.AsyncInterface;
import com.valsatia.fruittracker.net.NetworkResultSuccess;
import com.valsatia.fruittracker.net.NetworkTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The transport rules every screen rests on: failures, expired sessions, no server. */
public class NetworkTaskTest extends AppTest {
    /**
     * Cleared before each post, so a result handler that is never called shows up as null.
     */
    private NetworkResultSuccess received;

    /**
     * Runs one task against the path. Its parser ignores the body and returns a new result, so
     * success or failure shows what the task itself decided.
     */
    private void post(MainActivity activity, String path) {
        received = null;
        new NetworkTask(activity, path, new AsyncInterface() {
            @Override
            public NetworkResultSuccess parseResults(String result) {
                return new NetworkResultSuccess();
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                received = result;
            }
        }).execute((Void) null);
        settle();
    }

    @Test
    public void aReplyWithAnExceptionFailsWithItsMessage() {
        MainActivity main = signIn();
        post(main, "/croptracker/nothing/action/here");
        assertFalse(received.isSuccess());
        // The error text names the unknown path exactly as it was requested.
        assertEquals("Unknown action: /croptracker/nothing/action/here", received.getErrorMsg());
    }

    @Test
    public void withoutAnOrgNoRequestIsSentAndSignInComesBack() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        post(main, "/croptracker/action/getOrgList");
        // With no org chosen, no result is delivered, and the next started activity is a sign-in
        // carrying the timeout flag.
        assertEquals(null, received);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next.getBooleanExtra(MainActivity.EXTRA_NOTIFY_TOKEN_TIMEOUT, false));
    }

    @Test
    public void anUnreachableServerFails() {
        MainActivity main = signIn();
        // Stopping the backend makes the connection fail; only a non-null message is checked,
        // since its text comes from the transport.
        Backend.server.stop();
        post(main, "/croptracker/action/getOrgList");
        assertFalse(received.isSuccess());
        assertNotNull(received.getErrorMsg());
    }

    @Test
    public void aHandlerThatThrowsShowsTheFailure() {
        MainActivity main = signIn();
        // The handler throws on the reply, and the exception's message must appear as the dialog
        // text.
        API.request(main, "/croptracker/action/getOrgList", "Loading", response -> {
            throw new Exception("No org is called Hillside Orchards");
        });
        settle();
        assertEquals("No org is called Hillside Orchards", dialogMessage());
    }
}
