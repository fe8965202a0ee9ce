/*
 * Adds Parcelable support to SparseBooleanArray so a map from int keys to booleans can be written
 * to and rebuilt from a Parcel. writeToParcel writes the size, then the keys as an int array, then
 * the values as a boolean array, both in index order. CREATOR reads them back in the same order.
 */
package com.valsatia.fruittracker.harvest;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

public class SparseBooleanArrayParcelable extends SparseBooleanArray implements Parcelable {
    public SparseBooleanArrayParcelable(){
        super();
    }

    /**
     * Copies each key and value from sba into the new map.
     */
    public SparseBooleanArrayParcelable(SparseBooleanArray sba) {
        super();
        for (int i = 0; i < sba.size(); i++) {
            put(sba.keyAt(i), sba.valueAt(i));
        }
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        int[] iarr = new int[size()];
        boolean[] barr = new boolean[size()];
        for (int i = 0; i < size(); i++) {
            iarr[i] = keyAt(i);
            barr[i] = valueAt(i);
        }
        p.writeInt(size());
        p.writeIntArray(iarr);
        p.writeBooleanArray(barr);
    }

    public static Parcelable.Creator<SparseBooleanArrayParcelable> CREATOR = new Parcelable.Creator<SparseBooleanArrayParcelable>() {

        @Override
        public SparseBooleanArrayParcelable createFromParcel(Parcel p) {
            SparseBooleanArrayParcelable sba = new SparseBooleanArrayParcelable();
            // The size is read first so both arrays can be allocated at the written length, which
            // readIntArray and readBooleanArray require. Example: {3:true, 7:false} is written as
            // 2, [3,7], [true,false] and rebuilt with two puts.
            int size = p.readInt();
            int[] iarr = new int[size];
            boolean[] barr = new boolean[size];
            p.readIntArray(iarr);
            p.readBooleanArray(barr);
            for (int i = 0; i < size; i++) {
                sba.put(iarr[i], barr[i]);
            }
            return sba;
        }

        @Override
        public SparseBooleanArrayParcelable[] newArray(int size) {
            return new SparseBooleanArrayParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
