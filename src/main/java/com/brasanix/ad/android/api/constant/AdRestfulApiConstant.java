/*
 * Short string keys for ad data fields, split into per-ad keys and third-party keys; some
 * constants share one key string and so name the same field.
 */
package com.brasanix.ad.android.api.constant;

public interface AdRestfulApiConstant {

    /**
     * Equal to AD_ID; both resolve to "aid".
     */
    static final String REQUEST_AD_ID        = "aid";

    static final String AD_LIST              = "list";
    
    static final String AD_POLIST              = "polist";

    static final String AD_DT                = "dt";

    static final String AD_ID                = "aid";

    static final String AD_AT                = "at";
    
    static final String AD_URL               = "url";

    static final String AD_TEXT              = "tx";

    static final String AD_GOTO              = "gt";

    static final String AD_TEL               = "tel";

    static final String AD_DOWNLOAD_URL      = "du";
    
    static final String AD_POSITION      = "po";
    
    static final String AD_PU			     = "pu";
    
    /**
     * Same string as AD_URL, so both read the same field when used on one object.
     */
    static final String THIRD_PART_URL      = "url";
    
    static final String THIRD_PART_TYPE      = "type";
    
    static final String THIRD_PART_TRACKS      = "tracks";
    
    static final String THIRD_PART_DELAY	 = "delay";
}
