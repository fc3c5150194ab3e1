/*
 * Reads and writes rows of the t_dl_ed table, whose columns match t_dl and t_dl_finish. Every
 * method opens a database through BaseDBUtil, uses the shared handle, and closes it in a finally
 * block; failures come back as false or null.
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

public class AdInstallDBUtil extends BaseDBUtil implements AdTableConstant {

    public AdInstallDBUtil(Context context) {
        super(context);
        this.context = context;
    }

    /** 保存下载APK对象 **/
    public boolean saveApkModel(AdApkModel adApkModel) {
        // Nothing is stored for a null model, yet true is returned.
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
            // A plain insert with no check on dl_url, so repeated saves of one URL add separate
            // rows.
            writableDatabase.insertOrThrow("t_dl_ed", null, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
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

            c = readableDatabase.query("t_dl_ed", null, "dl_url=?",
                    new String[] { String.valueOf(downloadUrl) }, null, null, null);

            // With several rows for one URL, only the first one the query returns is built into a
            // model.
            if (c.moveToFirst()) {
                return AdApkDBUtilHelper.buildAdApkModel(c);
            } else {
                return null;
            }
        } catch (Exception e) {
            // Errors are not printed and give null, like a missing row.
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
            closeReadableDB();
        }

    }

    /** 获取下载APK列表 **/
    public List<AdApkModel> getApkList() {
        Cursor c = null;
        try {
            openReadableDB();

            c = readableDatabase.query("t_dl_ed", null, null, null,
                    null, null, null);

            // No rows gives null instead of an empty list, the same as the error path.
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

    public boolean deleteAdApkList() {
        return removeAllEntries("t_dl_ed");
    }

    /**
     * Matches on dl_id and appends the int to the where clause; true is returned whether or not a
     * row was removed.
     */
    public boolean deleteAdApkModel(int apkId) {
        try {
            openWriteableDB();

            writableDatabase.delete("t_dl_ed", "dl_id=" + apkId,
                    null);

            return true;
        } catch (Exception e) {

            return false;
        } finally {
            closeWriteableDB();
        }
    }
}
