package com.talvivan.common;

/**
 * Stand-in for the audio-jack RFID reader SDK's byte callback (the reader is a device; its SDK is
 * not served here).
 */
public interface OnBytesAvailableListener {
    void onBytesAvailable(byte[] bytes);
}
