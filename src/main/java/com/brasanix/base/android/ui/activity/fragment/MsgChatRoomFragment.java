/*
 * Runs a private chat screen. initData reads the partner id and the logged-in user; initViews
 * builds the list and input; initWidgetActions wires send, hold-to-record and pull-for-history,
 * then starts the first history load. The static queryDBStartNum is the offset shared by these
 * steps: each history load reads from it and adds what it got, and each sent message adds one.
 * onStart registers receivers for heartbeat messages and for the media service's playback state,
 * and unregBroadcastReceiver removes both. onPause ends any recording without sending it and tells
 * the media service to stop this fragment's sound.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.brasanix.base.android.ui.activity.adapter.MsgChatRoomListAdapter;
import com.brasanix.base.android.ui.activity.receiver.HeartBeatReceiver;
import com.brasanix.base.android.ui.activity.receiver.MessageReceiver;
import com.brasanix.base.android.ui.activity.service.MediaService;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.SoundModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.DateUtil;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A private chat with the user of the argument "chatUserId": its latest messages, older ones when
 * the list is pulled, and those the heartbeat brings while it shows (through MessageReceiver). The
 * user sends a text, or a sound recorded while the record button is held.
 */
public class MsgChatRoomFragment extends BaseFragment {

	/** How many messages of the chat the list holds: the older ones are asked for from there. */
	public static int queryDBStartNum = 0;

	private static final int PAGE_SIZE = 20;

	private long chatUserId;
	private long currentUserId;
	private HeartMsgService heartMsgService;
	private PullToRefreshListView chatRoomListView;
	private MsgChatRoomListAdapter adapter;
	private EditText contentEdit;
	private Button sendBtn;
	private Button recordBtn;
	private HeartBeatReceiver heartBeatReceiver;
	private MessageReceiver messageReceiver;
	private BroadcastReceiver mediaReceiver;
	private MediaRecorder mediaRecorder;
	private String recordPath;
	private long recordStart;

	@Override
	protected void initData() {
		chatUserId = getArguments().getLong("chatUserId");
		currentUserId = new UserServiceImpl(activity).getLoginUserId();
		heartMsgService = new HeartMsgServiceImpl(activity);
		heartBeatReceiver = new HeartBeatReceiver(activity);
		// This is reset so a new chat starts at its newest messages; being static, it is shared by
		// every instance at once.
		queryDBStartNum = 0;
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(mcResource.getLayoutId("mc_forum_msg_chat_room_list_fragment"), null);
		chatRoomListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_chat_room_listview"));
		// There is no bottom-load footer: older messages come only through the pull at the top.
		chatRoomListView.removeFooterLayout();
		contentEdit = (EditText) view.findViewById(mcResource.getViewId("mc_forum_msg_chat_room_edit"));
		sendBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_msg_chat_room_btn"));
		recordBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_press_record_btn"));
		// toString() is this fragment's tag: the adapter and MediaService carry it, and
		// mediaReceiver and onPause match on the same string.
		adapter = new MsgChatRoomListAdapter(activity, new ArrayList<HeartMsgModel>(), currentUserId, toString());
		chatRoomListView.setAdapter(adapter);
		return view;
	}

	@Override
	protected void initWidgetActions() {
		chatRoomListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				new HistoryAsyncTask().execute();
			}
		});
		sendBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String content = contentEdit.getText().toString().trim();
				// Text that is empty after trimming is ignored and the field is left as it is.
				if (content.length() > 0) {
					contentEdit.setText("");
					// A null audio path makes this a text-only message with no SoundModel.
					send(content, null, 0);
				}
			}
		});
		recordBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false below lets the button keep its normal press handling.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startRecord();
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// A release keeps the recording, while a cancel, such as the finger leaving
					// the gesture, throws it away.
					stopRecord(event.getAction() == MotionEvent.ACTION_UP);
				}
				return false;
			}
		});
		// This fires the refresh listener so the first history page loads at once.
		chatRoomListView.onRefresh();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The receivers are made new on each start, so each must be unregistered before the next
		// start registers again.
		messageReceiver = new MessageReceiver(activity, chatRoomListView, heartBeatReceiver);
		messageReceiver.setAdapter(adapter);
		messageReceiver.setChatUserId(chatUserId);
		// The action includes the package name, so only this app's heartbeat broadcasts arrive.
		activity.registerReceiver(messageReceiver, new IntentFilter(activity.getPackageName()
				+ ".forum.service.heart.beat.notify"));
		mediaReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The media broadcast reaches every listener, so only one tagged with this
				// fragment's string changes its playing sound.
				if (MsgChatRoomFragment.this.toString().equals(intent.getStringExtra(MediaService.SERVICE_TAG))) {
					adapter.setPlayingSoundModel((SoundModel) intent.getSerializableExtra(MediaService.SERVICE_MODEL));
					adapter.notifyDataSetChanged();
				}
			}
		};
		activity.registerReceiver(mediaReceiver, new IntentFilter("com_brasanix_media_service" + activity.getPackageName()));
	}

	@Override
	protected void unregBroadcastReceiver() {
		activity.unregisterReceiver(messageReceiver);
		activity.unregisterReceiver(mediaReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passing false stops any recording in progress and discards it.
		stopRecord(false);
		Intent intent = new Intent(activity, MediaService.class);
		intent.putExtra(MediaService.SERVICE_TAG, toString());
		intent.putExtra(MediaService.SERVICE_STATUS, MediaService.STOP);
		activity.startService(intent);
	}

	private void startRecord() {
		mediaRecorder = new MediaRecorder();
		try {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// The time in the name gives each recording its own file in the cache directory.
			recordPath = new File(activity.getCacheDir(), "mc_forum_msg_record_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
			mediaRecorder.setOutputFile(recordPath);
			mediaRecorder.prepare();
			mediaRecorder.start();
			// uptimeMillis is used for the length because it does not move when the wall clock is
			// changed.
			recordStart = SystemClock.uptimeMillis();
		} catch (Exception e) {
			// On any setup failure the recorder is released and nulled, so the following
			// stopRecord does nothing.
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/** Ends a recording; a kept one of a second or longer is sent. */
	private void stopRecord(boolean keep) {
		if (mediaRecorder == null) {
			return;
		}
		// Integer division truncates, so 1900 ms gives 1 second and 999 ms gives 0, which brings
		// the minimum-length warning.
		int seconds = (int) ((SystemClock.uptimeMillis() - recordStart) / 1000);
		try {
			// MediaRecorder.stop throws when no valid audio was captured, and such a recording is
			// then not sent.
			mediaRecorder.stop();
		} catch (Exception e) {
			keep = false;
		}
		// The recorder is released on every path past the null check, so the microphone is freed.
		mediaRecorder.release();
		mediaRecorder = null;
		if (keep && seconds < 1) {
			warnMessageById("mc_forum_warn_recorder_min_len");
		} else if (keep) {
			// A sound message is sent with empty text.
			send("", recordPath, seconds);
		}
	}

	/** Shows the message as sending at once; the server's answer marks it sent or failed. */
	private void send(String content, String audioPath, int audioTime) {
		// This local model is shown before the server answers, and SendMsgAsyncTask later updates
		// the same object.
		HeartMsgModel message = new HeartMsgModel();
		message.setFormUserId(currentUserId);
		message.setContent(content);
		message.setCreateDate(DateUtil.getCurrentTime());
		message.setSendStatus(HeartMsgModel.SEND_SENDING);
		if (audioPath != null) {
			SoundModel sound = new SoundModel();
			sound.setSoundPath(audioPath);
			sound.setSoundTime(audioTime);
			message.setSoundModel(sound);
		}
		// The list runs oldest first, so a new message goes at the end and the selection below
		// scrolls to it.
		adapter.getMessageList().add(message);
		adapter.notifyDataSetChanged();
		chatRoomListView.setSelection(adapter.getCount());
		// This keeps the offset equal to the number of messages the list holds, as the field
		// requires, so the next history page skips the one just sent.
		queryDBStartNum++;
		new SendMsgAsyncTask(message, audioPath, audioTime).execute();
	}

	@Override
	protected Collection<String> getAllImageURL() {
		return null;
	}

	private class HistoryAsyncTask extends AsyncTask<Void, Void, List<HeartMsgModel>> {
		@Override
		protected List<HeartMsgModel> doInBackground(Void... params) {
			// The history page is read from the current offset, so it sits just before what is
			// already shown.
			List<HeartMsgModel> history = heartMsgService.getChatMessageList(chatUserId, queryDBStartNum, PAGE_SIZE);
			// The same getMessageList that MsgUserListFragment counts as unread is handed to
			// updateMessage here.
			heartMsgService.updateMessage(heartMsgService.getMessageList(chatUserId));
			return history;
		}

		@Override
		protected void onPostExecute(List<HeartMsgModel> result) {
			chatRoomListView.onRefreshComplete();
			// An error comes back as a first element carrying an error code; the list and the
			// offset are left unchanged. An empty list is not an error.
			if (!result.isEmpty() && result.get(0).getErrorCode() != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result.get(0).getErrorCode()));
				return;
			}
			// This is read before the offset grows, so it is true only for the first load of this
			// chat.
			boolean first = queryDBStartNum == 0;
			// Older messages go in at index 0, above those already shown.
			adapter.getMessageList().addAll(0, result);
			adapter.notifyDataSetChanged();
			queryDBStartNum += result.size();
			// A short page ends the history: for example, 12 messages for a page of 20 removes the
			// pull layout.
			if (result.size() < PAGE_SIZE) {
				chatRoomListView.removePullToRefreshLayout();
			}
			if (first) {
				// Only the first load jumps to the newest message and clears the message
				// notification count.
				chatRoomListView.setSelection(adapter.getCount());
				heartBeatReceiver.setMsgNotification(0);
			}
		}
	}

	/**
	 * This changes the model already in the adapter's list, so notifyDataSetChanged is enough to
	 * redraw it.
	 */
	private class SendMsgAsyncTask extends AsyncTask<Void, Void, HeartMsgModel> {
		private HeartMsgModel message;
		private String audioPath;
		private int audioTime;

		SendMsgAsyncTask(HeartMsgModel message, String audioPath, int audioTime) {
			this.message = message;
			this.audioPath = audioPath;
			this.audioTime = audioTime;
		}

		@Override
		protected HeartMsgModel doInBackground(Void... params) {
			return heartMsgService.sendMessage(chatUserId, message.getContent(), audioPath, audioTime);
		}

		@Override
		protected void onPostExecute(HeartMsgModel result) {
			// The result must not be null, because errors come back through getErrorCode rather
			// than as null.
			if (result.getErrorCode() != null) {
				message.setSendStatus(HeartMsgModel.SEND_FAILED);
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result.getErrorCode()));
			} else {
				message.setSendStatus(HeartMsgModel.SEND_DONE);
				message.setMsgId(result.getMsgId());
				message.setCreateDate(result.getCreateDate());
				// The server's sound model replaces the one made from the local recording path.
				message.setSoundModel(result.getSoundModel());
			}
			adapter.notifyDataSetChanged();
		}
	}
}
