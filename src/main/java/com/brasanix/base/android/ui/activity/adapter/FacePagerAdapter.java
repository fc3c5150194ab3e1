/*
 * Feeds a ViewPager one GridView for each face map in faceList. instantiateItem copies a map's
 * keys and values into two lists, so index i names the same face in both. The grid shows the
 * drawable ids, and a tap passes the matching shortcut and a bounded drawable to the listener set
 * with setOnFaceImageClickListener. destroyItem removes the page that instantiateItem added.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brasanix.base.android.ui.activity.BasePublishTopicActivity;
import com.brasanix.base.forum.android.util.MCResource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The pages of the face panel: each page is a grid of the faces of one map (shortcut to drawable
 * id); a tap on a face hands its shortcut and drawable to the listener.
 */
public class FacePagerAdapter extends PagerAdapter {

	private BasePublishTopicActivity activity;
	/**
	 * Each LinkedHashMap maps a shortcut to a drawable id, and its insertion order fixes the order
	 * of faces in the grid.
	 */
	private List<LinkedHashMap> faceList;
	private MCResource resource;
	private LayoutInflater inflater;
	private OnFaceImageClickListener onFaceImageClickListener;

	public FacePagerAdapter(BasePublishTopicActivity activity, List<LinkedHashMap> faceList) {
		this.activity = activity;
		this.faceList = faceList;
		this.resource = MCResource.getInstance(activity);
		this.inflater = LayoutInflater.from(activity);
	}

	public void setOnFaceImageClickListener(OnFaceImageClickListener onFaceImageClickListener) {
		this.onFaceImageClickListener = onFaceImageClickListener;
	}

	@Override
	public int getCount() {
		return faceList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches its key because instantiateItem returns the grid itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A LinkedHashMap iterates keys and values in the same order, so shortcuts.get(i) and
		// ids.get(i) describe one face.
		final List<String> shortcuts = new ArrayList<String>(faceList.get(position).keySet());
		final List<Integer> ids = new ArrayList<Integer>(faceList.get(position).values());
		GridView grid = (GridView) inflater.inflate(
				resource.getLayoutId("mc_forum_publish_pic_face_pager_item"), container, false);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return ids.size();
			}

			public Object getItem(int i) {
				return shortcuts.get(i);
			}

			public long getItemId(int i) {
				return i;
			}

			public View getView(int i, View convertView, ViewGroup parent) {
				// A recycled cell is reused, and its image is set again below.
				ImageView face = (ImageView) (convertView != null ? convertView : inflater.inflate(
						resource.getLayoutId("mc_forum_publish_pic_face_item"), parent, false));
				face.setImageResource(ids.get(i).intValue());
				return face;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				// With no listener set, taps do nothing.
				if (onFaceImageClickListener != null) {
					Drawable drawable = activity.getResources().getDrawable(ids.get(i).intValue());
					// Bounds are set to the drawable's own size, since a drawable draws nothing
					// until it has bounds.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					onFaceImageClickListener.onFaceImageClick(shortcuts.get(i), drawable);
				}
			}
		});
		// The grid is added to the container and returned as the page's key; isViewFromObject and
		// destroyItem both rely on that.
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public interface OnFaceImageClickListener {
		void onFaceImageClick(String faceShortCut, Drawable drawable);
	}
}
