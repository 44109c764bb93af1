/*
 * Builds one Volley ImageLoader lazily under the class lock and returns that same loader on every
 * later call.
 */
package com.daldelor.raf.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.daldelor.raf.net.http.BaseVolley;

/**
 * One image loader for the app: its own request queue and an in-memory bitmap cache.
 */
public class NetworkImageViewUtil {

	private static ImageLoader imageLoader;

	public static synchronized ImageLoader getImageLoader(Context context) {
		if (imageLoader == null) {
			// Sizes are counted in bytes: sizeOf reports each bitmap's byte count, so up to 4 MiB
			// of pixels are kept before the least recently used bitmaps are evicted.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
			// The queue is given the application context rather than the caller's context.
			imageLoader = new ImageLoader(BaseVolley.newRequestQueue(context.getApplicationContext()),
					new ImageLoader.ImageCache() {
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
		return imageLoader;
	}
}
