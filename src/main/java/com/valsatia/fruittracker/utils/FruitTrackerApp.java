/*
 * Sets up the app process as the Android application object. It stores itself in the static c and
 * sets the default Realm configuration with Migration. It also builds one OkHttpClient whose
 * cookies persist in SharedPreferences, writes defaults for missing preferences, loads the server
 * URL into Utils.CURRENT_URL, and asks Firebase Messaging for a token that is saved when it
 * arrives. Later callers reach these shared objects and one preferences file through getters,
 * which also store the org id, user id, access token and app version. The RFID commander and the
 * sync handler are built on first request and then reused.
 */
package com.valsatia.fruittracker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.valsatia.fruittracker.PermissionSet;
import com.valsatia.fruittracker.fieldpack.MasterSyncHandler;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import io.flutter.app.FlutterApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class FruitTrackerApp extends FlutterApplication {
    private static final String TAG = "FruitTrackerApp";
    private FirebaseAnalytics mFirebaseAnalytics;
    private OkHttpClient client;
    /**
     * Application context for code that has none of its own; it is null until onCreate runs.
     */
    public static Context c;
    private AsciiCommander commander;
    private PermissionSet perms = new PermissionSet();
    private MasterSyncHandler masterSyncHandler;
    /**
     * Name of the single preferences file that every getter and setter here uses.
     */
    private static final String PREFS_NAME = "com.valsatia.fruittracker";

    @Override
    public void onCreate() {
        super.onCreate();

        c = this;

        // Schema version 11: the last step of Migration moves a version 10 file to 11.
        Realm.init(this);
        // Realm.init must run before this, and every later default Realm instance opens with this
        // configuration.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(11).migration(new Migration()).build());

        // SetCookieCache keeps cookies in memory and SharedPrefsCookiePersistor stores them, so a
        // server session survives an app restart.
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(this));
        // Connect and write time out after 10 seconds, reads after 30.
        client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).cookieJar(cookieJar).build();

        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Each default is written only when its key is absent, so a flag the user turned off stays
        // off on the next launch. All seven flags default to true.
        if (!preferences.contains("PREFS_PACK_NOTIFICATIONS")) {
            preferences.edit().putBoolean("PREFS_PACK_NOTIFICATIONS", true).apply();
        }
        if (!preferences.contains("PREFS_HARVEST_NOTIFICATIONS")) {
            preferences.edit().putBoolean("PREFS_HARVEST_NOTIFICATIONS", true).apply();
        }
        if (!preferences.contains("PREFS_PLAY_BEEP")) {
            preferences.edit().putBoolean("PREFS_PLAY_BEEP", true).apply();
        }
        if (!preferences.contains("PREFS_AUTOCOMPLETE_HARVEST")) {
            preferences.edit().putBoolean("PREFS_AUTOCOMPLETE_HARVEST", true).apply();
        }
        if (!preferences.contains("PREFS_AUTOCOMPLETE_PALLET")) {
            preferences.edit().putBoolean("PREFS_AUTOCOMPLETE_PALLET", true).apply();
        }
        if (!preferences.contains("PREFS_AUTOCOMPLETE_SHIPPING")) {
            preferences.edit().putBoolean("PREFS_AUTOCOMPLETE_SHIPPING", true).apply();
        }
        if (!preferences.contains("PREFS_FAMOUS_PALLET_CHANGE_NOTIFICATIONS")) {
            preferences.edit().putBoolean("PREFS_FAMOUS_PALLET_CHANGE_NOTIFICATIONS", true).apply();
        }


        if (!preferences.contains("PREFS_CURRENT_URL")) {
            preferences.edit().putString("PREFS_CURRENT_URL", "https://app.orchardlog.example").apply();
        }

        // Reads back the stored URL, so a server chosen on an earlier run replaces the default
        // written on first launch.
        Utils.CURRENT_URL = preferences.getString("PREFS_CURRENT_URL", "https://app.orchardlog.example");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The token arrives asynchronously. On failure the callback returns without writing, so
        // any token saved earlier stays.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                    return;
                }
            String  token  =task.getResult();
                    saveFCMToken(this, token);
                });

    }

    /**
     * Static, so any Context can store a token under GCM_TOKEN in the same preferences file.
     */
    public static void saveFCMToken(Context context, String token){
        context.getSharedPreferences(PREFS_NAME,MODE_PRIVATE).edit().putString("GCM_TOKEN", token).apply();
    }


    @Override
    protected void attachBaseContext(Context base) {
        // Only delegates to the base class.
        super.attachBaseContext(base);
    }

    public PermissionSet getPerms() {
        // perms is created with the app object, and every call returns that same instance.
        return perms;
    }

    /**
     * One sync handler for the app, made on first use (on the UI thread, whose looper it runs on).
     */
    public MasterSyncHandler getMasterSyncHandler() {
        if (masterSyncHandler == null) {
            masterSyncHandler = new MasterSyncHandler(this);
        }
        return masterSyncHandler;
    }

    public OkHttpClient getClient(){
        return client;
    }

    public void setClient(OkHttpClient client){
        // Later getClient calls return the replacement.
        this.client = client;
    }

    /**
     * Gives analytics and crash reports the same user id. mFirebaseAnalytics must already have
     * been set in onCreate.
     */
    public synchronized void setTrackerUserId(String userId) {
        mFirebaseAnalytics.setUserId( userId );
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }

    public void sendErrorMessage(Context context, Exception ex){
        // Records the exception as a non-fatal Crashlytics report.
        FirebaseCrashlytics.getInstance().recordException(ex);
    }

    public void sendErrorMessage(Context context, String ex){
        // Adds the text to the Crashlytics log that is sent with a later report, without raising a
        // report of its own.
        FirebaseCrashlytics.getInstance().log(ex);
    }

    public int getCurrentOrgId(){
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        // 0 means no org has been stored.
        return settings.getInt("currentOrgId", 0);
    }

    public void setCurrentOrgId(int id){
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        settings.edit().putInt("currentOrgId", id).apply();
    }

    public int getCurrentUserId(){
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        // Also 0 when no user id has been saved.
        return settings.getInt("userId", 0);
    }

    public void setCurrentUserId(int id){
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        settings.edit().putInt("userId", id).apply();
    }

    public AsciiCommander getCommander() {
        // Deferred creation
        if (commander == null) {
            // Every caller shares this one AsciiCommander.
            commander = new AsciiCommander(this);
        }

        return commander;
    }

    public String getAccessToken() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

        // null means no token has been stored.
        return settings.getString("accessToken", null);

    }

    public void setAccessToken(String token){
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        settings.edit().putString("accessToken", token).apply();
    }

    public static String getAppVersion(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);

        // Falls back to a built-in version string until setAppVersion has stored one.
        return settings.getString("APP_VERSION", "3.4.1772643727");
    }

    public static void setAppVersion(Context context, String version){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        settings.edit().putString("APP_VERSION",version).apply();
    }

}
