/*
 * Collects the characters a keyboard-wedge scanner types into a buffer and, on Enter, passes the
 * whole buffer to the listener as one barcode before starting over.
 */
package com.valsatia.fruittracker.utils;

import android.view.KeyEvent;

/**
 * Reads a keyboard-wedge barcode scanner, which types the code as keys and ends it with Enter.
 */
public class WedgeKeyboardListener {

    public interface BarcodeScannedListener {
        void onWedgeBarcodeScanned(String barcode);
    }

    private final BarcodeScannedListener listener;
    private final StringBuilder buffer = new StringBuilder();

    public WedgeKeyboardListener(BarcodeScannedListener listener) {
        this.listener = listener;
    }

    public void onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (buffer.length() > 0) {
                String barcode = buffer.toString();
                // The buffer is emptied before the callback, so the next barcode starts fresh even
                // if the listener throws; an Enter with nothing buffered is ignored.
                buffer.setLength(0);
                listener.onWedgeBarcodeScanned(barcode);
            }
            return;
        }
        int character = keyEvent.getUnicodeChar();
        // getUnicodeChar gives 0 for keys with no character, such as Shift, so those add nothing.
        if (character > 0) {
            buffer.append((char) character);
        }
    }
}
