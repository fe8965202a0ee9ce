/*
 * Forwards each date change to a shared Listener together with the integer source id fixed at
 * construction, so one listener can serve several date inputs and tell their callbacks apart.
 */
package com.valsatia.fruittracker.generated.callback;

public final class DateChangeListener implements com.valsatia.fruittracker.utils.DateChangeListener {
    final Listener mListener;

    final int mSourceId;

    public DateChangeListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onDateChanged(long value) {
        mListener._internalCallbackOnDateChanged(mSourceId, value);
    }

    public interface Listener {
        void _internalCallbackOnDateChanged(int sourceId, long value);
    }
}
