/*
 * Loads the picture named by the "imageUrl" extra through the shared asynchronous loader and shows
 * it. The progress view is hidden either way, and the failure view is shown when no usable bitmap
 * came back. The same URL is the one entry getRecycledImgUrls returns.
 */
package com.brasanix.base.android.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.brasanix.ad.android.util.AsyncTaskLoaderImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one picture (extra "imageUrl") full size; a tap closes it.
 */
public class PointImageViewActivity extends BaseActivity {

	private String imageUrl;
	private ImageView imageView;
	private View progress;
	private View loadingFail;

	protected void initData() {
		imageUrl = getIntent().getStringExtra("imageUrl");
	}

	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_point_imageview"));
		imageView = (ImageView) findViewById(resource.getViewId("mc_forum_point_imageview"));
		progress = findViewById(resource.getViewId("mc_forum_point_progress"));
		loadingFail = findViewById(resource.getViewId("mc_forum_point_loading_fail"));
		asyncTaskLoaderImage.loadAsync(imageUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {
			public void onImageLoaded(final Bitmap image, String url) {
				// View changes are posted through mHandler rather than made inside the loader's
				// callback.
				mHandler.post(new Runnable() {
					public void run() {
						progress.setVisibility(View.GONE);
						// A recycled bitmap cannot be drawn, so it counts as a failed load just as
						// null does.
						if (image != null && !image.isRecycled()) {
							imageView.setImageBitmap(image);
						} else {
							loadingFail.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
	}

	protected void initWidgetActions() {
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tap on the picture closes the screen.
				finish();
			}
		});
	}

	protected List<String> getRecycledImgUrls() {
		// A new list on each call, holding only this screen's one URL.
		List<String> urls = new ArrayList<String>();
		urls.add(imageUrl);
		return urls;
	}
}
