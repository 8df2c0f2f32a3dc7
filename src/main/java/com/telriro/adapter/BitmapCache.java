/*
 * Gives Volley's ImageLoader a memory cache of bitmaps keyed by URL. Once the summed sizes pass
 * the limit, the least recently used entries are evicted first.
 */
package com.telriro.adapter;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/** Volley's image cache on an LRU cache of up to 10 MB of bitmaps. */
public class BitmapCache implements ImageCache {
	private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Returns the pixel bytes, so the limit above is counted in bytes. A bitmap of 100
			// rows at 400 bytes per row counts as 40,000.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
