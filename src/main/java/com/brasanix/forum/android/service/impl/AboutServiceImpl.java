/*
 * Fetches the forum's about page from the server on every call, with no parameters and nothing
 * kept on the device.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.model.AboutModel;
import com.brasanix.forum.android.service.AboutService;
import com.brasanix.forum.android.service.impl.helper.AboutServiceImplHelper;

import java.util.HashMap;

public class AboutServiceImpl implements AboutService {

	/**
	 * The context each request is made with.
	 */
	private Context context;

	public AboutServiceImpl(Context context) {
		this.context = context;
	}

	public AboutModel getAoutInfo() {
		// An empty map, not null, is passed as the form.
		String json = BaseRestfulApiRequester.doPostRequest(context, "forum/about.do", new HashMap<String, String>());
		return AboutServiceImplHelper.getAboutInfo(json);
	}
}
