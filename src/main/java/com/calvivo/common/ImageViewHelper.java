/*
 * Wraps one shared BitmapUtils instance to load images into ImageViews, skipping a load when the
 * view's tag already equals the requested address. init must run first, since it stores the
 * Context and creates the loader the other methods use. Strings not starting with "http" are set
 * directly as local URIs. Network addresses go through bitmapUtils with a callback that shows the
 * placeholder centered and can fade the bitmap in; loadImageWithProgress instead reports percent
 * progress into a holder's widgets.
 */
package com.calvivo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivo.android.R;
import com.calvivo.utils.AppLog;
import com.calvivo.utils.FileUtils;
import com.lordador.coreutils.BitmapUtils;
import com.lordador.coreutils.bitmap.BitmapCommonUtils;
import com.lordador.coreutils.bitmap.BitmapDisplayConfig;
import com.lordador.coreutils.bitmap.callback.BitmapLoadFrom;
import com.lordador.coreutils.bitmap.callback.DefaultBitmapLoadCallBack;

public class ImageViewHelper {
    /**
     * Kept only to fetch the placeholder drawable from resources.
     */
    private static Context context;

    /**
     * Fetched once on the first network load, then reused for every later call.
     */
    private static Drawable loadingDrawable = null;

    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
            Color.TRANSPARENT);

    private static BitmapUtils bitmapUtils;

    public static BitmapUtils getBitmapUtils() {
        return bitmapUtils;
    }

    /**
     * A repeat call replaces the stored Context but keeps the first loader because of the null
     * check.
     */
    public static void init(Context context) {
        ImageViewHelper.context = context;
        if (null == bitmapUtils) {
            bitmapUtils = new BitmapUtils(context, getImageCachePath());

            bitmapUtils.configDefaultLoadingImage(R.drawable.icon_head);
            // Overrides the resource placeholder set just above, so after init the default loading
            // image is null until loadImageCommon sets one.
            bitmapUtils.configDefaultLoadingImage((Drawable) null);
            // RGB_565 stores 2 bytes per pixel with no alpha channel, halving memory against
            // ARGB_8888.
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            bitmapUtils.configDiskCacheEnabled(true);

            bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
                    .getScreenSize(context).scaleDown(1));

        }
    }

    /**
     * Images are cached on disk under the SD files path in an "img/" subfolder.
     */
    public static String getImageCachePath() {
        return FileUtils.getSDFilesPath() + "/img/";
    }

    private static Drawable getLoadingDrawable() {
        return context.getResources().getDrawable(R.drawable.icon_head);
    }

    /*
     * 最普通的模式
     */
    public static void loadImageCommon(ImageView iv, final String uri,
            boolean fadeIn) {
        AppLog.log("loadImageCommon...uri=" + uri);
        if (!checkImgUrl(iv, uri)) {
            if (uri.indexOf("http") != 0) {
                iv.setImageURI(Uri.parse(uri));
            } else {
                try {
                    if (loadingDrawable == null) {
                        loadingDrawable = getLoadingDrawable();
                    }
                    // Reset on every call because loadImageNoLoading clears the shared default,
                    // and the setting belongs to the single loader all callers share.
                    bitmapUtils.configDefaultLoadingImage(loadingDrawable);
                } catch (Exception e) {
                    loadingDrawable = getLoadingDrawable();
                    bitmapUtils.configDefaultLoadingImage(loadingDrawable);
                }
                AppLog.log("loadImageCommon2...uri=" + uri);
                // Tagging before display makes an immediate repeat call with the same uri return
                // early in checkImgUrl.
                iv.setTag(uri);
                bitmapUtils.display(iv, uri, new BitmapLoadCallBack(fadeIn));
            }
        }
    }

    /*
     * 头像显示效果，在效果上无渐变动画
     */
    public static void loadImageHead(ImageView iv, final String uri) {
        loadImageCommon(iv, uri, false);
    }

    /*
     * 在效果上有渐变动画
     */
    public static void loadImage(ImageView iv, final String uri) {
        loadImageCommon(iv, uri, true);
    }

    /*
     * 自定义在效果上是否有渐变动画
     */
    public static void loadImage(ImageView iv, final String uri,
            boolean fadeIn) {
        loadImageCommon(iv, uri, fadeIn);
    }

    // 返回 true 表示该 ImageView 已在显示此地址，无需重新加载
    private static boolean checkImgUrl(ImageView iv, final String uri) {
        if (null != iv && (iv.getTag() == null || !uri.equals(iv.getTag()))) {
            if (!("" + iv.getTag()).equals(uri))
                return false;
        } else {
            if (iv != null)
                AppLog.log("checkImgUrl=" + iv.getTag());
        }
        return true;
    }


    // 用于轮播图
    public static void loadImageForBanner(ImageView iv, final String uri) {
        loadImageCommon(iv, uri, true);
    }

    /**
     * Clears the shared default placeholder and leaves it null until the next loadImageCommon call
     * sets it again; unlike loadImageCommon, it sends every string to bitmapUtils.
     */
    public static void loadImageNoLoading(ImageView iv, final String uri) {
        if (!checkImgUrl(iv, uri)) {
            bitmapUtils.configDefaultLoadingImage((Drawable) null);
            iv.setTag(uri);
            bitmapUtils.display(iv, uri, new BitmapLoadCallBack(true));
        }
    }

    public static class ImageItemHolder {
        public ImageView imgView;
        public ProgressBar imgProgressBar;
        public TextView progressText;
    }

    /**
     * Skips the tag check, so each call starts a new load; the holder's progress bar and text must
     * be non-null.
     */
    public static void loadImageWithProgress(ImageView iv, final String uri,
            ImageItemHolder holder) {
        bitmapUtils.display(iv, uri, new ProgressBitmapLoadCallBack(holder));
    }


    /**
     * Replaces whatever the view shows with a transition from transparent to the loaded bitmap.
     */
    private static void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        final TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[]{
                        TRANSPARENT_DRAWABLE,
                        new BitmapDrawable(imageView.getResources(), bitmap),});
        imageView.setImageDrawable(transitionDrawable);
        // 从透明渐变显示，动画时长300毫秒
        transitionDrawable.startTransition(300);
    }

    public static class BitmapLoadCallBack extends
            DefaultBitmapLoadCallBack<ImageView> {
        boolean fadeIn = false;
        /**
         * Holds the view's own scale type between onPreLoad and onLoadCompleted; each display call
         * gets a new callback, so loads don't share it.
         */
        ScaleType scaleType = ScaleType.CENTER_CROP;

        public BitmapLoadCallBack(boolean fadeIn) {
            this.fadeIn = fadeIn;
        }

        @Override
        public void onLoadStarted(ImageView iv, String uri,
                BitmapDisplayConfig config) {

        }

        @Override
        public void onPreLoad(ImageView iv, String uri,
                BitmapDisplayConfig config) {
            // The view's scale type is saved, then CENTER draws the placeholder unscaled while
            // loading; onLoadCompleted restores the saved type.
            this.scaleType = iv.getScaleType();
            iv.setScaleType(ScaleType.CENTER);
        }

        @Override
        public void onLoadCompleted(ImageView iv, String uri, Bitmap bitmap,
                BitmapDisplayConfig config, BitmapLoadFrom from) {
            super.onLoadCompleted(iv, uri, bitmap, config, from);
            iv.setScaleType(scaleType);
            // With fadeIn the view's drawable is swapped for the transition after super has
            // handled the bitmap.
            if (fadeIn)
                fadeInDisplay(iv, bitmap);
            iv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadFailed(ImageView iv, String uri, Drawable drawable) {
            super.onLoadFailed(iv, uri, drawable);
        }

    }

    public static class ProgressBitmapLoadCallBack extends
            DefaultBitmapLoadCallBack<ImageView> {

        private ImageItemHolder holder;

        public ProgressBitmapLoadCallBack(ImageItemHolder holder) {
            this.holder = holder;

        }

        @Override
        public void onLoadStarted(ImageView iv, String uri,
                BitmapDisplayConfig config) {
            holder.imgProgressBar.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoading(ImageView iv, String uri,
                BitmapDisplayConfig config, long total, long current) {
            // The percentage is computed in long arithmetic before the cast, e.g. 512 of 2048
            // bytes gives 25; a total of 0 throws ArithmeticException.
            holder.progressText.setText((int) (100 * current / total) + "");
        }

        @Override
        public void onLoadCompleted(ImageView iv, String uri, Bitmap bitmap,
                BitmapDisplayConfig config, BitmapLoadFrom from) {
            super.onLoadCompleted(iv, uri, bitmap, config, from);
            iv.setVisibility(View.VISIBLE);
            // Progress widgets are hidden once the bitmap has arrived.
            holder.imgProgressBar.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
        }

        @Override
        public void onLoadFailed(ImageView iv, String uri, Drawable drawable) {
            super.onLoadFailed(iv, uri, drawable);
        }

    }
}
