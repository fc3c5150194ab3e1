/*
 * Small bitmap helpers: a byte count and a downscaled decode.
 */
package com.brasanix.ad.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

    public static int getBitmapByteCount(Bitmap bitmap) {
        // For example, 100 rows of 400 bytes each gives 40000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Decodes an image file, halved as often as needed so that its width stays within maxWidth
     * density-independent pixels divided by scale. Null when the file is no image.
     */
    public static Bitmap getBitmapFromMedia(Context context, String path, float scale, int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the size, without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        // outWidth is not positive when the file could not be decoded.
        if (options.outWidth <= 0) {
            return null;
        }
        float limit = maxWidth * context.getResources().getDisplayMetrics().density / scale;
        int sampleSize = 1;
        // The width is rounded up. For example, maxWidth 360 at density 2 with scale 1 gives a
        // limit of 720; a 3000-pixel image tries 1, 2 and 4 (750 > 720) and stops at 8, giving
        // 375.
        while ((options.outWidth + sampleSize - 1) / sampleSize > limit) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
