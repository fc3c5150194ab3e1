/*
 * The preferences file name and the key strings that SharedPreferencesDB uses. USER_ID, IS_Have_AD
 * and IS_SHOW_AD are suffixes added after an app key.
 */
package com.brasanix.ad.android.db.constant;

public interface SharedPreferencesDBConstant {

  public static final String PREFS_FILE="mc_ad.prefs";
  
  public static final String MC_AD_CHANNEL="mc_ad_channel";
  
  public static final String APP_KEY="appKey";
  
  public static final String JWD="jwd";
  
  public static final String LO="lo";
  
  public static final String USER_ID="userId";
  
  public static final String IS_Have_AD="isReqAd";
  
  public static final String IS_SHOW_AD="isShowAd";
  
  public static final String ACCESS_TOKEN = "ACCESSTOKEN";
}
