package com.zebra.sdk.comm;

/**
 * Stand-in for the Zebra Link-OS SDK's printer connection (the printer is a device; the SDK is not
 * served here).
 */
public interface Connection {
    void open() throws ConnectionException;

    void close() throws ConnectionException;

    void write(byte[] data) throws ConnectionException;
}
