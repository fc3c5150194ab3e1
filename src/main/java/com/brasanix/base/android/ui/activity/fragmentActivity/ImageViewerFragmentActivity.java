/*
 * Pages through richImageList in a ViewPager, one page per image, opening at the page whose URL
 * equals imageUrl. Each page is inflated when the pager asks for it, and its bitmap is loaded
 * through the shared asyncTaskLoaderImage. getAllImageURL gives the same URLs both to choose the
 * first page and to release the pictures when the screen closes.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.forum.android.model.RichImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a post, paged full screen (extras "richImageList", "imageUrl" for the one to show
 * first, and "image_source_type": 1 for the info app's articles, which use the app's layouts
 * imageviewer_*, else the forum's mc_forum_imageviewer_*).
 */
public class ImageViewerFragmentActivity extends BaseFragmentActivity {

	private ArrayList<RichImageModel> richImageList;
	private String imageUrl;
	private String prefix;
	private ViewPager imageViewerPager;
	private View backBtn;
	/**
	 * Made with the activity on the main thread, so Runnables posted to it change the views there,
	 * whatever thread the loader calls back on.
	 */
	private Handler handler = new Handler();

	@Override
	protected void initData() {
		richImageList = (ArrayList<RichImageModel>) getIntent().getSerializableExtra("richImageList");
		imageUrl = getIntent().getStringExtra("imageUrl");
		// Type 1 gives the empty prefix, so layout and view names are looked up without mc_forum_;
		// any other value, including a missing extra, uses the forum's names.
		prefix = getIntent().getIntExtra("image_source_type", 0) == 1 ? "" : "mc_forum_";
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId(prefix + "imageviewer_fragment_pager"));
		imageViewerPager = (ViewPager) findViewById(resource.getViewId(prefix + "imageviewer_pager"));
		// The back button's name doesn't follow the prefix, so it is chosen by which prefix is in
		// use.
		backBtn = findViewById(resource.getViewId(prefix.length() == 0 ? "imageviewer_back" : "mc_forum_img_back"));
		imageViewerPager.setAdapter(new ImagePagerAdapter());
		// indexOf gives -1 when imageUrl is missing or not in the list.
		imageViewerPager.setCurrentItem(getAllImageURL().indexOf(imageUrl));
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected List<String> getAllImageURL() {
		List<String> urls = new ArrayList<String>();
		for (RichImageModel richImageModel : richImageList) {
			urls.add(richImageModel.getImageUrl());
		}
		return urls;
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return richImageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View item = LayoutInflater.from(ImageViewerFragmentActivity.this).inflate(
					resource.getLayoutId(prefix + "imageviewer_fragment_pager_item"), container, false);
			final ImageView imageView = (ImageView) item.findViewById(resource.getViewId(prefix + "gif_imageview"));
			asyncTaskLoaderImage.loadAsync(richImageList.get(position).getImageUrl(), new AsyncTaskLoaderImage.BitmapImageCallback() {
				public void onImageLoaded(final Bitmap bitmap, String url) {
					handler.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			});
			// The pager expects the item to be added to container and returned. destroyItem
			// removes it, and isViewFromObject matches on that same view.
			container.addView(item);
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
