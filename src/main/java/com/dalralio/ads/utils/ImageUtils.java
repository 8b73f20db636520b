/*
 * Converts dip to pixels and decodes image files, shrinking large ones, after first checking that
 * the path exists.
 */
package com.dalralio.ads.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtils {

	public ImageUtils() {
	}

	public static int dip2px(Context context, int dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 +
		// 0.5 = 5 rather than 4.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Decodes the image at path, reduced sampleSize times when the file is larger than maxKB
	 * kilobytes. null when there is no such image.
	 */
	public static Bitmap getImageFromPath(String path, int sampleSize, float maxKB) {
		if (!FileUtils.checkFilePathExists(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sampleSize below 1 is raised to 1. Example: a 300 KB file with maxKB 200 and
		// sampleSize 2 decodes at half width and half height.
		options.inSampleSize = new File(path).length() > maxKB * 1024 ? Math.max(sampleSize, 1) : 1;
		return BitmapFactory.decodeFile(path, options);
	}
}
