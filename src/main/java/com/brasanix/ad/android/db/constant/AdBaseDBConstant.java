/*
 * Holds the database file name and the default schema version number.
 */
package com.brasanix.ad.android.db.constant;

public interface AdBaseDBConstant {

  public static final String DATABASE_NAME = "mcAd.db";
  public static final int DEFAULT_VERSION = 2;
}
