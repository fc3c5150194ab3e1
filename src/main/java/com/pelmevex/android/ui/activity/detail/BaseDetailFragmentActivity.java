/*
 * Base screen for paging through topic details, with a shared toolbar for closing, sharing,
 * favoring, replies, the original link and a topic picker. initData reads the opened topic from
 * the intent and decides which topic list the pager walks through. Subclasses assign mPager, the
 * toolbar buttons and infoPostModel, and initWidgetActions then attaches listeners only to the
 * buttons that are non-null. Two background tasks update the favorite state and the share count,
 * and on success they write the new values back into both the toolbar text and infoPostModel.
 */
package com.pelmevex.android.ui.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelmevex.android.model.InfoPostContentModel;
import com.pelmevex.android.model.InfoPostModel;
import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.model.WeiboModel;
import com.pelmevex.android.ui.activity.BaseFragmentActivity;
import com.pelmevex.android.ui.activity.FastChangeDetailItemActivity;
import com.pelmevex.android.ui.activity.WebViewClientActivity;
import com.pelmevex.android.ui.activity.comments.Comments1Activity;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;
import com.pelmevex.android.util.MCAutogenShareHelper;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.forum.android.service.FavoriteService;
import com.brasanix.forum.android.service.ShareService;
import com.brasanix.forum.android.service.impl.FavoriteServiceImpl;
import com.brasanix.forum.android.service.impl.ShareServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class BaseDetailFragmentActivity extends BaseFragmentActivity {
	/**
	 * infoPostModel stays null until a subclass loads it. Every toolbar action that uses it checks
	 * for null first, so those buttons do nothing until a post is available.
	 */
	protected InfoTopicModel infoTopicModel;
	protected InfoPostModel infoPostModel;
	protected List<InfoTopicModel> infoTopicList;

	protected ViewPager mPager;

	protected ImageButton detailCloseBtn;
	protected ImageButton detailShareBtn;
	protected ImageButton detailLinkBtn;
	protected ImageButton detailFavorBtn;
	protected ImageButton detailRepliesBtn;
	protected ImageButton detailMoreBtn;
	/**
	 * Index into infoTopicList of the page shown in mPager. It is updated by the fast-change
	 * callback and handed to FastChangeDetailItemActivity.
	 */
	protected int currentPosition;

	protected Button detailFavorNum;
	protected Button detailShareNum;
	protected Button detailReplies;

	/**
	 * The value 1 means the current post is favored and anything else means it is not. It decides
	 * whether the favor task removes or adds the favorite, and which icon and toast follow.
	 */
	protected int mIsFavors = 0;

	protected FavoriteService favoriteService;
	protected ShareService shareService;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		favoriteService = new FavoriteServiceImpl(getApplicationContext());
		shareService = new ShareServiceImpl(getApplicationContext());
		Intent intent = getIntent();
		infoTopicModel = (InfoTopicModel) intent.getSerializableExtra("infoTopicModel");
		String source = intent.getStringExtra("source");

		// A null or unknown source falls into this branch. For the four listed sources only the
		// opened topic is paged; otherwise the pager gets the cached topic list of that topic's
		// board, so it can move to neighbouring topics.
		if (!"favor".equals(source) && !"reply".equals(source) 
		    && !"search".equals(source) && !"msg".equals(source)) {
			infoTopicList = ABMGlobalHelper.getInstance(getApplicationContext()).getAllInfoTopicMap() 
					.get(infoTopicModel.getBoardId());
		} else {
			infoTopicList = new ArrayList<InfoTopicModel>();
			infoTopicList.add(infoTopicModel);
		}
	}

	/**
	 * Empty here; subclasses inflate the layout and assign mPager and the toolbar fields. Any
	 * button left null simply gets no listener below.
	 */
	protected void initViews() {

	}

	@Override
	protected void initWidgetActions() {
		// The global helper keeps this callback, so choosing an item elsewhere moves this pager.
		// It needs mPager to be set already.
		ABMGlobalHelper.getInstance(getApplicationContext()).setFastChangeItemCallback(new ABMGlobalHelper.FastChangeItemCallback() {

			@Override
			public void gotoItem(int position) {
				currentPosition = position;
				mPager.setCurrentItem(position);

			}

		});

		if (detailCloseBtn != null) {
			detailCloseBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}

			});
		}

		if (detailShareBtn != null) {
			detailShareBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (detailShareNum != null && infoPostModel != null) {

						// The count update starts first and runs whether or not any content is
						// found below.
						new UpdateShareAsyncTask().execute();
						List<InfoPostContentModel> infoPostContentList = infoPostModel.getInfoPostContentList();
						if (infoPostContentList != null && !infoPostContentList.isEmpty()) {
							StringBuffer infoContentBuffer = new StringBuffer();
							for (int i = 0; i < infoPostContentList.size(); i++) {
								InfoPostContentModel infoPostContentModel = infoPostContentList.get(i);
								if(infoPostContentModel!=null){
								int type = infoPostContentModel.getType();
								// Type 2 items carry a WeiboModel. The first such item is shared
								// on its own and the handler returns, so no text share follows.
								// Type 0 items are collected as text, and other types are skipped.
								if (type == 2) {
									WeiboModel weiboModel = infoPostContentModel.getWeiboModel();

									
									  MCAutogenShareHelper.shareInfoWeibo(weiboModel.getText(), 
									  weiboModel.getBmiddlePic(), BaseDetailFragmentActivity.this);
									  

									return;
								} else if (type == 0) {
									infoContentBuffer.append(infoPostContentModel.getInfor()
											+ " ");
								}
								}
							}
							// Newlines are removed and the text is cut to 70 characters. For
							// example, items "Hello\nworld" and "bye" give "Helloworld bye "
							// before the cut.
							String infoContent = infoContentBuffer.toString().replaceAll("\n", "");
							if (infoContent.length() > 70) {
								infoContent = infoContent.substring(0, 70);
							}
							
							  // The id passed is the topic id with "-1" appended, so topic 4512
							  // gives "4512-1".
							  MCAutogenShareHelper.shareInfoRss(infoPostModel.getTitle(), 
							  infoContent, infoPostModel.getTopicId() + "-1",
							  BaseDetailFragmentActivity.this);
							 

						}

					}

				}

			});
		}

		if (detailFavorBtn != null) {
			detailFavorBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The task starts only when the login interceptor returns true.
					if (LoginInterceptor.doInterceptor(BaseDetailFragmentActivity.this, null, null)) {

						if (detailFavorNum != null && infoPostModel != null) {

							new UpdateFavorsAsyncTask().execute();

						}
					}
				}

			});
		}

		if (detailRepliesBtn != null) {
			detailRepliesBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (infoPostModel != null) {
						Intent intent = new Intent();
						intent.setClass(BaseDetailFragmentActivity.this, Comments1Activity.class);

						Bundle bundle = new Bundle();
						bundle.putSerializable("infoPostModel", infoPostModel);
						intent.putExtras(bundle);
						// Uses request code 0; the reply count that comes back is handled in
						// onActivityResult.
						startActivityForResult(intent, 0);

						overridePendingTransition(infoResource.getAnimId("push_up_in"),
								infoResource.getAnimId("press_on_out"));
					}
				}
			});

		}

		if (detailLinkBtn != null) {
			detailLinkBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Null and empty links are both ignored, so the button does nothing for a post
					// without a link.
					if (infoPostModel != null && infoPostModel.getLink() != null
							&& !"".equals(infoPostModel.getLink())) {
						Intent intent = new Intent();
						intent.setClass(BaseDetailFragmentActivity.this, WebViewClientActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("weburl", infoPostModel.getLink());
						intent.putExtras(bundle);
						startActivity(intent);
					}

				}

			});

		}

		if (detailMoreBtn != null) {
			detailMoreBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setClass(BaseDetailFragmentActivity.this, FastChangeDetailItemActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("currentPosition", currentPosition);

					// The cast needs infoTopicList to be an ArrayList at run time; the
					// single-topic branch of initData builds one.
					bundle.putSerializable("infoTopicList", (ArrayList<InfoTopicModel>) infoTopicList);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(infoResource.getAnimId("fade_in"), infoResource.getAnimId("fade_out"));

				}

			});
		}

	}

	
	/**
	 * Toggles the favorite on the server: it removes when mIsFavors is 1 and adds otherwise. A
	 * null result means success, and any non-null result is treated as failure.
	 */
	private class UpdateFavorsAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			String result = null;
			if (mIsFavors == 1) {
				result = favoriteService.delFavoriteTopic(infoPostModel.getTopicId(), infoPostModel.getBoardId());

			} else {
				result = favoriteService.addFavoriteTopic(infoPostModel.getTopicId(), infoPostModel.getBoardId());

			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				if (mIsFavors == 1) {

					detailFavorBtn.setBackgroundResource(infoResource.getDrawableId("mc_forum_tools_bar_button12_selector"));
					mIsFavors = 0;


					Toast.makeText(getApplicationContext(), infoResource.getStringId("cancel_favorit_succ"),Toast.LENGTH_SHORT)
							.show();


					// The count is parsed back from the button text, so that text must hold a
					// plain integer. For example, "12" becomes "11" here and "13" on the add path.
					detailFavorNum.setText("" + (Integer.valueOf((String) detailFavorNum.getText()) - 1));

				} else {

					detailFavorBtn.setBackgroundResource(infoResource.getDrawableId("mc_forum_tools_bar_button11_selector"));
					mIsFavors = 1;

					Toast.makeText(getApplicationContext(), infoResource.getStringId("add_favorit_succ"), Toast.LENGTH_SHORT)
							.show();

					detailFavorNum.setText("" + (Integer.valueOf((String) detailFavorNum.getText()) + 1));
				}
				// Copying the new state into the model means later reads of the model see it.
				if (infoPostModel != null) {
					infoPostModel.setIsFavors(mIsFavors);
					infoPostModel.setFavorNum(Integer.valueOf((String) detailFavorNum.getText()));
				}

			} else {

				// On failure mIsFavors is left unchanged, so it still tells which action was tried
				// and picks the matching message.
				if (mIsFavors == 1) {
					Toast.makeText(getApplicationContext(), infoResource.getStringId("cancel_favorit_fail"),
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(getApplicationContext(), infoResource.getStringId("add_favorit_fail"),
							Toast.LENGTH_SHORT).show();
				}

			}

		}

	}

	/**
	 * Reports one more share for the post. A null result means success, after which the shown
	 * count goes up by one and is copied into the model.
	 */
	private class UpdateShareAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String result = shareService.addShareNum(infoPostModel.getBoardId(), infoPostModel.getTopicId());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				detailShareNum.setText("" + (Integer.valueOf((String) detailShareNum.getText()) + 1));
				infoPostModel.setShareNum(Integer.valueOf((String) detailShareNum.getText()));
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any activity started for a result that returns RESULT_OK
		// ends up here. A missing "repliesNum" extra shows 0.
		switch (resultCode) {
		case Activity.RESULT_OK:
			int replies = data.getIntExtra("repliesNum", 0);
			detailReplies.setText("" + replies);
			if (infoPostModel != null) {
				infoPostModel.setReplies(replies);
			}
			break;
		default:
			break;
		}
	}
}
