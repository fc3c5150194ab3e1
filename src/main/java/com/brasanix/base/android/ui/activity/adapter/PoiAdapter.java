/*
 * Puts each place name of the list in its own row, a single TextView, reusing a row the list hands
 * back and inflating one otherwise.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.BasePublishTopicActivity;
import com.brasanix.base.forum.android.util.MCResource;

import java.util.List;

/**
 * The places near the writer's position, one name a row.
 */
public class PoiAdapter extends BaseAdapter {

	private List<String> poi;
	private LayoutInflater inflater;
	private MCResource resource;

	public PoiAdapter(BasePublishTopicActivity activity, List<String> poi) {
		this.poi = poi;
		this.inflater = LayoutInflater.from(activity);
		this.resource = MCResource.getInstance(activity);
	}

	/**
	 * Replaces the list without notifying observers, so rows change only when the caller notifies
	 * or the rows are next bound.
	 */
	public void setPoi(List<String> poi) {
		this.poi = poi;
	}

	public int getCount() {
		return poi.size();
	}

	public Object getItem(int position) {
		return poi.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast needs the layout's root to be a TextView; inflating with parent and false gives
		// it the parent's layout params without attaching it.
		TextView text = (TextView) (convertView != null ? convertView : inflater.inflate(
				resource.getLayoutId("mc_forum_location_poi_view"), parent, false));
		text.setText(poi.get(position));
		return text;
	}
}
