/*
 * Stores and reads strings, booleans and ints in one app-private SharedPreferences file, which is
 * looked up again on every call through getPrefsInstance. Writes use apply(), so a new value is
 * visible to reads at once and is saved to disk in the background. The view-based methods build
 * their key from the context's class name plus the view's full resource name, so the same view id
 * in two different activities keeps two separate entries. The four constants are ready-made key
 * names for callers.
 */
package com.valsatia.fruittracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

public class AutoCompletes {
    final public static String SPLIT_PALLET_TYPE = "SPLIT_DESTINATION_PALLET_TYPE";
    final public static String TRX_CONFIG_OPTION = "TRX_CONFIG_OPTION";
    final public static String FILTER_SHIPPED = "SHIPPING_EVENT_FILTER_SHIPPED";
    final public static String ESTIMATES_WEIGHT_UNITS = "ESTIMATES_WEIGHT_UNITS";

    /**
     * Every method routes through here, so all keys share this one file, and MODE_PRIVATE limits
     * it to this app.
     */
    public static SharedPreferences getPrefsInstance(Context context) {
        return context.getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE);
    }

    public static void saveAutoCompleteString(Context context, String keyName, String value) {
        getPrefsInstance(context).edit().putString(keyName, value).apply();
    }

    public static String getAutoCompleteString(Context context, String keyName) {
        // A key that was never saved reads back as the empty string, not null.
        return getAutoCompleteString(context, keyName, "");
    }

    public static String getAutoCompleteString(Context context, String keyName, String defaultValue) {
        return getPrefsInstance(context).getString(keyName, defaultValue);
    }

    public static void saveAutoCompleteBoolean(Context context, String keyName, boolean value) {
        getPrefsInstance(context).edit().putBoolean(keyName, value).apply();
    }

    public static boolean getAutoCompleteBoolean(Context context, String keyName) {
        // A boolean that was never saved reads back as false.
        return getPrefsInstance(context).getBoolean(keyName, false);
    }

    public static void saveAutoCompleteInt(Context context, String keyName, int value) {
        getPrefsInstance(context).edit().putInt(keyName, value).apply();
    }

    public static int getAutoCompleteInt(Context context, String keyName) {
        // A key that was never saved reads back as -1, so callers can tell it apart from a stored
        // zero as long as they never store -1 themselves.
        return getAutoCompleteInt(context, keyName, -1);
    }

    public static int getAutoCompleteInt(Context context, String keyName, int defaultValue) {
        return getPrefsInstance(context).getInt(keyName, defaultValue);
    }

    public static void saveAutoCompleteStringForView(View view, String value) {
        // getResourceName returns "package:type/entry" and throws NotFoundException for a view
        // with no id. The key becomes the activity's class name, a dot, then that string, e.g.
        // "com.valsatia.fruittracker.BarcodeScannerActivity.com.valsatia.fruittracker:id/barcode_scanner".
        String resourceName = view.getResources().getResourceName(view.getId());
        saveAutoCompleteString(view.getContext(), view.getContext().getClass().getName() + "." + resourceName, value);
    }

    public static void saveAutoCompleteBooleanForView(View view, boolean value) {
        String resourceName = view.getResources().getResourceName(view.getId());
        // Writes directly rather than through saveAutoCompleteBoolean, but builds the same key
        // that getAutoCompleteBooleanForView reads.
        getPrefsInstance(view.getContext()).edit().putBoolean(view.getContext().getClass().getName() + "." + resourceName, value).apply();
    }

    public static String getAutoCompleteStringForView(View view) {
        String resourceName = view.getResources().getResourceName(view.getId());
        // The key matches saveAutoCompleteStringForView, and an unsaved view reads as "".
        return getAutoCompleteString(view.getContext(), view.getContext().getClass().getName() + "." + resourceName);
    }

    public static boolean getAutoCompleteBooleanForView(View view) {
        String resourceName = view.getResources().getResourceName(view.getId());
        return getAutoCompleteBoolean(view.getContext(), view.getContext().getClass().getName() + "." + resourceName);
    }
}
