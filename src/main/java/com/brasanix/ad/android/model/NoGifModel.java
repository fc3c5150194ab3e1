/*
 * Remembers which ad image was shown.
 */
package com.brasanix.ad.android.model;

/**
 * An ad image (not a GIF) shown under a TAG, kept so its bitmap can be recycled by URL.
 */
public class NoGifModel {

    /**
     * id and po have setters but no getters, so only url is read back.
     */
    private int id;

    private int po;

    private String url;

    public void setId(int id) {
        this.id = id;
    }

    public void setPo(int po) {
        this.po = po;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
