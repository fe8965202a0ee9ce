package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * Stand-in for one tag a TSL reader read (see com.uk.tsl.rfid.asciiprotocol.AsciiCommander).
 */
public class TransponderData {
    private final String epc;

    public TransponderData(String epc) {
        this.epc = epc;
    }

    public String getEpc() {
        return epc;
    }
}
