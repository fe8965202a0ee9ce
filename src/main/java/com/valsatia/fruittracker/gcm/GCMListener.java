/*
 * Receives Firebase Cloud Messaging data messages and re-sends them in-process through
 * LocalBroadcastManager. A "tagbot" stream becomes a PushMessage broadcast under MESSAGE_RECEIVED,
 * but only when org_id matches the app's current organisation. A "trigger_refresh" stream sends an
 * empty intent whose action is the message's type value. New tokens are stored through
 * FruitTrackerApp.
 */
package com.valsatia.fruittracker.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class GCMListener extends FirebaseMessagingService {
    private static final String TAG = "GCMListener";
    private Context context = this;

    @Override
    public void onNewToken(String refreshedToken) {
        FruitTrackerApp.saveFCMToken(getBaseContext(), refreshedToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        message.getFrom();
        Map<String, String> data = message.getData();
        if (data != null) {
            // The isEmpty check first keeps a missing stream key from reaching equals on null.
            if (!TextUtils.isEmpty(data.get("stream")) && (data.get("stream").equals("tagbot"))) {
                FruitTrackerApp app = (FruitTrackerApp) getApplication();

                String orgId = data.get("org_id");
                if (!TextUtils.isEmpty(orgId)) {
                    // The current org id is turned into its string form and compared with the
                    // message's org_id text.
                    if (orgId.equals(String.valueOf(app.getCurrentOrgId()))) {
                        // Fields are read by key, and a key absent from the message yields null.
                        PushMessage pushMsg = new PushMessage(data.get("stream"), data.get("type"), data.get("message"), data.get("driver_message"), data.get("org_rfidtag_label"));

                        Intent intent = new Intent("MESSAGE_RECEIVED");
                        intent.putExtra("EXTRA_PUSH_MSG", pushMsg);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                }

            } else if (!TextUtils.isEmpty(data.get("stream")) && (data.get("stream").equals("trigger_refresh"))) {
                String streamType = data.get("type");
                // Receivers must register for the type value itself as the action.
                Intent intent = new Intent(streamType);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }

    }
}
