package com.brasanix.ad.android.db.helper;

import android.database.Cursor;

import com.brasanix.ad.android.db.constant.AdBaseDBConstant;
import com.brasanix.ad.android.model.AdApkModel;

public class AdApkDBUtilHelper implements AdBaseDBConstant {

  /**
   * Reads columns 0 to 8 by position in CREATE TABLE order, so the cursor must already sit on a
   * row and include every column. notificationId, downloadName and MD5DownloadLink stay at their
   * defaults.
   */
  public static AdApkModel buildAdApkModel(Cursor cursor) {
    AdApkModel am = new AdApkModel();
    am.setApkId(cursor.getInt(0));
    am.setAppPackName(cursor.getString(1));
    am.setApkDLUrl(cursor.getString(2));
    am.setApkDLStatus(cursor.getInt(3));
    am.setAdId(cursor.getInt(4));
    am.setAdPosition(cursor.getInt(5));
    am.setDownloadTime(cursor.getString(6));
    am.setLocalAppPN(cursor.getString(7));
    am.setAppKey(cursor.getString(8));
    return am;
  }

}
