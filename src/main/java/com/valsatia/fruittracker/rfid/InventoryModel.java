package com.valsatia.fruittracker.rfid;

import android.os.Handler;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.responders.TransponderData;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs inventories on the reader and posts what they read to the handler: 2 for each tag, then 3
 * with all of them; 5 with a CommandError when an inventory cannot run. While disabled it posts
 * nothing.
 */
public class InventoryModel implements AsciiCommander.InventoryListener {
    private AsciiCommander commander;
    private Handler handler;
    private boolean enabled;

    public void setCommander(AsciiCommander commander) {
        if (this.commander != null) {
            this.commander.removeInventoryListener(this);
        }
        this.commander = commander;
        commander.addInventoryListener(this);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** One inventory now, as a trigger pull on the reader would start. */
    public void scan() {
        if (commander == null || !commander.isConnected()) {
            post(5, new CommandError("The reader is not connected"));
            return;
        }
        commander.inventory();
    }

    @Override
    public void onInventory(List<TransponderData> tags) {
        for (TransponderData tag : tags) {
            post(2, tag);
        }
        post(3, new ArrayList<>(tags));
    }

    private void post(int what, Object obj) {
        if (enabled && handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }
}
