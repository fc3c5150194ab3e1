/*
 * Builds the rows of a reply list, each showing the author, floor number, time, an optional quoted
 * reply, body text and images, the avatar, and an ad slot. getView inflates or reuses a row and
 * fills a Comments1Holder. It starts image loads whose results are posted through a Handler, and
 * hands the row's ad boxes to MCAdExhibitionHelper along with the replies on the same page. The
 * caller supplies the reply list, the ad map and the post model through setters. The context is
 * cast to Activity for the ad helper, so it must be an Activity.
 */
package com.pelmevex.android.ui.activity.comments.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.constant.MCConstant;
import com.pelmevex.android.model.InfoPostModel;
import com.pelmevex.android.ui.activity.UserHomeFragmentActivity;
import com.pelmevex.android.ui.activity.comments.adapter.holder.Comments1Holder;
import com.pelmevex.android.ui.activity.detail.Detail1ReplyActivity;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.pelmevex.android.util.ABMInfoUtil;
import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.ad.android.util.ImageCache;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.util.StringUtil;
import com.brasanix.share.android.activity.helper.MCShareLaunchShareHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Comments1Adapter extends BaseAdapter implements MCConstant {

	private Context context;
	/**
	 * Shared by every getView call and overwritten on each one, so it only refers to the row being
	 * bound during the current call; click listeners capture replyModel instead.
	 */
	private Comments1Holder comments1Holder;
	/**
	 * Null until setInfoPostModel is called; while it is null, tapping a row's reply button does
	 * nothing.
	 */
	private InfoPostModel infoPostModel;
	private MCResource infoResource;
	private MCAdHelper mcAdHelper;
	/**
	 * new Handler() binds to the Looper of the thread running the constructor, so the adapter must
	 * be built on the UI thread for the posted image updates to land there.
	 */
	private Handler mHandler;
	/**
	 * Null until setAdHashMap is called; it is passed unchanged to the ad helper for every row.
	 */
	private HashMap<Integer, List<AdModel>> adHashMap;
	private List<ReplyModel> replyModelList;
	/**
	 * Given to the ad helper together with each row's position and page number.
	 */
	private int pageSize;
	private LayoutInflater inflater;
	private String appKey;

	public Comments1Adapter(Context context, List<ReplyModel> replyModelList,
			PullToRefreshListView mTopicDetailLastReplyListView,
			MCAdHelper mcAdHelper, LayoutInflater inflater, int pageSize) {
		this.context = context;
		this.replyModelList = replyModelList;
		this.infoResource = MCResource.getInstance(context);
		this.mHandler = new Handler();
		this.mcAdHelper = mcAdHelper;
		this.pageSize = pageSize;
		this.inflater = inflater;
		ForumServiceImpl forumService = new ForumServiceImpl();
		// Read once here and reused for the ad helper on every row.
		this.appKey = forumService.getForumKey(context);
	}

	public InfoPostModel getInfoPostModel() {
		return infoPostModel;
	}

	public void setInfoPostModel(InfoPostModel infoPostModel) {
		this.infoPostModel = infoPostModel;
	}

	@Override
	public int getCount() {
		return replyModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return replyModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the list position, not a reply id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ReplyModel replyModel = replyModelList.get(position);
		int totalNum = replyModel.getTotalNum();
		// Floors count down from the reply total: with totalNum 25, position 0 shows floor 25 and
		// position 3 shows floor 22.
		final int floor = totalNum - position;
		if (convertView == null) {
			// Inflated with no parent; the layout params come from the ListView when the row is
			// attached.
			convertView = LayoutInflater.from(context).inflate(
					infoResource.getLayoutId("comments_layout_item"), null);
			comments1Holder = new Comments1Holder();
			comments1Holder.setCommentsHead((ImageView) convertView
					.findViewById(infoResource.getViewId("comments_head")));
			comments1Holder.setCommentsUsername((TextView) convertView
					.findViewById(infoResource
							.getViewId("comments_username")));
			comments1Holder.setCommentsTime((TextView) convertView
					.findViewById(infoResource.getViewId("comments_time")));
			comments1Holder.setCommentsFloor((TextView) convertView
					.findViewById(infoResource.getViewId("comments_floor")));
			comments1Holder.setCommentsContent((LinearLayout) convertView
					.findViewById(infoResource.getViewId("comments_content")));
			comments1Holder.setCommentsQuoteUsername((TextView) convertView
					.findViewById(infoResource
							.getViewId("comments_quote_username")));
			comments1Holder.setCommentsQuoteTime((TextView) convertView
					.findViewById(infoResource
							.getViewId("comments_quote_time")));
			comments1Holder.setCommentsQuoteFloor((TextView) convertView
					.findViewById(infoResource
							.getViewId("comments_quote_floor")));
			comments1Holder.setCommentsQuoteContent((TextView) convertView
					.findViewById(infoResource
							.getViewId("comments_quote_content")));
			comments1Holder.setCommentsQuoteLayout((LinearLayout) convertView
					.findViewById(infoResource
							.getViewId("comments_quote_layout")));
			comments1Holder.setCommentsReplyItemBtn((ImageButton) convertView
					.findViewById(infoResource
							.getViewId("comments_reply_item_btn")));
			comments1Holder.setAdViewBox((RelativeLayout) convertView
					.findViewById(infoResource
							.getViewId("mc_ad_box")));
			comments1Holder.setAdViewHeaderBox((RelativeLayout) convertView
					.findViewById(infoResource
							.getViewId("mc_ad_header_box")));
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(comments1Holder);
		} else {
			comments1Holder = (Comments1Holder) convertView.getTag();
		}

		comments1Holder.getCommentsUsername().setText(
				replyModel.getUserNickName());
		
		// The floor number is inserted into the localized "posts_reply_lab" string.
		comments1Holder
		.getCommentsFloor()
		.setText(
				MCStringBundleUtil.resolveString(
						infoResource.getStringId(
								"posts_reply_lab"),
								new String(String.valueOf(floor) + ""), context));
		
		comments1Holder.getCommentsTime().setText(
				ABMInfoUtil.convertTime(replyModel.getPostsDate()));
		comments1Holder.getCommentsQuoteUsername().setText(
				replyModel.getQuoteUserName());

		// 加载文字和图片
		loadCommentsContent(replyModel.getReplyContentList(),
				comments1Holder.getCommentsContent(), replyModel.getStatus());

		if (!replyModel.isQuote()) {
			comments1Holder.getCommentsQuoteLayout().setVisibility(View.GONE);
		} else {
			comments1Holder.getCommentsQuoteLayout()
					.setVisibility(View.VISIBLE);
			// When status is 0, the quote text is not set here.
			if (replyModel.getStatus() != 0) {
				comments1Holder.getCommentsQuoteContent().setText(
						replyModel.getQuoteContent());
			}
		}

		// The avatar address is iconUrl followed directly by icon, formatted for a 100x100 image.
		final String pathHead = ImageCache.formatUrl(
				replyModel.getIconUrl() + replyModel.getIcon(), "100x100");

		final ImageView imageView = comments1Holder.getCommentsHead();
		// Clearing the bitmap keeps a recycled row from showing the previous row's avatar while
		// loading, and the tag records which path this row now expects.
		imageView.setImageBitmap(null);
		imageView.setTag(pathHead);
		AsyncTaskLoaderImage.getInstance(context, "Comments1Adapter")
				.loadAsync(
						pathHead,
						new AsyncTaskLoaderImage.BitmapImageCallback() {
							@Override
							public void onImageLoaded(final Bitmap image, String imageUrl) {
								// The image callback may arrive off the UI thread, so the bitmap
								// is set through the handler. A late callback is dropped once the
								// view has been recycled for another row's picture.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if (pathHead.equals(imageView.getTag())) {
											imageView.setImageBitmap(image);
										}
									}
								});
							}
						});

		// The Activity's toString, the ad map, the full reply list and both ad boxes go to the
		// helper, together with the row's position, page and the page size.
		MCAdExhibitionHelper
				.setAdapterHolder(
						((Activity) context).toString(),
						getAdHashMap(),
						replyModelList,
						mcAdHelper,
						comments1Holder.getAdViewHeaderBox(),
						comments1Holder.getAdViewBox(),
						"comment_list",
						3001,
						inflater,
						position,
						replyModel.getPage(),
						pageSize,
						new MCAdGetDataDelegate() {
							@Override
							public List getCurrentPageContentList() {
								// 获取当前页的数据
								return getReplyList(replyModel);
							}
						}, appKey);

		comments1Holder.getCommentsReplyItemBtn().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The post model is checked at click time, so a model set after the row
						// was bound is still used.
						if (infoPostModel != null) {
							Intent intent = new Intent();
							intent.setClass(context,
									Detail1ReplyActivity.class);
							Bundle bundle = new Bundle();
							// Board and topic ids come from the post model, and replyPostsId from
							// the tapped reply.
							bundle.putSerializable("boardId",
									infoPostModel.getBoardId());
							bundle.putSerializable("topicId",
									infoPostModel.getTopicId());
							intent.putExtras(bundle);
							intent.putExtra("replyPostsId",
									replyModel.getReplyPostsId());
							context.startActivity(intent);
						}
					}
				});

		// 点击头像，查看用户信息
		comments1Holder.getCommentsHead().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						HashMap<String, Serializable> paramsMap = new HashMap<String, Serializable>();
						long userId = replyModel.getReplyUserId();
						paramsMap.put("userId", userId);
						// The interceptor receives the target screen and the userId; the adapter
						// starts UserHomeFragmentActivity itself only when it returns true.
						boolean isLogin = LoginInterceptor
								.doInterceptorByDialog(context, infoResource,
										UserHomeFragmentActivity.class,
										paramsMap);
						if (isLogin) {
							Intent intent = new Intent(context,
									UserHomeFragmentActivity.class);
							intent.putExtra("userId", userId);
							context.startActivity(intent);
						}
					}
				});

		return convertView;
	}

	/**
	 * Fills the content container from the reply's segments. A null or empty list returns without
	 * touching the container. Status 0 shows a deleted message; otherwise type 0 segments become
	 * text views and type 1 segments become image views, in list order, and other types are
	 * skipped.
	 */
	private void loadCommentsContent(List<TopicContentModel> list,
			LinearLayout contentAll, int status) {
		if (list != null && list.size() > 0) {
			String contentString = "";
			// The container belongs to a possibly recycled row, so earlier segment views are
			// removed before new ones are added.
			contentAll.removeAllViews();
			// 状态为0的话，说明是已经被删除的状态
			if (status == 0) {
				TextView tv = new TextView(context);
				tv.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				tv.setTextColor(Color.BLACK);
				// setText is given a string resource id here, so the localized "topic_deleted"
				// text is shown.
				tv.setText(infoResource.getStringId("topic_deleted"));
				contentAll.addView(tv);
			} else {
				for (int i = 0; i < list.size(); i++) {
					TopicContentModel model = list.get(i);
					int type = model.getType();
					if (type == 0) {
						// 文字
						TextView tv = new TextView(context);
						tv.setLayoutParams(new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT));
						tv.setTextColor(Color.BLACK);

						// 全部文字
						contentString += model.getInfor();

						tv.setText(model.getInfor());
						contentAll.addView(tv);
					} else if (type == 1) {

						// 图片
						final ImageView iv = new ImageView(context);
						iv.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
						// The image view is added before its load starts so it keeps its place
						// among the text segments.
						contentAll.addView(iv);
						String imagePath = model.getBaseUrl()
								+ model.getInfor();
						// An empty image name starts no load and leaves the view without a
						// drawable.
						if (!StringUtil.isEmpty(model.getInfor())) {
							ImageCache.getInstance(context).loadAsync(
									imagePath,
									new ImageCache.ImageCallback() {
										@Override
										public void onImageLoaded(
												final Drawable image, String imageUrl) {
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													// A null drawable from the cache is ignored, leaving
													// the view as it was.
													if (image != null) {
														iv.setImageDrawable(image);
													}
												}
											});
										}
									});
						} else {
							iv.setImageDrawable(null);
						}
					}
				}
				contentAll.setTag(contentString);
			}
		}
	}

	public List<ReplyModel> getReplyModelList() {
		return replyModelList;
	}

	public void setReplyModelList(List<ReplyModel> replyModelList) {
		this.replyModelList = replyModelList;
	}

	public HashMap<Integer, List<AdModel>> getAdHashMap() {
		return adHashMap;
	}

	public void setAdHashMap(HashMap<Integer, List<AdModel>> adHashMap) {
		this.adHashMap = adHashMap;
	}

	/**
	 * Scans the whole reply list and copies the replies whose page equals the given reply's page:
	 * for pages [1, 1, 2] and a reply on page 2, the result holds one item.
	 */
	private List<ReplyModel> getReplyList(ReplyModel replyModel) {
		List<ReplyModel> tempList = new ArrayList<ReplyModel>();
		for (int i = 0, N = getReplyModelList().size(); i < N; i++) {
			if (getReplyModelList().get(i).getPage() == replyModel.getPage()) {
				tempList.add(getReplyModelList().get(i));
			}
		}
		return tempList;
	}

	/**
	 * Click listener that shares a fixed text together with a download address read from
	 * resources.
	 */
	class ShareListener implements OnClickListener {

		String shareStr = "";

		public ShareListener(String shareStr) {

			this.shareStr = shareStr;
		}

		@Override
		public void onClick(View v) {
			// The download address comes from the "mc_share_download_url" string resource, and an
			// empty string is passed as the third argument.
			String downURL = context.getResources().getString(
					infoResource.getStringId("mc_share_download_url"));
			MCShareLaunchShareHelper.shareContent(shareStr, downURL, "", context);

		}
	}
}
