package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;

/**
 * Stand-in for the Zebra Link-OS SDK's printer (see com.zebra.sdk.comm.Connection).
 */
public interface ZebraPrinter {
    PrinterLanguage getPrinterControlLanguage() throws ConnectionException;

    Connection getConnection();

    PrinterStatus getCurrentStatus() throws ConnectionException;

    /** Sends the image as a ZPL graphic at x, y; a width or height of -1 keeps the image's own. */
    void printImage(ZebraImageAndroid image, int x, int y, int width, int height, boolean insideFormat) throws ConnectionException;
}
