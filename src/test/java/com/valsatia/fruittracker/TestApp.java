package com.valsatia.fruittracker;

import com.valsatia.fruittracker.utils.FruitTrackerApp;

/**
 * The app as the tests run it: the server address setting points at a fresh in-process backend
 * before the app starts, as a user would set it.
 */
public class TestApp extends FruitTrackerApp {
    @Override
    public void onCreate() {
        Backend.restart();
        getSharedPreferences("com.valsatia.fruittracker", MODE_PRIVATE).edit()
                .putString("PREFS_CURRENT_URL", Backend.server.url()).commit();
        super.onCreate();
    }
}
