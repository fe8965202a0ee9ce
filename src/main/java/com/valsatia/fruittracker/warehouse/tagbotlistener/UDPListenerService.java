/*
 * Receives UDP datagrams on a background thread, using a port read from shared preferences, and
 * rebroadcasts each one within the app as a UTF-8 string. onStartCommand opens the socket once and
 * starts the thread; onDestroy closes the socket, which ends the thread's loop.
 */
package com.valsatia.fruittracker.warehouse.tagbotlistener;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;

/**
 * Listens for the tagbots' UDP datagrams and hands each on, as text, in a UDP_BROADCAST with
 * extra "message". The port is the PREFS_TAGBOT_UDP_PORT setting.
 */
public class UDPListenerService extends Service {
    public static final String UDP_BROADCAST = "com.valsatia.fruittracker.UDP_BROADCAST";
    public static final String PREFS_TAGBOT_UDP_PORT = "PREFS_TAGBOT_UDP_PORT";
    public static final int DEFAULT_PORT = 4210;
    private static final String TAG = "UDPListenerService";

    private DatagramSocket socket;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated starts reuse the open socket; if opening failed, the field stays null and the
        // next start tries again.
        if (socket == null) {
            try {
                String port = getSharedPreferences("com.valsatia.fruittracker", Context.MODE_PRIVATE)
                        .getString(PREFS_TAGBOT_UDP_PORT, String.valueOf(DEFAULT_PORT));
                // The setting is stored as a string, so trim allows surrounding spaces; a
                // non-number throws here and is only logged.
                socket = new DatagramSocket(Integer.parseInt(port.trim()));
                // The thread keeps its own reference because onDestroy nulls the field.
                final DatagramSocket listening = socket;
                new Thread(() -> listen(listening)).start();
            } catch (Exception e) {
                Log.e(TAG, "Unable to listen for tagbots", e);
            }
        }
        return START_STICKY;
    }

    private void listen(DatagramSocket listening) {
        // One buffer serves every datagram; packet.getLength limits the text to the bytes just
        // received.
        byte[] buffer = new byte[65507];
        while (!listening.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                listening.receive(packet);
                String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                // setPackage keeps the broadcast inside this app.
                sendBroadcast(new Intent(UDP_BROADCAST).setPackage(getPackageName()).putExtra("message", message));
            } catch (Exception e) {
                // Closing the socket in onDestroy makes receive throw; that expected exit is not
                // logged.
                if (!listening.isClosed()) {
                    Log.e(TAG, "Error receiving a tagbot datagram", e);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
