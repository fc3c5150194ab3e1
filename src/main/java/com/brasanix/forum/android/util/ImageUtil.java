/*
 * Two-step tools for an upload. compressBitmap first cuts the bitmap's height, then scales it; its
 * file variant writes that result as a JPEG. getBitmapFromMedia decodes in two passes: one for the
 * size and one for the subsampled pixels. rotateBitmap returns a turned copy.
 */
package com.brasanix.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;

/**
 * Scales, crops, rotates and saves the photos a user uploads.
 */
public class ImageUtil {

	/**
	 * Scales the bitmap down to at most maxWidth wide and cuts it to at most maxRatio times as
	 * tall as it is wide, so a long screenshot does not become a strip.
	 */
	public static Bitmap compressBitmap(Bitmap bitmap, int maxWidth, int maxRatio, Context context) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		// The height is capped before scaling: 1080 wide with maxRatio 3 keeps at most 3240 rows
		// from the top.
		int height = Math.min(bitmap.getHeight(), width * maxRatio);
		// Only shrinking happens: 1440 wide with maxWidth 720 gives 0.5, and a bitmap 600 wide
		// keeps a scale of 1.
		float scale = width > maxWidth ? (float) maxWidth / width : 1f;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * compressBitmap(bitmap, maxWidth, maxRatio), written to path as a JPEG of the given quality.
	 */
	public static void compressBitmap(String path, Bitmap bitmap, int maxWidth, int quality,
			int maxRatio, Context context) {
		Bitmap compressed = compressBitmap(bitmap, maxWidth, maxRatio, context);
		// Nothing is written when the input bitmap is null.
		if (compressed == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			compressed.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (Exception e) {
			// Failures are only logged, so the caller gets no sign that the file was not written.
			MCLogUtil.i("ImageUtil", "compressBitmap " + e);
		}
	}

	/**
	 * Decodes a picture file no wider than maxWidth and than screenScale of the screen's width,
	 * subsampling while decoding; null when the file is no picture.
	 */
	public static Bitmap getBitmapFromMedia(Context context, String path, float screenScale, int maxWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the picture's size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int targetWidth = Math.min(maxWidth,
				(int) (context.getResources().getDisplayMetrics().widthPixels * screenScale));
		int sample = 1;
		// The sample doubles while one more halving would still reach targetWidth. With outWidth
		// 4000 and a target of 720 it goes 2 (2000), then 4 (1000), and stops because 500 < 720. A
		// target of 0 or less keeps the full size.
		while (targetWidth > 0 && options.outWidth / (sample * 2) >= targetWidth) {
			sample *= 2;
		}
		// Fresh options, so that inJustDecodeBounds is off for the real decode.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The result takes the rotated bounds, so 90 degrees swaps the width and height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
