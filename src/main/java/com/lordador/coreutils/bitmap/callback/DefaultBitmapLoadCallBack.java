package com.lordador.coreutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lordador.coreutils.bitmap.BitmapDisplayConfig;

/**
 * Steps of BitmapUtils.display, all on the main thread: onPreLoad, then onLoadStarted and
 * onLoading (unless the bitmap is in memory), then onLoadCompleted or onLoadFailed. By default the
 * bitmap goes into an ImageView (the background of another view); a failure shows failedDrawable
 * when there is one.
 */
public class DefaultBitmapLoadCallBack<T extends View> {

    public void onPreLoad(T container, String uri, BitmapDisplayConfig config) {
    }

    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
    }

    public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
    }

    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        if (container instanceof ImageView) ((ImageView) container).setImageBitmap(bitmap);
        else container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
    }

    public void onLoadFailed(T container, String uri, Drawable failedDrawable) {
        if (failedDrawable == null) return;
        if (container instanceof ImageView) ((ImageView) container).setImageDrawable(failedDrawable);
        else container.setBackground(failedDrawable);
    }
}
