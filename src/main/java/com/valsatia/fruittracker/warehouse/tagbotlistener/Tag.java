package com.valsatia.fruittracker.warehouse.tagbotlistener;

/**
 * One RFID tag as a tagbot reported it. Two tags are the same tag when their EPCs match, whatever
 * subclass holds them, so lists and maps of tags find a tag by its EPC.
 */
public class Tag {
    private String epc;
    private long lastReadTimestamp;
    private long responseTime;
    private long firstRead;
    private String antenna;
    private long lastSent;
    private String response;

    public Tag(String epc, long lastReadTimestamp, long responseTime, long firstRead, String antenna, long lastSent, String response) {
        this.epc = epc;
        this.lastReadTimestamp = lastReadTimestamp;
        this.responseTime = responseTime;
        this.firstRead = firstRead;
        this.antenna = antenna;
        this.lastSent = lastSent;
        this.response = response;
    }

    public String getEpc() {
        return epc;
    }

    public long getLastReadTimestamp() {
        return lastReadTimestamp;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public long getFirstRead() {
        return firstRead;
    }

    public String getAntenna() {
        return antenna;
    }

    public long getLastSent() {
        return lastSent;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Tag && epc != null && epc.equals(((Tag) o).epc);
    }

    @Override
    public int hashCode() {
        return epc == null ? 0 : epc.hashCode();
    }
}
