/*
 * Shared key strings and code values for the forum code: string constants name parameters and
 * stored values, and int constants encode states, types and limits. Interface fields are
 * implicitly public static final, so any class reads them as MCConstant.X or by implementing the
 * interface. Many int groups reuse the same small numbers, for example USER_FAN, REFRESH and
 * TOPIC_TYPE_CONSTANCE are all 1, so a value only has meaning against the group the caller
 * compares it with.
 */
package com.brasanix.base.android.constant;

import com.brasanix.forum.android.util.MCLibIOUtil;

/**
 * 
 * 存储公共常量
 * 
 */

public interface MCConstant {
	
	
	String PAGE = "page";
	String PAGE_SIZE = "pageSize";
	String BASE_URL = "baseUrl";
	String IMAGE_URL = "imageUrl";
	String THUMBNAIL_IMAGE_URL = "thumbnailImageUrl";
	String USER_ID = "userId";
	String USER_NICK_NAME = "nickname";
	String USER_ICON = "icon";
	String USER_GENDER = "gender";
	String USER_EMAIL = "email";
	String TOPICMODEL = "topicModel";
	String IMAGE_POSTION = "position";
	String BOARD_ID = "boardId";
	String BOARD_NAME = "boardName";
	String CHAT_USER_ID = "chatUserId";
	String CHAT_USER_ICON = "chatUserIcon";
	String REPORT_TYPE = "reportType";
	String REPOR_OBJECT_ID = "oid";
	String TOPIC_ID = "topicId";
	String TOPIC_USER_ID = "topicUserId";
	String FRIEND_TYPE = "friendType";
	String MESSAGE_TAP = "messageTap";
	String ZOOM_MAX_WIDTH = "max_width";
	String REPOST_BOARD_ID = "repostBoardId";
	String MSG_FRAGMENT_ID = "msgFragmentID";
	String PUBLISH_TYPE = "publish_type";
	String LOCAL = "local";
	String WEB_VIEW_URL = "webViewUrl";
	String CLOSE="close";
	String TAG="tag";
	String PIC_GIF="gif";
	
	String KEY_WORD="keyword";
	String BANNED_TYPE="bannedType";
	String END_TIME="endTime";
	/**论坛列表类型值*/
	String TOP="topic_stick";
	String ESSENCE="topic_essence";
	/**获取请求的数据个数*/
	int PAGE_SIZE_50=50;
	int PAGE_SIZE_25=25;
	
	/**
	 * Topic list ids for a user: publish 1, reply 0, favorite 2, surround 3, so reply takes zero
	 * rather than following declaration order.
	 */
	int USER_PUBLISH_TOPIC_ID = 1;
	int USER_REPLY_TOPIC_ID = 0;//user回复的帖子(包括主帖和回复)
	int USER_FAVORITE_TOPIC_ID = 2;
	int USER_FIND_SURROUND_ID = 3;
	
	int FLAG_USER_FRIENDS_STATUS = 0;// 好友查找(普通)
	int FLAG_RECOMMEND_USER_STATUS = 1;//热门推荐
	int FLAG_SURROUND_USER_STATUS = 2;//周边(LBS)

	int DEFAULT_PAGE_SIZE = 20;//默认获取条数
	
	int SEARCH_KEYWORD_MAX_NUM = 10;//搜索历史显示最大条数
	//定义页面样式
	int NAV_HIDE = 0;//底部导航隐藏
	int NAV_SHOW = 1;//底部导航显示
	/**
	 * Board layout values skip 1: single is 0 and double is 2.
	 */
	int BOARD_SIMPLE = 0;//单版块显示
	int BOARD_DOUBLE = 2;//双版块显示
	String INIT_SHOW_NAV = "initShowNav";//页面传值初始化导航条是否显示
	
	int USER_FAN = 1;
	int USER_FOLLOW = 2; 
	int REFRESH = 1;
	int MORE = 2;
	
	String USER_INFO_MODEL = "userInfoModel";
	
	/**
	 * Gender codes are male 1, female 0 and none -1, so zero is a real gender value, not an unset
	 * marker.
	 */
	int GENDER_MALE = 1; 
	int GENDER_FEMALE = 0; 
	int GENDER_NONE = - 1; 
	
	/**
	 * Computed in int arithmetic before widening: 1000*60*60*24 = 86,400,000, well below the int
	 * limit, so there is no overflow.
	 */
	long DAY_TIME = 1000 * 60 * 60 * 24;
	long TOTAL = 0;
	
	String INTENT_IMAGEINDEX = "imageIndex";
	String INTENT_IMAGEURLLIST = "imageUrlList";
	String ANNOUNCE_ID = "announceId"; 
	
	//Gif图片刷新
	int LEVEL_NOW =0;
	int LEVEL_NOWRAP =1;
	
    String POSTS_USER_LIST = "postsUserList";
    String USER_TOPIC = "replyTopic";
    /**
     * Evaluated once when the interface is first initialized, so it is not a compile-time constant
     * and stays fixed for the rest of the process.
     */
    long POLL_DEADLINE = System.currentTimeMillis() + 1187194880L;
    
    String REPORT_REASON = "reason";
    String VERSION = "1.0.1";
    int MSG_USER_LIST_ID = 0;
    int MSG_CHAT_ROOM_ID = 1;
    
    int SHARE_CONTENT_LENGTH = 70;
    int BAIKE_TYPE_TOPIC = 1;
    int NOT_POLL = 2;
    int POLL_VISIBLE = 0;
    int POLL_INVISIBLE = 1;
    int POLL_TYPE_SINGLE = 1;
    int POLL_TYPE_DOUBLE = 2;
    
    int UN_BLACK_STATE = 0;
    int BLACK_STATE = 1;
    /**
     * Send states use negatives for loading (-1) and failure (-2) and zero for success.
     */
    int SEND_MESSAGE_LOADING = -1;
    int SEND_MESSAGE_FAIL = -2;
    int SEND_MESSAGE_SUCC = 0;
    int TOPIC_CLOSE = 1;
    int TOPIC_NOT_CLOSE = 0;
    int TOPIC_ESSENCE = 1;
    int TOPIC_NOT_ESSENCE = 0;
    int TOPIC_TOP = 1;
    int TOPIC_NOT_TOP = 0;
    /**
     * Object type ids run 1 to 3; the account ids below reuse 2 and 3, and bans add 4.
     */
    int TOPIC_TYPE_CONSTANCE = 1;
    int REPLY_TYPE_CONSTANCE = 2;
    int USER_TYPE_CONSTANCE = 3;
    int POLLED = 1;
    int DEAD_POLL = 3;
    String PAGE_FROM = "pageFrom";
    String TO_REPLYID = "toReplyId";
    String REPLY_POSTS_ID = "replyPostsId";
    String INPUT_PATH = "inputPath";
    String OUT_PATH = "outPath";
    String RICH_IMAGE_LIST = "richImageList";
    
    String BANNED_USER_ID = "bannedUserId";
    String SHIELDED_USER_ID = "shieldedUserId";
    String BLACK_USER_STATUS = "blackUserStatus";
    String CHAT_USER_NICKNAME = "chatUserNickname";
    
    String GO_PARAM = "goParam";
    String IS_QUOTE_TOPIC = "isQuoteTopic";
    String REPLYMODEL = "replyModel";
    String IS_MY_FRIENDS = "my_friedns";
    
    /**是否启动心跳服务*/
    String IS_STAR_HEAR_BEAT_SERVICE = "isStartHeartBeatService";
    
    /**普通公告类型*/
    int ORDINARY_NOTICE_TYPE = 1;
    
    int UPDATE_NOTICE_TYPE = 2;
    
    String TOPIC_TYPE = "type";
    
    String LOCATION_MODEL = "locationModel";
    
    int PUBLIC_NORMAL_TOPIC = 1;
    String MOB_CAMERA_FILE_NAME = "brasanix_gallery_camera_img.jpg";
    String MOB_ZOOM_FILE_NAME = "brasanix_pic_zoom_img.jpg";
    String MOB_COMPRESS_FILE_NAME = "brasanix_gallery_compress_img.jpg";    
    /**
     * Photo sources are declared out of numeric order: take 1, local 2, zoom 3.
     */
    int TAKE_PHOTO = 1;
    int ZOOM_PHOTO = 3;
    int LOCAL_PHOTO = 2;
    
    int REPLY_YES = 1; // 是否注册用户回复（包括本系统）
    int REPLY_NOT = 0; // 是否注册用户回复（包括本系统）
    
    /**
     * Aliases keep these ids equal to REPLY_TYPE_CONSTANCE (2) and USER_TYPE_CONSTANCE (3), so
     * changing either constant changes both.
     */
    int ACCOUNTS_DELETE_TYPE_ID = MCConstant.REPLY_TYPE_CONSTANCE;
    int ACCOUNTS_CLOSE_TYPE_ID = MCConstant.USER_TYPE_CONSTANCE;
    int BANNED_TYPE_ID = 4;
    
    String SHIELDED_TYPE = "shieldedType";
    int SHIELDED_TYPE_ID = 1;
    
    String PLATFORM_ID = "platformId";
    
    int PUBLIC_VOTE_TOPIC = 2;
    
    /**
     * Built by appending MCLibIOUtil.FS to "publish", so its value depends on that field.
     */
    String PUBLISH_POSITION_DIR = "publish" + MCLibIOUtil.FS;
    
    String MOB_SELECTED_FILE_NAME = "brasanix_gallery_selected_img.jpg";
    
    String IMAGE_SOURCE_TYPE = "image_source_type";
    
    int IMAGE_SOURCE_FORUM = 0;
    
    int IMAGE_SOURCE_OTHER = 1;
    
    /**
     * Length limits: email up to 64, password from 6 to 20.
     */
    int emailMaxLen = 64;
    
    int pwdMaxLen = 20;
    
    int pwdMinLen = 6;
}
