/*
 * Integer flags for ad handling: whether an ad is present, success or failure results, a height
 * limit, and which events (none, view or click) are counted.
 */
package com.brasanix.ad.android.api.constant;

public interface AdConstant {

    static final int HAVE_NO_AD = -1;

    static final int HAVE_AD = 1;

    static final int RS_FAIL = 0;

    static final int RS_SUCC = 1;

    static final int CHECK_AD = 0;

    /**
     * 广告最大高度
     */
    public final static int MAX_HEIGHT = 100;
    
    /**
     * 不统计事件
     */
    public final static int TRACKS_NONE = 0;
    
    /**
     * 统计展示事件
     */
    public final static int TRACKS_VIEW = 1;
    
    /**
     * 统计点击事件
     */
    public final static int TRACKS_CLICK = 2;
}
