/*
 * Binds each PostsNoticeModel to a row built from one layout. The views are looked up once, kept
 * in a PostsNoticeAdapterHolder set as the row's tag, and filled again on each call. The sound
 * view sits inside the content layout and is shown only when the notice has a sound, drawn with
 * the last reported playing sound and the tag. Taps on the user name, the check button and the
 * reply button go to one listener set by the owner, together with the row's model.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.holder.PostsNoticeAdapterHolder;
import com.brasanix.base.android.ui.activity.view.MCMsgChatAudioView;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.SoundModel;
import com.brasanix.forum.android.util.DateUtil;

import java.util.List;

/**
 * The rows of a notice list: who answered in which topic, the answer (text and sound) and what it
 * answers; a new notice is marked. The user's name, "view topic" and "reply" go to the listener.
 */
public class PostsNoticeListAdapter extends BaseAdapter {

	/**
	 * Implemented by the owner; each method gets the tapped view and the notice of its row.
	 */
	public interface PostsNoticeClickListener {
		void onUserHomeClick(View view, PostsNoticeModel model);

		void onReplyNoticeClick(View view, PostsNoticeModel model, long pageFrom);

		void onPostsNoticeClick(View view, PostsNoticeModel model);
	}

	private LayoutInflater inflater;
	private MCResource resource;
	private List<PostsNoticeModel> noticeList;
	private PostsNoticeClickListener postsNoticeClickListener;
	private String tag;
	private SoundModel playingSoundModel;

	/** tag names the list's owner to MediaService. */
	public PostsNoticeListAdapter(Context context, List<PostsNoticeModel> noticeList, String tag) {
		this.inflater = LayoutInflater.from(context);
		this.resource = MCResource.getInstance(context);
		this.noticeList = noticeList;
		this.tag = tag;
	}

	public List<PostsNoticeModel> getNoticeList() {
		return noticeList;
	}

	/**
	 * Replaces the list reference only, so rows show the new notices once they are bound again.
	 */
	public void setNoticeList(List<PostsNoticeModel> noticeList) {
		this.noticeList = noticeList;
	}

	/**
	 * Must be set before any row is tapped, since the click handlers call it without a check.
	 */
	public void setPostsNoticeClickListener(PostsNoticeClickListener postsNoticeClickListener) {
		this.postsNoticeClickListener = postsNoticeClickListener;
	}

	/** The sound MediaService last reported for this list. */
	public void setPlayingSoundModel(SoundModel playingSoundModel) {
		this.playingSoundModel = playingSoundModel;
	}

	public int getCount() {
		return noticeList.size();
	}

	public Object getItem(int position) {
		return noticeList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PostsNoticeAdapterHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resource.getLayoutId("mc_forum_posts_notice_item"), null);
			holder = new PostsNoticeAdapterHolder();
			holder.setNoticeSubjectText((TextView) convertView.findViewById(resource.getViewId("mc_forum_notice_subject_text")));
			holder.setNoticeUserText((TextView) convertView.findViewById(resource.getViewId("mc_forum_notice_user_text")));
			holder.setNoticeTimeText((TextView) convertView.findViewById(resource.getViewId("mc_forum_notice_time_text")));
			holder.setNoticeContentText((TextView) convertView.findViewById(resource.getViewId("mc_forum_notice_content_text")));
			holder.setQuoteContentText((TextView) convertView.findViewById(resource.getViewId("mc_forum_notice_quote_content_text")));
			holder.setNoticeContentLayout((LinearLayout) convertView.findViewById(resource.getViewId("mc_forum_notice_content_layout")));
			holder.setNoticeMsgNew((TextView) convertView.findViewById(resource.getViewId("mc_forum_notice_msg_new")));
			holder.setNoticeCheckBtn((Button) convertView.findViewById(resource.getViewId("mc_forum_notice_check_btn")));
			holder.setNoticeReplyBtn2((Button) convertView.findViewById(resource.getViewId("mc_forum_notice_reply_btn2")));
			convertView.setTag(holder);
		} else {
			holder = (PostsNoticeAdapterHolder) convertView.getTag();
		}
		// Final, so the click handlers below capture this row's own model.
		final PostsNoticeModel model = noticeList.get(position);
		holder.getNoticeSubjectText().setText(model.getTopicSubject());
		holder.getNoticeUserText().setText(model.getUserNickName());
		holder.getNoticeTimeText().setText(DateUtil.getFormatTime(model.getReplyDate()));
		holder.getNoticeContentText().setText(model.getReplyContent());
		holder.getQuoteContentText().setText(model.getQuoteContent());
		// An isRead of 0 shows the new marker and any other value hides it, so a reused row drops
		// a marker it no longer needs.
		holder.getNoticeMsgNew().setVisibility(model.getIsRead() == 0 ? View.VISIBLE : View.GONE);
		// The audio view is looked up inside the content layout on every bind rather than kept in
		// the holder.
		MCMsgChatAudioView audioView = (MCMsgChatAudioView) holder.getNoticeContentLayout().findViewById(
				resource.getViewId("mc_forum_msg_chat_audio_view"));
		// Both branches set the visibility, since a reused row may have shown a sound before.
		if (model.getSoundModel() == null) {
			audioView.setVisibility(View.GONE);
		} else {
			audioView.setVisibility(View.VISIBLE);
			audioView.setSoundModel(model.getSoundModel(), playingSoundModel, tag);
		}
		// The listeners are set again on each bind and replace those of the row's earlier notice,
		// so a tap always reports the model now shown.
		holder.getNoticeUserText().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				postsNoticeClickListener.onUserHomeClick(v, model);
			}
		});
		holder.getNoticeCheckBtn().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				postsNoticeClickListener.onPostsNoticeClick(v, model);
			}
		});
		holder.getNoticeReplyBtn2().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The third argument is the notice's reply post id, passed as pageFrom.
				postsNoticeClickListener.onReplyNoticeClick(v, model, model.getReplyPostsId());
			}
		});
		return convertView;
	}
}
