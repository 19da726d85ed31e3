/*
 * Builds, on the first getInstance call, one Volley request queue and an image loader that uses
 * that queue, so every caller shares one queue and one bitmap cache. The queue's HTTP stack passes
 * each URL through a rewriter before sending it. The image loader keeps decoded bitmaps in a small
 * LRU cache, keyed by the string the loader passes.
 */
package com.sysavio.stylegrab.network;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.sysavio.stylegrab.applicationState.MyApplication;

/**
 * One request queue and one image loader for the whole app, built on the application context.
 * When the system property "shopstyle.api" is set (say http://127.0.0.1:8089), every request for
 * an api.shopstyle.* host goes there instead, path and query unchanged.
 */
public class VolleySingleton {

    private static VolleySingleton sInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private VolleySingleton() {
        // The property is read once, when the singleton is built, so setting it later does not
        // change the running queue.
        final String api = System.getProperty("shopstyle.api");
        mRequestQueue = Volley.newRequestQueue(MyApplication.getAppContext(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                if (api == null || !originalUrl.startsWith("http://api.shopstyle.")) {
                    return originalUrl;
                }
                // indexOf('/', 7) skips the scheme and finds the slash that starts the path, so
                // only the scheme and host are replaced by the configured prefix.
                return api + originalUrl.substring(originalUrl.indexOf('/', "http://".length()));
            }
        }));
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // The 50 counts entries, not bytes, because sizeOf is not overridden.
            private LruCache<String, Bitmap> cache = new LruCache<>(50);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * The constructor reads MyApplication's context, so that context must be available by the
     * first call.
     */
    public static VolleySingleton getInstance() {
        if (sInstance == null) {
            sInstance = new VolleySingleton();
        }
        return sInstance;
    }

    public RequestQueue getmRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
