// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity.view;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.model.UserInfoModel;

/**
 * The panel of a user home that shows the user's data.
 */
public class MCUserInfoView {

	private View userInfoView;

	public MCUserInfoView(Activity activity, LayoutInflater inflater, long userId, AsyncTaskLoaderImage asyncTaskLoaderImage, Handler handler) {
		userInfoView = new View(activity);
	}

	public View getUserInfoView() {
		return userInfoView;
	}

	public void publishView(boolean show) {
	}

	public void updateUserInfo(UserInfoModel userInfoModel) {
	}
}
