/*
 * Holds one tracking URL of an ad, filled by parseAdList from its tracks.
 */
package com.brasanix.ad.android.model;

/**
 * A report URL of an ad ("tracks"): type 1 is requested when the ad is shown, 2 when it is clicked,
 * after delay seconds.
 */
public class ResUrlModel {

    private String url;

    /**
     * A missing type or delay arrives as 0, because both are read with optInt.
     */
    private int type;

    private int delay;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
