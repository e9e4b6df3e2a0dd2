/*
 * Each display call records the view's latest uri in pending. It then either answers at once from
 * the memory cache or starts a background load. A background result is posted back to the main
 * thread and dropped there if the view has since been given another uri. The config setters change
 * one shared default config that later display calls use. Callbacks run on the main thread, except
 * those made synchronously inside display, which run on the caller's thread.
 */
package com.lordador.coreutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lordador.coreutils.bitmap.BitmapCommonUtils.BitmapSize;
import com.lordador.coreutils.bitmap.BitmapDisplayConfig;
import com.lordador.coreutils.bitmap.callback.BitmapLoadFrom;
import com.lordador.coreutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lordador.coreutils.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an http(s) URL or a local file path into a view off the main thread: memory cache, then
 * disk cache (when enabled), then the network (HttpURLConnection). Decoded with BitmapFactory to
 * the configured format, scaled down to fit the maximum size. Only the latest uri given for a
 * view is shown in it.
 */
public class BitmapUtils {

    /**
     * Three daemon workers are shared by every instance, so at most three loads run at once and
     * they do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "BitmapUtils");
        t.setDaemon(true);
        return t;
    });

    private final Context context;
    private final File diskCacheDir;
    private boolean diskCacheEnabled = true;
    private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the latest uri for each view; weak keys let views that are gone be collected while
     * their loads are still running.
     */
    private final Map<View, String> pending = new WeakHashMap<View, String>();
    /**
     * The budget is an eighth of the heap in bytes, because sizeOf counts bytes; min keeps it
     * within LruCache's int.
     */
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.diskCacheDir = new File(diskCachePath);
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        defaultConfig.loadingDrawable = context.getResources().getDrawable(resId);
        return this;
    }

    /** null: no placeholder while loading. */
    public BitmapUtils configDefaultLoadingImage(Drawable drawable) {
        defaultConfig.loadingDrawable = drawable;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        defaultConfig.bitmapConfig = config;
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(BitmapSize maxSize) {
        defaultConfig.bitmapMaxSize = maxSize;
        return this;
    }

    /** The disk cache file of uri; it exists once uri has been loaded with the disk cache enabled. */
    public File getBitmapFileFromDiskCache(String uri) {
        // The file is named by the MD5 hex of uri, so any string maps to a flat file name.
        return new File(diskCacheDir, key(uri));
    }

    public <T extends View> void display(final T container, final String uri, final DefaultBitmapLoadCallBack<T> callBack) {
        final BitmapDisplayConfig config = defaultConfig;
        // Recording the uri first means any older load still running for this view is discarded on
        // arrival, even when this call ends on a memory hit.
        pending.put(container, uri);
        callBack.onPreLoad(container, uri, config);
        if (uri == null || uri.isEmpty()) { // nothing to load: it fails, as an unreachable address does
            pending.remove(container);
            callBack.onLoadFailed(container, uri, null);
            return;
        }
        Bitmap cached = memoryCache.get(uri);
        if (cached != null) {
            // A memory hit completes synchronously on the calling thread, without a placeholder or
            // onLoadStarted.
            callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        // A placeholder assumes the container is an ImageView; with none configured, the view
        // keeps whatever it showed.
        Drawable loading = config.loadingDrawable;
        if (loading != null) {
            ((ImageView) container).setImageDrawable(loading);
        }
        callBack.onLoadStarted(container, uri, config);
        // The config values are read now, so later config calls do not change this load.
        final Bitmap.Config bitmapConfig = config.bitmapConfig;
        final BitmapSize maxSize = config.bitmapMaxSize;
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
            try {
                File cacheFile = getBitmapFileFromDiskCache(uri);
                byte[] data;
                // A cache file is used whenever it exists, even for local paths, and from stays
                // DISK_CACHE.
                if (diskCacheEnabled && cacheFile.isFile()) {
                    data = IOUtils.read(new FileInputStream(cacheFile), null);
                } else if (uri.startsWith("http")) {
                    from = BitmapLoadFrom.URI;
                    data = download(container, uri, config, callBack);
                    if (diskCacheEnabled) {
                        diskCacheDir.mkdirs();
                        // Writing to .tmp and then renaming means a partly written download never
                        // sits under the cache name that isFile would accept.
                        File tmp = new File(diskCacheDir, cacheFile.getName() + ".tmp");
                        FileOutputStream out = new FileOutputStream(tmp);
                        try {
                            out.write(data);
                        } finally {
                            out.close();
                        }
                        tmp.renameTo(cacheFile);
                    }
                } else {
                    from = BitmapLoadFrom.URI;
                    data = IOUtils.read(new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri), null);
                }
                bitmap = decode(data, bitmapConfig, maxSize);
            } catch (Exception e) {
                bitmap = null;
            }
            final Bitmap result = bitmap;
            final BitmapLoadFrom loadFrom = from;
            // The bitmap is cached even if the view has moved on, so a later request for the same
            // uri is a memory hit.
            if (result != null) memoryCache.put(uri, result);
            mainHandler.post(() -> {
                // Stale results are dropped: the view's latest uri must still be this one.
                if (!uri.equals(pending.get(container))) return;
                pending.remove(container);
                if (result != null) callBack.onLoadCompleted(container, uri, result, config, loadFrom);
                else callBack.onLoadFailed(container, uri, null);
            });
        });
    }

    private <T extends View> byte[] download(final T container, final String uri, final BitmapDisplayConfig config,
            final DefaultBitmapLoadCallBack<T> callBack) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            // Any status of 300 or more, including redirects that were not followed, counts as a
            // failure.
            if (conn.getResponseCode() >= 300) throw new IOException("HTTP " + conn.getResponseCode() + " " + uri);
            final long total = conn.getContentLengthLong();
            // Progress is reported only when the length is known; each update goes to the main
            // thread and is skipped once the view has a newer uri.
            return IOUtils.read(conn.getInputStream(), total <= 0 ? null : current -> mainHandler.post(() -> {
                if (uri.equals(pending.get(container))) callBack.onLoading(container, uri, config, total, current);
            }));
        } finally {
            conn.disconnect();
        }
    }

    private static Bitmap decode(byte[] data, Bitmap.Config bitmapConfig, BitmapSize maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxSize != null && maxSize.width > 0 && maxSize.height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            // Doubles the sample until both sides fit: 4000x3000 with a 1000x1000 maximum tries 1
            // and 2, then stops at 4, which gives 1000x750.
            while (options.outWidth / sample > maxSize.width || options.outHeight / sample > maxSize.height) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
        }
        options.inPreferredConfig = bitmapConfig;
        // Returns null for data BitmapFactory cannot decode, which display treats as a failure.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static String key(String uri) {
        try {
            // toString(16) drops leading zeros, so a name can be shorter than 32 characters; the
            // hashCode fallback is used only if MD5 or UTF-8 is unavailable.
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))).toString(16);
        } catch (Exception e) {
            return String.valueOf(uri.hashCode());
        }
    }
}
