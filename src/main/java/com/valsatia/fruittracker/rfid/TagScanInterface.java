package com.valsatia.fruittracker.rfid;

import com.uk.tsl.rfid.asciiprotocol.responders.TransponderData;

import java.util.ArrayList;

/**
 * What a screen hears from the TSL reader through RFIDManager.
 */
public interface TagScanInterface {
    void onBarcodeRead(String barcode);

    void onTagRead(TransponderData tag);

    void onScanFinished(ArrayList<TransponderData> tags);

    void onCommandError(CommandError error);
}
