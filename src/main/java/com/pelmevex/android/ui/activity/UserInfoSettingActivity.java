/*
 * Builds on BasePhotoPreviewActivity. initViews sets the layout and finds iconImg before the
 * parent's initViews, and the buttons go back or start the camera or the gallery. After an upload
 * the icon shows the new bitmap. Both exit paths only finish.
 */
package com.pelmevex.android.ui.activity;

import android.view.View;
import android.widget.ImageView;

/**
 * The user's info setting: a new avatar, taken with the camera or picked from the gallery,
 * previewed and uploaded as the user's icon.
 */
public class UserInfoSettingActivity extends BasePhotoPreviewActivity {

	private ImageView iconImg;

	@Override
	protected void initData() {
		// The parent's data comes first, then setIconType.
		super.initData();
		setIconType();
	}

	@Override
	protected void initViews() {
		// The layout and iconImg come before super.initViews, so any view lookups in the parent
		// find this layout's views.
		setContentView(infoResource.getLayoutId("mc_forum_user_info_setting_activity"));
		iconImg = (ImageView) findViewById(infoResource.getViewId("mc_forum_user_icon_img"));
		super.initViews();
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		findViewById(infoResource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		findViewById(infoResource.getViewId("mc_forum_user_take_photo_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cameraPhotoListener();
			}
		});
		findViewById(infoResource.getViewId("mc_forum_user_local_photo_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				localPhotoListener();
			}
		});
	}

	@Override
	protected void updateUIAfterUpload() {
		// Only a successful upload that has a bitmap changes the icon; a failure keeps the old
		// one.
		if (uploadSucc && bitmap != null) {
			iconImg.setImageBitmap(bitmap);
		}
		// Runs either way, so the cache files are gone after every upload.
		clearTempFile();
	}

	/** The new icon is kept as soon as it is uploaded, so there is nothing left to save. */
	@Override
	protected boolean exitCheckChanged() {
		return false;
	}

	@Override
	protected void exitNoSaveEvent() {
		finish();
	}

	@Override
	protected void exitSaveEvent() {
		finish();
	}
}
