package com.uk.tsl.rfid.asciiprotocol;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.uk.tsl.rfid.asciiprotocol.responders.TransponderData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TSL ASCII protocol commander of a Bluetooth RFID reader (a device; the vendor
 * SDK is not served here). Connecting and disconnecting are announced with the local broadcast
 * "TSLAsciiCommanderStateChangedNotification" (extra "reason_key"). An inventory reads the tags in
 * range, the EPCs listed comma-separated in the system property "tsl.tagsInRange", and hands them
 * to the inventory listeners; pulling the reader's trigger runs one.
 */
public class AsciiCommander {
    public interface InventoryListener {
        void onInventory(List<TransponderData> tags);
    }

    private final Context context;
    private boolean connected;
    private boolean connectedBefore;
    private final List<InventoryListener> listeners = new ArrayList<>();

    public AsciiCommander(Context context) {
        this.context = context;
    }

    public void connect(BluetoothDevice device) {
        connected = true;
        connectedBefore = true;
        announce("Connected");
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            announce("Disconnected");
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean hasConnectedSuccessfully() {
        return connectedBefore;
    }

    public void addSynchronousResponder() {
    }

    public void removeSynchronousResponder() {
    }

    public void addInventoryListener(InventoryListener listener) {
        listeners.add(listener);
    }

    public void removeInventoryListener(InventoryListener listener) {
        listeners.remove(listener);
    }

    /** One inventory round: the tags in range, if the reader is connected. */
    public void inventory() {
        if (!connected) {
            return;
        }
        List<TransponderData> tags = new ArrayList<>();
        for (String epc : System.getProperty("tsl.tagsInRange", "").split(",")) {
            if (!epc.trim().isEmpty()) {
                tags.add(new TransponderData(epc.trim()));
            }
        }
        for (InventoryListener listener : new ArrayList<>(listeners)) {
            listener.onInventory(tags);
        }
    }

    private void announce(String reason) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("TSLAsciiCommanderStateChangedNotification").putExtra("reason_key", reason));
    }
}
