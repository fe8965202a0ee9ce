package com.valsatia.fruittracker.net;

import android.graphics.Bitmap;

/**
 * Receives the image a DownloadImageTask fetched, or null when none could be read.
 */
public interface HandleImageInterface {
    void handleImage(Bitmap image);
}
