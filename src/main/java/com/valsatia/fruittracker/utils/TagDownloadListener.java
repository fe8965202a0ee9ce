package com.valsatia.fruittracker.utils;

import java.util.ArrayList;

/**
 * Gets the RFID tags linked to this device and those linked to the other carts.
 */
public interface TagDownloadListener {
    void onDownloadFinish(ArrayList<String> myEPCs, ArrayList<String> otherCartEPCs);
}
