package com.valsatia.fruittracker.rfid;

/**
 * A command the reader refused, with the reader's message.
 */
public class CommandError {
    private final String message;

    public CommandError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
