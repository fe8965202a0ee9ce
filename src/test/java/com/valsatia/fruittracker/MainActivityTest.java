/*
 * Tests app start and sign-in. They check the stored server address and beep preference, a
 * successful and a refused sign-in, and the data loaded for the signed-in org. Clearing the
 * server's sessions stands for an expired token, which must bring back the sign-in form with a
 * notice. The last test switches to a second org and expects the card list on the main screen to
 * be rebuilt.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.valsatia.fruittracker.models.DAO;
import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.Utils;

import org.junit.Test;

/** Start, sign-in, session expiry and the module menu; switching org. */
public class MainActivityTest extends AppTest {

    /**
     * The test application cast to the app's own class, so its org, user and token getters can be
     * used.
     */
    private FruitTrackerApp app() {
        return (FruitTrackerApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void appStartsWithItsDefaultsAndKeepsTheStoredServerAddress() {
        assertEquals(Backend.server.url(), Utils.CURRENT_URL);
        assertTrue(app().getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE).getBoolean("PREFS_PLAY_BEEP", false));
    }

    @Test
    public void signsInAndShowsTheCardsTheAccountMayUse() {
        MainActivity main = signIn();
        // Signing in sets org 1, user 1 and an access token, and loads local farm nodes and
        // employees, so a badge lookup works at once.
        assertEquals(1, app().getCurrentOrgId());
        assertEquals(1, app().getCurrentUserId());
        assertNotNull(app().getAccessToken());
        assertTrue(cardTitles(main).contains("Switch Organization"));
        assertFalse(DAO.getFarmNodes("1", "worklogs").isEmpty());
        assertEquals("Ben Ortiz", DAO.getEmployeeByScanCode("BADGE102").getDisplayName());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        type(main, R.id.email, "sam@valley-orchards.test");
        type(main, R.id.password, "pears");
        main.findViewById(R.id.signIn).performClick();
        settle();
        assertEquals("Incorrect email or password.", dialogMessage());
        // A refused sign-in leaves the current org at 0, the value the assertion expects when no
        // one is signed in.
        assertEquals(0, app().getCurrentOrgId());
    }

    @Test
    public void anExpiredSessionBringsBackTheSignInFormWithANotice() {
        signIn();
        // Clearing the sessions table makes the stored token unknown to the server, so starting
        // the main screen leads to a sign-in with the timeout flag set.
        Backend.server.db.table("sessions").clear();
        start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent timeout = shadowOf(app()).getNextStartedActivity();
        assertTrue(timeout.getBooleanExtra(MainActivity.EXTRA_NOTIFY_TOKEN_TIMEOUT, false));
        MainActivity form = start(MainActivity.class, timeout);
        assertEquals(View.VISIBLE, form.findViewById(R.id.notice).getVisibility());
        assertNotNull(form.findViewById(R.id.signIn));
    }

    @Test
    public void switchesToAnotherOrg() {
        MainActivity main = signIn();
        openCard(main, "Switch Organization");
        SwitchOrgs orgs = start(SwitchOrgs.class, shadowOf(main).getNextStartedActivity());
        assertEquals(2, orgs.getListView().getAdapter().getCount());
        // Clicks position 1 with id 1, the second of the two orgs; the screen must finish and the
        // current org becomes 2.
        orgs.getListView().performItemClick(null, 1, 1);
        settle();
        assertEquals(2, app().getCurrentOrgId());
        assertTrue(orgs.isFinishing());
        assertEquals("Hill Block", DAO.getFarmNodes("2", "worklogs").get(0).getFarmNodeName());
        // Restarting the main screen rebuilds its cards for the new org, which should offer
        // exactly these three cards, in this order.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
        settle();
        assertEquals(java.util.Arrays.asList("Switch Organization", "Harvest", "Employees"), cardTitles(main));
    }
}
