/*
 * Pairs an image width with its height.
 */
package com.brasanix.ad.android.model;

/**
 * A width and height in pixels.
 */
public class BitmapModel {

    private int width;

    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
