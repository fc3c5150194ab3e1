/*
 * Three CREATE TABLE statements with the same nine-column layout, built from the AdTableConstant
 * names; only the table name differs. IF NOT EXISTS lets each statement run again without error
 * once its table exists. The column order matches the indexes that
 * AdApkDBUtilHelper.buildAdApkModel reads, for queries that return all columns.
 */
package com.brasanix.ad.android.db.constant;

public class AdSqlConstant implements AdTableConstant {

  /**
   * dl_id is an autoincrement integer primary key, so inserts can leave it out and get a new id.
   */
  public static final String CREATE_TABLE_DL = "CREATE TABLE IF NOT EXISTS "
    + TABLE_DL + "(" + APK_ID + " integer primary key autoincrement,"
    + APK_PACKAGE_NAME + " VARCHAR(100)," + APK_DOWNLOAD_URL + " TEXT,"
    + APK_DOWNLOAD_STATUS + " INTEGER," + AD_ID + " INTEGER," + AD_POSITION
    + " INTEGER," + AD_DOWNLOAD_TIME + " VARCHAR(100)," + LOCAL_PACKAGE_NAME
    + " VARCHAR(100),"+APP_KEY+" VARCHAR(100));";

    /**
     * Creates t_dl_ed, the table named by TABLE_INSTATLL.
     */
    public static final String CREATE_TABLE_DL_ED = "CREATE TABLE IF NOT EXISTS "
        + TABLE_INSTATLL + "(" + APK_ID + " integer primary key autoincrement,"
        + APK_PACKAGE_NAME + " VARCHAR(100)," + APK_DOWNLOAD_URL + " TEXT,"
        + APK_DOWNLOAD_STATUS + " INTEGER," + AD_ID + " INTEGER," + AD_POSITION
        + " INTEGER," + AD_DOWNLOAD_TIME + " VARCHAR(100)," + LOCAL_PACKAGE_NAME
        + " VARCHAR(100),"+APP_KEY+" VARCHAR(100));";
    
    
    /**
     * Creates t_dl_finish with the same columns, so rows can be copied between these tables column
     * for column.
     */
    public static final String CREATE_TABLE_DL_FINISH = "CREATE TABLE IF NOT EXISTS "
        + TABLE_DL_FINISH + "(" + APK_ID + " integer primary key autoincrement,"
        + APK_PACKAGE_NAME + " VARCHAR(100)," + APK_DOWNLOAD_URL + " TEXT,"
        + APK_DOWNLOAD_STATUS + " INTEGER," + AD_ID + " INTEGER," + AD_POSITION
        + " INTEGER," + AD_DOWNLOAD_TIME + " VARCHAR(100)," + LOCAL_PACKAGE_NAME
        + " VARCHAR(100),"+APP_KEY+" VARCHAR(100));";
}
