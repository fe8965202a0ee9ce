package com.talvivan.rcp;

/**
 * Stand-in for the audio-jack RFID reader SDK's event interface that RFIDTagSelector implements
 * (see RcpApi2).
 */
public interface iRcpEvent2 {
    void onTagReceived(int[] data);

    void onSuccessReceived(int[] data, int command);

    void onFailureReceived(int[] data);

    void onQueryParamReceived(int[] data);

    void onResetReceived();

    void onTagMemoryReceived(int[] data);

    void onTagMemoryLongReceived(int[] data);

    void onSelectParamReceived(int[] data);

    void onBatteryStateReceived(int[] data);

    void onRegionReceived(int region);

    void onTxPowerLevelReceived(int level);

    void onReaderInfoReceived(int[] data);

    void onFhLbtReceived(int[] data);

    void onChannelReceived(int channel, int offset);

    void onTagWithRssiReceived(int[] data, int rssi);
}
