/*
 * Builds the settings screen from SharedPreferencesDB. initViews sets the three check boxes from
 * the stored flags, and initWidgetActions writes each box back when it changes and wires the
 * buttons. The helper onClick attaches a listener to a view found by its resource name, and
 * confirm asks before the two actions that can't be undone, clearing the cache and logging out.
 * ClearCacheAsyncTask clears the cache on a background thread and toasts when done.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.ad.android.util.MCLibIOUtil;
import com.brasanix.base.android.ui.activity.AboutActivity;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.update.android.os.service.helper.UpdateOSServiceHelper;
import com.pelmevex.android.ui.activity.UserInfoSettingActivity;

import java.io.File;
import java.util.List;

/**
 * The settings: the user's info and avatar, no-picture mode, the reply and @-mention
 * notifications, clearing the cache, looking for a new version, about, and logging out.
 */
public class SettingFragmentActivity extends BaseFragmentActivity {

	private SharedPreferencesDB prefs;

	private CheckBox picModeBtn;
	private CheckBox replyNotificationBtn;
	private CheckBox mentionNotificationBtn;

	@Override
	protected void initData() {
		prefs = SharedPreferencesDB.getInstance(this);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_settting_activity"));
		picModeBtn = (CheckBox) findViewById(resource.getViewId("mc_forum_pic_mode_btn"));
		replyNotificationBtn = (CheckBox) findViewById(resource.getViewId("mc_forum_user_reply_notification_flag_btn"));
		mentionNotificationBtn = (CheckBox) findViewById(resource.getViewId("mc_forum_mention_friend_notification_flag_btn"));
		// Checked means no pictures, the opposite of the picture-mode flag.
		picModeBtn.setChecked(!prefs.getPicModeFlag());
		replyNotificationBtn.setChecked(prefs.getReplyNotificationFlag());
		mentionNotificationBtn.setChecked(prefs.getMentionFriendNotificationFlag());
	}

	@Override
	protected void initWidgetActions() {
		onClick("mc_forum_back_btn", new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Attached after initViews set the boxes, so setting their first state writes nothing
		// back.
		picModeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.setPicModeFlag(!isChecked);
			}
		});
		replyNotificationBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.setReplyNotificationFlag(isChecked);
			}
		});
		mentionNotificationBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.setMentionFriendNotificationFlag(isChecked);
			}
		});
		onClick("mc_forum_user_info_setting_btn", new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SettingFragmentActivity.this, UserInfoSettingActivity.class));
			}
		});
		onClick("mc_forum_clear_cache_btn", new View.OnClickListener() {
			public void onClick(View v) {
				confirm("mc_forum_confirm_clear_cache", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new ClearCacheAsyncTask().execute();
					}
				});
			}
		});
		onClick("mc_forum_update_btn", new View.OnClickListener() {
			public void onClick(View v) {
				// Starts the update check service with no extra argument and tells the user at
				// once; the result isn't awaited here.
				UpdateOSServiceHelper.startUpdateNoticeService(SettingFragmentActivity.this, null);
				Toast.makeText(SettingFragmentActivity.this, resource.getStringId("mc_forum_doing_update"),
						Toast.LENGTH_SHORT).show();
			}
		});
		onClick("mc_forum_about_btn", new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SettingFragmentActivity.this, AboutActivity.class));
			}
		});
		onClick("mc_forum_logout_btn", new View.OnClickListener() {
			public void onClick(View v) {
				confirm("mc_forum_warn_logout", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MCForumHelper.LogoutForum(SettingFragmentActivity.this);
						finish();
					}
				});
			}
		});
	}

	/**
	 * Looks the view up by resource name in the layout set by initViews, so it must be called
	 * after setContentView.
	 */
	private void onClick(String viewName, View.OnClickListener listener) {
		findViewById(resource.getViewId(viewName)).setOnClickListener(listener);
	}

	/**
	 * The negative button has no listener, so cancelling only dismisses the dialog; onConfirm runs
	 * only on the positive button.
	 */
	private void confirm(String messageName, DialogInterface.OnClickListener onConfirm) {
		new AlertDialog.Builder(this).setMessage(resource.getStringId(messageName))
				.setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), null)
				.setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"), onConfirm).show();
	}

	@Override
	protected List<String> getAllImageURL() {
		return null;
	}

	/** Deletes the kept pictures and the kept server answers. */
	private class ClearCacheAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Clears the image loader's local folder, the app's cache directory and the cache kept
			// in prefs, all off the main thread.
			deleteFiles(new File(MCLibIOUtil.getBaseLocalLocation(SettingFragmentActivity.this)
					+ AsyncTaskLoaderImage.LOCAL_POSITION_DIR));
			deleteFiles(getCacheDir());
			prefs.clearCache();
			return null;
		}

		private void deleteFiles(File dir) {
			// listFiles returns null when dir doesn't exist or isn't a directory, and the loop
			// then does nothing. Only plain files directly in dir are deleted; subdirectories and
			// their contents stay, and a failed delete is ignored.
			File[] files = dir.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].isFile()) {
					files[i].delete();
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			// Shown on the main thread once all three clears are done.
			Toast.makeText(SettingFragmentActivity.this, resource.getStringId("mc_forum_clear_cache_success"),
					Toast.LENGTH_SHORT).show();
		}
	}
}
