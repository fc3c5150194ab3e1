/*
 * Changes only the kind and the ad position given to the parent, so rows use the
 * user_my_reply_item layouts and open with source "reply"; the rest is inherited.
 */
package com.pelmevex.android.ui.activity.adapter;

import android.view.LayoutInflater;

import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.ui.activity.UserMyReplyActivity;

import java.util.List;

/**
 * The rows of the user's replies, as the favourites' rows (kind "reply", ad position 3031): a row
 * opens the article replied to.
 */
public class UserMyReplyAdapter extends UserMyFavorAdapter {

	public UserMyReplyAdapter(UserMyReplyActivity activity, List<InfoTopicModel> infoTopicList, MCAdHelper mcAdHelper, LayoutInflater inflater, int pageSize) {
		super(activity, infoTopicList, mcAdHelper, inflater, pageSize, "reply", 3031);
	}
}
