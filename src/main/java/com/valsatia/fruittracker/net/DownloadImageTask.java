/*
 * Downloads an image from the app's server on a background thread and hands the decoded Bitmap, or
 * null on any failure, to a HandleImageInterface callback. doInBackground builds the full URL from
 * Utils.CURRENT_URL and adds organisation and app-version form fields to any parameters the caller
 * added. It then sends the request with fixed API headers and decodes the response stream.
 * addParam can be called before execute to add more form fields.
 */
package com.valsatia.fruittracker.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.Utils;

import java.net.URL;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Params: Void, Void, Bitmap.
 *
 */

public class DownloadImageTask extends  AsyncTask<Void, Void, Bitmap> {

    private static final String TAG = "DownloadImageTask";

    /**
     * The client comes from the application object, so every download uses the client configured
     * there.
     */
    private final OkHttpClient client;

    private String strUrl;
    Context context;
    /**
     * The map is created lazily by addParam and stays null until the first parameter is added.
     */
    HashMap<String, String> nameValuePairs;
    private FruitTrackerApp app;
    HandleImageInterface handleImageInterface;

    public DownloadImageTask(Context context, String url, HandleImageInterface handleImageInterface) {
        this.strUrl = url;
        this.context = context;
        this.handleImageInterface = handleImageInterface;
        this.app = (FruitTrackerApp)context.getApplicationContext();
        this.client = app.getClient();
    }

    @Override
    protected Bitmap doInBackground(Void... arg0) {

        // Without a network, the task skips the request and the callback receives null.
        if (!Utils.isNetworkOnline(context)) {
            Utils.showErrorMessage(context, "Error", "No network connection.", true);
            return null;
        }

        Bitmap image = null;

        try {
            URL url = new URL(Utils.CURRENT_URL + strUrl);

            // These calls always add parameters, so the map is non-null below and every request
            // that gets this far is sent as a POST form.
            insertOrgId();
            insertAppVersion();

            FormBody.Builder formBuilder;

            FormBody params = null;

            if (nameValuePairs != null) {
                formBuilder = new FormBody.Builder();
                for (String key : nameValuePairs.keySet()) {
                    // Values go through String.valueOf, so a null value is sent as the text
                    // "null".
                    formBuilder.add(key, String.valueOf(nameValuePairs.get(key)));
                }
                params = formBuilder.build();
            }

            Request.Builder b = new Request.Builder().url(url).addHeader("X_APP_API", "1.2")
                    .addHeader("X_APP_API_VERSION", "1.2")
                    .addHeader("X_APP_API_APPLICATION_ID", "FruitTracker");

            if(params != null) {
                b.post(params);
            }

            Request request = b.build();

            ResponseBody body = client.newCall(request).execute().body();
            try {
                // decodeStream returns null when the bytes are not a decodable image. Any
                // exception in the request or in decoding is printed and also leaves the image
                // null.
                image = BitmapFactory.decodeStream(body.byteStream());
            } finally {
                // The body is closed in finally, so the response is released even if decoding
                // throws.
                body.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

    @Override
    protected void onPostExecute(Bitmap result) {

        // This is called even when the result is null, so the handler must cope with a failed
        // download.
        handleImageInterface.handleImage(result);

    }

    /**
     * Add parameter to post. Actually inserts into nameValuePairs.
     *
     * @param name name of Key in post
     * @param value value of Key in Post
     */

    public void addParam(String name, String value) {
        // The first call creates the map. A later call with an existing key replaces its value, so
        // the org and version fields added during execution override caller values that use the
        // same keys.
        if (nameValuePairs == null) {
            nameValuePairs = new HashMap<String, String>();
            nameValuePairs.put(name, value);
            setNameValuePairs(nameValuePairs);

        } else {
            nameValuePairs.put(name, value);
        }
    }

    private void insertOrgId() {
        /*
         * Insert org_id param for every request.
         */

        Log.d(TAG, "insertOrgId: " + app.getCurrentOrgId());
        addParam("orgId",String.valueOf(app.getCurrentOrgId()));
        addParam("org_id",String.valueOf(app.getCurrentOrgId()));

    }

    private void insertAppVersion() {
        addParam("appType","Android");
        addParam("versionInstalled", FruitTrackerApp.getAppVersion(context));
    }

    private void insertDeviceId() {
        SharedPreferences prefs = context.getSharedPreferences("com.valsatia.fruittracker",Context.MODE_PRIVATE);
        String deviceId = prefs.getString("GCM_TOKEN", "");
        addParam("deviceId", deviceId);
    }

    public HashMap<String, String> getNameValuePairs() {
        return nameValuePairs;
    }

    public void setNameValuePairs(HashMap<String, String> nameValuePairs) {
        this.nameValuePairs = nameValuePairs;
    }

    public void setUrl(String strUrl) {
        this.strUrl = strUrl;
    }

}
