package com.valsatia.fruittracker.warehouse.tagbotlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tagbot: a reader on the network, the tags it last reported, and the tags this device has
 * already beeped for with when (seconds).
 */
public class Bot {
    private String macAddress;
    private String name;
    private long lastPing;
    private List<Tag> tags = new ArrayList<>();
    private Map<Tag, Long> beepedTags = new HashMap<>();

    public Bot(String macAddress, String name, long lastPing) {
        this.macAddress = macAddress;
        this.name = name;
        this.lastPing = lastPing;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastPing(long lastPing) {
        this.lastPing = lastPing;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public Map<Tag, Long> getBeepedTags() {
        return beepedTags;
    }
}
