/*
 * Reads the chat partner and blacklist state from the intent, titles the screen, sets the
 * blacklist button's label and places a MsgChatRoomFragment for chatUserId. Pressing the button
 * runs BlackUserAsyncTask with the opposite state. blackUserStatus and the label change only when
 * the server call succeeds, so the screen never shows a state the server refused.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.fragment.MsgChatRoomFragment;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.util.List;

/**
 * A private chat with one user (extras "chatUserId", "chatUserNickname" and "blackUserStatus",
 * 1 when the user has blacklisted that user). Its top bar names the user and puts the user on the
 * blacklist or takes it off; the chat itself is a MsgChatRoomFragment.
 */
public class MsgChatRoomFragmentActivity extends BaseFragmentActivity {

	private long chatUserId;
	private String chatUserNickname;
	private int blackUserStatus;
	private HeartMsgService heartMsgService;
	private Button backBtn;
	private Button blackBtn;

	@Override
	protected void initData() {
		chatUserId = getIntent().getLongExtra("chatUserId", 0);
		chatUserNickname = getIntent().getStringExtra("chatUserNickname");
		// A missing extra gives 0, so the button offers to blacklist.
		blackUserStatus = getIntent().getIntExtra("blackUserStatus", 0);
		heartMsgService = new HeartMsgServiceImpl(this);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_msg_chat_room_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		blackBtn = (Button) findViewById(resource.getViewId("mc_forum_black_user_btn"));
		((TextView) findViewById(resource.getViewId("mc_forum_msg_chat_room_title_text"))).setText(chatUserNickname);
		showBlackStatus();
		int boxId = resource.getViewId("mc_forum_chat_room_box");
		// After the activity is recreated, the fragment manager has already restored the chat
		// fragment into the box, so a new one is added only on a first start.
		if (getSupportFragmentManager().findFragmentById(boxId) == null) {
			MsgChatRoomFragment fragment = new MsgChatRoomFragment();
			Bundle args = new Bundle();
			args.putLong("chatUserId", chatUserId);
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(boxId, fragment).commit();
		}
	}

	private void showBlackStatus() {
		blackBtn.setText(resource.getStringId(blackUserStatus == 1 ? "mc_forum_cancel_black" : "mc_forum_add_black"));
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		blackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Asks for the opposite of the shown state: 1 sends 0 to lift the blacklist, and
				// anything else sends 1.
				new BlackUserAsyncTask().execute(blackUserStatus == 1 ? 0 : 1);
			}
		});
	}

	@Override
	protected List<String> getAllImageURL() {
		return null;
	}

	private class BlackUserAsyncTask extends AsyncTask<Integer, Void, String> {
		private int status;

		@Override
		protected String doInBackground(Integer... params) {
			status = params[0];
			// Makes the call for the logged-in user against chatUserId on a background thread.
			return heartMsgService.setUserBlack(status, new UserServiceImpl(MsgChatRoomFragmentActivity.this).getLoginUserId(),
					chatUserId);
		}

		@Override
		protected void onPostExecute(String result) {
			// A non-null result is an error code and is shown as a message; null means success.
			if (result != null) {
				Toast.makeText(MsgChatRoomFragmentActivity.this,
						MCForumErrorUtil.convertErrorCode(MsgChatRoomFragmentActivity.this, result), Toast.LENGTH_SHORT).show();
				return;
			}
			// status is stored only now, so a failed call leaves the label and the next click's
			// choice unchanged.
			blackUserStatus = status;
			showBlackStatus();
			Toast.makeText(MsgChatRoomFragmentActivity.this, resource.getStringId(status == 1
					? "mc_forum_black_user_succ" : "mc_forum_un_black_user_succ"), Toast.LENGTH_SHORT).show();
		}
	}
}
