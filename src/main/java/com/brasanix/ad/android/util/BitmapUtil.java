/*
 * Computes the on-screen size for a bitmap within the screen, or within the screen divided by
 * expectedCount, while keeping the aspect ratio. Images larger than that area are scaled down to
 * fit the tighter side. Smaller ones are scaled up to fill it only when isOverScreen is true, and
 * otherwise keep their own size.
 */
package com.brasanix.ad.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.brasanix.ad.android.model.BitmapModel;

public class BitmapUtil {

    public static BitmapModel getBitmapWidHeightByScreen(Context context, Bitmap bitmap,
            boolean isOverScreen) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        return getBitmapWidHeightByScreen(context, bitmapWidth, bitmapHeight, isOverScreen, 1);
    }

    public static BitmapModel getBitmapWidHeightByScreen(Context context, int src_w, int src_h,
            boolean isOverScreen, int expectedCount) {

        // The context must be an Activity; expectedCount divides both dimensions, e.g. 2 fits the
        // image into half the width and half the height.
        int screenW = PhoneUtil.getDisplayWidth((Activity) context) / expectedCount;
        int screenH = PhoneUtil.getDisplayHeight((Activity) context) / expectedCount;
        
        float bitmapWidth = src_w;
        float bitmapHeight = src_h;
        float widthPoint = bitmapWidth / screenW;
        float heightPoint = bitmapHeight / screenH;
        float h_w = bitmapHeight / bitmapWidth;
        float w_h = bitmapWidth / bitmapHeight;

        BitmapModel bitmapModel = new BitmapModel();
        // Example: screen 1080x1920 and image 540x480 give widthPoint 0.5 and heightPoint 0.25, so
        // width is 1080 and height is 1080 * 0.889 = 960.
        if (widthPoint <= 1 && heightPoint <= 1 && isOverScreen) {
            // 图片宽度小于手机屏幕，图片高度小于手机屏幕，而且填满手机屏幕
            if (widthPoint >= heightPoint) {
                bitmapModel.setWidth(screenW);
                bitmapModel.setHeight((int) (screenW * h_w));
            } else if (widthPoint < heightPoint) {
                bitmapModel.setHeight(screenH);
                bitmapModel.setWidth((int) (screenH * w_h));
            }
        } else if (widthPoint <= 1 && heightPoint <= 1 && !isOverScreen) {
            // 图片宽度小于手机屏幕，图片高度小于手机屏幕，没填满手机屏幕
            bitmapModel.setWidth(src_w);
            bitmapModel.setHeight(src_h);
        } else if (widthPoint > 1 && heightPoint <= 1) {
            // 图片宽度>手机屏幕，图片高度<=手机屏幕
            bitmapModel.setWidth(screenW);
            bitmapModel.setHeight((int) (screenW * h_w));
        } else if (widthPoint <= 1 && heightPoint > 1) {
            // 图片宽度<=手机屏幕，图片高度>手机屏幕
            bitmapModel.setHeight(screenH);
            bitmapModel.setWidth((int) (screenH * w_h));
        } else if (widthPoint > 1 && heightPoint > 1) {
            // 图片宽度大于手机屏幕，图片高度大于手机屏幕
            if (widthPoint >= heightPoint) {
                bitmapModel.setWidth(screenW);
                bitmapModel.setHeight((int) (screenW * h_w));
            } else {
                bitmapModel.setHeight(screenH);
                bitmapModel.setWidth((int) (screenH * w_h));
            }
        }
        return bitmapModel;
    }

}
