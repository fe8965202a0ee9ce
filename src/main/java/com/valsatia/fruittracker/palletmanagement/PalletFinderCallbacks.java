package com.valsatia.fruittracker.palletmanagement;

/**
 * Told by PalletFinder when a scan comes in, and again once its lookup has finished.
 */
public interface PalletFinderCallbacks {
    void onNewScanReceived(RecentScan scan);

    void onNewScanProcessed(RecentScan scan);
}
