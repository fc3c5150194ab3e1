/*
 * Declares string constants, mostly short key names plus a GIF marker and several source labels.
 * Interface fields are implicitly public, static and final, so any implementing class can use them
 * unqualified.
 */
package com.pelmevex.android.constant;

public interface ABMInfoConstant {
	public static final String INTENT_INFOTOPICMODEL = "infoTopicModel";
	public static final String INTENT_INFOPOSTMODEL = "infoPostModel";
	/**
	 * The five SOURCE_ values are distinct plain labels, and INTENT_SOURCE is a separate key name
	 * with its own value.
	 */
	public static final String SOURCE_CHANNEL = "channel";
	public static final String SOURCE_FAVOR = "favor";
	public static final String SOURCE_MSG = "msg";
	public static final String SOURCE_SEARCH = "search";
	public static final String SOURCE_REPLY = "reply";
	public static final String INTENT_SOURCE = "source";
	
	public static final String PIC_GIF = "gif";
	public static final String INTENT_FORUMMODEL = "forumModel";
	public static final String INTENT_BOARDMODEL = "boardModel";
	public static final String INTENT_TOPIC_ID = "topicId";
	
	public static final String INTENT_REPLY_POSTS_ID = "replyPostsId";
	public static final String INTENT_REPLIESNUM = "repliesNum";
	public static final String INTENT_IMAGEINDEX = "imageIndex";
	public static final String INTENT_IMAGEURLLIST = "imageUrlList";

	public static final String INTENT_BOARD_ID = "boardId";
}
