/*
 * The requester and PlazaServiceImplHelper share these keys. Request parameters are camel case,
 * while the search answer's fields are snake case.
 */
package com.brasanix.plaza.android.api.constant;

import com.brasanix.ad.android.api.constant.BaseRestfulApiConstant;

/**
 * Parameter and answer keys of the plaza server: the app square (same keys as the ad server) and
 * the search.
 */
public interface PlazaApiConstant extends BaseRestfulApiConstant {

	/**
	 * LIST, MID, NAME and ICON name the square answer's fields; RS comes from the inherited
	 * constants.
	 */
	String LIST = "list";
	String MID = "mid";
	String NAME = "name";
	String ICON = "icon";

	String FORUM_KEY = "forumKey";
	String FORUM_ID = "forumId";
	String USER_ID = "userId";
	String KEYWORD = "keyword";
	String SEARCH_TYPE = "searchType";
	String PAGE = "page";
	String PAGE_SIZE = "pageSize";
	String BOARD_ID = "board_id";
	String TOPIC_ID = "topic_id";
	String TITLE = "title";
	String SOURCE_TYPE = "source_type";
}
