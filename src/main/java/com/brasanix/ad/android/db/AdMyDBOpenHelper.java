/*
 * SQLite helper that defines the three download tables, t_dl, t_dl_ed and t_dl_finish, with
 * identical columns. SQLiteOpenHelper calls onCreate when the database file is first made and
 * onUpgrade when the version passed in is higher than the stored one.
 */
package com.brasanix.ad.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdMyDBOpenHelper extends SQLiteOpenHelper{

    public AdMyDBOpenHelper(Context context, String name,  int version) {
        // The null argument is the cursor factory, so the default cursor is used.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeat run, as from onUpgrade, a no-op for tables already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_dl(" 
                + "dl_id integer primary key autoincrement," 
                + "dl_pn VARCHAR(100)," 
                + "dl_url TEXT," 
                + "dl_status INTEGER," 
                + "ad_id INTEGER," 
                + "ad_position INTEGER," 
                + "dl_time VARCHAR(100),"
                + "local_pn VARCHAR(100),"
                + "app_key VARCHAR(100)" 
                + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_dl_ed("
                + "dl_id integer primary key autoincrement,"
                + "dl_pn VARCHAR(100)," 
                + "dl_url TEXT," 
                + "dl_status INTEGER," 
                + "ad_id INTEGER," 
                + "ad_position INTEGER," 
                + "dl_time VARCHAR(100),"
                + "local_pn VARCHAR(100)," 
                + "app_key VARCHAR(100)" + ");");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS t_dl_finish("
                + "dl_id integer primary key autoincrement,"
                + "dl_pn VARCHAR(100)," 
                + "dl_url TEXT," 
                + "dl_status INTEGER," 
                + "ad_id INTEGER," 
                + "ad_position INTEGER," 
                + "dl_time VARCHAR(100),"
                + "local_pn VARCHAR(100)," 
                + "app_key VARCHAR(100)" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only empties the three tables; since they still exist, the onCreate call
        // below leaves their columns unchanged, so a new column added to onCreate would not reach
        // an existing database.
        db.delete("t_dl", null, null);
        db.delete("t_dl_ed", null, null);
        db.delete("t_dl_finish", null, null);
        onCreate(db);
    }
}
