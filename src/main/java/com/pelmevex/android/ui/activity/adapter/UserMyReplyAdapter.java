// Shell: its job comes with a later issue.
package com.pelmevex.android.ui.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.ui.activity.UserMyReplyActivity;

import java.util.HashMap;
import java.util.List;

/**
 * The rows of the user's replies.
 */
public class UserMyReplyAdapter extends BaseAdapter {

	private HashMap<Integer, List<AdModel>> adHashMap;

	public UserMyReplyAdapter(UserMyReplyActivity activity, List<InfoTopicModel> infoTopicList, MCAdHelper mcAdHelper, LayoutInflater inflater, int pageSize) {
	}

	public void setInfoTopicList(List<InfoTopicModel> infoTopicList) {
	}

	public HashMap<Integer, List<AdModel>> getAdHashMap() {
		return adHashMap;
	}

	public void setAdHashMap(HashMap<Integer, List<AdModel>> adHashMap) {
		this.adHashMap = adHashMap;
	}

	public int getCount() {
		return 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
