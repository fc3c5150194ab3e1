/*
 * Holds the helpers that the feed adapters share for building rows. The constructor keeps the
 * context, inflater, handler, image loader and list view, and gets the MCResource instance that
 * every helper uses for ids and strings. Subclasses call showUserRole and updateUserIcon on their
 * rows, build feed bodies with getUserTopicView and getUserReplyView, and open
 * getUserFunctionDialog on a tap. Image callbacks touch views only through mHandler.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.constant.FeedsConstant;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.util.StringUtil;

/**
 * What the feed lists share: the user's role and icon, the views of a topic feed and of a reply
 * feed, and the dialog of what can be done with the user.
 */
public abstract class AbstractFeedsAdapter extends BaseAdapter implements FeedsConstant {
	protected Context context;
	protected LayoutInflater inflater;
	/**
	 * Icon callbacks post through this handler before setting the ImageView.
	 */
	protected Handler mHandler;
	protected AsyncTaskLoaderImage asyncTaskLoaderImage;
	protected ListView feedsListView;
	protected MCResource resource;

	public AbstractFeedsAdapter(Context context, LayoutInflater inflater, Handler mHandler,
			AsyncTaskLoaderImage asyncTaskLoaderImage, ListView feedsListView) {
		this.context = context;
		this.inflater = inflater;
		this.mHandler = mHandler;
		this.asyncTaskLoaderImage = asyncTaskLoaderImage;
		this.feedsListView = feedsListView;
		resource = MCResource.getInstance(context);
	}

	/** The role's name (moderator 4, administrator 8, super administrator 16), else nothing. */
	protected void showUserRole(TextView roleText, int roleNum) {
		// Any other number, e.g. 1, leaves the text empty, so a reused row drops an earlier role.
		String role = "";
		if (roleNum == 4) {
			role = resource.getString("mc_forum_role_moderator");
		} else if (roleNum == 8) {
			role = resource.getString("mc_forum_role_administrator");
		} else if (roleNum == 16) {
			role = resource.getString("mc_forum_role_super_administrator");
		}
		roleText.setText(role);
	}

	/** Shows the icon once it is loaded; the placeholder stays until then. */
	protected void updateUserIcon(final String icon, final ImageView iconImg) {
		// The placeholder and tag are set before the early return, so a recycled row never shows
		// the previous user's icon, even when the new icon is empty.
		iconImg.setImageResource(resource.getDrawableId("mc_forum_head"));
		iconImg.setTag(icon);
		if (StringUtil.isEmpty(icon)) {
			return;
		}
		// Requests the icon in its 100x100 form.
		asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(icon, "100x100"),
				new AsyncTaskLoaderImage.BitmapImageCallback() {
					public void onImageLoaded(final Bitmap image, String url) {
						// A failed load (null) keeps the placeholder.
						if (image != null) {
							mHandler.post(new Runnable() {
								public void run() {
									// A row reused for another user keeps that user's icon.
									if (icon.equals(iconImg.getTag())) {
										iconImg.setImageBitmap(image);
									}
								}
							});
						}
					}
				});
	}

	/** A topic the user published: what was done, the title and the text. */
	protected View getUserTopicView(TopicModel topic, int ftype) {
		// A new view is inflated on each call; none is reused.
		View view = inflater.inflate(resource.getLayoutId("mc_forum_new_feeds_user_topic"), null);
		// The type label shows only for FEED_TOPIC; other ftype values leave it empty.
		setText(view, "mc_forum_feed_type", ftype == FEED_TOPIC ? resource.getString("mc_forum_home_post") : "");
		setText(view, "mc_forum_feed_title_text", topic.getTitle());
		setText(view, "mc_forum_feed_content_text", topic.getContent());
		return view;
	}

	/** A reply of the user: the reply, the reply it quotes (if any) and the topic's title. */
	protected View getUserReplyView(TopicModel topic, ReplyModel reply, ReplyModel replyQuote) {
		View view = inflater.inflate(resource.getLayoutId("mc_forum_new_feeds_user_reply"), null);
		setText(view, "mc_forum_feed_type", resource.getString("mc_forum_home_reply"));
		setText(view, "mc_forum_feed_reply_text", reply.getReplyContent());
		TextView quoteText = (TextView) view.findViewById(resource.getViewId("mc_forum_feed_quote_content_text"));
		// Without a quote the quote line is hidden; with one it reads "nickname: text".
		if (replyQuote != null) {
			quoteText.setText(replyQuote.getUserNickName() + ": " + replyQuote.getReplyContent());
		} else {
			quoteText.setVisibility(View.GONE);
		}
		setText(view, "mc_forum_feed_title_text", topic.getTitle());
		return view;
	}

	private void setText(View view, String id, String text) {
		((TextView) view.findViewById(resource.getViewId(id))).setText(text);
	}

	/** Shows what can be done with the user: visit the user's home. */
	protected AlertDialog getUserFunctionDialog(final UserInfoModel userInfoModel) {
		// There is only one item, so which is always 0 and every tap opens the user's page.
		String[] functions = { resource.getString("mc_forum_visit_user_home") };
		return new AlertDialog.Builder(context).setTitle(userInfoModel.getNickname())
				.setItems(functions, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The cast requires the adapter's context to be an Activity.
						MCForumHelper.gotoUserInfo((Activity) context, resource, userInfoModel.getUserId());
					}
				}).show();
	}
}
