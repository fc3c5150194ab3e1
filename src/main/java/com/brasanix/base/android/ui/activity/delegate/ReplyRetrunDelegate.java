/*
 * A callback the reply screen uses to tell its caller that a reply was sent.
 */
package com.brasanix.base.android.ui.activity.delegate;

/**
 * Told when a reply was sent (ReplyTopicActivity tells the screen the reply was written from).
 */
public interface ReplyRetrunDelegate {
	void replyReturn();
}
