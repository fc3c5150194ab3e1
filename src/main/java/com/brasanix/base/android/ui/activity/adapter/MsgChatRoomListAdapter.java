/*
 * Builds each chat row from one HeartMsgModel and picks one of two layouts by whether the sender
 * id equals the current user's id. getView inflates a row only when the list has none to reuse. It
 * keeps the row's views in a holder set as the row's tag. On every call it binds the time and the
 * text or sound again, and for the user's own rows also the sending spinner and the failed label.
 * All rows share the list, the playing sound and the tag, so a change to any of them shows only
 * when rows are bound again.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.holder.MsgChatUserAdapterHolder;
import com.brasanix.base.android.ui.activity.adapter.holder.MsgCurrentUserAdapterHolder;
import com.brasanix.base.android.ui.activity.view.MCMsgChatAudioView;
import com.brasanix.base.android.ui.activity.view.MCMsgCurrAudioView;
import com.brasanix.base.android.ui.activity.view.MCProgressBar;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.SoundModel;
import com.brasanix.forum.android.util.DateUtil;

import java.util.List;

/**
 * The messages of a chat, oldest first: the other user's on one side, the user's own on the other
 * with their sending state. A message shows its text, or its sound.
 */
public class MsgChatRoomListAdapter extends BaseAdapter {

	/**
	 * View type numbers must lie between 0 and getViewTypeCount() - 1, so that ListView hands back
	 * a recycled row only for a position of the same type; 0 and 1 fit the count of 2.
	 */
	private static final int CHAT_USER = 0;
	private static final int CURRENT_USER = 1;

	private LayoutInflater inflater;
	private MCResource resource;
	private List<HeartMsgModel> messageList;
	private long currentUserId;
	private String tag;
	/**
	 * Null until setPlayingSoundModel is called, and read on every bind of a message that has a
	 * sound.
	 */
	private SoundModel playingSoundModel;

	/** tag names the chat to MediaService. */
	public MsgChatRoomListAdapter(Context context, List<HeartMsgModel> messageList, long currentUserId, String tag) {
		this.inflater = LayoutInflater.from(context);
		this.resource = MCResource.getInstance(context);
		this.messageList = messageList;
		this.currentUserId = currentUserId;
		this.tag = tag;
	}

	public List<HeartMsgModel> getMessageList() {
		return messageList;
	}

	/**
	 * Only swaps the reference and notifies no observers, so rows show the new messages only when
	 * they are next bound.
	 */
	public void setMessageList(List<HeartMsgModel> messageList) {
		this.messageList = messageList;
	}

	/** The sound MediaService last reported for this chat. */
	public void setPlayingSoundModel(SoundModel playingSoundModel) {
		this.playingSoundModel = playingSoundModel;
	}

	public int getCount() {
		return messageList.size();
	}

	public Object getItem(int position) {
		return messageList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: with currentUserId 7, a message whose getFormUserId() is 7 gives CURRENT_USER,
		// and one from 9 gives CHAT_USER.
		return messageList.get(position).getFormUserId() == currentUserId ? CURRENT_USER : CHAT_USER;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HeartMsgModel message = messageList.get(position);
		if (getItemViewType(position) == CURRENT_USER) {
			MsgCurrentUserAdapterHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(resource.getLayoutId("mc_forum_msg_current_user_item"), null);
				holder = new MsgCurrentUserAdapterHolder();
				holder.setContent((TextView) convertView.findViewById(resource.getViewId("mc_forum_current_user_content_text")));
				holder.setChatTime((TextView) convertView.findViewById(resource.getViewId("mc_forum_chat_user_time_text")));
				holder.setAudioView((MCMsgCurrAudioView) convertView.findViewById(resource.getViewId("mc_forum_msg_curr_audio_view")));
				holder.setLoading((MCProgressBar) convertView.findViewById(resource.getViewId("mc_forum_current_loading")));
				holder.setSendStatus((TextView) convertView.findViewById(resource.getViewId("mc_forum_current_user_send_status")));
				convertView.setTag(holder);
			} else {
				// The cast holds because ListView reuses a row only for a position of the same
				// view type, and each type's row carries its own holder.
				holder = (MsgCurrentUserAdapterHolder) convertView.getTag();
			}
			showMessage(message, holder.getContent(), holder.getChatTime(), holder.getAudioView());
			// The spinner shows only while sending; any other status hides it, and a reused row
			// has to be reset either way.
			if (message.getSendStatus() == HeartMsgModel.SEND_SENDING) {
				holder.getLoading().show();
			} else {
				holder.getLoading().hide();
			}
			holder.getSendStatus().setVisibility(message.getSendStatus() == HeartMsgModel.SEND_FAILED ? View.VISIBLE : View.GONE);
		} else {
			MsgChatUserAdapterHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(resource.getLayoutId("mc_forum_msg_chat_user_item"), null);
				holder = new MsgChatUserAdapterHolder();
				holder.setContent((TextView) convertView.findViewById(resource.getViewId("mc_forum_chat_user_content_text")));
				holder.setChatTime((TextView) convertView.findViewById(resource.getViewId("mc_forum_chat_user_time_text")));
				holder.setAudioView((MCMsgChatAudioView) convertView.findViewById(resource.getViewId("mc_forum_msg_chat_audio_view")));
				convertView.setTag(holder);
			} else {
				holder = (MsgChatUserAdapterHolder) convertView.getTag();
			}
			showMessage(message, holder.getContent(), holder.getChatTime(), holder.getAudioView());
		}
		return convertView;
	}

	/**
	 * The text view and the audio view both get their visibility set on every call, because a
	 * reused row may last have shown the other kind of message.
	 */
	private void showMessage(HeartMsgModel message, TextView content, TextView chatTime, MCMsgChatAudioView audioView) {
		chatTime.setText(DateUtil.getFormatTime(message.getCreateDate()));
		if (message.getSoundModel() == null) {
			content.setVisibility(View.VISIBLE);
			content.setText(message.getContent());
			audioView.setVisibility(View.GONE);
		} else {
			content.setVisibility(View.GONE);
			audioView.setVisibility(View.VISIBLE);
			// The audio view gets the row's sound, the last reported playing sound and the tag:
			// everything it needs to draw this row's sound state.
			audioView.setSoundModel(message.getSoundModel(), playingSoundModel, tag);
		}
	}
}
