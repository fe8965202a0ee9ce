package com.zebra.sdk.printer;

import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Zebra Link-OS SDK's printer factory (see com.zebra.sdk.comm.Connection): the
 * stand-in printer is not a Link-OS one.
 */
public class ZebraPrinterFactory {

    public static ZebraPrinter getInstance(final Connection connection) {
        return new ZebraPrinter() {
            @Override
            public PrinterLanguage getPrinterControlLanguage() {
                // Unlike the SDK, which asks the printer, this reads the language last set through
                // SGD.SET for this address: none set, or "line_print", gives LINE_PRINT, and any
                // other value gives ZPL.
                String language = connection instanceof BluetoothConnection
                        ? BluetoothConnection.LANGUAGES.get(((BluetoothConnection) connection).getMacAddress()) : null;
                return "line_print".equals(language) || language == null ? PrinterLanguage.LINE_PRINT : PrinterLanguage.ZPL;
            }

            @Override
            public Connection getConnection() {
                return connection;
            }

            @Override
            public PrinterStatus getCurrentStatus() {
                return new PrinterStatus();
            }

            @Override
            public void printImage(ZebraImageAndroid image, int x, int y, int width, int height, boolean insideFormat) throws ConnectionException {
                String graphic = image.toGraphicField(width < 0 ? image.getWidth() : width, height < 0 ? image.getHeight() : height);
                String zpl = (insideFormat ? "" : "^XA") + "^FO" + x + "," + y + graphic + "^FS" + (insideFormat ? "" : "^XZ");
                connection.write(zpl.getBytes(StandardCharsets.US_ASCII));
            }
        };
    }

    public static ZebraPrinterLinkOs createLinkOsPrinter(ZebraPrinter printer) {
        return null;
    }
}
