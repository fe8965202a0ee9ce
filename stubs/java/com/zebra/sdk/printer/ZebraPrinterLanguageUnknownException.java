package com.zebra.sdk.printer;

/**
 * Stand-in for the Zebra Link-OS SDK's "printer language unknown" failure (see
 * com.zebra.sdk.comm.Connection).
 */
public class ZebraPrinterLanguageUnknownException extends Exception {
}
