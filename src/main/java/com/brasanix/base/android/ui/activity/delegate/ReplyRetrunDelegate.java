package com.brasanix.base.android.ui.activity.delegate;

/**
 * Told when a reply was sent, so the screen that opened the reply screen can show it.
 */
public interface ReplyRetrunDelegate {
	void replyReturn();
}
