/*
 * Collects shared key names, numeric codes and limits in one constant interface. The string
 * constants are lookup keys, while the int groups form small code sets such as navigation
 * visibility, gender, send states and a run of distinct numeric position codes. Implementing
 * classes read all of them without qualification.
 */
package com.pelmevex.android.constant;

public interface MCConstant {
	public static final String TYPE = "type";
	public static final String USER_ID = "userId";
	public static final String BOARD_ID = "boardId";
	public static final String BOARD_NAME = "boardName";
	public static final String ANNOUNCE_ID = "announceId";
	public static final String TOPIC_ID = "topicId";
	public static final String INIT_SHOW_NAV = "initShowNav";
	public static final String MSG_FRAGMENT_ID = "msgFragmentID";

	public static final String KEY_WORD = "keyword";
	public static final String IS_QUOTE_TOPIC = "isQuoteTopic";
	public static final String TAG = "tag";
	public static final String PLATFORM_ID = "platformId";
	public static final String USER_ICON = "icon";
	public static final String USER_GENDER = "gender";
	public static final String USER_NICK_NAME = "nickname";
	public static final String USER_EMAIL = "email";
	public static final String POSTS_USER_LIST = "postsUserList";
	public static final String VERSION = "1.0.1";
	public static final String TO_REPLYID = "toReplyId";
	public static final String TOPIC_USER_ID = "topicUserId";
	public static final String CHAT_USER_ID = "chatUserId";
	public static final String CHAT_USER_NICKNAME = "chatUserNickname";
	public static final String USER_INFO_MODEL = "userInfoModel";

	
	public static final String IMAGE_URL = "imageUrl";
	public static final String THUMBNAIL_IMAGE_URL = "thumbnailImageUrl";
	public static final String GO_PARAM = "goParam";
	public static final String BASE_URL = "baseUrl";
	/**
	 * Holds 50, while ABMInfoLayoutConstant.PAGE_SIZE_50 holds 20, so which interface a class
	 * implements decides the value it sees.
	 */
	public static final int PAGE_SIZE_50 = 50;  
	public static final int DEFAULT_PAGE_SIZE = 20;  		//默认每页数目
	public static final String RICH_IMAGE_LIST = "richImageList";
	public static final String IMAGE_POSTION = "position";
	public static final String IMAGE_SOURCE_TYPE = "image_source_type";
	/**
	 * The codes 0 and 1 distinguish two image sources, and any other int matches neither code.
	 */
	public static final int IMAGE_SOURCE_FORUM = 0;
	public static final int IMAGE_SOURCE_OTHER = 1;
	
	public static final int ORDINARY_NOTICE_TYPE = 1;	
	public static final int UPDATE_NOTICE_TYPE = 2;
	
	public static final int CONTENT_TEXT = 0;
	public static final int CONTENT_IMG = 1;

	public static final int UN_BLACK_STATE = 0;
	public static final int BLACK_STATE = 1;
	/**
	 * The position codes 3001, 3011, 3012, 3021, 3031 and 3041 are all distinct, so a new code
	 * must avoid these values.
	 */
	public static final int COMMENT_LIST_POSITION = 3001;
	
	public static final int MSG_USER_LIST_ID = 0;
	public static final int MSG_CHAT_ROOM_ID = 1;
	public static final String BLACK_USER_STATUS = "blackUserStatus";
	
	public static final int NAV_HIDE = 0;
	public static final int NAV_SHOW = 1;
	public static final int GENDER_FEMALE = 0;
	public static final int GENDER_MALE = 1;	
	/**
	 * GENDER_NONE uses -1 so it cannot collide with the 0 and 1 gender codes.
	 */
	public static final int GENDER_NONE = -1;
	
	/**
	 * The three send states use -2, -1 and 0. Each value is distinct, so a new state needs a
	 * different number.
	 */
	public static final int SEND_MESSAGE_FAIL = -2;
	public static final int SEND_MESSAGE_LOADING = -1;
	public static final int SEND_MESSAGE_SUCC = 0;
	
	public static final String EXHIBITION_COMMENT_LIST = "comment_list";
	public static final String EXHIBITION_USER_MY = "user_my";
	
	public static final int MY_LOVE_POSITION = 3021;
	public static final int INFO_DETAIL_POSITION_TWO = 3011;
	public static final int INFO_DETAIL_POSITION_ONE = 3012;
	public static final int INFO_LIST2_POSITION = 3041;
	public static final int MY_COMMENT_POSITION = 3031;
	
	public static final int SEARCH_KEYWORD_MAX_NUM = 10;
	public static final int SHARE_CONTENT_LENGTH = 70;
	
	public static final int APP_SIZE_VALUE = 5;
	public static final String MOB_COMPRESS_FILE_NAME = "brasanix_gallery_compress_img.jpg";
	
	public static final String MOB_CAMERA_FILE_NAME = "brasanix_gallery_camera_img.jpg";
	public static final int AD_NUM = 3;
	public static final int TAKE_PHOTO = 1;
	public static final int LOCAL_PHOTO = 2;
	/**
	 * INFOR has the same value as the "infor" field that InfoServiceImplHelper reads as an inline
	 * literal, not through this constant.
	 */
	public static final String INFOR = "infor";
	
	/**
	 * These lower-case names are still constants: 6 and 20 for the password lengths and 64 for the
	 * email length.
	 */
	public static final int pwdMinLen = 6;
	public static final int pwdMaxLen = 20;
	public static final int emailMaxLen = 64;
	public static final String IS_STAR_HEAR_BEAT_SERVICE = "isStartHeartBeatService";
}
