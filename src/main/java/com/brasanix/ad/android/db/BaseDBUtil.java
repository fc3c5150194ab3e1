/*
 * Base for the table utilities: holds one helper for the database file "mcAd.db" at version 2,
 * plus the last-opened writable and readable handles that subclasses use between an open call and
 * its matching close. It also offers row-existence checks, table clearing and a table-existence
 * query.
 */
package com.brasanix.ad.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasanix.ad.android.db.constant.AdBaseDBConstant;

public abstract class BaseDBUtil implements AdBaseDBConstant {
    
    protected Context context;

    protected AdMyDBOpenHelper myDBOpenHelper;

    protected SQLiteDatabase writableDatabase;

    protected SQLiteDatabase readableDatabase;

    public BaseDBUtil(Context context) {
        this.context = context;
        // Each util instance builds its own helper; raising the version number here triggers
        // AdMyDBOpenHelper.onUpgrade, which empties all three tables.
        myDBOpenHelper = new AdMyDBOpenHelper(context, "mcAd.db", 2);
    }

    /**
     * Uses the database passed in, which must already be open; the value is appended to the where
     * clause as a number. Any error reads as false, the same as no row.
     */
    public boolean isRowExisted(SQLiteDatabase database, String tableName,
            String checkFieldName, long checkFieldValue) {
        try {
            Cursor cursor = database.query(tableName, null, checkFieldName
                    + "=" + checkFieldValue, null, null, null, null);
            if (cursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isRowExisted(SQLiteDatabase database, String tableName,
            String checkFieldName, String checkFieldValue) {
        try {
            // The value is bound as a query argument, so quotes or other SQL characters in it need
            // no escaping.
            Cursor cursor = database.query(tableName, null, checkFieldName
                    + "=?", new String[] { String.valueOf(checkFieldValue) }, null, null, null);
            if (cursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens, deletes every row of the table and closes; true on success, false on any error.
     */
    public boolean removeAllEntries(String tableName) {
        try {
            openWriteableDB();
            writableDatabase.delete(tableName, null, null);

            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeWriteableDB();
        }
    }
    
    /**
     * Returns false for a null name or any error; the name is trimmed and then counted among table
     * entries in sqlite_master. The given database is neither opened nor closed here.
     */
    public boolean tabbleIsExist(SQLiteDatabase database, String tableName) {
        boolean result = false;
        if(tableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from Sqlite_master "
                  + " where type ='table' and name =? ";
            cursor = database.rawQuery(sql, new String[] { tableName.trim() });
            if(cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if(count>0) {
                   result = true;
                }
            }
        } catch (Exception e) {
          return false;
        } finally {
          if(cursor != null) {
            cursor.close();
          }
        }
        return result;
    }

    public void openWriteableDB() {
        writableDatabase = myDBOpenHelper.getWritableDatabase();
    }

    public void openReadableDB() {
        readableDatabase = myDBOpenHelper.getReadableDatabase();
    }

    /**
     * Only closes; the field keeps its reference, so any later use needs a fresh open call first.
     */
    public void closeWriteableDB() {
        if (writableDatabase != null) {
            writableDatabase.close();
        }
    }

    public void closeReadableDB() {
        if (readableDatabase != null) {
            readableDatabase.close();
        }
    }
}
