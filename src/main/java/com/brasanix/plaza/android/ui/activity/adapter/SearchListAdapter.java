/*
 * Turns the search fragment's result list into rows that show each result's title, reusing
 * recycled row views; the list is shared with the fragment, which fills it and calls
 * notifyDataSetChanged.
 */
package com.brasanix.plaza.android.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.ad.android.util.MCAdResource;
import com.brasanix.plaza.android.service.model.SearchModel;

import java.util.List;

/**
 * The results of a search: their titles.
 */
public class SearchListAdapter extends BaseAdapter {

	private Context context;
	private List<SearchModel> results;
	private MCAdResource resource;

	public SearchListAdapter(Context context, List<SearchModel> results) {
		this.context = context;
		this.results = results;
		this.resource = MCAdResource.getInstance(context);
	}

	public int getCount() {
		return results.size();
	}

	public Object getItem(int position) {
		return results.get(position);
	}

	/**
	 * Each row's id is the result's topic id, not its position.
	 */
	public long getItemId(int position) {
		return results.get(position).getTopicId();
	}

	/**
	 * convertView is reused whenever the list offers one, so the title must be set on every call,
	 * not only when the row is inflated.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					resource.getLayoutId("mc_plaza_search_list_fragment_item"), parent, false);
		}
		((TextView) convertView.findViewById(resource.getViewId("title_text"))).setText(results.get(position).getTitle());
		return convertView;
	}
}
