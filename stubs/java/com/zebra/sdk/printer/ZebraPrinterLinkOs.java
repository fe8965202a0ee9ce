package com.zebra.sdk.printer;

/**
 * Stand-in for the Zebra Link-OS SDK's Link-OS printer (see com.zebra.sdk.comm.Connection).
 */
public interface ZebraPrinterLinkOs extends ZebraPrinter {
}
