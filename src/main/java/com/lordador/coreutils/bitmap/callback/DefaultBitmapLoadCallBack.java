package com.lordador.coreutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lordador.coreutils.bitmap.BitmapDisplayConfig;

/**
 * Steps of BitmapUtils.display, all on the main thread: onPreLoad, then onLoadStarted and
 * onLoading (unless the bitmap is in memory), then onLoadCompleted or onLoadFailed. By default the
 * bitmap goes into the ImageView.
 */
public class DefaultBitmapLoadCallBack<T extends View> {

    public void onPreLoad(T container, String uri, BitmapDisplayConfig config) {
    }

    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
    }

    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
    }

    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        ((ImageView) container).setImageBitmap(bitmap);
    }

    /** BitmapUtils has no failure image, so failedDrawable is null and the view keeps what it shows. */
    public void onLoadFailed(T container, String uri, Drawable failedDrawable) {
    }
}
