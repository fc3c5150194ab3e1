/*
 * Holds six view references behind plain accessors. The first three have the same kinds as in
 * MsgChatUserAdapterHolder, and the rest are an MCMsgCurrAudioView, an MCProgressBar and a
 * send-status TextView. Every field starts null, setters overwrite without checks, and getters
 * return the stored reference itself, so changes made through a getter reach that same view.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.Button;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.view.MCMsgCurrAudioView;
import com.brasanix.base.android.ui.activity.view.MCProgressBar;

public class MsgCurrentUserAdapterHolder {

    private Button userIcon;
    private TextView content;
    private TextView chatTime;
    private MCMsgCurrAudioView audioView;
    /**
     * Declared as MCProgressBar rather than a platform progress bar, so only that type or a
     * subclass of it can be passed to setLoading.
     */
    private MCProgressBar loading;
    private TextView sendStatus;

    /**
     * These accessors come before the fields' other accessors even though sendStatus is declared
     * last; method order has no effect on behaviour.
     */
    public TextView getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(TextView sendStatus) {
        this.sendStatus = sendStatus;
    }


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

    public MCMsgCurrAudioView getAudioView() {
        return audioView;
    }

    public void setAudioView(MCMsgCurrAudioView audioView) {
        this.audioView = audioView;
    }

    public MCProgressBar getLoading() {
        return loading;
    }

    public void setLoading(MCProgressBar loading) {
        this.loading = loading;
    }

}
