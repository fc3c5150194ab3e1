/*
 * Each method hands its arguments and the stored context to PlazaRestfulApiRequester, then passes
 * the returned JSON text to PlazaServiceImplHelper. getPlazaLinkUrl returns the requester's string
 * unchanged.
 */
package com.brasanix.plaza.android.service.impl;

import android.content.Context;

import com.brasanix.plaza.android.api.PlazaRestfulApiRequester;
import com.brasanix.plaza.android.service.PlazaService;
import com.brasanix.plaza.android.service.impl.helper.PlazaServiceImplHelper;
import com.brasanix.plaza.android.service.model.PlazaAppModel;
import com.brasanix.plaza.android.service.model.SearchModel;

import java.util.List;

/**
 * The context must be an Activity: the requester of an app's page casts it to one.
 */
public class PlazaServiceImpl implements PlazaService {

	/**
	 * Kept for every request, so it must stay the same Activity for as long as this service is
	 * used.
	 */
	private Context context;

	public PlazaServiceImpl(Context context) {
		this.context = context;
	}

	public List<PlazaAppModel> getPlazaAppModelList(String forumKey, long userId) {
		String jsonStr = PlazaRestfulApiRequester.getPlazaAppModelList(context, forumKey, userId, 0);
		return PlazaServiceImplHelper.getPlazaAppModelList(jsonStr);
	}

	public String getPlazaLinkUrl(String forumKey, long mid, long userId) {
		return PlazaRestfulApiRequester.getPlazaLinkUrl(context, forumKey, mid, userId);
	}

	public List<SearchModel> getSearchList(String forumKey, long forumId, long userId, int[] searchTypes,
			String keyword, int page, int pageSize) {
		StringBuilder types = new StringBuilder();
		// Joins the types with commas: {1, 3} becomes "1,3", and a null or empty array gives an
		// empty string.
		for (int i = 0; searchTypes != null && i < searchTypes.length; i++) {
			types.append(i > 0 ? "," : "").append(searchTypes[i]);
		}
		String jsonStr = PlazaRestfulApiRequester.getSearchList(context, forumKey, forumId, userId, types.toString(),
				keyword, page, pageSize);
		return PlazaServiceImplHelper.getSearchList(jsonStr);
	}
}
