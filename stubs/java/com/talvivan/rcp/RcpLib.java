package com.talvivan.rcp;

/**
 * Stand-in for the audio-jack RFID reader SDK's helpers (see RcpApi2): frame checksums and tag
 * bytes as text.
 */
public class RcpLib {

    /** CRC-16/CCITT over the bytes from the message type up to the end mark. */
    static int crc(int[] frame, int from, int to) {
        int crc = 0xFFFF;
        for (int i = from; i < to; i++) {
            crc ^= (frame[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    /** A frame ends with its CRC (two bytes) over everything between the preamble and the CRC. */
    public static boolean Chk_CRC(int[] frame) {
        if (frame.length < 8) {
            return false;
        }
        int n = frame.length;
        return crc(frame, 1, n - 2) == (((frame[n - 2] & 0xFF) << 8) | (frame[n - 1] & 0xFF));
    }

    /** The bytes as upper-case hex, two digits each. */
    public static String int2str(int[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (int b : bytes) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
