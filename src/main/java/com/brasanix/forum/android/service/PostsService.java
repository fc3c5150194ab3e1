/*
 * Everything about topics and replies: lists in a board or of a user, a topic with its replies,
 * and the writes that publish, reply, vote, delete and upload. Lists come back as models and the
 * writes as a String that is null on success, while uploads return a server path or "#" and a
 * code. createPublishTopicJson builds the list of blocks that a post's content is made of, with
 * image and audio paths in it. It needs no request, and neither do the two notification flags.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.PollItemModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.model.UserTopicFeedModel;

import java.util.List;

/**
 * Topics and replies. A list that failed is one item carrying errorCode; the first item of a page
 * carries totalNum and hasNext.
 */
public interface PostsService {
	/** Page 1 begins with the board's announcements, then its topics, stuck ones first. */
	List<TopicModel> getTopicList(long boardId, int page, int pageSize);

	/**
	 * The board's topics asked for with sortby essence, in the same page shape as getTopicList.
	 */
	List<TopicModel> getEssenceTopicList(long boardId, int page, int pageSize);

	/**
	 * The board's topics ordered by hits, in the same page shape.
	 */
	List<TopicModel> getHotTopicList(long boardId, int page, int pageSize);

	/**
	 * The board's topics asked for with sortby new.
	 */
	List<TopicModel> getPostTimeTopicList(long boardId, int page, int pageSize);

	/** The topic's content blocks; the first carries the poll and the repost. */
	List<TopicContentModel> getTopicContent(Long boardId, Long topicId, long currentUserId);

	/** Page 1 begins with the topic (postType 1, totalNum the reply count); replies newest first. */
	List<PostsModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize);

	/**
	 * One announcement of the board, named by its id.
	 */
	AnnoModel getAnnoDetail(long boardId, long announceId);

	/** null on success, else an error code. */
	String replyTopic(long boardId, long topicId, String content, String title, long toReplyId,
			boolean isQuote, long pageFrom);

	/** A reply with the writer's position when requireLocation is 1. */
	String replyTopic(long boardId, long topicId, String content, String title, long toReplyId,
			boolean isQuote, long pageFrom, double longitude, double latitude, String location,
			int requireLocation);

	/**
	 * The content blocks of a post as JSON: text split at splitChar, a part starting with tagImg
	 * is an image path, then a block @-mentioning the friends and the audio (type 5).
	 */
	String createPublishTopicJson(String content, String splitChar, String tagImg,
			List<UserInfoModel> mentionedFriends, String audioPath, int audioDuration);

	/** The topics the user replied in, latest reply first. */
	List<TopicModel> getUserReplyList(long userId, int page, int pageSize);

	/** The topics the user wrote, newest first. */
	List<TopicModel> getUserTopicList(long userId, int page, int pageSize);

	/** The user's feed, newest first: the topics the user published and the replies the user wrote. */
	List<UserTopicFeedModel> getUserFeeds(long userId, int page, int pageSize);

	/** Topics whose title or text holds the keyword, in a board or (boardId 0) everywhere. */
	List<TopicModel> searchTopicList(long userId, long boardId, String keyword, int page, int pageSize);

	/** Votes for the choice; the poll's choices with their new counts. */
	List<PollItemModel> getUserPolls(long boardId, long topicId, long pollItemId);

	/**
	 * Deletes the topic; null on success, else an error code.
	 */
	String deleteTopic(long boardId, long topicId);

	/**
	 * Deletes one reply, named by its post id; null on success, else an error code.
	 */
	String deleteReply(long boardId, long replyPostsId);

	/**
	 * Publishes a topic in the board, with the writer's position when requireLocation is 1; null
	 * on success, else an error code.
	 */
	String publishTopic(long boardId, String title, String content, double longitude, double latitude,
			String location, int requireLocation);

	/** As publishTopic, a topic with a poll of the choices. */
	String publishPollTopic(long boardId, String title, String content, List<String> pollItems,
			double longitude, double latitude, String location, int requireLocation);

	/** As publishTopic, a topic that forwards the topic repostTopicId. */
	String repostTopic(long boardId, String title, String content, long repostTopicId, double longitude,
			double latitude, String location, int requireLocation);

	/** An announcement of the board, or of the whole forum (boardId 0); null on success. */
	String publishAnnounce(long boardId, String title, String content);

	/** Uploads a picture for a post: its path on the server, or "#" and an error code. */
	String uploadImage(String localPath);

	/** Uploads a recorded audio for a post: its path on the server, or "#" and an error code. */
	String uploadAudio(String localPath);

	/**
	 * Whether reply notices are switched on, read on the device without a request.
	 */
	boolean getReplyNotificationFlag();

	/**
	 * Whether @-mention notices are switched on, read the same way.
	 */
	boolean getMentionFriendNotificationFlag();
}
