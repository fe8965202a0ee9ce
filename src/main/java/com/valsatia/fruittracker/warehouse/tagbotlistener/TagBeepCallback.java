package com.valsatia.fruittracker.warehouse.tagbotlistener;

/**
 * Told by TagBroadcastProcessor when a tag near this device is beeped, and when a bot reports a
 * tag's response.
 */
public interface TagBeepCallback {
    void onTagBeeped(Tag tag, Bot bot, long whenSeconds);

    void onTagResponseUpdate(Tag tag);
}
