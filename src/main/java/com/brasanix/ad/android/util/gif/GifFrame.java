/*
 * Holds one GIF frame's bitmap and delay, linking to the next frame to form a chain.
 */
package com.brasanix.ad.android.util.gif;

import android.graphics.Bitmap;

public class GifFrame {
    
    /** 下一帧 */
    public GifFrame nextFrame = null;

    /** 图片 */
    public Bitmap image;

    /** 延迟间隔 */
    public int delay;

    public GifFrame(Bitmap im, int del) {

        image = im;

        delay = del;

    }
    
}
