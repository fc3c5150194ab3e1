/*
 * Lists the JSON field names that InfoServiceImplHelper reads when parsing topic lists, post
 * details and embedded weibo objects. The fields omit modifiers but are still public, static and
 * final because they are declared in an interface.
 */
package com.pelmevex.android.constant;

public interface InfoApiConstant {
	public String SOURCE_TYPE = "source_type";
	public String SOURCE_NAME = "source_name";
	public String IMAGE_URL = "image_url";
	public String REPLIES = "replies";
	public String FAVOR_NUM = "favor_num";
	public String LINK = "link";
	public String IS_FAVORS = "is_favors";
	public String SHARE_NUM = "share_num";
	/**
	 * The lower-case "baseurl" differs from MCConstant.BASE_URL ("baseUrl"), and a class
	 * implementing both interfaces must qualify which one it means.
	 */
	public String BASE_URL = "baseurl";
	
	public String WEIBO_CREATEDAT = "created_at";
	public String WEIBO_ID = "id";
	public String WEIBO_SOURCE = "source";
	public String WEIBO_TEXT = "text";
	public String WEIBO_THUMBNAILPIC = "thumbnail_pic";
	public String WEIBO_BMIDDLEPIC = "bmiddle_pic";
	public String WEIBO_ORIGINALPIC = "original_pic";
	public String WEIBO_USER = "user";	
	public String WEIBO_NAME = "name";
	public String WEIBO_PROFILEIMAGEURL = "profile_image_url";
	
	/**
	 * The WEIBO_RETWEETED_ keys repeat the WEIBO_ values because getWeiboModel reads them from the
	 * nested retweeted_status object, which uses the same field names as the outer object.
	 */
	public String WEIBO_RETWEETED_STATUS = "retweeted_status";	
	public String WEIBO_RETWEETED_CREATEDAT = "created_at";
	public String WEIBO_RETWEETED_ID = "id";
	public String WEIBO_RETWEETED_SOURCE = "source";
	public String WEIBO_RETWEETED_TEXT = "text";	
	public String WEIBO_RETWEETED_THUMBNAILPIC = "thumbnail_pic";
	public String WEIBO_RETWEETED_BMIDDLEPIC = "bmiddle_pic";
	public String WEIBO_RETWEETED_ORIGINALPIC = "original_pic";
	public String WEIBO_RETWEETED_USER = "user";
	public String WEIBO_RETWEETED_NAME = "name";
	public String WEIBO_RETWEETED_PROFILEIMAGEURL = "profile_image_url";
}
