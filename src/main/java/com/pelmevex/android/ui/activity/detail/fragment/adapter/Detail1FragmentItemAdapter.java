/*
 * Binds each comment row of an article's detail page from the ReplyModel list it was given,
 * reusing a row view when the list offers one. Each row's reply button starts Detail1ReplyActivity
 * from the hosting activity with the article's ids and the comment's post id, so the result
 * returns to that activity. setInfoTopicModel must be called before any reply button is tapped,
 * since the click reads the article from it.
 */
package com.pelmevex.android.ui.activity.detail.fragment.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.model.ReplyModel;
import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.ui.activity.detail.Detail1ReplyActivity;
import com.pelmevex.android.util.ABMInfoUtil;

import java.util.List;

/**
 * The comments under an article, newest first: name, time, floor (counted down from the total, as
 * in Comments1Adapter), text and the quoted comment. A row's reply button opens
 * Detail1ReplyActivity for a reply to that comment; the detail screen reloads on its result.
 */
public class Detail1FragmentItemAdapter extends BaseAdapter {

	private FragmentActivity activity;
	private List<ReplyModel> replyList;
	private InfoTopicModel infoTopicModel;
	private MCResource infoResource;

	public Detail1FragmentItemAdapter(FragmentActivity activity, List<ReplyModel> replyList) {
		this.activity = activity;
		// Held by reference: changes the owner makes to the list show once it notifies this
		// adapter.
		this.replyList = replyList;
		this.infoResource = MCResource.getInstance(activity);
	}

	public void setInfoTopicModel(InfoTopicModel infoTopicModel) {
		this.infoTopicModel = infoTopicModel;
	}

	public int getCount() {
		return replyList.size();
	}

	public Object getItem(int position) {
		return replyList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ReplyModel replyModel = replyList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					infoResource.getLayoutId("detail1_fragment_pager_item_comments_item"), parent, false);
		}
		text(convertView, "comments_username", replyModel.getUserNickName());
		text(convertView, "comments_time", ABMInfoUtil.convertTime(replyModel.getPostsDate()));
		// Floors count down from the total: with a total of 30, position 0 shows floor 30 and
		// position 4 shows floor 26.
		text(convertView, "comments_floor", MCStringBundleUtil.resolveString(infoResource.getStringId("posts_reply_lab"),
				String.valueOf(replyModel.getTotalNum() - position), activity));
		// A reply with status 0 shows the deleted-topic text in place of its content.
		text(convertView, "comments_content", replyModel.getStatus() == 0
				? activity.getString(infoResource.getStringId("topic_deleted")) : replyModel.getReplyContent());
		TextView quote = text(convertView, "comments_quote_content", replyModel.getQuoteContent());
		// The quote is set and its visibility decided on every bind, so a reused row never keeps
		// an earlier comment's quote visible.
		quote.setVisibility(replyModel.isQuote() ? View.VISIBLE : View.GONE);
		// A fresh listener on every bind replaces the previous one, so a reused row replies to the
		// comment it now shows.
		convertView.findViewById(infoResource.getViewId("comments_reply_item_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(activity, Detail1ReplyActivity.class);
				intent.putExtra("boardId", infoTopicModel.getBoardId());
				intent.putExtra("topicId", infoTopicModel.getTopicId());
				intent.putExtra("replyPostsId", replyModel.getReplyPostsId());
				activity.startActivityForResult(intent, 0);
			}
		});
		return convertView;
	}

	/**
	 * Finds the view by resource name on every call, with no holder; the name must exist in the
	 * row layout or setText throws.
	 */
	private TextView text(View row, String name, String text) {
		TextView textView = (TextView) row.findViewById(infoResource.getViewId(name));
		textView.setText(text);
		return textView;
	}
}
