package com.zebra.sdk.printer;

import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Zebra Link-OS SDK's settings commands (see com.zebra.sdk.comm.Connection).
 */
public class SGD {
    public static void SET(String setting, String value, Connection connection) throws ConnectionException {
        connection.write(("! U1 setvar \"" + setting + "\" \"" + value + "\"\r\n").getBytes(StandardCharsets.US_ASCII));
        // Keeps the new language per printer address, for Bluetooth connections only.
        if (setting.equals("device.languages") && connection instanceof BluetoothConnection) {
            BluetoothConnection.LANGUAGES.put(((BluetoothConnection) connection).getMacAddress(), value);
        }
    }
}
