/*
 * Covers registering from the sign-in screen: filling the info page, submitting, and passing the
 * result back to the main screen. It also covers the refusals for mismatched passwords, an empty
 * required field and an email already in use. fillInfo fills every field with fixed values except
 * the email and the password confirmation, then presses the right button. After a successful
 * registration, the app's current org and the main screen's cards show that the new account is in
 * use.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.valsatia.fruittracker.registration.RegistrationActivity;
import com.valsatia.fruittracker.utils.FruitTrackerApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Register an account, then sign in with it. */
public class RegistrationTest extends AppTest {

    /**
     * Kept so the registration result can be delivered to the main screen against the intent that
     * started it.
     */
    private Intent registrationIntent;

    private RegistrationActivity openRegistration(MainActivity main) {
        main.findViewById(R.id.register).performClick();
        registrationIntent = shadowOf(main).getNextStartedActivity();
        return start(RegistrationActivity.class, registrationIntent);
    }

    private void fillInfo(RegistrationActivity registration, String email, String confirm) {
        type(registration, R.id.email, email);
        type(registration, R.id.password, "plums");
        type(registration, R.id.password_confirm, confirm);
        type(registration, R.id.org_name, "Riverside Fruit");
        type(registration, R.id.first_name, "Rita");
        type(registration, R.id.last_name, "River");
        ((Spinner) registration.findViewById(R.id.country)).setSelection(1);
        settle();
        ((Spinner) registration.findViewById(R.id.region)).setSelection(1);
        registration.findViewById(R.id.right).performClick();
        settle();
    }

    @Test
    public void registersAndSignsInWithTheNewAccount() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        RegistrationActivity registration = openRegistration(main);
        fillInfo(registration, "rita@riverside.test", "plums");
        // Valid info moves on to page 1, and a second press of the right button submits.
        assertEquals(1, registration.getCurrentPage());
        registration.findViewById(R.id.right).performClick();
        settle();
        ShadowActivity shadow = shadowOf(registration);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(main).receiveResult(registrationIntent, Activity.RESULT_OK, shadow.getResultIntent());
        settle();
        FruitTrackerApp app = (FruitTrackerApp) RuntimeEnvironment.getApplication();
        // Orgs 1 and 2 appear elsewhere in the test data, so an id above 2 shows that the app
        // switched to the newly created org.
        assertTrue(app.getCurrentOrgId() > 2);
        // Nothing is paid for yet: only the card that needs no module shows.
        assertEquals(java.util.Collections.singletonList("Employees"), cardTitles(main));
    }

    @Test
    public void theInfoPageRefusesMismatchedPasswordsAndEmptyFields() {
        RegistrationActivity registration = openRegistration(start(MainActivity.class, new Intent(Intent.ACTION_MAIN)));
        fillInfo(registration, "rita@riverside.test", "prunes");
        // A mismatched confirmation keeps page 0, with the error on the password field.
        assertEquals(0, registration.getCurrentPage());
        assertEquals("Passwords don't match", String.valueOf(((TextView) registration.findViewById(R.id.password)).getError()));
        // With the passwords matching but the org name blank, page 0 stays and the error is on the
        // org name field.
        type(registration, R.id.org_name, "");
        type(registration, R.id.password_confirm, "plums");
        registration.findViewById(R.id.right).performClick();
        settle();
        assertEquals(0, registration.getCurrentPage());
        assertEquals("Required", String.valueOf(((TextView) registration.findViewById(R.id.org_name)).getError()));
    }

    @Test
    public void anEmailAlreadyRegisteredIsRefused() {
        RegistrationActivity registration = openRegistration(start(MainActivity.class, new Intent(Intent.ACTION_MAIN)));
        fillInfo(registration, "sam@valley-orchards.test", "plums");
        // fillInfo has already reached page 1, so this press submits, and the known email is
        // refused with a dialog.
        registration.findViewById(R.id.right).performClick();
        settle();
        assertEquals("An account with the email sam@valley-orchards.test already exists.", dialogMessage());
    }
}
