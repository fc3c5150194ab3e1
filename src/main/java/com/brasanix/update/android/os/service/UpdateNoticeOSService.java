/*
 * Each start runs one check on a new thread and then stops the service. The check posts the
 * package name and version code to the update URL and reads the JSON answer. Only an rs equal to 1
 * lets any broadcast go out. Any failure in the package lookup, the request or the JSON parsing is
 * swallowed, and nothing is sent.
 */
package com.brasanix.update.android.os.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brasanix.ad.android.api.util.HttpClientUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.PopNoticeModel;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the update server (string mc_update_domain_url) once per start whether a newer version of
 * the app is out and what notice it has, then stops. A newer version is broadcast on
 * <package>.forum.service.update.notify (extras versionName, desc, url), the notice on
 * <package>.forum.service.pop.notice.notify (extra returnPopNoticeModel).
 */
public class UpdateNoticeOSService extends Service {

	public static final String UPDATE_NOTIFY = ".forum.service.update.notify";
	public static final String POP_NOTICE_NOTIFY = ".forum.service.pop.notice.notify";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread() {
			public void run() {
				checkUpdate();
				// stopSelf with this start's id stops the service only if no later start has
				// arrived, so overlapping checks do not cut each other short.
				stopSelf(startId);
			}
		}.start();
		// Not sticky: if the process is killed, the check is not restarted.
		return START_NOT_STICKY;
	}

	private void checkUpdate() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("packageName", getPackageName());
			params.put("versionCode", "" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
			JSONObject answer = new JSONObject(HttpClientUtil.doPostRequest(MCResource.getInstance(this).getString(
					"mc_update_domain_url") + "update/check.do", params, this));
			if (answer.optInt("rs") != 1) {
				return;
			}
			// The update broadcast and the notice broadcast are independent, so one answer can
			// send both, either one or none.
			if (answer.optInt("has_new") == 1) {
				Intent update = new Intent(getPackageName() + UPDATE_NOTIFY);
				update.putExtra("versionName", answer.optString("version_name"));
				update.putExtra("desc", answer.optString("desc"));
				update.putExtra("url", answer.optString("url"));
				sendBroadcast(update);
			}
			JSONObject notice = answer.optJSONObject("notice");
			if (notice != null) {
				PopNoticeModel popNoticeModel = new PopNoticeModel();
				popNoticeModel.setType(notice.optInt("type"));
				popNoticeModel.setVersion(notice.optInt("version"));
				popNoticeModel.setContent(notice.optString("content"));
				popNoticeModel.setUrl(notice.optString("url"));
				Intent pop = new Intent(getPackageName() + POP_NOTICE_NOTIFY);
				pop.putExtra("returnPopNoticeModel", popNoticeModel);
				sendBroadcast(pop);
			}
		} catch (Exception e) {
		}
	}
}
