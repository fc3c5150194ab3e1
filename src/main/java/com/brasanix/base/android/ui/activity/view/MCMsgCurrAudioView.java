/*
 * Behaves exactly as MCMsgChatAudioView. Only the layout its constructor inflates differs, through
 * the getLayoutName override.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sound of a message the user sent, laid out for the user's side of the chat.
 */
public class MCMsgCurrAudioView extends MCMsgChatAudioView {

	public MCMsgCurrAudioView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String getLayoutName() {
		return "mc_forum_msg_curr_audio_view";
	}
}
