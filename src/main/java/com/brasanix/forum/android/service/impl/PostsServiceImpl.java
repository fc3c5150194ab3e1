/*
 * Implements the posts service as thin form posts. Each method builds a map of string parameters
 * and sends it through request. The JSON then goes to PostsServiceImplHelper for lists and models,
 * or to BaseJsonHelper.formJsonRS for writes, which yields null or an error code. The four board
 * lists share one endpoint, and so do the three kinds of new topic; each differs only in a
 * parameter. A position goes with a topic or reply only when requireLocation is 1, and a reply
 * that succeeds with one is stored through LocationServiceImpl. upload and createPublishTopicJson
 * catch their own failures and return a value instead of throwing.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;
import android.util.Base64;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.AnnoModel;
import com.brasanix.forum.android.model.PollItemModel;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.TopicContentModel;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.model.UserTopicFeedModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.PostsServiceImplHelper;
import com.brasanix.forum.android.util.MCLibIOUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

public class PostsServiceImpl implements PostsService {

	/**
	 * The context that every request and device read is made with.
	 */
	private Context context;

	public PostsServiceImpl(Context context) {
		this.context = context;
	}

	public List<TopicModel> getTopicList(long boardId, int page, int pageSize) {
		return getTopicList(boardId, page, pageSize, "all");
	}

	public List<TopicModel> getEssenceTopicList(long boardId, int page, int pageSize) {
		return getTopicList(boardId, page, pageSize, "essence");
	}

	public List<TopicModel> getHotTopicList(long boardId, int page, int pageSize) {
		return getTopicList(boardId, page, pageSize, "hot");
	}

	public List<TopicModel> getPostTimeTopicList(long boardId, int page, int pageSize) {
		return getTopicList(boardId, page, pageSize, "new");
	}

	/** sortby: all (stuck topics first, then by last reply), essence, hot (by hits) or new. */
	private List<TopicModel> getTopicList(long boardId, int page, int pageSize, String sortby) {
		HashMap<String, String> params = pageParams(page, pageSize);
		params.put("boardId", "" + boardId);
		// One endpoint serves all four lists, and sortby alone picks the order.
		params.put("sortby", sortby);
		return PostsServiceImplHelper.getTopicList(request("forum/posts/topicList.do", params));
	}

	public List<TopicContentModel> getTopicContent(Long boardId, Long topicId, long currentUserId) {
		HashMap<String, String> params = new HashMap<String, String>();
		// boardId and topicId are boxed, and string concatenation turns a null one into the text
		// "null" rather than failing.
		params.put("boardId", "" + boardId);
		params.put("topicId", "" + topicId);
		return PostsServiceImplHelper.getTopicContent(request("forum/posts/topicContent.do", params));
	}

	public List<PostsModel> getPostsByDesc(long boardId, long topicId, int page, int pageSize) {
		HashMap<String, String> params = pageParams(page, pageSize);
		params.put("boardId", "" + boardId);
		params.put("topicId", "" + topicId);
		return PostsServiceImplHelper.getPostsList(request("forum/posts/postsList.do", params));
	}

	public AnnoModel getAnnoDetail(long boardId, long announceId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", "" + boardId);
		params.put("annoId", "" + announceId);
		return PostsServiceImplHelper.getAnnoDetail(request("forum/posts/anno.do", params));
	}

	public String replyTopic(long boardId, long topicId, String content, String title, long toReplyId,
			boolean isQuote, long pageFrom) {
		// With requireLocation 0, the zero coordinates and null location are never put in the
		// form, and nothing is stored.
		return replyTopic(boardId, topicId, content, title, toReplyId, isQuote, pageFrom, 0, 0, null, 0);
	}

	public String replyTopic(long boardId, long topicId, String content, String title, long toReplyId,
			boolean isQuote, long pageFrom, double longitude, double latitude, String location,
			int requireLocation) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", "" + boardId);
		params.put("topicId", "" + topicId);
		params.put("content", content);
		params.put("title", title);
		params.put("toReplyId", "" + toReplyId);
		params.put("isQuote", isQuote ? "1" : "0");
		params.put("pageFrom", "" + pageFrom);
		// Without requireLocation 1, the position keys are left out of the form altogether, not
		// sent empty.
		if (requireLocation == 1) {
			params.put("longitude", "" + longitude);
			params.put("latitude", "" + latitude);
			params.put("location", location);
		}
		String errorCode = BaseJsonHelper.formJsonRS(request("forum/posts/reply.do", params));
		// The position is stored only after the server accepts the reply, under the logged-in
		// user's id from the device. A failed reply leaves the last stored position in place.
		if (errorCode == null && requireLocation == 1) {
			new LocationServiceImpl(context).saveLocalLocationInfo(
					SharedPreferencesDB.getInstance(context).getUserId(), longitude, latitude, location);
		}
		return errorCode;
	}

	public String createPublishTopicJson(String content, String splitChar, String tagImg,
			List<UserInfoModel> mentionedFriends, String audioPath, int audioDuration) {
		JSONArray jsonArray = new JSONArray();
		try {
			// splitChar is a regular expression for String.split, so characters such as | or .
			// must be escaped. Trailing empty parts are dropped by split, and empty ones in
			// between are skipped here. Example: content hi#img:/a.jpg, with splitChar # and
			// tagImg img:, gives a text block hi and an image block /a.jpg.
			for (String segment : content.split(splitChar)) {
				if (segment.length() == 0) {
					continue;
				}
				JSONObject jsonObj = new JSONObject();
				// tagImg is matched as plain text and cut off, so only the path after it is kept.
				if (segment.startsWith(tagImg)) {
					jsonObj.put("type", 1);
					jsonObj.put("infor", segment.substring(tagImg.length()));
				} else {
					jsonObj.put("type", 0);
					jsonObj.put("infor", segment);
				}
				jsonArray.put(jsonObj);
			}
			// All mentions go into one extra text block after the content, each as a space, an @
			// and the nickname: two friends A and B give " @A @B".
			if (mentionedFriends != null && !mentionedFriends.isEmpty()) {
				StringBuilder mention = new StringBuilder();
				for (UserInfoModel friend : mentionedFriends) {
					mention.append(" @").append(friend.getNickname());
				}
				jsonArray.put(new JSONObject().put("type", 0).put("infor", mention.toString()));
			}
			// An empty or null path adds no audio block; type 5 carries the path and its length.
			if (audioPath != null && audioPath.length() > 0) {
				jsonArray.put(new JSONObject().put("type", 5).put("infor", audioPath).put("time", audioDuration));
			}
		} catch (Exception e) {
		}
		// A null content or splitChar throws inside the try, so the result is then "[]". A JSON
		// failure returns the blocks built so far.
		return jsonArray.toString();
	}

	public List<TopicModel> getUserReplyList(long userId, int page, int pageSize) {
		HashMap<String, String> params = pageParams(page, pageSize);
		params.put("userId", "" + userId);
		return PostsServiceImplHelper.getTopicList(request("forum/posts/userReplyList.do", params));
	}

	public List<TopicModel> getUserTopicList(long userId, int page, int pageSize) {
		HashMap<String, String> params = pageParams(page, pageSize);
		params.put("userId", "" + userId);
		return PostsServiceImplHelper.getTopicList(request("forum/posts/userTopicList.do", params));
	}

	public List<UserTopicFeedModel> getUserFeeds(long userId, int page, int pageSize) {
		HashMap<String, String> params = pageParams(page, pageSize);
		params.put("userId", "" + userId);
		return PostsServiceImplHelper.getUserFeedList(request("forum/posts/userFeeds.do", params));
	}

	public List<TopicModel> searchTopicList(long userId, long boardId, String keyword, int page, int pageSize) {
		HashMap<String, String> params = pageParams(page, pageSize);
		params.put("boardId", "" + boardId);
		params.put("keyword", keyword);
		return PostsServiceImplHelper.getTopicList(request("forum/posts/search.do", params));
	}

	public List<PollItemModel> getUserPolls(long boardId, long topicId, long pollItemId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", "" + boardId);
		params.put("topicId", "" + topicId);
		params.put("itemId", "" + pollItemId);
		return PostsServiceImplHelper.getPollItemList(request("forum/posts/poll.do", params));
	}

	public String deleteTopic(long boardId, long topicId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", "" + boardId);
		params.put("topicId", "" + topicId);
		return BaseJsonHelper.formJsonRS(request("forum/posts/deleteTopic.do", params));
	}

	public String deleteReply(long boardId, long replyPostsId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", "" + boardId);
		params.put("replyPostsId", "" + replyPostsId);
		return BaseJsonHelper.formJsonRS(request("forum/posts/deleteReply.do", params));
	}

	public String publishTopic(long boardId, String title, String content, double longitude, double latitude,
			String location, int requireLocation) {
		return publish(topicParams(boardId, title, content, longitude, latitude, location, requireLocation));
	}

	public String publishPollTopic(long boardId, String title, String content, List<String> pollItems,
			double longitude, double latitude, String location, int requireLocation) {
		HashMap<String, String> params = topicParams(boardId, title, content, longitude, latitude, location,
				requireLocation);
		// The choices go as one JSON array of strings in a single field.
		params.put("pollItems", new JSONArray(pollItems).toString());
		return publish(params);
	}

	public String repostTopic(long boardId, String title, String content, long repostTopicId, double longitude,
			double latitude, String location, int requireLocation) {
		HashMap<String, String> params = topicParams(boardId, title, content, longitude, latitude, location,
				requireLocation);
		// A repost is a normal topic with repostTopicId added; no content is copied here.
		params.put("repostTopicId", "" + repostTopicId);
		return publish(params);
	}

	public String publishAnnounce(long boardId, String title, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", "" + boardId);
		params.put("title", title);
		params.put("content", content);
		return BaseJsonHelper.formJsonRS(request("forum/posts/publishAnno.do", params));
	}

	public String uploadImage(String localPath) {
		return upload(localPath, "image");
	}

	public String uploadAudio(String localPath) {
		return upload(localPath, "audio");
	}

	private HashMap<String, String> topicParams(long boardId, String title, String content, double longitude,
			double latitude, String location, int requireLocation) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", "" + boardId);
		params.put("title", title);
		params.put("content", content);
		// Same position rule as replyTopic, but a published topic never stores the position on the
		// device.
		if (requireLocation == 1) {
			params.put("longitude", "" + longitude);
			params.put("latitude", "" + latitude);
			params.put("location", location);
		}
		return params;
	}

	private String publish(HashMap<String, String> params) {
		// Plain, poll and repost topics all end here, told apart only by their extra keys.
		return BaseJsonHelper.formJsonRS(request("forum/posts/publish.do", params));
	}

	/** The file's bytes go as base64 in the form; the answer's path, or "#" and the error code. */
	private String upload(String localPath, String type) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("type", type);
			// The whole file is held in memory while encoding, and NO_WRAP keeps the base64 on one
			// line.
			params.put("data", Base64.encodeToString(MCLibIOUtil.readFile(localPath), Base64.NO_WRAP));
			String json = request("forum/posts/upload.do", params);
			String errorCode = BaseJsonHelper.formJsonRS(json);
			// An error code x comes back as #x, so callers can test for a leading #. An answer
			// without path throws and lands in the catch.
			return errorCode != null ? "#" + errorCode : new JSONObject(json).getString("path");
		} catch (Exception e) {
			// Any failure to read the file, build the request or parse the answer becomes
			// #upload_fail.
			return "#upload_fail";
		}
	}

	public boolean getReplyNotificationFlag() {
		// Read from the device settings, with no request.
		return SharedPreferencesDB.getInstance(context).getReplyNotificationFlag();
	}

	public boolean getMentionFriendNotificationFlag() {
		return SharedPreferencesDB.getInstance(context).getMentionFriendNotificationFlag();
	}

	/**
	 * Each call gets a fresh map, so callers can add keys without affecting other requests.
	 */
	private HashMap<String, String> pageParams(int page, int pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("pageSize", "" + pageSize);
		return params;
	}

	private String request(String path, HashMap<String, String> params) {
		// Every call here uses doPostRequest, never the background form that the heartbeat uses.
		return BaseRestfulApiRequester.doPostRequest(context, path, params);
	}
}
