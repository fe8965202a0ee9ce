package com.zebra.sdk.printer;

/**
 * Stand-in for the Zebra Link-OS SDK's printer languages (see com.zebra.sdk.comm.Connection).
 */
public enum PrinterLanguage {
    ZPL, LINE_PRINT
}
