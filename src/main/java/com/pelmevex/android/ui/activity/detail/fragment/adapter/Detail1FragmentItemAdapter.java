// Shell: its job comes with a later issue.
package com.pelmevex.android.ui.activity.detail.fragment.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasanix.forum.android.model.ReplyModel;
import com.pelmevex.android.model.InfoTopicModel;

import java.util.List;

/**
 * The comments under an article.
 */
public class Detail1FragmentItemAdapter extends BaseAdapter {

	public Detail1FragmentItemAdapter(FragmentActivity activity, List<ReplyModel> replyList) {
	}

	public void setInfoTopicModel(InfoTopicModel infoTopicModel) {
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
