/*
 * Lists the users the logged-in user has private messages with and opens a chat with a tapped
 * user. A pull reload runs MsgUserAsyncTask, which replaces userList; MsgUserAdapter reads
 * userList directly and asks the service for each row's unread count on every draw.
 * invalidateUserList and onResume only redraw, so counts refresh without a server load.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The private chats of the message screen: the users the user has messages with, each with the
 * count of its unread messages on the device; a user opens the chat with it.
 */
public class MsgUserListFragment extends BaseFragment {

	private HeartMsgService heartMsgService;
	private PullToRefreshListView userListView;
	/**
	 * A successful load replaces this whole list rather than adding to it.
	 */
	private List<UserInfoModel> userList = new ArrayList<UserInfoModel>();
	private MsgUserAdapter adapter;

	@Override
	protected void initData() {
		heartMsgService = new HeartMsgServiceImpl(activity);
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(mcResource.getLayoutId("mc_forum_msg_user_list_fragment"), null);
		userListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_list"));
		// This label is what the list shows when a load returns no users.
		userListView.setButtonNodataLabel(mcResource.getString("mc_forum_no_msg_user"));
		adapter = new MsgUserAdapter();
		userListView.setAdapter(adapter);
		return view;
	}

	@Override
	protected void initWidgetActions() {
		userListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				new MsgUserAsyncTask().execute();
			}
		});
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position counts the pull list's header rows, so the item is taken from the
				// parent instead of by indexing userList.
				UserInfoModel user = (UserInfoModel) parent.getItemAtPosition(position);
				Intent intent = new Intent(activity, MsgChatRoomFragmentActivity.class);
				// These extras are what the chat screen is started with, including the user's
				// blacklist status.
				intent.putExtra("chatUserId", user.getUserId());
				intent.putExtra("chatUserNickname", user.getNickname());
				intent.putExtra("blackUserStatus", user.getBlackStatus());
				startActivity(intent);
			}
		});
		// This calls the refresh listener to run the first load.
		userListView.onRefresh();
	}

	public void onRefresh() {
		// The check lets this be called before initViews has made the list.
		if (userListView != null) {
			userListView.onRefresh();
		}
	}

	/** Shows the unread counts again. */
	public void invalidateUserList() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// This redraws on return from a chat so that unread counts read during it show.
		invalidateUserList();
	}

	@Override
	protected Collection<String> getAllImageURL() {
		return null;
	}

	private class MsgUserAsyncTask extends AsyncTask<Void, Void, List<UserInfoModel>> {
		@Override
		protected List<UserInfoModel> doInBackground(Void... params) {
			return heartMsgService.getMsgUserList();
		}

		@Override
		protected void onPostExecute(List<UserInfoModel> result) {
			userListView.onRefreshComplete();
			// An error comes back as a first element with an error code; the old list is kept.
			if (!result.isEmpty() && result.get(0).getErrorCode() != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result.get(0).getErrorCode()));
				return;
			}
			userList = result;
			adapter.notifyDataSetChanged();
			// An empty result shows the no-users label, and any other result shows done, so there
			// is never a "more" button.
			userListView.onBottomRefreshComplete(userList.isEmpty() ? PullToRefreshListView.BOTTOM_NO_DATA
					: PullToRefreshListView.BOTTOM_DONE);
		}
	}

	private class MsgUserAdapter extends BaseAdapter {
		public int getCount() {
			return userList.size();
		}

		public Object getItem(int position) {
			return userList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(mcResource.getLayoutId("mc_forum_msg_user_item"), null);
			}
			UserInfoModel user = userList.get(position);
			((TextView) convertView.findViewById(mcResource.getViewId("mc_forum_nickname_text"))).setText(user.getNickname());
			TextView countText = (TextView) convertView.findViewById(mcResource.getViewId("mc_forum_new_msg_count_text"));
			// This service read runs for every row drawn, which is why a plain
			// notifyDataSetChanged refreshes the counts.
			int unread = heartMsgService.getMessageList(user.getUserId()).size();
			// Joining with "" passes a string; setText with a bare int would be treated as a
			// resource id.
			countText.setText("" + unread);
			countText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
