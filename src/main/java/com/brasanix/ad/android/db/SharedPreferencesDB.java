/*
 * Stores ad settings in one private SharedPreferences file through a single, lazily created
 * instance. getInstance builds the object on its first call, and that call's Context is the one
 * kept. Per-app values use a key made by joining the app key and a suffix constant. The channel,
 * JWD, location and app key values are stored once for the whole app. Every setter writes with
 * commit, which saves synchronously before it returns.
 */
package com.brasanix.ad.android.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brasanix.ad.android.api.constant.AdConstant;
import com.brasanix.ad.android.db.constant.SharedPreferencesDBConstant;

public class SharedPreferencesDB implements SharedPreferencesDBConstant, AdConstant {

 
  private Context context;
  private SharedPreferences prefs = null;
  /**
   * Shared by every caller, and it keeps the Context passed on the first getInstance call.
   */
  private static SharedPreferencesDB sharedPreferencesDB = null;

  protected SharedPreferencesDB(Context context) {
    this.context = context;
    this.prefs = context.getSharedPreferences(PREFS_FILE,
      Context.MODE_PRIVATE);
  }

  /**
   * Later calls ignore their context argument and return the stored instance.
   */
  public static SharedPreferencesDB getInstance(Context context) {
    if (sharedPreferencesDB == null) {
      sharedPreferencesDB = new SharedPreferencesDB(context);
    }
    return sharedPreferencesDB;
  }

  

  



  /**
   * A stored value of 0 counts as unset, so the method reads the manifest meta-data under the same
   * key and caches what it finds. Any exception gives 0, for example when metaData is null.
   * Because 0 also means unset, a meta-data value of 0 or a failed lookup is tried again on every
   * call.
   */
  public long getChannelId() {
    long channelId = prefs.getLong(MC_AD_CHANNEL, 0);
    if (channelId == 0) {
      try {
        PackageManager mPackageManager = context.getPackageManager();
        ApplicationInfo info = mPackageManager
            .getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        // Bundle.getInt returns 0 when the key is missing or holds a value of another type.
        channelId = info.metaData.getInt(MC_AD_CHANNEL);
        prefs.edit().putLong(MC_AD_CHANNEL, channelId).commit();
      } catch (Exception e) {
        channelId = 0;
      }
    }
    return channelId;
  }

  public void setIsHaveAd(String appKey, int isReqAd) {
    SharedPreferences.Editor editor = prefs.edit();
    // Example: appKey "abc" produces the key "abcisReqAd".
    editor.putInt(appKey + IS_Have_AD, isReqAd);
    editor.commit();
  }

  public int getIsHaveAd(String appKey) {
    // Returns 0 if the value was never set or was removed by removeInfo.
    return prefs.getInt(appKey + IS_Have_AD, 0);
  }

  public void setIsShowAd(String appKey, boolean isShowAd) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(appKey + IS_SHOW_AD, isShowAd);
    editor.commit();
  }

  public boolean getIsShowAd(String appKey) {
    return prefs.getBoolean(appKey + IS_SHOW_AD, false);
  }

  /**
   * Removes only the have-ad entry; the show-ad flag and the user id for this app key stay.
   */
  public void removeInfo(String appKey) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.remove(appKey + IS_Have_AD);
    editor.commit();
  }

  public void setUserId(String appKey, long userId) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(appKey + USER_ID, userId);
    editor.commit();
  }

  public long getUserId(String appKey) {
    // Returns 0 when no user id has been stored for this app key.
    return prefs.getLong(appKey + USER_ID, 0);
  }
  public String getJWD() {
    // Returns null until setJWD has stored a value.
    return prefs.getString(JWD, null);
  }

  public void setJWD(String jwd) {
   SharedPreferences.Editor editor = prefs.edit();
   editor.putString(JWD, jwd);
   editor.commit();
  }

  public String getLocation() {
    return prefs.getString(LO, null);
  }

  public void setLocation(String lo) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(LO, lo);
    editor.commit();
  }
  
 /**
  * Not per app: a second call replaces the single stored key.
  */
 public void setAppKey(String key){
   SharedPreferences.Editor editor = prefs.edit();
   editor.putString(APP_KEY, key);
   editor.commit();
 }
  public String getAppKey(){
   return  prefs.getString(APP_KEY, null);
  }
}
