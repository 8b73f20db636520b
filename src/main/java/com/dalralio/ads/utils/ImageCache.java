/*
 * A memory LRU cache of bitmaps keyed by string, in which both the capacity (a heap eighth) and
 * each entry's size (row bytes times height) are counted in bytes.
 */
package com.dalralio.ads.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmaps in memory, up to an eighth of the heap.
 */
public class ImageCache extends LruCache<String, Bitmap> {

	public ImageCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}
}
