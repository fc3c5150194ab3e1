/*
 * Shows one row per InfoTopicModel and rebinds a reused row's title, click and ad boxes each time.
 * The layout and view names are built from kind. A click sends the model and kind to
 * ABMSelectActivityHelper. Ad placement is left to MCAdExhibitionHelper, which gets the row's
 * position, its page, the page size and a delegate that gathers that page's rows. The activity
 * swaps the list and the ad map through the setters.
 */
package com.pelmevex.android.ui.activity.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.pelmevex.android.constant.MCConstant;
import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.ui.activity.UserMyFavorActivity;
import com.pelmevex.android.ui.activity.helper.ABMSelectActivityHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The rows of the user's favourites (kind "favor", ad position 3021): a row opens its article
 * (extra "source" the kind); the ads the activity got for a page show among that page's rows.
 */
public class UserMyFavorAdapter extends BaseAdapter implements MCConstant {

	private Activity activity;
	private List<InfoTopicModel> infoTopicList;
	private MCAdHelper mcAdHelper;
	private LayoutInflater inflater;
	private int pageSize;
	private MCResource resource;
	private String appKey;
	/**
	 * Null until the activity sets it; it is passed on as it is to the ad helper.
	 */
	private HashMap<Integer, List<AdModel>> adHashMap;
	/** Names the row's layout and views and the source the article opens with. */
	private String kind;
	private int adPosition;

	public UserMyFavorAdapter(UserMyFavorActivity activity, List<InfoTopicModel> infoTopicList, MCAdHelper mcAdHelper, LayoutInflater inflater, int pageSize) {
		this(activity, infoTopicList, mcAdHelper, inflater, pageSize, "favor", 3021);
	}

	/**
	 * Protected so that subclasses choose their own kind and ad position.
	 */
	protected UserMyFavorAdapter(Activity activity, List<InfoTopicModel> infoTopicList, MCAdHelper mcAdHelper, LayoutInflater inflater, int pageSize,
			String kind, int adPosition) {
		this.activity = activity;
		this.infoTopicList = infoTopicList;
		this.mcAdHelper = mcAdHelper;
		this.inflater = inflater;
		this.pageSize = pageSize;
		resource = MCResource.getInstance(activity);
		// The forum key is read once, when the adapter is built.
		appKey = new ForumServiceImpl().getForumKey(activity);
		this.kind = kind;
		this.adPosition = adPosition;
	}

	/**
	 * BaseAdapter does not redraw on its own; the list shows the new data after
	 * notifyDataSetChanged.
	 */
	public void setInfoTopicList(List<InfoTopicModel> infoTopicList) {
		this.infoTopicList = infoTopicList;
	}

	public HashMap<Integer, List<AdModel>> getAdHashMap() {
		return adHashMap;
	}

	public void setAdHashMap(HashMap<Integer, List<AdModel>> adHashMap) {
		this.adHashMap = adHashMap;
	}

	public int getCount() {
		return infoTopicList.size();
	}

	public Object getItem(int position) {
		return infoTopicList.get(position);
	}

	public long getItemId(int position) {
		// The row's position doubles as its id, so ids shift whenever the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A passed row is reused as it is; every view below is bound again, so it shows this
		// position's article.
		if (convertView == null) {
			// With kind "favor" the names are user_my_favor_item, user_my_favor_item_title and
			// user_favor_item_box; the box name has no "my".
			convertView = inflater.inflate(resource.getLayoutId("user_my_" + kind + "_item"), null);
		}
		// Final so the click listener and the delegate keep this row's model.
		final InfoTopicModel infoTopicModel = infoTopicList.get(position);
		((TextView) convertView.findViewById(resource.getViewId("user_my_" + kind + "_item_title"))).setText(infoTopicModel.getTitle());
		convertView.findViewById(resource.getViewId("user_" + kind + "_item_box")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("infoTopicModel", infoTopicModel);
				bundle.putString("source", kind);
				ABMSelectActivityHelper.getInstance(activity).startDetailActivity(bundle);
			}
		});
		// Called for every row, with the header and ad box views, the row's position, page and
		// pageSize, and adPosition for this kind.
		MCAdExhibitionHelper.setAdapterHolder(activity.toString(), adHashMap, infoTopicList, mcAdHelper,
				(RelativeLayout) convertView.findViewById(resource.getViewId("mc_ad_header_box")),
				(RelativeLayout) convertView.findViewById(resource.getViewId("mc_ad_box")), EXHIBITION_USER_MY, adPosition,
				inflater, position, infoTopicModel.getPage(), pageSize, new MCAdGetDataDelegate() {
					// Scans the whole list for rows on this row's page. With pages 1, 1 and 2 and
					// this row on page 2, it returns one model. It runs each time the helper asks,
					// over the list as it is then.
					public List getCurrentPageContentList() {
						List<InfoTopicModel> pageList = new ArrayList<InfoTopicModel>();
						for (InfoTopicModel model : infoTopicList) {
							if (model.getPage() == infoTopicModel.getPage()) {
								pageList.add(model);
							}
						}
						return pageList;
					}
				}, appKey);
		return convertView;
	}
}
