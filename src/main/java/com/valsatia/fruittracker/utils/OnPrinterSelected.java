package com.valsatia.fruittracker.utils;

/**
 * Gets the id of the cloud printer the user picked.
 */
public interface OnPrinterSelected {
    void handlePrinterSelected(String printerId);
}
