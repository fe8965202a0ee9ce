package com.talvivan.rcp;

/**
 * Stand-in for the audio-jack RFID reader SDK's full event interface, which RcpResponse calls (see
 * RcpApi2).
 */
public interface iRcpEvent {
    void onFailureReceived(int[] data);

    void onReaderInfoReceived(int[] data);

    void onBeepStateReceived(int[] data);

    void onTagReceived(int[] data);

    void onRegionReceived(int[] data);

    void onSelectParamReceived(int[] data);

    void onQueryParamReceived(int[] data);

    void onTxPowerLevelReceived(int[] data);

    void onChannelReceived(int[] data);

    void onTestFerPacketReceived(int[] data);

    void onHoppingTableReceived(int[] data);

    void onModulationParamReceived(int[] data);

    void onAuthenticat(int[] data);

    void onTempReceived(int[] data);

    void onRssiReceived(int[] data);

    void onResetReceived(int[] data);

    void onTagMemoryReceived(int[] data);

    void onTagMemoryLongReceived(int[] data);

    void onAdcReceived(int[] data);

    void onAnticolParamReceived(int[] data);

    void onFhLbtReceived(int[] data);

    void onTagWithRssiReceived(int[] data, int rssi);

    void onRegistryItemReceived(int[] data);

    void onSuccessReceived(int[] data);
}
