/*
 * Turns bitmaps from the shared loader into drawables through a single instance on the application
 * context. Every call goes to the AsyncTaskLoaderImage instance selected by LOADER_KEY, so all
 * users share its cache.
 */
package com.brasanix.ad.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Loads images of any URL as drawables, through one shared AsyncTaskLoaderImage (memory and file
 * cache, one download per URL). Callbacks run on the loader's thread, with null when loading failed.
 */
public class ImageCache {

    /**
     * This key selects this class's own instance of AsyncTaskLoaderImage.
     */
    private static final String LOADER_KEY = ImageCache.class.getName();

    private static ImageCache imageCache;

    private Context context;

    private ImageCache(Context context) {
        // Only the application context is kept, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (imageCache == null) {
            imageCache = new ImageCache(context);
        }
        return imageCache;
    }

    /** The URL with its size token replaced, as AsyncTaskLoaderImage.formatUrl. */
    public static String formatUrl(String url, String size) {
        return AsyncTaskLoaderImage.formatUrl(url, size);
    }

    public void loadAsync(String url, final ImageCallback callback) {
        AsyncTaskLoaderImage.getInstance(context, LOADER_KEY).loadAsync(url,
                new AsyncTaskLoaderImage.BitmapImageCallback() {
                    public void onImageLoaded(Bitmap bitmap, String url) {
                        Drawable drawable = null;
                        // A missing or already recycled bitmap is passed on as a null drawable.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            drawable = new BitmapDrawable(context.getResources(), bitmap);
                        }
                        callback.onImageLoaded(drawable, url);
                    }
                });
    }

    public static interface ImageCallback {

        public void onImageLoaded(Drawable image, String url);
    }
}
