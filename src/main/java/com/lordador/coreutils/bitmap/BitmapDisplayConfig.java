package com.lordador.coreutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** How BitmapUtils shows a bitmap: the placeholder while loading, the decode format and maximum size. */
public class BitmapDisplayConfig {
    public Drawable loadingDrawable;
    public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    public BitmapCommonUtils.BitmapSize bitmapMaxSize;
}
