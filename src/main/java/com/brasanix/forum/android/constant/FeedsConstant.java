package com.brasanix.forum.android.constant;

/**
 * Constants of the user feed lists: the feed types (ftype) that the server sends.
 */
public interface FeedsConstant {
	/** The user published a topic. */
	int FEED_TOPIC = 1;
	/** The user replied to a topic. */
	int FEED_REPLY = 2;
}
