/*
 * Turns each content block into a newly inflated row on every call and never reuses convertView. A
 * block of type 1 becomes an image view, and a tap on it opens the image viewer with the whole
 * image list and that image's address. Any other type becomes a text view. Pictures load in the
 * background only when the stored picture mode flag is on, and the loaded bitmap reaches the view
 * through the handler.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.android.ui.activity.fragmentActivity.ImageViewerFragmentActivity;
import com.brasanix.base.forum.android.util.MCFaceUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.RichImageModel;
import com.brasanix.forum.android.model.TopicContentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The content blocks of an announcement, one row each: text (type 0) or a picture (type 1), which
 * a tap shows full screen.
 */
public class PostsDetailAdapter extends BaseAdapter {

	private Context context;
	private List<TopicContentModel> contentList;
	private Handler mHandler;
	private ArrayList<RichImageModel> richImageModelList;
	private AsyncTaskLoaderImage asyncTaskLoaderImage;
	private LayoutInflater inflater;
	private MCResource resource;

	public PostsDetailAdapter(Context context, List<TopicContentModel> contentList, Handler mHandler,
			ArrayList<RichImageModel> richImageModelList, AsyncTaskLoaderImage asyncTaskLoaderImage) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 and no other method needs a null
		// check.
		this.contentList = contentList == null ? new ArrayList<TopicContentModel>() : contentList;
		this.mHandler = mHandler;
		this.richImageModelList = richImageModelList;
		this.asyncTaskLoaderImage = asyncTaskLoaderImage;
		this.inflater = LayoutInflater.from(context);
		this.resource = MCResource.getInstance(context);
	}

	public int getCount() {
		return contentList.size();
	}

	public TopicContentModel getItem(int position) {
		return contentList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TopicContentModel content = getItem(position);
		// Only type 1 is a picture; every other type falls through to the text row.
		if (content.getType() == 1) {
			final ImageView img = (ImageView) inflater.inflate(resource.getLayoutId("mc_forum_posts_topic_img_item"), null)
					.findViewById(resource.getViewId("mc_forum_topic_info_img"));
			// The address is the base URL joined to the block's info with no separator; for
			// example, base "img/" and info "a.jpg" give "img/a.jpg".
			final String imageUrl = content.getBaseUrl() + content.getInfor();
			img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, ImageViewerFragmentActivity.class);
					// The viewer gets the full list and the tapped address as it is, not the
					// 320x480 form loaded below.
					intent.putExtra("richImageList", richImageModelList);
					intent.putExtra("imageUrl", imageUrl);
					context.startActivity(intent);
				}
			});
			// With the flag off no load starts, and the view keeps whatever the layout gives it.
			if (SharedPreferencesDB.getInstance(context).getPicModeFlag()) {
				asyncTaskLoaderImage.loadAsync(AsyncTaskLoaderImage.formatUrl(imageUrl, "320x480"),
						new AsyncTaskLoaderImage.BitmapImageCallback() {
							public void onImageLoaded(final Bitmap image, String url) {
								// The bitmap is set through the handler, so the view is changed on
								// that handler's thread; a null bitmap leaves the view as it was.
								mHandler.post(new Runnable() {
									public void run() {
										if (image != null) {
											img.setImageBitmap(image);
										}
									}
								});
							}
						});
			}
			return img;
		}
		TextView text = (TextView) inflater.inflate(resource.getLayoutId("mc_forum_posts_topic_text_item"), null)
				.findViewById(resource.getViewId("mc_forum_topic_info_text"));
		text.setText(content.getInfor());
		// setText first shows the raw text; setStrToFace then gets the same text together with the
		// view.
		MCFaceUtil.setStrToFace(text, content.getInfor(), context);
		return text;
	}
}
