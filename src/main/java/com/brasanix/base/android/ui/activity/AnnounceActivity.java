/*
 * Loads one announcement, either global or board-specific, and shows its title, author, start date
 * and content blocks. The board and announcement ids come from the launching Intent in initData;
 * onRefresh passes them to ObtainAnnounceDetailTask, which calls PostsService.getAnnoDetail in the
 * background. On success the model is kept in annoModel and its content list feeds a
 * PostsDetailAdapter; the share button and getRecycledImgUrls both read this stored state. An
 * error code or a null result only shows a toast and leaves the detail layout hidden.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.adapter.PostsDetailAdapter;
import com.brasanix.base.android.ui.activity.helper.MCForumLaunchShareHelper;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.RichImageModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.DateUtil;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AnnounceActivity extends BaseActivity {
	public static final String TAG = "AnnounceActivity";
	
	/**
	 * Overwritten in initData with a localized heading, so the "boardName" extra never reaches the
	 * screen.
	 */
	private String boardName = "";

	private Button backBtn;

	private TextView boardNameBtn;

	private ImageView annoAuthorIconImg;

	private ImageView annoAuthorRoleImg;

	private ListView announceContentListView;

	private TextView annoAuthorNameText;

	private TextView annoTitleText;

	private TextView annoStartDateText;

	private RelativeLayout showAnnounceDetailLayout;

	private Button shareAnnounceBtn;
	
	/**
	 * 0 when the Intent carries no "announceId" extra.
	 */
	private long announceId;

	private PostsService postsService;

	private ArrayList<RichImageModel> richImageModelList;

	private PostsDetailAdapter annoContentAdapter;

	private List<TopicContentModel> annoContentList;

	private AnnoModel annoModel;
	/**
	 * 0 means a global announcement and selects the generic heading in initData.
	 */
	private long boardId;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onRefresh reads boardId, announceId and postsService, so it needs initData to have run
		// first.
		onRefresh();

	}
	
	protected void initData() {
		postsService = new PostsServiceImpl(this);
		boardName = getIntent().getStringExtra("boardName");
		announceId = getIntent().getLongExtra("announceId", 0);
		boardId = getIntent().getLongExtra("boardId", 0);

		if (boardId == 0) {
			boardName = getString(resource.getStringId("mc_forum_announce_detail"));
		} else {
			boardName = getString(resource
					.getStringId("mc_forum_board_announce_detail"));
		}

	}

	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_announce_list_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		
		shareAnnounceBtn = (Button) findViewById(resource.getViewId("mc_forum_share_announce_btn"));
		
		boardNameBtn = (TextView) findViewById(resource.getViewId("mc_forum_board_name_btn"));
		annoAuthorIconImg = (ImageView) findViewById(resource
				.getViewId("mc_forum_announce_author_img"));
		annoAuthorRoleImg = (ImageView) findViewById(resource
				.getViewId("mc_forum_role_img"));
		announceContentListView = (ListView) findViewById(resource
				.getViewId("mc_forum_anno_content_list"));
		annoAuthorNameText = (TextView) findViewById(resource
				.getViewId("mc_forum_announce_author_text"));
		annoTitleText = (TextView) findViewById(resource
				.getViewId("mc_forum_announce_title_text"));
		annoStartDateText = (TextView) findViewById(resource
				.getViewId("mc_forum_announce_start_date_text"));

		showAnnounceDetailLayout = (RelativeLayout) findViewById(resource
				.getViewId("mc_forum_show_announce_detail_layout"));
		
		// The heading is shown as a disabled button so it cannot be tapped.
		boardNameBtn.setText(boardName);
		
		boardNameBtn.setEnabled(false);
	}

	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		shareAnnounceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String shareContent;

				// The share text uses only the first content block, cut to at most 70 characters.
				// Tapping before the detail loads, or with an empty content list, does nothing.
				if (annoModel == null || annoModel.getTopicContentList() == null
						|| annoModel.getTopicContentList().isEmpty()) {
					return;
				}
				// A 100-character first block is cut with substring(0, 70), keeping characters 0
				// to 69; a 70-character block is used whole.
				if (annoModel.getTopicContentList().get(0).getInfor().length() <= 70) {
					shareContent = annoModel.getTopicContentList().get(0)
							.getInfor();
				} else {
					shareContent = annoModel.getTopicContentList().get(0)
							.getInfor().substring(0, 70);
				}

				// With title "News" the shared text starts "#News#" followed by a newline and the
				// content excerpt.
				MCForumLaunchShareHelper.shareContent("#"+annoModel.getTitle()+"#\n"+shareContent, "", "", AnnounceActivity.this);

			}
		});
	}

	public void onRefresh() {
		new ObtainAnnounceDetailTask()
				.execute(new Long[] { boardId, announceId });
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	private class ObtainAnnounceDetailTask extends
			AsyncTask<Long, Void, AnnoModel> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected AnnoModel doInBackground(Long... params) {
			// Order of params follows onRefresh: boardId first, then announceId.
			long boardId = params[0];
			long announceId = params[1];

			return postsService.getAnnoDetail(boardId, announceId);
		}

		@Override
		protected void onPostExecute(AnnoModel result) {

			if (result != null) {
				// A non-empty error code means the request failed; annoModel stays unset, so
				// sharing remains disabled.
				if (!StringUtil.isEmpty(result.getErrorCode())) {
					Toast.makeText(
							AnnounceActivity.this,
							MCForumErrorUtil.convertErrorCode(
									AnnounceActivity.this,
									result.getErrorCode()), Toast.LENGTH_SHORT)
							.show();
				} else {
					annoModel = result;
					annoAuthorNameText.setText(annoModel.getAuthor());
					annoTitleText.setText(annoModel.getTitle());

					// The author icon is always the default head drawable and the role image is
					// always hidden.
					annoAuthorIconImg.setBackgroundResource(resource.getDrawableId("mc_forum_head"));
					annoAuthorRoleImg.setVisibility(View.GONE);
					// A start date of 0 or less leaves the date text unchanged.
					if (annoModel.getAnnoStartDate() > 0) {
						annoStartDateText.setText(DateUtil.getFormatTime(annoModel.getAnnoStartDate()));
					}
					annoContentList = annoModel.getTopicContentList();

					annoContentAdapter = new PostsDetailAdapter(
							AnnounceActivity.this, annoContentList, mHandler, richImageModelList, asyncTaskLoaderImage);

					announceContentListView.setAdapter(annoContentAdapter);

					// The detail layout becomes visible only on this success path.
					showAnnounceDetailLayout.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(AnnounceActivity.this, getString(resource.getStringId("mc_forum_no_data")),
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	protected List<String> getRecycledImgUrls() {
		// Returns an empty list, never null, when no content has loaded.
		List<String> imgurls = new ArrayList<String>();
		if(annoContentList != null && annoContentList.size() > 0){
			for(TopicContentModel topicContent: annoContentList){
				if(topicContent.getType() == 1){
					imgurls.add(AsyncTaskLoaderImage.formatUrl(topicContent.getBaseUrl() + topicContent.getInfor(), "320x480"));
				}
			}
		}
		
		return imgurls;
	}
	
	

}
