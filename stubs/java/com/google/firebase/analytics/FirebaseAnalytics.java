package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics (Google's service is not on these machines): keeps the user id
 * it is given and sends nothing.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private String userId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
