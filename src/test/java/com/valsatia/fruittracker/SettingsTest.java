/*
 * Checks that setting the server address through the general settings fragment changes
 * Utils.CURRENT_URL at once, with no restart. The loopback address on port 9 is only compared as
 * text; no request is sent to it.
 */
package com.valsatia.fruittracker;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.valsatia.fruittracker.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A changed server address is the one the app's requests go to. */
public class SettingsTest extends AppTest {

    @Test
    public void aNewServerAddressTakesEffect() {
        Intent general = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, SettingsActivity.GeneralPreferenceFragment.class.getName());
        SettingsActivity settings = start(SettingsActivity.class, general);
        // The fragment that EXTRA_SHOW_FRAGMENT names is expected at index 0, and its
        // server-address preference is edited directly.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        ((EditTextPreference) fragment.findPreference(Utils.PREFS_CURRENT_URL)).setText("http://127.0.0.1:9");
        assertEquals("http://127.0.0.1:9", Utils.CURRENT_URL);
    }
}
