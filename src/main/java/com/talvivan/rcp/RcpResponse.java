/*
 * Decodes reader response frames that arrive as raw bytes and passes their payloads to the
 * registered event callbacks. Bytes come in through the listener returned by
 * getOnBytesAvailableListener. It widens them to ints, drops frames that fail the CRC check unless
 * the target is PR9000, logs the frame, and sends it to parse9200RxData or parse9000RxData
 * according to the target given at construction. Both parsers read a command code at index 2 and a
 * big-endian payload length at indices 3 and 4, copy the payload from index 5, and switch on the
 * code. The 9200 path notifies each callback field that is set, while the 9000 path calls only
 * mRcpEvent.
 */
package com.talvivan.rcp;

import android.util.Log;

import com.talvivan.common.OnBytesAvailableListener;
import com.talvivan.common.ReaderIo;

public class RcpResponse {
    /**
     * Fixed by the constructor; it decides both whether the CRC is checked and which parser
     * handles the frame.
     */
    private RcpResponse.targetType mTarget = null;

    /**
     * Either field may be null; parse9200RxData checks each one before every call, so a caller can
     * register one interface, both, or neither.
     */
    public iRcpEvent mRcpEvent = null;
    public iRcpEvent2 mRcpEvent2 = null;

    /**
     * Handles every frame delivered to this object; the frame is checked, logged and parsed
     * synchronously on the caller's thread.
     */
    private OnBytesAvailableListener mListener = new OnBytesAvailableListener() {
        @Override
        public void onBytesAvailable(byte[] rawBytes) {
            int len = rawBytes.length;
            int[] rxData = new int[len];
            int i;
            // Byte.intValue sign-extends, so a byte 0xFF becomes -1; the parsers mask with 0xFF
            // wherever they need 0..255, but payload arrays handed to callbacks keep the signed
            // values.
            for (i = 0; i < len; i++) {
                rxData[i] = (Byte.valueOf(rawBytes[i])).intValue();
            }

            // PR9000 frames carry no CRC to check
            if (mTarget != RcpResponse.targetType.PR9000) {
                // A frame failing RcpLib.Chk_CRC is discarded here, before it is logged or parsed.
                if (!RcpLib.Chk_CRC(rxData)) {
                    Log.i("RCPRsp", "crc_error");
                    return;
                }
            }

            // Logging is wrapped so that an exception while writing the log cannot stop the frame
            // from being parsed.
            try{
                ReaderIo.log_write(ReaderIo.logType.RSP, rawBytes, rawBytes.length);
            }catch (Exception e){
                e.printStackTrace();
            }

            // PR9200 shares the default branch, so the 9200 parser is the fallback for any target
            // other than PR9000.
            switch (mTarget){
                case PR9000:
                    parse9000RxData(rxData);
                    break;
                case PR9200:
                default:
                    parse9200RxData(rxData);
                    break;
            }
        }
    };

    public RcpResponse(RcpResponse.targetType mTarget) {
        this.mTarget = mTarget;
    }

    /**
     * The same listener instance is returned on every call; registering it with the byte source is
     * what drives all parsing here.
     */
    public OnBytesAvailableListener getOnBytesAvailableListener() {
        return mListener;
    }

    public void setRcpEvent(iRcpEvent event) {
        mRcpEvent = event;
    }
    /**
     * Both overloads accept an interface type, so a bare setRcpEvent(null) is ambiguous and does
     * not compile without a cast.
     */
    public void setRcpEvent(iRcpEvent2 event2) { mRcpEvent2 = event2; }

    public void parse9200RxData(int[] rxData) {
        // Five entries are the minimum needed to read the command code at index 2 and the length
        // at indices 3 and 4.
        if (rxData.length < 5) {
            Log.i("RCPRsp", "length_error");
            return;
        }
        // Masking undoes the sign extension: bytes 0x01 and 0x80 arrive as 1 and -128 and give len
        // = (1<<8)|128 = 384.
        int len = ((rxData[3]&0xFF)<<8) | (rxData[4]&0xFF);
        // The declared payload must fit after the five header entries; for example, a 12-entry
        // frame accepts len up to 7, and entries beyond the payload are ignored.
        if (len > rxData.length - 5) {
            Log.i("RCPRsp", "length_error");
            return;
        }
        // The code is kept as a byte so it compares directly with the (byte) case labels, for
        // example 0xFF as -1.
        byte cmd = (byte) (rxData[2] & 0xFF);
        int[] data = new int[len];
        System.arraycopy(rxData, 5, data, 0, len);

        // Each known code calls a matching mRcpEvent method; for iRcpEvent2, many codes fall back
        // to onSuccessReceived with cmd attached so the receiver can tell them apart.
        switch(cmd) {
            case  (byte) 0xFF:
                if(mRcpEvent!=null) {
                    mRcpEvent.onFailureReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onFailureReceived(data);
                }
                break;
            case  (byte) 0x03:
                if(mRcpEvent!=null) {
                    mRcpEvent.onReaderInfoReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onReaderInfoReceived(data);
                }
                break;
            case  (byte) 0xAA:
                if(mRcpEvent!=null) {
                    mRcpEvent.onBeepStateReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onSuccessReceived(data, cmd);
                }
                break;
            case  (byte) 0x22:
                if(mRcpEvent!=null) {
                    mRcpEvent.onTagReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onTagReceived(data);
                }
                break;
            case  (byte) 0x06:
                if(mRcpEvent!=null) {
                    mRcpEvent.onRegionReceived(data);
                }
                // iRcpEvent2 receives only the first payload value here, and only when the payload
                // is non-empty.
                if(mRcpEvent2!=null && len > 0) {
                    mRcpEvent2.onRegionReceived(data[0]);
                }
                break;
            case  (byte) 0x0B:
                if(mRcpEvent!=null) {
                    mRcpEvent.onSelectParamReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onSelectParamReceived(data);
                }
                break;
            case  (byte) 0x0D:
                if(mRcpEvent!=null) {
                    mRcpEvent.onQueryParamReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onQueryParamReceived(data);
                }
                break;
            case  (byte) 0xB3:
                if(mRcpEvent!=null) {
                    mRcpEvent.onTxPowerLevelReceived(data);
                }
                if(mRcpEvent2!=null && len > 0) {
                    mRcpEvent2.onTxPowerLevelReceived(data[0]);
                }
                break;
            case  (byte) 0x11:
                if(mRcpEvent!=null) {
                    mRcpEvent.onChannelReceived(data);
                }
                // Two payload values are required because iRcpEvent2 takes the channel as two
                // separate arguments.
                if(mRcpEvent2!=null && len > 1) {
                    mRcpEvent2.onChannelReceived(data[0],data[1]);
                }
                break;
            case  (byte) 0xAD:
                if(mRcpEvent!=null) {
                    mRcpEvent.onTestFerPacketReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onSuccessReceived(data, cmd);
                }
                break;
            case  (byte) 0x30:
                if(mRcpEvent!=null) {
                    mRcpEvent.onHoppingTableReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onSuccessReceived(data, cmd);
                }
                break;
            case  (byte) 0x32:
                if(mRcpEvent!=null) {
                    mRcpEvent.onModulationParamReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onSuccessReceived(data, cmd);
                }
                break;
            case  (byte) 0x84:
                if(mRcpEvent!=null) {
                    mRcpEvent.onAuthenticat(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onSuccessReceived(data, cmd);
                }
                break;
            case  (byte) 0xB7:
                if(mRcpEvent!=null) {
                    mRcpEvent.onTempReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onSuccessReceived(data, cmd);
                }
                break;
            case  (byte) 0xC5:
                if(mRcpEvent!=null) {
                    mRcpEvent.onRssiReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onSuccessReceived(data, cmd);
                }
                break;
            case  (byte) 0x08:
                if(mRcpEvent!=null) {
                    mRcpEvent.onResetReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onResetReceived();
                }
                break;
            case  (byte) 0x29:
                if(mRcpEvent!=null) {
                    mRcpEvent.onTagMemoryReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onTagMemoryReceived(data);
                }
                break;
            case  (byte) 0x2A:
                if(mRcpEvent!=null) {
                    mRcpEvent.onTagMemoryLongReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onTagMemoryLongReceived(data);
                }
                break;
            case  (byte) 0xDD:
                if(mRcpEvent!=null) {
                    mRcpEvent.onAdcReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onBatteryStateReceived(data);
                }
                break;
            case  (byte) 0x34:
                if(mRcpEvent!=null) {
                    mRcpEvent.onAnticolParamReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onSuccessReceived(data, cmd);
                }
                break;
            case  (byte) 0x13:
                if(mRcpEvent!=null) {
                    mRcpEvent.onFhLbtReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onFhLbtReceived(data);
                }
                break;
            case  (byte) 0x23:
                // the last four bytes hold the RSSI and attenuation of both antennas
                if (len < 4) {
                    Log.i("RCPRsp", "length_error");
                    break;
                }
                // The masked values range from 0 to 255 even though the payload entries are
                // signed.
                int rssi5_ANT1_L = (int)(data[len-4]&0xFF);
                int rssi5_ANT2_L = (int)(data[len-3]&0xFF);
                int att5_L       = (int)(data[len-2]&0xFF);
                int att6_L       = (int)(data[len-1]&0xFF);
                // Each antenna's reading becomes a level of 20·log10(rssi) − attenuation − 63; for
                // rssi 100 and attenuation 10, that is 40 − 10 − 63 = −33.
                double a5_L = Math.log10(rssi5_ANT1_L) * 20 - att5_L - 33 - 30;
                double b5_L = Math.log10(rssi5_ANT2_L) * 20 - att6_L - 33 - 30;
                double pow_a5_L = Math.pow(10, a5_L / 20);
                double pow_b5_L = Math.pow(10, b5_L / 20);
                // The two levels are converted to linear amplitudes and combined as a root sum of
                // squares. With both at −33, each is about 0.02239, and the sum is about 0.03166,
                // which converts back to about −29.99. If one rssi is 0, its log is negative
                // infinity and its amplitude 0, so the result equals the other antenna's level.
                double c5_L = Math.sqrt(Math.pow(pow_a5_L,2) + Math.pow(pow_b5_L,2));
                double aa5_L = (Math.log10(c5_L) * 20);
                // The cast truncates toward zero, so −29.99 becomes −29; if both rssi values are
                // 0, the level is negative infinity and the cast yields Integer.MIN_VALUE.
                int dbm = (int) aa5_L;

                // Callbacks receive the tag payload without the four trailing RSSI and attenuation
                // entries.
                int[] temp = new int[len-4];
                System.arraycopy(data, 0, temp, 0, len-4);
                if(mRcpEvent!=null) {
                    mRcpEvent.onTagWithRssiReceived(temp, dbm);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onTagWithRssiReceived(temp, dbm);
                }
                break;
            case  (byte) 0xD4:
                if(mRcpEvent!=null) {
                    mRcpEvent.onRegistryItemReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onSuccessReceived(data, cmd);
                }
                break;
            // These codes carry no specific handler: mRcpEvent gets the payload without the code,
            // and mRcpEvent2 gets the payload with the code.
            case  (byte) 0xAB:
            case  (byte) 0xB2:
            case  (byte) 0x07:
            case  (byte) 0x82:
            case  (byte) 0x17:
            case  (byte) 0x37:
            case  (byte) 0x46:
            case  (byte) 0x48:
            case  (byte) 0x65:
            case  (byte) 0xD2:
            case  (byte) 0xD3:
            case  (byte) 0x0C:
            case  (byte) 0x0E:
            case  (byte) 0x12:
            case  (byte) 0x14:
            case  (byte) 0x31:
            case  (byte) 0x33:
            case  (byte) 0x35:
                if(mRcpEvent!=null) {
                    mRcpEvent.onSuccessReceived(data);
                }
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onSuccessReceived(data, cmd);
                }
                break;
            // An unlisted code reaches only mRcpEvent2; mRcpEvent is not called at all.
            default:
                if(mRcpEvent2!=null) {
                    mRcpEvent2.onSuccessReceived(data, cmd);
                }
                break;
        }
    }

    /**
     * The header checks match parse9200RxData, but every callback here goes to mRcpEvent without a
     * null check, so it must be set before PR9000 frames arrive; mRcpEvent2 is never called.
     */
    public void parse9000RxData(int[] rxData) {
        int i;
        if (rxData.length < 5) {
            Log.i("RCPRsp", "length_error");
            return;
        }
        int len = ((rxData[3]&0xFF)<<8) | (rxData[4]&0xFF);
        if (len > rxData.length - 5) {
            Log.i("RCPRsp", "length_error");
            return;
        }
        // There is no mask here, but the byte cast keeps only the low eight bits, which gives the
        // same result as masking.
        byte cmd = (byte) rxData[2];

        int[] data = new int[len];
        System.arraycopy(rxData, 5, data, 0, len);

        switch(cmd) {
            case  (byte) 0xFF:
                mRcpEvent.onFailureReceived(data);
                break;
            case    (byte) 0xEC:
                // The callback gets a fixed three-entry array {0x01, 0, 0x64} instead of the
                // payload; the middle entry is 0 from array initialisation.
                int[] temp1= new int[3];
                temp1[0] = 0x01;
                temp1[2] = 0x64;
                mRcpEvent.onAdcReceived(temp1);
                break;
            case    (byte) 0x03:
                mRcpEvent.onReaderInfoReceived(data);
                break;
            case    (byte) 0xE9:
                // print the payload as a zero-terminated text
                System.out.println();
                // Each payload entry is cast to a char, and copying stops at the first zero.
                StringBuilder builder = new StringBuilder(len);
                for (i = 0; i < len; i++) {
                    int c = data[i];
                    if (c == 0) {
                        break;
                    }
                    builder.append((char) c);
                }
                System.out.println(builder.toString());
                mRcpEvent.onResetReceived(data);
                break;
            case    (byte) 0x22:
                if (len < 2) {
                    Log.i("RCPRsp", "length_error");
                    break;
                }
                // Copying from rxData index 5 starts at the payload, so the tag passed on is the
                // payload minus its last two entries.
                int[] temp3= new int[len-2];
                System.arraycopy(rxData, 5, temp3, 0, len-2);
                mRcpEvent.onTagReceived(temp3);
                break;
            case    (byte) 0x06:
                mRcpEvent.onRegionReceived(data);
                break;
            case    (byte) 0x01:
                // The reset callback runs first, then a fixed array {0x5A, 0, 0x64} goes to
                // onAdcReceived.
                mRcpEvent.onResetReceived(data);

                int[] temp2 = new int[3];
                temp2[0] = 0x5A;
                temp2[2] = 0x64;
                mRcpEvent.onAdcReceived(temp2);
                break;
            case    (byte) 0x0B:
                mRcpEvent.onSelectParamReceived(data);
                break;
            case    (byte) 0x0D:
                mRcpEvent.onQueryParamReceived(data);
                break;

            case    (byte) 0xAA:
                // In this parser, code 0xAA delivers channel data, while parse9200RxData treats
                // the same code as beep state.
                mRcpEvent.onChannelReceived(data);
                break;
            case  (byte) 0xAB:
            case  (byte) 0xB0:
            case  (byte) 0xB2:
            case  (byte) 0x14:
            case  (byte) 0x07:
            case  (byte) 0x27:
            case  (byte) 0x28:
            case  (byte) 0x0C:
            case  (byte) 0x0E:
                mRcpEvent.onSuccessReceived(data);
                break;
            default:
                System.out.println();
                System.out.printf("Unknown Command: ");
                for (i = 0 ; i < rxData.length; i++) {
                    // The cast back to byte makes %02X print two unsigned hex digits, so −1 prints
                    // as FF; the dump covers the whole frame, header included.
                    System.out.printf("%02X ", (byte)rxData[i]);
                }
                System.out.println();
                break;
        }
    }

    /**
     * Chooses both the parser and whether the CRC is checked, and is passed once to the
     * constructor.
     */
    public static enum targetType {
        PR9000,
        PR9200
    }
}
