/*
 * Holds one process-wide AdService that initAdService creates from the first context it receives;
 * getAdService returns null until initAdService has run.
 */
package com.brasanix.ad.android.util;

import android.content.Context;

import com.brasanix.ad.android.service.AdService;
import com.brasanix.ad.android.service.impl.AdServiceImpl;

public class AdServiceUtil {

    private static AdService adService = null;

    public static AdService getAdService() {
        return adService;
    }

    public static void initAdService(Context context) {
        if (adService == null) {

            adService = new AdServiceImpl(context);
        }
    }
}
