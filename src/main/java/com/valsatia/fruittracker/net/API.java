/*
 * All requests go through the six-argument request; the shorter overloads only supply an empty
 * RequestConfig or the default error dialog that leaves the screen open. That method shows an
 * optional progress dialog and builds a NetworkTask whose callback keeps the body from
 * parseResults and acts on it in loadIntoUI. It then copies the config's fields onto the task and
 * starts it. A RequestConfig is filled by chaining addParam calls, or started with params, before
 * it is passed in. Changes made to it after request returns reach no task already started.
 */
package com.valsatia.fruittracker.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valsatia.fruittracker.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shorthand over NetworkTask: posts a request with a progress dialog, hands the raw body to a
 * SuccessHandler on the UI thread, and sends a failed request, or an exception the handler
 * throws, to a FailureHandler (by default an error dialog).
 */
public class API {

    /**
     * May throw: request catches any exception from it and hands the message to the
     * FailureHandler, so parsing code here need not catch its own errors.
     */
    public interface SuccessHandler {
        void onSuccess(String response) throws Exception;
    }

    /**
     * Gets the request's error message, or the message of an exception thrown by the
     * SuccessHandler, which can be null.
     */
    public interface FailureHandler {
        void onFailure(String error);
    }

    /**
     * The fields of one request: single values, and lists sent as repeated "key[]" fields.
     */
    public static class RequestConfig {
        /**
         * Not final because setNameValuePairs swaps in a copy of the caller's map; adding a key
         * twice keeps only the later value.
         */
        private HashMap<String, String> nameValuePairs = new HashMap<>();
        /**
         * Each list is a copy taken in addParam, so edits to the caller's list afterwards are not
         * sent.
         */
        private final HashMap<String, ArrayList<String>> arrayParams = new HashMap<>();

        public RequestConfig addParam(String key, String value) {
            nameValuePairs.put(key, value);
            return this;
        }

        /**
         * Sent as its decimal text, e.g. 42 becomes "42".
         */
        public RequestConfig addParam(String key, int value) {
            return addParam(key, String.valueOf(value));
        }

        public RequestConfig addParam(String key, List<String> values) {
            arrayParams.put(key, new ArrayList<>(values));
            return this;
        }

        /**
         * Replaces every single value added so far, while list params stay; the map is copied so
         * later edits by the caller do not show.
         */
        public RequestConfig setNameValuePairs(HashMap<String, String> nameValuePairs) {
            this.nameValuePairs = new HashMap<>(nameValuePairs);
            return this;
        }
    }

    /**
     * A config holding one field; chain addParam on the result for more.
     */
    public static RequestConfig params(String key, String value) {
        return new RequestConfig().addParam(key, value);
    }

    public static RequestConfig params(String key, List<String> values) {
        return new RequestConfig().addParam(key, values);
    }

    /**
     * finishOnOk only takes effect for an Activity context; for any other Context false is passed
     * on.
     */
    public static FailureHandler defaultFailureHandlerDialog(Context context, boolean finishOnOk) {
        return error -> Utils.showErrorMessage(context, "Error", error, finishOnOk && context instanceof Activity);
    }

    public static void showFailureDialog(String error, Context context, DialogInterface.OnClickListener listener) {
        Utils.showErrorMessage(context, "Error", error, listener);
    }

    /**
     * No fields are sent, and a failure shows the default error dialog without finishing the
     * screen.
     */
    public static void request(Context context, String path, String progressMsg, SuccessHandler onSuccess) {
        request(context, path, progressMsg, new RequestConfig(), onSuccess, defaultFailureHandlerDialog(context, false));
    }

    public static void request(Context context, String path, String progressMsg, RequestConfig config, SuccessHandler onSuccess) {
        request(context, path, progressMsg, config, onSuccess, defaultFailureHandlerDialog(context, false));
    }

    public static void request(Context context, String path, String progressMsg, SuccessHandler onSuccess, FailureHandler onFailure) {
        request(context, path, progressMsg, new RequestConfig(), onSuccess, onFailure);
    }

    public static void request(Context context, String path, String progressMsg, RequestConfig config,
                               SuccessHandler onSuccess, FailureHandler onFailure) {
        // A null progressMsg means no progress dialog at all; the dialog's body text is fixed.
        ProgressDialog progress = progressMsg == null ? null : ProgressDialog.show(context, progressMsg, "Please wait...");
        NetworkTask task = new NetworkTask(context, path, new AsyncInterface() {
            // Set in parseResults and read in loadIntoUI; each call to request builds its own
            // callback, so bodies of concurrent requests do not mix.
            private String body;

            @Override
            public NetworkResultSuccess parseResults(String result) {
                body = result;
                return new NetworkResultSuccess();
            }

            @Override
            public void loadIntoUI(NetworkResultSuccess result) {
                // Dismissed before either handler runs, so a handler can open its own dialog;
                // isShowing guards against a dialog already closed.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // A failed request skips parseResults, so body is still null here; returning early
                // keeps onSuccess from seeing it.
                if (!result.isSuccess()) {
                    onFailure.onFailure(result.getErrorMsg());
                    return;
                }
                try {
                    onSuccess.onSuccess(body);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure.onFailure(e.getMessage());
                }
            }
        });
        // Copied so the task does not share the config's map.
        task.setNameValuePairs(new HashMap<>(config.nameValuePairs));
        // List fields are handed over one key at a time, after the single values.
        for (String key : config.arrayParams.keySet()) {
            task.addParam(key, config.arrayParams.get(key));
        }
        // execute takes Void varargs; the cast passes one null argument rather than a null array.
        task.execute((Void) null);
    }
}
