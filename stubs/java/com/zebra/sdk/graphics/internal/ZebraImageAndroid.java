package com.zebra.sdk.graphics.internal;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the Zebra Link-OS SDK's Android image (see com.zebra.sdk.comm.Connection): turns a
 * bitmap into a ZPL graphic field, one bit per dot, dark dots black.
 */
public class ZebraImageAndroid {
    private final Bitmap bitmap;

    public ZebraImageAndroid(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /** "^GFA,total,total,bytesPerRow,hex" for the image scaled to width x height. */
    public String toGraphicField(int width, int height) {
        Bitmap scaled = width == bitmap.getWidth() && height == bitmap.getHeight() ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        int bytesPerRow = (width + 7) / 8;
        StringBuilder hex = new StringBuilder();
        for (int y = 0; y < height; y++) {
            for (int b = 0; b < bytesPerRow; b++) {
                int bits = 0;
                for (int i = 0; i < 8; i++) {
                    int x = b * 8 + i;
                    int pixel = x < width ? scaled.getPixel(x, y) : Color.WHITE;
                    boolean dark = Color.alpha(pixel) > 127 && (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3 < 128;
                    bits = (bits << 1) | (dark ? 1 : 0);
                }
                hex.append(String.format("%02X", bits));
            }
        }
        int total = bytesPerRow * height;
        return "^GFA," + total + "," + total + "," + bytesPerRow + "," + hex;
    }
}
