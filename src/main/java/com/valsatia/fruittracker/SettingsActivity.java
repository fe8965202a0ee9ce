/*
 * Shows the settings headers and their two fragment screens, all of them bound to one private
 * preferences file, and pushes changes out to the rest of the app while the activity lives. Each
 * fragment points its PreferenceManager at that file, and the activity listens to the same file
 * between onCreate and onDestroy. A changed server address is copied into Utils.CURRENT_URL at
 * once, and an asset tracking change calls Utils.updateAssetTracking.
 */
package com.valsatia.fruittracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.valsatia.fruittracker.utils.Utils;

import java.util.List;

/**
 * The settings, in the app's own preferences file: the server address, notification, beep and
 * autocomplete choices, and asset tracking.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    static final String PREFS_NAME = "com.valsatia.fruittracker";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    /**
     * Only these two fragment classes may be opened from a header; any other name is refused.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return GeneralPreferenceFragment.class.getName().equals(fragmentName)
                || AssetTrackingPreferenceFragment.class.getName().equals(fragmentName);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Other keys are stored but not acted on here; if the value is missing, the current
        // address is kept.
        if (Utils.PREFS_CURRENT_URL.equals(key)) {
            Utils.CURRENT_URL = preferences.getString(key, Utils.CURRENT_URL);
        } else if ("PREFS_ASSET_TRACKING".equals(key)) {
            Utils.updateAssetTracking(this);
        }
    }

    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This must run before addPreferencesFromResource; otherwise the preferences would
            // read and write the default file, which the activity does not listen to.
            getPreferenceManager().setSharedPreferencesName(PREFS_NAME);
            addPreferencesFromResource(R.xml.pref_general);
        }
    }

    public static class AssetTrackingPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getPreferenceManager().setSharedPreferencesName(PREFS_NAME);
            addPreferencesFromResource(R.xml.pref_asset_tracking);
        }
    }
}
