/*
 * Reads and writes rows of the t_dl table, one row per APK download, matched on its download URL
 * when saving. Every method opens a database through BaseDBUtil, uses the shared writableDatabase
 * or readableDatabase field, and closes it in a finally block, so no handle stays open past a
 * call. Failures are caught and turned into false or null rather than thrown.
 */
package com.brasanix.ad.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brasanix.ad.android.db.constant.AdTableConstant;
import com.brasanix.ad.android.db.helper.AdApkDBUtilHelper;
import com.brasanix.ad.android.model.AdApkModel;
import com.brasanix.ad.android.util.MCLogUtil;

import java.util.ArrayList;
import java.util.List;

public class AdDLDBUtil extends BaseDBUtil implements AdTableConstant {

    public AdDLDBUtil(Context context) {
        super(context);
    }

    /** 保存下载APK对象 **/
    public boolean saveApkModel(AdApkModel adApkModel) {
        // A null model counts as success with nothing written.
        if (adApkModel == null) {
            return true;
        }
        try {
            openWriteableDB();

            ContentValues values = new ContentValues();
            values.put("dl_pn", adApkModel.getAppPackName());
            values.put("dl_url", adApkModel.getApkDLUrl());
            values.put("dl_status", adApkModel.getApkDLStatus());
            values.put("ad_id", adApkModel.getAdId());
            values.put("ad_position", adApkModel.getAdPosition());
            values.put("dl_time", adApkModel.getDownloadTime());
            values.put("app_key", adApkModel.getAppKey());
            values.put("local_pn", adApkModel.getLocalAppPN());
            // Saving is an upsert on dl_url: the existence check runs on the just-opened writable
            // database, then a new row is inserted or the matching rows are updated. Saving the
            // same URL twice leaves one row, with its dl_id kept and its other columns replaced.
            if (!isRowExisted(writableDatabase, "t_dl", "dl_url",
                    adApkModel.getApkDLUrl())) {
                writableDatabase.insertOrThrow("t_dl", null, values);
            } else {
                // String.valueOf turns a null URL into the text "null", the same text the
                // existence check above used.
                writableDatabase.update("t_dl", values, "dl_url=?",
                        new String[] { String.valueOf(adApkModel.getApkDLUrl()) });
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any error, including insertOrThrow failing, is printed and reported as false.
            return false;
        } finally {
            closeWriteableDB();
        }
    }

    /**
     * 根据DownloadUrl得到download对象
     */
    public AdApkModel getApkModelByUrl(String downloadUrl) {
        Cursor c = null;
        try {
            openReadableDB();

            // Only the first matching row is turned into a model; further rows with the same URL
            // are ignored.
            c = readableDatabase.query("t_dl", null, "dl_url=?",
                    new String[] { String.valueOf(downloadUrl) }, null, null, null);
            MCLogUtil.i("", "the loading apk's count is" + c.getCount());
            if (c.moveToFirst()) {
            	AdApkModel adApkModel = AdApkDBUtilHelper.buildAdApkModel(c);
                return adApkModel;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The cursor is still null when opening or querying threw, hence the check before
            // closing.
            if (c != null) {
                c.close();
            }
            closeReadableDB();
        }

    }

    /**
     * Looks up by package name in dl_pn, returning the first match, or null when none is found or
     * an error occurs.
     */
    public AdApkModel getApkModelByPN(String packageName) {
        Cursor c = null;
        try {
            openReadableDB();

            c = readableDatabase.query("t_dl", null, "dl_pn=?",
                    new String[] { String.valueOf(packageName) }, null, null, null);

            if (c.moveToFirst()) {
                return AdApkDBUtilHelper.buildAdApkModel(c);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
            closeReadableDB();
        }

    }

    public boolean deleteAdApkList() {
        return removeAllEntries("t_dl");
    }

    /**
     * Deletes by the dl_id primary key, not by URL; the int is appended to the where clause, and
     * true is returned even when no row matched.
     */
    public boolean deleteAdApkModelByUrl(int apkId) {
        try {
            openWriteableDB();
            writableDatabase.delete("t_dl", "dl_id=" + apkId, null);
            return true;
        } catch (Exception e) {
            // Errors are swallowed without being printed.
            return false;
        } finally {
            closeWriteableDB();
        }
    }

    /**
     * Changes only dl_status and dl_pn on rows with the model's URL; other columns stay as saved.
     * A null model throws inside the try and yields false.
     */
    public boolean updateAdApkModel(AdApkModel adApkModel) {
        try {
            openWriteableDB();

            ContentValues values = new ContentValues();
            values.put("dl_status", adApkModel.getApkDLStatus());
            values.put("dl_pn", adApkModel.getAppPackName());
            writableDatabase.update("t_dl", values, "dl_url=?",
                    new String[] { String.valueOf(adApkModel.getApkDLUrl()) });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeWriteableDB();
        }
    }

    /** 获取下载APK列表 **/
    public List<AdApkModel> getApkList() {

        Cursor c = null;
        try {
            openReadableDB();

            c = readableDatabase.query("t_dl", null, null, null, null,
                    null, null);

            // An empty table gives null, not an empty list, the same result as a failure below.
            if (c.getCount() == 0) {
                return null;
            }
            List<AdApkModel> adApkList = new ArrayList<AdApkModel>();

            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                AdApkModel adApkModel = AdApkDBUtilHelper.buildAdApkModel(c);
                MCLogUtil.e("",adApkModel.toString());
                adApkList.add(adApkModel);
            }
            return adApkList;
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
            closeReadableDB();
        }
    }

    /**
     * True when at least one row has dl_status equal to status; for example, two rows at status 1
     * give a count of 2 and true. Errors give false, the same as no match.
     */
    public boolean checkAdApkLoading(int status) {
        Cursor c = null;
        try {
            openReadableDB();
            c = readableDatabase.query("t_dl", null, "dl_status="
                    + status, null, null, null, null);
            MCLogUtil.i("", "the loading apk's num is " + c.getCount());
            if (c.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
            closeReadableDB();
        }
    }
}
