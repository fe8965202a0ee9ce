package com.uk.tsl.rfid.asciiprotocol;

import android.content.Context;

/**
 * Stand-in for the TSL ASCII protocol commander of a Bluetooth RFID reader (a device; the vendor
 * SDK is not served here).
 */
public class AsciiCommander {
    private final Context context;

    public AsciiCommander(Context context) {
        this.context = context;
    }
}
