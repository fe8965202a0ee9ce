package com.valsatia.fruittracker.net;

/**
 * Callback of a NetworkTask. Both methods run on the UI thread: parseResults turns the body into a
 * result, then loadIntoUI shows it. A failed request skips parseResults.
 */
public interface AsyncInterface {
    NetworkResultSuccess parseResults(String result);

    void loadIntoUI(NetworkResultSuccess result);
}
