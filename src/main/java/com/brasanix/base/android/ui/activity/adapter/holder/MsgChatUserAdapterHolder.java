/*
 * Holds four view references behind plain accessors and computes or checks nothing. Each field
 * stays null until its setter runs, and a later setter call replaces the earlier reference.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.Button;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.view.MCMsgChatAudioView;

public class MsgChatUserAdapterHolder {

    /**
     * The icon is typed as Button, not ImageView, so only a Button or one of its subclasses can be
     * stored here.
     */
    private Button userIcon;
    private TextView content;
    private TextView chatTime;
    /**
     * Typed as MCMsgChatAudioView, not the MCMsgCurrAudioView used by MsgCurrentUserAdapterHolder,
     * so a view of that other type cannot be stored here.
     */
    private MCMsgChatAudioView audioView;

    public Button getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(Button userIcon) {
        this.userIcon = userIcon;
    }

    public TextView getContent() {
        return content;
    }

    public void setContent(TextView content) {
        this.content = content;
    }

    public TextView getChatTime() {
        return chatTime;
    }

    public void setChatTime(TextView chatTime) {
        this.chatTime = chatTime;
    }

    public MCMsgChatAudioView getAudioView() {
        return audioView;
    }

    public void setAudioView(MCMsgChatAudioView audioView) {
        this.audioView = audioView;
    }
}
