package com.lordador.coreutils.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;

public class BitmapCommonUtils {

    public static BitmapSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
    }

    /** A width and height in pixels. */
    public static class BitmapSize {
        public final int width;
        public final int height;

        public BitmapSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public BitmapSize scaleDown(int sampleSize) {
            return new BitmapSize(width / sampleSize, height / sampleSize);
        }
    }
}
