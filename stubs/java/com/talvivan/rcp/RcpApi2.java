package com.talvivan.rcp;

/**
 * Stand-in for the audio-jack RFID reader (a device; its SDK is not served here). The tags in its
 * range are the EPCs (hex) listed, comma-separated, in the system property "rcp.tagsInRange";
 * reading sends one tag frame per tag through the committed RcpResponse parser, which calls the
 * listener.
 */
public class RcpApi2 {
    private static final RcpApi2 INSTANCE = new RcpApi2();
    private final RcpResponse response = new RcpResponse(RcpResponse.targetType.PR9200);
    private boolean open;

    public static RcpApi2 getInstance() {
        return INSTANCE;
    }

    public void setOnRcpEventListener(iRcpEvent2 listener) {
        response.setRcpEvent(listener);
    }

    public boolean open() {
        open = true;
        return true;
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
    }

    /** Reads the tags in range once, up to maxTag of them (0: no limit). */
    public boolean startReadTags(int maxTag, int maxTime, int repeatCycle) {
        if (!open) {
            return false;
        }
        String inRange = System.getProperty("rcp.tagsInRange", "");
        int count = 0;
        for (String epc : inRange.split(",")) {
            if (!epc.trim().isEmpty() && (maxTag == 0 || count++ < maxTag)) {
                response.getOnBytesAvailableListener().onBytesAvailable(tagFrame(epc.trim()));
            }
        }
        return true;
    }

    public boolean stopReadTags() {
        return true;
    }

    /** preamble, notification, tag command, length, EPC bytes, end mark, CRC. */
    private static byte[] tagFrame(String epc) {
        int n = epc.length() / 2;
        int[] frame = new int[n + 8];
        frame[0] = 0xBB;
        frame[1] = 0x02;
        frame[2] = 0x22;
        frame[3] = n >> 8;
        frame[4] = n & 0xFF;
        for (int i = 0; i < n; i++) {
            frame[5 + i] = Integer.parseInt(epc.substring(2 * i, 2 * i + 2), 16);
        }
        frame[5 + n] = 0x7E;
        int crc = RcpLib.crc(frame, 1, n + 6);
        frame[6 + n] = crc >> 8;
        frame[7 + n] = crc & 0xFF;
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            bytes[i] = (byte) frame[i];
        }
        return bytes;
    }
}
