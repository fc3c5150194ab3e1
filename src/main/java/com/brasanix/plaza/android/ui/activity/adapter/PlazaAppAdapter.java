/*
 * Turns the fragment's app list into grid cells that show each app's name and icon, reusing
 * recycled cell views. Each icon is requested from the image loader named by tag and is also
 * registered with the fragment through addLoaderImageUrl. The loader's callback is posted to the
 * given handler, so the ImageView is only touched on that handler's thread. The list is shared
 * with the fragment, which refills it and calls notifyDataSetChanged.
 */
package com.brasanix.plaza.android.ui.activity.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.ad.android.util.MCAdResource;
import com.brasanix.plaza.android.service.model.PlazaAppModel;
import com.brasanix.plaza.android.ui.activity.fragment.BaseFragment;

import java.util.List;

/**
 * The apps of the square: icon and name. Icons load through the fragment's image loader (tag).
 */
public class PlazaAppAdapter extends BaseAdapter {

	private BaseFragment fragment;
	private List<PlazaAppModel> apps;
	private String tag;
	private Handler handler;
	private MCAdResource resource;

	public PlazaAppAdapter(BaseFragment fragment, List<PlazaAppModel> apps, String tag, Handler handler) {
		this.fragment = fragment;
		this.apps = apps;
		this.tag = tag;
		this.handler = handler;
		this.resource = MCAdResource.getInstance(fragment.getActivity());
	}

	public int getCount() {
		return apps.size();
	}

	public Object getItem(int position) {
		return apps.get(position);
	}

	public long getItemId(int position) {
		return apps.get(position).getMid();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					resource.getLayoutId("mc_plaza_fragment_item"), parent, false);
		}
		PlazaAppModel app = apps.get(position);
		((TextView) convertView.findViewById(resource.getViewId("plaza_grid_item_text"))).setText(app.getName());
		final ImageView icon = (ImageView) convertView.findViewById(resource.getViewId("plaza_gird_item_img"));
		// The icon URL is kept as the view's tag so a late callback can tell whether this recycled
		// view still shows the same app; clearing the bitmap keeps the previous app's icon from
		// showing meanwhile.
		icon.setTag(app.getIcon());
		icon.setImageBitmap(null);
		fragment.addLoaderImageUrl(app.getIcon());
		AsyncTaskLoaderImage.getInstance(fragment.getActivity(), tag).loadAsync(app.getIcon(),
				new AsyncTaskLoaderImage.BitmapImageCallback() {
					public void onImageLoaded(final Bitmap bitmap, final String url) {
						handler.post(new Runnable() {
							public void run() {
								// A callback for a URL other than the current tag, or for a bitmap
								// already recycled, is dropped.
								if (bitmap != null && !bitmap.isRecycled() && url.equals(icon.getTag())) {
									icon.setImageBitmap(bitmap);
								}
							}
						});
					}
				});
		return convertView;
	}
}
