/*
 * Wraps the scanner view so callers can tell whether the camera is running and can switch the
 * camera or the barcode formats. paused starts as true and is kept in step by resume and pause.
 * setCamera writes the requested camera id and, if the camera is running, restarts it so the
 * requested one is opened.
 */
package com.valsatia.fruittracker.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.Arrays;

/**
 * The embedded camera scanner, with the camera it uses (back or front), the formats it reads, and
 * whether it is paused.
 */
public class FTCompoundBarcodeView extends DecoratedBarcodeView {
    private boolean paused = true;

    public FTCompoundBarcodeView(Context context) {
        super(context);
    }

    public FTCompoundBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void resume() {
        super.resume();
        paused = false;
    }

    @Override
    public void pause() {
        super.pause();
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void restart() {
        pause();
        resume();
    }

    private void setCamera(int cameraId) {
        getBarcodeView().getCameraSettings().setRequestedCameraId(cameraId);
        if (!paused) {
            restart();
        }
    }

    public void setBackCamera() {
        setCamera(0);
    }

    public void setFrontCamera() {
        setCamera(1);
    }

    public void toggleCamera() {
        // For example, a requested id of 1 becomes 0, and 0 or any other id becomes 1.
        setCamera(getBarcodeView().getCameraSettings().getRequestedCameraId() == 1 ? 0 : 1);
    }

    public void setBarcodeFormats(BarcodeFormat... formats) {
        // Replaces the decoder, so from then on only the given formats are read.
        getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(Arrays.asList(formats)));
    }
}
