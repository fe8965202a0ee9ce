package com.valsatia.fruittracker.utils;

/**
 * Ticks of an FTCountdownTimer, then its end.
 */
public interface FTCountdownTimerListener {
    void onTimerTick(int count);

    void onTimerFinish();
}
