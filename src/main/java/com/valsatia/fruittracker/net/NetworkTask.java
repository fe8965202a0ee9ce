/*
 * Sends one form or multipart POST to a server path and hands the reply to a callback.
 * doInBackground checks connectivity and the org id, adds org, version and device params to those
 * the caller set, and posts the request. It then screens the reply for exception and auth markers
 * and may pass it to a ProcessInBackground on the worker thread. onPostExecute turns a sentinel
 * string into a message, or gives the result to the callback, either parsed or marked failed.
 * Callers must set params, image data and the processor before execute, since doInBackground reads
 * them then.
 */
package com.valsatia.fruittracker.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.valsatia.fruittracker.utils.FruitTrackerApp;
import com.valsatia.fruittracker.utils.ProcessInBackground;
import com.valsatia.fruittracker.utils.Utils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class NetworkTask extends AsyncTask<Void, Integer, String> {
    private static final String TAG = "NetworkTask";
    private boolean requiresAuth = true;
    private OkHttpClient client;
    private String strUrl;
    private boolean showErrors = true;
    /**
     * Set when the reply carried an exception or the request threw; onPostExecute then skips
     * parseResults and sends a failed NetworkResultSuccess.
     */
    private boolean exception = false;
    private String bmpPath, imageFileName, imageKey;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private ProcessInBackground processInBackground;
    private FruitTrackerApp app;
    /**
     * Sentinel returned by doInBackground so that onPostExecute shows the timeout message instead
     * of calling the callback.
     */
    private static String AUTH_REQUIRED = "AUTH_REQUIRED";
    HashMap<String, ArrayList<String>> arrayParams;
    private boolean shouldAutoRelog = true;
    Context context;
    AsyncInterface callback;
    String result = "";
    HashMap<String, String> nameValuePairs;

    public NetworkTask(Context activity, String strUrl, AsyncInterface callback) {
        this.strUrl = strUrl;
        context = activity;
        this.callback = callback;
        app = (FruitTrackerApp) context.getApplicationContext();
        client = app.getClient();
    }


    @Override
    protected String doInBackground(Void... arg0) {

        // The offline text doubles as the result and is matched literally in onPostExecute, which
        // shows it only when showErrors is on and does not call the callback.
        if (!Utils.isNetworkOnline(context)) {
            return "No network connection.";
        }

        // An org id of 0 counts as not signed in; requests with requiresAuth false skip this check
        // and the org params.
        if (app.getCurrentOrgId() == 0 && requestRequiresAuth()) {
            Log.d(TAG, "app.getCurrentOrgId() is 0");
            return AUTH_REQUIRED;
        }


        try {
            URL url = new URL(Utils.CURRENT_URL + strUrl);
            Log.d(TAG, "Connecting to: " + url);

            // The insert calls always add params, so nameValuePairs is non-null below, a body is
            // always built, and every request goes out as POST. Caller values under orgId, org_id,
            // appType, versionInstalled or deviceId are overwritten here.
            if (requestRequiresAuth()) {
                insertOrgId();
            }
            insertAppVersion();
            insertDeviceId();

            RequestBody formBody = null;

            // With an image set, the body is multipart: first the PNG file under imageKey with
            // imageFileName, then each plain param as a text part.
            if (bmpPath != null) {
                MultipartBody.Builder mpb = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);

                mpb.addFormDataPart(imageKey,
                        imageFileName,
                        RequestBody.create(MEDIA_TYPE_PNG, new File(bmpPath)));
                for (String key : nameValuePairs.keySet()) {
                    mpb.addFormDataPart(key, String.valueOf(nameValuePairs.get(key)));
                }
                if (arrayParams != null) {
                    for (String key : arrayParams.keySet()) {
                        for (String item : arrayParams.get(key)) {
                            // A list goes out as one repeated field with "[]" appended, so
                            // addParam("ids", [a, b]) sends ids[]=a and ids[]=b.
                            mpb.addFormDataPart(key + "[]", item);
                        }

                    }
                }

                formBody = mpb.build();
            } else {
                if (nameValuePairs != null) {
                    FormBody.Builder builder = new FormBody.Builder();
                    for (String key : nameValuePairs.keySet()) {
                        builder.add(key, String.valueOf(nameValuePairs.get(key)));
                    }
                    if (arrayParams != null) {
                        for (String key : arrayParams.keySet()) {
                            for (String item : arrayParams.get(key)) {
                                builder.add(key + "[]", item);
                            }

                        }
                    }
                    formBody = builder.build();
                }
            }

            // The bearer header and the fixed API headers go on every request, including those
            // with requiresAuth false.
            Request.Builder rb = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "Bearer " + app.getAccessToken())
                    .addHeader("X_APP_API", "1.2")
                    .addHeader("X_APP_API_VERSION", "1.2")
                    .addHeader("X_APP_API_APPLICATION_ID", "FruitTracker");
            if (formBody != null) {
                rb.post(formBody);
            }

            Request request = rb.build();

            result = client.newCall(request).execute().body().string();
            Log.d(TAG, "Result string from " + url + " : " + result);

            if (Utils.isDBError(result)) {
                app.sendErrorMessage(context, result);
            }

            // A JSON reply with a non-empty "exception" field replaces the result with that text,
            // reports it, and returns before the auth check and the processor. Non-JSON replies
            // fall through.
            try {
                JSONObject check = new JSONObject(result);
                if (check.has("exception") && !check.getString("exception").isEmpty()) {
                    result = check.getString("exception");
                    exception = true;
                    app.sendErrorMessage(context, check.getString("exception"));
                    return result;
                }
            } catch (Exception ignored) {
                // Not JSON
            }

            if (Utils.isAuthRequired(result)) {
                // shouldAutoRelog has no setter, so it stays true, and the else branch runs only
                // for requests that skip auth. Those show the timeout message when showErrors is
                // on and then go on to processing.
                if (shouldAutoRelog && requestRequiresAuth()) {
                    return AUTH_REQUIRED;
                } else {
                    if (showErrors) {
                        Utils.showappTimeoutMessage(context);
                    }
                }
            }

            // The processor runs here on the worker thread, before onPostExecute, and its
            // exceptions are caught so the callback still gets the result. Empty replies skip it.
            if (processInBackground != null) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        processInBackground.processResultString(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            // getMessage can be null; onPostExecute then falls through to the failure branch and
            // sends NetworkResultSuccess(false, null).
            result = e.getMessage();
            exception = true;
            e.printStackTrace();
            app.sendErrorMessage(context, e);
        }
        return result;

    }

    protected void onPostExecute(String results) {

        // Get any errors if they exist and display them
        if (!TextUtils.isEmpty(results) && results.equals("No network connection.")) {
            if (showErrors) {
                Utils.showErrorMessage(context, "Error", "No network connection.", true);
            }
        } else if (!TextUtils.isEmpty(results) && results.equals(AUTH_REQUIRED)) {
            // This message appears whatever showErrors is set to.
            Utils.showappTimeoutMessage(context);
        } else {
            if (exception) {
                this.callback.loadIntoUI(new NetworkResultSuccess(false, results));
            } else {
                // Only non-exception results reach parseResults, whose return goes straight to
                // loadIntoUI on the UI thread.
                this.callback.loadIntoUI(this.callback.parseResults(results));
            }

        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread after publish calls publishProgress, and forwards the values to
        // the processor.
        if (processInBackground != null) {
            processInBackground.progressListener(values);
        }
    }

    public void publish(Integer... values) {
        publishProgress(values);
    }

    public HashMap<String, String> getNameValuePairs() {
        return nameValuePairs;
    }

    public void setNameValuePairs(Map<String, String> nameValuePairs) {
        // Copies the map, so later changes to the caller's map are not seen; calling this after
        // addParam discards the params added so far.
        this.nameValuePairs = new HashMap<>(nameValuePairs);
    }

    public void setUrl(String url) {
        this.strUrl = url;
    }

    public String getBmp() {
        return bmpPath;
    }

    public void setImageData(String bmpPath, String imageFileName, String imageKey) {
        this.bmpPath = bmpPath;
        this.imageFileName = imageFileName;
        this.imageKey = imageKey;
    }

    public boolean isShowErrors() {
        return showErrors;
    }

    public void setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
    }

    public ProcessInBackground getProcessInBackground() {
        return processInBackground;
    }

    public void setProcessInBackground(ProcessInBackground processInBackground) {
        this.processInBackground = processInBackground;
    }

    public void addParam(String key, String val) {
        // The first call creates the map through setNameValuePairs; later calls write into it, and
        // a repeated key replaces its value.
        if (nameValuePairs == null) {
            HashMap<String, String> map = new HashMap<>();
            map.put(key, val);
            setNameValuePairs(map);

        } else {
            nameValuePairs.put(key, val);
        }
    }

    public void addParam(String key, ArrayList<String> val) {
        if (arrayParams == null) {
            arrayParams = new HashMap<>();
        }
        // Stores the caller's list itself, and a repeated key replaces the earlier list.
        arrayParams.put(key, val);
    }

    private void insertOrgId() {
        Log.d(TAG, "insertOrgId: " + app.getCurrentOrgId());
        addParam("orgId", String.valueOf(app.getCurrentOrgId()));
        addParam("org_id", String.valueOf(app.getCurrentOrgId()));
    }

    private void insertAppVersion() {
        addParam("appType", "Android");
        addParam("versionInstalled", FruitTrackerApp.getAppVersion(context));
    }

    private void insertDeviceId() {
        SharedPreferences preferences = context.getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE);
        // Sends an empty deviceId when no GCM_TOKEN is stored.
        addParam("deviceId", preferences.getString("GCM_TOKEN", ""));
    }

    public boolean requestRequiresAuth() {
        return requiresAuth;
    }

    public void setRequiresAuth(boolean requiresAuth) {
        this.requiresAuth = requiresAuth;
    }

}
