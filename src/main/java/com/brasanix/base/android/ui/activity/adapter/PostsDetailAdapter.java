// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.model.RichImageModel;
import com.brasanix.forum.android.model.TopicContentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The content blocks of a topic or an announcement.
 */
public class PostsDetailAdapter extends BaseAdapter {

	public PostsDetailAdapter(Activity activity, List<TopicContentModel> contentList, Handler mHandler,
			ArrayList<RichImageModel> richImageModelList, AsyncTaskLoaderImage asyncTaskLoaderImage) {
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
