/*
 * Short string keys for common request parameters and the result field, such as app key, channel,
 * version, package name and date. The values are the literal key strings, so changing one changes
 * the key wherever it is read or written.
 */
package com.brasanix.ad.android.api.constant;

/**
 * @category        常量类
 */
public interface BaseRestfulApiConstant {

    static final String AK                  = "ak";

    /**
     * Same string as AdRestfulApiConstant.AD_ID, so both refer to one key.
     */
    static final String AID                 = "aid";

    static final String UA                  = "ua";

    static final String RS                  = "rs";

    static final String PT                  = "pt";

    static final String SS                  = "ss";

    static final String PN                  = "pn";

    static final String IM                  = "im";

    static final String MC                  = "mc";

    static final String LO                  = "lo";

    static final String WO                  = "wo";

    static final String ZO                  = "zo";

    static final String CHANNEL             = "ch";

    static final String APP_PN              = "app";

    static final String APP_SIZE            = "appSize";

    static final String UID                 = "uid";

    static final String NW                  = "nw";

    static final String VER                 = "versn";

    static final String APP_CLOSE           = "unclose";

    static final String APP_NAME            = "appName";

    static final String PACKAGE_NAME        = "packageName";

    static final String SD         			= "sd";

    static final String NET                  = "net";
    
    static final String DATE                  = "date";

    /**
     * Interface fields are public static final whether or not it is written, so these two behave
     * exactly like the rest.
     */
    public static final String JWD = "jwd";

    /**
     * Same string as AdRestfulApiConstant.AD_POSITION.
     */
    public final static String PO = "po";
    
}
