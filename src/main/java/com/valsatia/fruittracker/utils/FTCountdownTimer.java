/*
 * Counts down whole seconds from a start value by reposting one Runnable on a Handler every 1000
 * ms. Each tick updates an optional label and notifies an optional listener, and the listener is
 * told again when the count ends. The label and spinner may be null and are checked before use.
 * Nothing runs until startCountdown is called, and stopCountdown(true) also drops the listener.
 */
package com.valsatia.fruittracker.utils;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class FTCountdownTimer {
    private Runnable countdownTick;
    private Handler countdownHandler;
    private int countdown;
    private int currentCount;

    private FTCountdownTimerListener listener;
    private TextView nextRefreshLabel;
    private ProgressBar loadingSpinner;

    public FTCountdownTimer(int countdown, FTCountdownTimerListener listener){
        this.countdown = countdown;
        currentCount = countdown;
        this.listener = listener;
        initCountdownTimer();
    }

    public FTCountdownTimer(int countdown, TextView nextRefreshLabel, ProgressBar loadingSpinner, FTCountdownTimerListener listener){
        this.countdown = countdown;
        currentCount = countdown;
        this.listener = listener;
        this.nextRefreshLabel = nextRefreshLabel;
        this.loadingSpinner = loadingSpinner;
        initCountdownTimer();
    }

    private void initCountdownTimer(){
        // A no-argument Handler binds to the calling thread's Looper, so the timer must be built
        // on a thread that has one, such as the UI thread.
        countdownHandler = new Handler();
        countdownTick = new Runnable() {
            @Override
            public void run() {
                // Decrements before reporting, so with countdown 3 the ticks report 2 at once, 1
                // after a second and 0 after two seconds, when the finish fires.
                currentCount--;
                updateRefreshLabel();
                if(listener != null){
                    listener.onTimerTick(currentCount);
                }
                if (currentCount < 1){
                    stopCountdown(false);
                    if(listener != null){
                        listener.onTimerFinish();
                    }
                    // Shown after stopCountdown, which hides the spinner, so the spinner stays
                    // visible once the count has finished.
                    animateRefresh(true);
                }else{
                    countdownHandler.postDelayed(this, 1000);
                }
            }
        };
    }

    public void startCountdown(){
        if(nextRefreshLabel != null){
            nextRefreshLabel.setVisibility(View.VISIBLE);
        }
        // Removes any pending tick first, so a restart never runs two tick chains at once.
        stopCountdown(false);
        currentCount = countdown;
        countdownTick.run();
    }

    public void stopCountdown(boolean clearListener){
        animateRefresh(false);
        countdownHandler.removeCallbacks(countdownTick);
        if(clearListener){
            listener = null;
        }
    }

    public void expediteCountdown(int newCount){
        // Only shortens the count. The tick already posted carries on from the new value, so a
        // count of 25 expedited to 5 ticks next to 4.
        if(currentCount > newCount){
            currentCount = newCount;
            if(listener!=null) {
                listener.onTimerTick(currentCount);
                updateRefreshLabel();
            }
        }
    }

    public void updateRefreshLabel() {
        if (nextRefreshLabel != null) {
            nextRefreshLabel.setText("Next refresh in "+ currentCount +" seconds...");
        }
    }

    public void animateRefresh(boolean flag) {
        if (loadingSpinner != null) {
            loadingSpinner.setVisibility(flag?View.VISIBLE:View.INVISIBLE);
        }
    }

    public TextView getNextRefreshLabel() {
        return nextRefreshLabel;
    }

    public void setNextRefreshLabel(TextView nextRefreshLabel) {
        this.nextRefreshLabel = nextRefreshLabel;
    }

    public ProgressBar getLoadingSpinner() {
        return loadingSpinner;
    }

    public void setLoadingSpinner(ProgressBar loadingSpinner) {
        this.loadingSpinner = loadingSpinner;
    }
}
