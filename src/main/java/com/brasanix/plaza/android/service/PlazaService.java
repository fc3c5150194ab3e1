/*
 * PlazaServiceImpl makes each call as a blocking request and then parses the answer;
 * getPlazaLinkUrl returns the requester's result without parsing.
 */
package com.brasanix.plaza.android.service;

import com.brasanix.plaza.android.service.model.PlazaAppModel;
import com.brasanix.plaza.android.service.model.SearchModel;

import java.util.List;

/**
 * The plaza server: the apps of the square, an app's page and the search. A failed list holds one
 * model that carries the error code.
 */
public interface PlazaService {

	List<PlazaAppModel> getPlazaAppModelList(String forumKey, long userId);

	String getPlazaLinkUrl(String forumKey, long mid, long userId);

	/**
	 * searchTypes may be null or empty; the implementation then sends an empty type string.
	 */
	List<SearchModel> getSearchList(String forumKey, long forumId, long userId, int[] searchTypes, String keyword,
			int page, int pageSize);
}
