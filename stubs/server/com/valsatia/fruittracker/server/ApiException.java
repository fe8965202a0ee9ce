package com.valsatia.fruittracker.server;

/**
 * A refusal the stand-in backend answers as {"exception": message}, as the app's server does.
 */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
