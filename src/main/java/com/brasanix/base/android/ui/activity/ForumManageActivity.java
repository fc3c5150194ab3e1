/*
 * Admin menu whose three entries open the banned-user list, the shielded-user list and the
 * reported topics. The two user lists are opened with board id 0 and a fixed type value.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.view.View;

import java.util.List;

/**
 * The admin's forum management: the users banned or shielded in any board, and the reports.
 */
public class ForumManageActivity extends BaseActivity {

	/**
	 * Nothing is loaded; the screen only links to other screens.
	 */
	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_manage_activity"));
	}

	@Override
	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		findViewById(resource.getViewId("mc_forum_banned_user_manage_text")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The board id is put as a long (0L), so a receiver reading it with getLongExtra
				// finds it; the type value is passed through as an int.
				startActivity(new Intent(ForumManageActivity.this, BannedManageActivity.class).putExtra("boardId", 0L)
						.putExtra("bannedType", 4));
			}
		});
		findViewById(resource.getViewId("mc_forum_shielded_user_manage_text")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same board id as a long; shieldedType 1 is the value ShieldedManageActivity
				// receives.
				startActivity(new Intent(ForumManageActivity.this, ShieldedManageActivity.class).putExtra("boardId", 0L)
						.putExtra("shieldedType", 1));
			}
		});
		findViewById(resource.getViewId("mc_forum_report_manage_text")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ForumManageActivity.this, ReportTopicManageActivity.class));
			}
		});
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		// No images to recycle.
		return null;
	}
}
