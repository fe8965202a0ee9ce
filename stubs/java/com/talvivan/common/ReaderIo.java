package com.talvivan.common;

import android.util.Log;

/**
 * Stand-in for the audio-jack RFID reader SDK's I/O log (see OnBytesAvailableListener): writes the
 * frames to the Android log.
 */
public class ReaderIo {
    public enum logType { REQ, RSP }

    public static void log_write(logType type, byte[] bytes, int length) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < length; i++) {
            hex.append(String.format("%02X", bytes[i]));
        }
        Log.d("ReaderIo", type + " " + hex);
    }
}
