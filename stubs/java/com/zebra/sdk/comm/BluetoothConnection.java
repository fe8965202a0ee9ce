package com.zebra.sdk.comm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Zebra label printer reached over Bluetooth (see Connection): the printer at each
 * address keeps its control language and every job it was sent, in order, so a run can see what
 * arrived.
 */
public class BluetoothConnection implements Connection {
    /** Per printer address: the jobs received, and the current "device.languages" setting. */
    public static final Map<String, List<byte[]>> RECEIVED = new HashMap<>();
    public static final Map<String, String> LANGUAGES = new HashMap<>();

    private final String macAddress;
    private boolean open;

    public BluetoothConnection(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    @Override
    public void open() {
        open = true;
    }

    @Override
    public void close() {
        open = false;
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        if (!open) {
            throw new ConnectionException("The connection to " + macAddress + " is not open");
        }
        synchronized (RECEIVED) {
            RECEIVED.computeIfAbsent(macAddress, k -> new ArrayList<>()).add(data);
        }
    }
}
