/*
 * Reads topic lists, topic content, a topic's posts, announcements, user feeds and poll results
 * into models. The public readers check rs with formJsonRS, take the answer's baseurl, and build
 * models with getTopic, getAnno and getReply. Those in turn use getContentList for content blocks,
 * and getTopicContentList hangs a topic's poll and repost on its first block. Any exception while
 * parsing turns the whole answer into a JSON_ERROR result. There are no partial lists.
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.PollItemModel;
import com.brasanix.forum.android.model.PollTopicModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.model.RepostTopicModel;
import com.brasanix.forum.android.model.SoundModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserTopicFeedModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the topic, reply, announcement and poll answers. Pictures and icons are paths under the
 * answer's baseurl.
 */
public class PostsServiceImplHelper extends BaseJsonHelper {

	/**
	 * A page of topics (announcements first, when the answer has them); each carries the page's
	 * totalNum and hasNext.
	 */
	public static List<TopicModel> getTopicList(String json) {
		String errorCode = formJsonRS(json);
		if (errorCode != null) {
			return errorList(new TopicModel(), errorCode);
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			String baseUrl = jsonObject.optString("baseurl");
			List<TopicModel> topicList = new ArrayList<TopicModel>();
			// anno_list is optional. Its announcements are placed ahead of the topics in the same
			// list.
			JSONArray annos = jsonObject.optJSONArray("anno_list");
			for (int i = 0; annos != null && i < annos.length(); i++) {
				topicList.add(getAnno(annos.getJSONObject(i), baseUrl));
			}
			// list is required. Without it the whole answer becomes JSON_ERROR, announcements
			// included.
			JSONArray topics = jsonObject.getJSONArray(LIST);
			for (int i = 0; i < topics.length(); i++) {
				topicList.add(getTopic(topics.getJSONObject(i), new TopicModel(), baseUrl));
			}
			// Paging is copied to every item, announcements included.
			for (TopicModel topic : topicList) {
				setPage(topic, jsonObject);
			}
			return topicList;
		} catch (Exception e) {
			return errorList(new TopicModel(), JSON_ERROR);
		}
	}

	/**
	 * The topic's blocks; the first carries the poll and the repost.
	 */
	public static List<TopicContentModel> getTopicContent(String json) {
		String errorCode = formJsonRS(json);
		if (errorCode != null) {
			return errorList(new TopicContentModel(), errorCode);
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			String baseUrl = jsonObject.optString("baseurl");
			// The answer itself is the topic object: its content array is required, and its poll
			// and repost are optional.
			return getTopicContentList(jsonObject, baseUrl);
		} catch (Exception e) {
			return errorList(new TopicContentModel(), JSON_ERROR);
		}
	}

	/**
	 * A page of a topic's posts: on page 1 first the topic (postType 1), then the replies
	 * (postType 0); each carries the reply count as totalNum, and hasNext.
	 */
	public static List<PostsModel> getPostsList(String json) {
		String errorCode = formJsonRS(json);
		if (errorCode != null) {
			return errorList(new PostsModel(), errorCode);
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			String baseUrl = jsonObject.optString("baseurl");
			List<PostsModel> postsList = new ArrayList<PostsModel>();
			// The topic is added only when the answer has a topic object, and it always comes
			// first.
			JSONObject topicObj = jsonObject.optJSONObject("topic");
			if (topicObj != null) {
				PostsModel posts = new PostsModel();
				posts.setPostType(1);
				posts.setTopic(getTopic(topicObj, new TopicModel(), baseUrl));
				postsList.add(posts);
			}
			JSONArray replies = jsonObject.getJSONArray(LIST);
			for (int i = 0; i < replies.length(); i++) {
				PostsModel posts = new PostsModel();
				posts.setPostType(0);
				posts.setReply(getReply(replies.getJSONObject(i), baseUrl));
				// Paging is set on the reply model here and again on its PostsModel wrapper in the
				// loop below.
				setPage(posts.getReply(), jsonObject);
				postsList.add(posts);
			}
			// Covers the topic entry as well, so it carries the same paging as the replies.
			for (PostsModel posts : postsList) {
				setPage(posts, jsonObject);
			}
			return postsList;
		} catch (Exception e) {
			return errorList(new PostsModel(), JSON_ERROR);
		}
	}

	/**
	 * An announcement with its blocks; errorCode set on failure.
	 */
	public static AnnoModel getAnnoDetail(String json) {
		AnnoModel anno = new AnnoModel();
		anno.setErrorCode(formJsonRS(json));
		if (anno.getErrorCode() == null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// On success the model is replaced by the one getAnno builds. If getAnno throws,
				// the assignment never happens, so the first model is kept and marked JSON_ERROR.
				anno = getAnno(jsonObject, jsonObject.optString("baseurl"));
			} catch (Exception e) {
				anno.setErrorCode(JSON_ERROR);
			}
		}
		return anno;
	}

	/**
	 * A page of a user's feed; each carries the page's totalNum and hasNext.
	 */
	public static List<UserTopicFeedModel> getUserFeedList(String json) {
		String errorCode = formJsonRS(json);
		if (errorCode != null) {
			return errorList(new UserTopicFeedModel(), errorCode);
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			String baseUrl = jsonObject.optString("baseurl");
			JSONArray feeds = jsonObject.getJSONArray(LIST);
			List<UserTopicFeedModel> feedList = new ArrayList<UserTopicFeedModel>();
			for (int i = 0; i < feeds.length(); i++) {
				JSONObject obj = feeds.getJSONObject(i);
				UserTopicFeedModel feed = new UserTopicFeedModel();
				feed.setFtype(obj.optInt("ftype"));
				feed.setTime(obj.optLong("time"));
				// Each part of a feed item is parsed only when its key is present. Absent parts
				// stay unset.
				if (obj.has("topic")) {
					feed.setTopic(getTopic(obj.getJSONObject("topic"), new TopicModel(), baseUrl));
				}
				if (obj.has("to_user")) {
					feed.setToUser(UserServiceImplHelper.getUser(obj.getJSONObject("to_user"), baseUrl));
				}
				if (obj.has("reply")) {
					feed.setReply(getReply(obj.getJSONObject("reply"), baseUrl));
				}
				if (obj.has("reply_quote")) {
					feed.setReplyQuote(getReply(obj.getJSONObject("reply_quote"), baseUrl));
				}
				setPage(feed, jsonObject);
				feedList.add(feed);
			}
			return feedList;
		} catch (Exception e) {
			return errorList(new UserTopicFeedModel(), JSON_ERROR);
		}
	}

	/**
	 * The poll's choices with their counts.
	 */
	public static List<PollItemModel> getPollItemList(String json) {
		String errorCode = formJsonRS(json);
		if (errorCode != null) {
			return errorList(new PollItemModel(), errorCode);
		}
		try {
			// A poll result is its list of items, read the same way as the items inside a topic's
			// poll.
			return getPollItems(new JSONObject(json).getJSONArray(LIST));
		} catch (Exception e) {
			return errorList(new PollItemModel(), JSON_ERROR);
		}
	}

	/**
	 * Fills and returns the very object passed in. getAnno relies on this for its cast.
	 */
	private static TopicModel getTopic(JSONObject obj, TopicModel topic, String baseUrl) throws Exception {
		topic.setTopicId(obj.optLong("topic_id"));
		topic.setBoardId(obj.optLong("board_id"));
		topic.setTitle(obj.optString("title"));
		topic.setUserId(obj.optLong("user_id"));
		topic.setUserNickName(obj.optString("user_nick_name"));
		topic.setIcon(obj.optString("icon"));
		// The icon path and the base URL are stored separately, so the full icon address is put
		// together from both.
		topic.setIconUrl(baseUrl);
		topic.setLevel(obj.optInt("level"));
		topic.setRoleNum(obj.optInt("role_num"));
		topic.setLocation(obj.optString("location"));
		topic.setCreateDate(obj.optLong("create_date"));
		topic.setLastReplyDate(obj.optLong("last_reply_date"));
		topic.setHitCount(obj.optInt("hits"));
		topic.setReplieCount(obj.optInt("replies"));
		topic.setTop(obj.optInt("top"));
		topic.setEssence(obj.optInt("essence"));
		topic.setHot(obj.optInt("hot"));
		topic.setType(obj.optInt("type"));
		topic.setStatus(obj.optInt("status"));
		topic.setPicPath(obj.optString("pic_path"));
		topic.setBaseUrl(baseUrl);
		topic.setUploadType(obj.optInt("upload_type"));
		topic.setIsFavor(obj.optInt("is_favor"));
		// Only is_follow 1 means following. Any other value, or a missing key, means not
		// following.
		topic.setFollow(obj.optInt("is_follow") == 1);
		// optBoolean gives false when the key is missing.
		topic.setBannedUser(obj.optBoolean("banned_user"));
		topic.setShieldedUser(obj.optBoolean("shielded_user"));
		// content is optional for a topic. Without it, content, hasImg and the block list are left
		// unset.
		if (obj.has("content")) {
			topic.setTopicContentList(getTopicContentList(obj, baseUrl));
			topic.setContent(getText(topic.getTopicContentList()));
			topic.setHasImg(hasImage(topic.getTopicContentList()));
		}
		return topic;
	}

	private static AnnoModel getAnno(JSONObject obj, String baseUrl) throws Exception {
		// The cast holds because getTopic returns the AnnoModel it was handed.
		AnnoModel anno = (AnnoModel) getTopic(obj, new AnnoModel(), baseUrl);
		anno.setAnnoId(obj.optLong("anno_id"));
		anno.setAuthor(obj.optString("author"));
		anno.setAnnoStartDate(obj.optLong("anno_start_date"));
		return anno;
	}

	private static ReplyModel getReply(JSONObject obj, String baseUrl) throws Exception {
		ReplyModel reply = new ReplyModel();
		reply.setReplyPostsId(obj.optLong("reply_posts_id"));
		reply.setReplyUserId(obj.optLong("reply_user_id"));
		reply.setUserNickName(obj.optString("user_nick_name"));
		reply.setIcon(obj.optString("icon"));
		reply.setIconUrl(baseUrl);
		reply.setLevel(obj.optInt("level"));
		reply.setRoleNum(obj.optInt("role_num"));
		reply.setLocation(obj.optString("location"));
		reply.setPostsDate(obj.optLong("posts_date"));
		reply.setStatus(obj.optInt("status"));
		reply.setQuote(obj.optInt("is_quote") == 1);
		reply.setQuoteUserName(obj.optString("quote_user_name"));
		reply.setQuoteContent(obj.optString("quote_content"));
		reply.setFollow(obj.optInt("is_follow") == 1);
		reply.setBannedUser(obj.optBoolean("banned_user"));
		reply.setShieldedUser(obj.optBoolean("shielded_user"));
		// content is required for a reply. A reply without it throws, and the whole list or feed
		// becomes JSON_ERROR.
		reply.setReplyContentList(getContentList(obj.getJSONArray("content"), baseUrl));
		reply.setReplyContent(getText(reply.getReplyContentList()));
		// The short content is the full joined text. It is not cut here.
		reply.setShortContent(reply.getReplyContent());
		reply.setHasImg(hasImage(reply.getReplyContentList()));
		return reply;
	}

	/** The blocks of a topic object; the first carries the topic's poll and repost. */
	private static List<TopicContentModel> getTopicContentList(JSONObject obj, String baseUrl) throws Exception {
		List<TopicContentModel> contentList = getContentList(obj.getJSONArray("content"), baseUrl);
		// The poll and repost live on the first block, so a topic with no blocks loses both.
		if (!contentList.isEmpty()) {
			contentList.get(0).setPollTopicModel(getPoll(obj.optJSONObject("poll")));
			contentList.get(0).setRepostTopicModel(getRepost(obj.optJSONObject("repost"), baseUrl));
		}
		return contentList;
	}

	private static List<TopicContentModel> getContentList(JSONArray array, String baseUrl) throws Exception {
		List<TopicContentModel> contentList = new ArrayList<TopicContentModel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			TopicContentModel content = new TopicContentModel();
			content.setType(obj.optInt("type"));
			content.setInfor(obj.optString("infor"));
			content.setBaseUrl(baseUrl);
			if (content.getType() == 5) {
				// An audio block: infor is the sound's path under baseUrl, time its length in seconds.
				SoundModel sound = new SoundModel();
				// A sound path is always baseUrl plus infor, with no "http" check. The notice
				// reader does make that check.
				sound.setSoundPath(baseUrl + content.getInfor());
				sound.setSoundTime(obj.optInt("time"));
				content.setSoundModel(sound);
			}
			contentList.add(content);
		}
		return contentList;
	}

	private static PollTopicModel getPoll(JSONObject obj) throws Exception {
		if (obj == null) {
			return null;
		}
		PollTopicModel poll = new PollTopicModel();
		poll.setPollStatus(obj.optInt("poll_status"));
		// poll_id is optional. Without it the array has length 0.
		JSONArray voted = obj.optJSONArray("poll_id");
		int[] pollId = new int[voted == null ? 0 : voted.length()];
		for (int i = 0; i < pollId.length; i++) {
			pollId[i] = voted.getInt(i);
		}
		poll.setPollId(pollId);
		// poll_list is required whenever a poll object is present.
		poll.setPooList(getPollItems(obj.getJSONArray("poll_list")));
		return poll;
	}

	private static List<PollItemModel> getPollItems(JSONArray array) throws Exception {
		List<PollItemModel> items = new ArrayList<PollItemModel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			PollItemModel item = new PollItemModel();
			item.setPollItemId(obj.optInt("poll_item_id"));
			item.setPollName(obj.optString("poll_name"));
			item.setTotalNum(obj.optInt("total_num"));
			item.setRatio(obj.optInt("ratio"));
			items.add(item);
		}
		return items;
	}

	private static RepostTopicModel getRepost(JSONObject obj, String baseUrl) throws Exception {
		if (obj == null) {
			return null;
		}
		RepostTopicModel repost = new RepostTopicModel();
		repost.setBoardName(obj.optString("board_name"));
		repost.setNickName(obj.optString("nick_name"));
		repost.setRepostTime(obj.optLong("repost_time"));
		// A repost must have its own content array, read with the same baseUrl.
		repost.setRepostContentList(getContentList(obj.getJSONArray("content"), baseUrl));
		return repost;
	}

	/** The text blocks joined. */
	private static String getText(List<TopicContentModel> contentList) {
		StringBuilder text = new StringBuilder();
		for (TopicContentModel content : contentList) {
			// Only type-0 blocks count as text. They are joined with no separator.
			if (content.getType() == 0) {
				text.append(content.getInfor());
			}
		}
		return text.toString();
	}

	private static boolean hasImage(List<TopicContentModel> contentList) {
		for (TopicContentModel content : contentList) {
			// Returns true at the first type-1 block.
			if (content.getType() == 1) {
				return true;
			}
		}
		return false;
	}
}
