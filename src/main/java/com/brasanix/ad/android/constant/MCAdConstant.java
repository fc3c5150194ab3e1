/*
 * Shared keys and codes for the ad download flow: string keys for the ad id, position, app key,
 * URL and progress values, codes for APK file and path checks, download and APK status values,
 * notification id bounds, view visibility values and banner size strings.
 */
package com.brasanix.ad.android.constant;

public interface MCAdConstant {

    static final String DOWNLOAD_TYPE       	 = "downloadType";

    static final String MAC                 	 = "1_";

    static final String ANDROID_OS          	 = "ANDR_";

    static final String INTENT_AD_ID         	 = "adId";
    
    static final String INTENT_AD_POSITION       = "adPosition";
    
    static final String INTENT_APP_KEY       	 = "appKey";

    static final String GO_TO_URL                = "goToUrl";

    static final String DOWNLOAD_AD_APK_MODEL    = "downloadAdApkModel";

    static final String RELOAD_INFO_MODEL        = "reload_info_model";

    static final String DOWNLOAD_PERCENT         = "downloadPercent";
    
    static final String DOWNLOAD_SPEED           = "downloadSpeed";

    static final int DOWNLOAD_APK_NO_EXIST       = 0;

    static final int DOWNLOAD_APK_EXIST          = 2;

    static final int DOWNLOAD_APK_PATH_CREATE_FAIL = -1;

    static final int DOWNLOAD_APK_PATH_CREATE_SUCC = 1;

    static final boolean VISIBLE                 = true;

    /**
     * APK status values 1 to 3 equal DOWNLOAD_ING, DOWNLOAD_FINISH and DOWNLOAD_FAIL, so a value
     * from one set compares equal to the matching value of the other.
     */
    static final int APK_STATUS_ING              = 1;

    static final int APK_STATUS_OVER             = 2;

    static final int APK_STATUS_FAIL             = 3;

    static final int BEGIN_DOWNLOAD              = 0;

    static final int DOWNLOAD_ING                = 1;

    static final int DOWNLOAD_FINISH             = 2;

    static final int DOWNLOAD_FAIL               = 3;

    static final int NOTIFICATION_DEFAULT_ID     = 1000;

    static final int NOTIFICATION_MAX_ID         = 1000000;

    /**
     * These equal android.view.View VISIBLE (0), INVISIBLE (4) and GONE (8), so they can be passed
     * to setVisibility directly.
     */
    public static final int VIEW_VISIBLE = 0;
    
    public static final int VIEW_INVISIBLE = 4;
    
    public static final int VIEW_GONE = 8;
    
    public static final int VERSION_CODE = 4;

	static final String RESOLUTION_320X380 = "320x380";
	static final String RESOLUTION_320X50 = "320x50";
	static final String RESOLUTION_160X50 = "160x50";
	
}
