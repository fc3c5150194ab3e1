/*
 * Turns JSON response strings into topic, post and weibo model objects through org.json's opt
 * accessors, which yield 0, empty strings or null for missing fields instead of throwing.
 * getInfoPostList hands its content array to getInfoPostContent, which calls getWeiboModel for
 * type-2 entries. Each method catches every exception and returns null, so a failure in a nested
 * call shows up as a null field, not a null result.
 */
package com.pelmevex.android.service.impl.helper;

import com.pelmevex.android.constant.InfoApiConstant;
import com.pelmevex.android.model.InfoPostContentModel;
import com.pelmevex.android.model.InfoPostModel;
import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.model.WeiboModel;
import com.brasanix.forum.android.constant.PostsApiConstant;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoServiceImplHelper implements PostsApiConstant, InfoApiConstant {
	/**
	 * Every topic receives the page-level baseurl, total_num, page and rs values plus the caller's
	 * boardId, so each model carries its own page context.
	 */
	public static List<InfoTopicModel> getInfoTopicList(String content, long boardId) {
		List<InfoTopicModel> infoTopicList = new ArrayList<InfoTopicModel>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			String baseUrl = jsonObject.optString(BASE_URL);
			int totalNum = jsonObject.optInt("total_num");
			int page = jsonObject.optInt("page");
			// A missing rs also reads as 0 through optInt, so it too yields null rather than an
			// empty list.
			int rs = jsonObject.optInt("rs");
			if(rs == 0){
				return null;
			}
			
			// A missing list makes this null, so the length call throws and the catch returns
			// null. An empty array returns an empty list, and a non-object entry aborts the whole
			// result the same way.
			JSONArray jsonArrayTopic = jsonObject.optJSONArray("list");
			for (int i = 0, j = jsonArrayTopic.length(); i < j; i++) {
				JSONObject jobj = jsonArrayTopic.optJSONObject(i);
				InfoTopicModel infoTopicModel = new InfoTopicModel();
				infoTopicModel.setTopicId(jobj.optLong("topic_id"));
				infoTopicModel.setSourceName(jobj.optString(SOURCE_NAME));
				infoTopicModel.setTitle(jobj.optString("title"));
				infoTopicModel.setImageUrl(jobj.optString(IMAGE_URL));
				infoTopicModel.setCreateTime(jobj.optLong("create_time"));
				infoTopicModel.setSourceType(jobj.optInt(SOURCE_TYPE));
				infoTopicModel.setBaseUrl(baseUrl);
				infoTopicModel.setTotalNum(totalNum);
				infoTopicModel.setPage(page);
				infoTopicModel.setRs(rs);
				infoTopicModel.setBoardId(boardId);
				infoTopicList.add(infoTopicModel);
			}
			return infoTopicList;
		} catch (Exception e) {
			return null;
		}
	}
	
	public static InfoPostModel getInfoPostList(String content, long boardId) {
		InfoPostModel infoPostModel = new InfoPostModel();
		try {
			JSONObject jsonObj = new JSONObject(content);
			// optString gives an empty string when errcode is absent. Any value for which
			// StringUtil.isEmpty is false makes the method return null.
			String errorCode = jsonObj.optString("errcode");
			
			if(!StringUtil.isEmpty(errorCode)){
				return null;
			}
			else{
				infoPostModel.setBaseUrl(jsonObj.optString(BASE_URL));
				infoPostModel.setBoardId(jsonObj.optLong("board_id"));
				infoPostModel.setCreateTime(jsonObj.optLong("create_time"));
				infoPostModel.setFavorNum(jsonObj.optInt(FAVOR_NUM));
				infoPostModel.setTopicId(jsonObj.optLong("topic_id"));
				infoPostModel.setLink(jsonObj.optString(LINK));
				infoPostModel.setReplies(jsonObj.optInt(REPLIES));
				infoPostModel.setShareNum(jsonObj.optInt(SHARE_NUM));
				infoPostModel.setSourceName(jsonObj.optString(SOURCE_NAME));
				infoPostModel.setTitle(jsonObj.optString("title"));
				infoPostModel.setIsFavors(jsonObj.optInt(IS_FAVORS));
				
				// If content is absent, this passes null, and getInfoPostContent catches the
				// resulting exception and returns null, so the post is still returned with a null
				// content list.
				JSONArray jsonArray = jsonObj.optJSONArray("content");
				infoPostModel.setInfoPostContentList(getInfoPostContent(jsonArray));			
			}			
		} catch (Exception e) {
			return null;
		}
		return infoPostModel;
	}
	
	
	public static List<InfoPostContentModel> getInfoPostContent(JSONArray jsonArray){
		List<InfoPostContentModel> InfoPostContentList = new ArrayList<InfoPostContentModel>();
		try {
			// One bad entry, such as a non-object element, throws and discards the whole list. A
			// weibo that fails to parse does not, since getWeiboModel catches its own failure and
			// returns null.
			for (int i = 0, j = jsonArray.length(); i < j; i++) {
				JSONObject jobj = jsonArray.optJSONObject(i);
				InfoPostContentModel infoPostContentModel = new InfoPostContentModel();
				int type = jobj.optInt("type");
				infoPostContentModel.setType(type);
				
				// type 2 carries a weibo object, type 3 carries nothing to read
				if(type == 2){
					JSONObject jsonObj = jobj.optJSONObject("infor");
					infoPostContentModel.setWeiboModel(getWeiboModel(jsonObj));
				}
				else if(type != 3){
					// Types other than 2 and 3, including 0 for a missing type, store infor as a
					// string.
					infoPostContentModel.setInfor(jobj.optString("infor"));
				}
				InfoPostContentList.add(infoPostContentModel);
			}
			return InfoPostContentList;
		} catch (Exception e) {
			return null;
		}
	}
	
	public static WeiboModel getWeiboModel(JSONObject jsonObj){
		WeiboModel weiboModel = new WeiboModel();
		try {
			weiboModel.setId(jsonObj.optLong(WEIBO_ID));
			weiboModel.setSource(jsonObj.optString(WEIBO_SOURCE));
			weiboModel.setText(jsonObj.optString(WEIBO_TEXT));
			weiboModel.setCreatedAt(jsonObj.optString(WEIBO_CREATEDAT));
			weiboModel.setThumbnailPic(jsonObj.optString(WEIBO_THUMBNAILPIC));
			weiboModel.setBmiddlePic(jsonObj.optString(WEIBO_BMIDDLEPIC));
			weiboModel.setOriginalPic(jsonObj.optString(WEIBO_ORIGINALPIC));
			
			// user is required: if it is absent, userObj is null, the next call throws, and the
			// whole model is dropped after the stack trace is printed.
			JSONObject userObj = jsonObj.optJSONObject(WEIBO_USER);
			weiboModel.setName(userObj.optString(WEIBO_NAME));
			weiboModel.setProfileImageUrl(userObj.optString(WEIBO_PROFILEIMAGEURL));
			
			// retweeted_status is optional, and the retweeted fields stay unset when it is absent.
			// Once it is present, its own user object is required in the same way.
			JSONObject retweetedObj = jsonObj.optJSONObject(WEIBO_RETWEETED_STATUS);
			if(retweetedObj != null){
				weiboModel.setRetweetedId(retweetedObj.optLong(WEIBO_RETWEETED_ID));
				weiboModel.setRetweetedSource(retweetedObj.optString(WEIBO_RETWEETED_SOURCE));
				weiboModel.setRetweetedText(retweetedObj.optString(WEIBO_RETWEETED_TEXT));
				weiboModel.setRetweetedCreatedAt(retweetedObj.optString(WEIBO_RETWEETED_CREATEDAT));
				weiboModel.setRetweetedThumbnailPic(retweetedObj.optString(WEIBO_RETWEETED_THUMBNAILPIC));
				weiboModel.setRetweetedBmiddlePic(retweetedObj.optString(WEIBO_RETWEETED_BMIDDLEPIC));
				weiboModel.setRetweetedOriginalPic(retweetedObj.optString(WEIBO_RETWEETED_ORIGINALPIC));
				
				JSONObject retweetedUserObj = retweetedObj.optJSONObject(WEIBO_RETWEETED_USER);				
				weiboModel.setRetweetedName(retweetedUserObj.optString(WEIBO_RETWEETED_NAME));
				weiboModel.setRetweetedProfileImageUrl(retweetedUserObj.optString(WEIBO_RETWEETED_PROFILEIMAGEURL));		
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return weiboModel;
	}
}
