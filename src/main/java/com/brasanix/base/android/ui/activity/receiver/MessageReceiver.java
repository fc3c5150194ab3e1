/*
 * Keeps an open private chat current. When a broadcast reports new messages, it loads the unread
 * messages for the partner in chatUserId, appends them to the adapter's list and scrolls to the
 * newest. It then passes them to updateMessage, refreshes the user list if one is set, and asks
 * the heartbeat receiver to recount the message notification. The owner must set the adapter
 * before such a broadcast arrives, and chatUserId is 0 until it is set.
 */
package com.brasanix.base.android.ui.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.brasanix.base.android.ui.activity.adapter.MsgChatRoomListAdapter;
import com.brasanix.base.android.ui.activity.fragment.MsgChatRoomFragment;
import com.brasanix.base.android.ui.activity.fragment.MsgUserListFragment;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;

import java.util.List;

/**
 * 说明：接收推送过来的私信，作出反应
 */
public class MessageReceiver extends BroadcastReceiver {
    
    private MsgChatRoomListAdapter adapter;

    private List<HeartMsgModel> unReadMessageList;
    
    private ListView chatRoomListView;

    private MsgUserListFragment leftFragment;
    
    /**
     * The partner whose messages are loaded. It is read on every broadcast, so changing it
     * redirects the next update.
     */
    private long chatUserId;
    
    public MsgUserListFragment getLeftFragment() {
        return leftFragment;
    }

    public void setLeftFragment(MsgUserListFragment leftFragment) {
        this.leftFragment = leftFragment;
    }
    
    public MsgChatRoomListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(MsgChatRoomListAdapter adapter) {
        this.adapter = adapter;
    }

    public long getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(long chatUserId) {
        this.chatUserId = chatUserId;
    }

    private HeartMsgService heartMsgService;
    
    private HeartBeatReceiver heartbeatReceiver;
    
    /**
     * The context is used only to create the message service. The heartbeat receiver may be null,
     * and then notifications are left alone.
     */
    public MessageReceiver(Context context, ListView chatRoomListView, HeartBeatReceiver heartbeatReceiver) {
        this.chatRoomListView = chatRoomListView;
        heartMsgService = new HeartMsgServiceImpl(context);
        this.heartbeatReceiver = heartbeatReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        /*** 收到消息条数 **/
        int msgTotalNum = intent.getIntExtra("msg_total_num", 0);
        // A count of 0 or a missing extra skips the update, and an empty result for this partner
        // ends it as well.
        if (msgTotalNum > 0) {
            unReadMessageList = heartMsgService.getMessageList(chatUserId);
            if (unReadMessageList == null || unReadMessageList.isEmpty()) {
                return;
            }
            // The static start offset in MsgChatRoomFragment is advanced by the number appended,
            // for example from 20 to 23 for three new messages, so it also counts the rows added
            // here.
            MsgChatRoomFragment.queryDBStartNum = MsgChatRoomFragment.queryDBStartNum
                    + unReadMessageList.size();
            // The adapter's own list is extended in place and set back, then the list view jumps
            // to its last row.
            List<HeartMsgModel> historyMessageList = adapter.getMessageList();
            historyMessageList.addAll(unReadMessageList);
            adapter.setMessageList(historyMessageList);
            adapter.notifyDataSetInvalidated();
            adapter.notifyDataSetChanged();
            chatRoomListView.setSelection(historyMessageList.size() - 1);
            // updateMessage runs only after the messages are shown. setMsgNotification(0) comes
            // after it, so the recount from the local store happens once updateMessage has run.
            heartMsgService.updateMessage(unReadMessageList);
            if(leftFragment!=null){
                leftFragment.invalidateUserList();
            }
            if(heartbeatReceiver!=null){
                this.heartbeatReceiver.setMsgNotification(0);
            }
        }
    }

}
