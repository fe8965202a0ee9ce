package com.valsatia.fruittracker;

import com.valsatia.fruittracker.server.StubServer;

/**
 * The in-process stand-in backend of the tests: a fresh one, from the seed, for each app.
 */
public class Backend {
    public static StubServer server;

    static synchronized void restart() {
        if (server != null) {
            server.stop();
        }
        try {
            server = new StubServer(0, StubServer.SEED);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
