package com.valsatia.fruittracker.utils;

/**
 * Sees a NetworkTask's response on the worker thread before the callback; progress published by
 * the task arrives on the UI thread.
 */
public interface ProcessInBackground {
    void processResultString(String result);

    void progressListener(Integer... values);
}
