/*
 * Abstract base for list-style fragments that track which image URLs are loaded and which async
 * tasks are running, so both can be released. onCreate builds shared helpers and the task list.
 * onCreateView creates the image collections, then calls the subclass hooks initData, initViews
 * and initWidgetActions in that order. A scroll listener frees bitmaps whose URLs fall outside a
 * margin around the visible rows once scrolling stops. onDestroyView frees every tracked bitmap
 * and GIF view, and onDestroy cancels the registered tasks.
 */
package com.brasanix.plaza.android.ui.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.brasanix.ad.android.model.BaseModel;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.ad.android.ui.activity.helper.MCOffersManager;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.ad.android.util.MCAdResource;
import com.brasanix.ad.android.util.StringUtil;
import com.brasanix.ad.android.util.gif.GifView;
import com.brasanix.plaza.android.ui.activity.constant.PlazaConstant;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements PlazaConstant {

	protected LayoutInflater inflater;
	protected Handler mHandler;
	protected ProgressDialog myDialog;
	protected int page;
	protected int pageSize;

	protected View view;
	protected Activity activity;
	protected List<String> loaderImagUrls;
	protected List<AsyncTask<?, ?, ?>> loadDataAsyncTasks;
	protected String TAG;
	protected String appKey;
	protected Context context;

	protected Map<String, String> loaderImageMap;
	protected MCAdHelper mcAdHelper;
	protected MCAdResource mcResource;

	private boolean isCache;
	private boolean isLocal;
	private boolean isCreateView;

	protected List<GifView> gifViews;

	/**
	 * Keeps the latest scroll position from onScroll and acts on it only when the list goes idle,
	 * so bitmaps are not recycled on every scroll frame.
	 */
	protected PullToRefreshListView.OnScrollListener listOnScrollListener = new PullToRefreshListView.OnScrollListener() {
		private int firstVisibleItem;
		private int visibleItemCount;
		private int totalItemCount;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				recycleUrls();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			this.firstVisibleItem = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
			// The stored total is 3 less than the reported count; recycleUrls uses it as the upper
			// clamp for the index window.
			this.totalItemCount = totalItemCount - 3;
		}

		/**
		 * 回收可见区域附近范围之外的图片
		 */
		private void recycleUrls() {
			List<String> imgUrls = new ArrayList<String>();
			// Keeps a margin of two thirds of a page around the visible rows, computed as 2 *
			// pageSize before the division. Example: first visible 10, 5 visible, pageSize 9 gives
			// an upper index of 10 + 5 + 6 = 21 and a lower index of 10 - 6 = 4.
			int firstIndex = firstVisibleItem + visibleItemCount + 2 * pageSize
					/ 3;
			int endIndex = firstVisibleItem - 2 * pageSize / 3;

			if (endIndex <= 0) {
				endIndex = 0;
			}
			if (firstIndex >= totalItemCount) {
				firstIndex = totalItemCount;
			}
			// The subclass returns the URLs for rows in that index range, lower bound first.
			imgUrls = getImageUrls(endIndex, firstIndex);

			int i = 0, len = imgUrls.size();
			for (; i < len; i++) {
				// Removing the kept URLs leaves only URLs outside the window in the map. Those are
				// recycled, and then the map is rebuilt with just the kept ones.
				loaderImageMap.remove(imgUrls.get(i));
			}
			List<String> recycleUrls = new ArrayList<String>();
			for (String key : loaderImageMap.keySet()) {
				recycleUrls.add(key);
			}
			AsyncTaskLoaderImage
					.getInstance(getActivity(), TAG).recycleBitmaps(recycleUrls);
			loaderImageMap.clear();

			i = 0;
			len = imgUrls.size();
			for (; i < len; i++) {
				loaderImageMap.put(imgUrls.get(i), null);
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This identity string keys both the image loader instance and the offers manager reset in
		// onDestroyView.
		TAG = this.toString();
		loadDataAsyncTasks = new ArrayList<AsyncTask<?, ?, ?>>();
		mcAdHelper = new MCAdHelper(getActivity());
		mcResource = MCAdResource.getInstance(getActivity());
		mHandler = new Handler();
		activity = getActivity();
		inflater = LayoutInflater.from(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// These collections are recreated for each new view and must exist before initData and
		// initViews run, since addLoaderImageUrl writes into the map.
		loaderImagUrls = new ArrayList<String>();
		loaderImageMap = new HashMap<String, String>();
		gifViews = new ArrayList<GifView>();

		initData();
		view = initViews(inflater, container, savedInstanceState);
		initWidgetActions();
		return view;
	}

	public void warnMessageById(String warnMessId) {
		Toast.makeText(getActivity(), mcResource.getStringId(warnMessId),
				Toast.LENGTH_SHORT).show();
	}

	public void warnMessageByStr(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Wraps a single result in a one-item list and delegates to the list overload. A null result
	 * passes null rather than an empty list.
	 */
	protected static int checkGetData(boolean isDB, Object result,
			boolean isCache) {
		List<Object> list = null;
		if (result != null) {
			list = new ArrayList<Object>();
			list.add(result);
		}
		return checkGetData(isDB, list, isCache);
	}

	/**
	 * Only the first element's error code is checked. A null or empty list counts as not server
	 * mode.
	 */
	protected boolean isServerMode(List<BaseModel> objs) {
		return objs != null
				&& !objs.isEmpty()
				&& StringUtil.isEmpty(objs.get(0).getErrorCode());
	}

	protected boolean isServerMode(BaseModel obj) {
		return obj != null && StringUtil.isEmpty(obj.getErrorCode());
	}

	protected abstract void cleanBitmapByUrl(List<String> url);

	protected abstract List<String> getImageUrls(int friestIndex, int endIndex);

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Copies every still-tracked URL into the list before recycling, then clears both
		// collections so a recreated view starts empty.
		for (String key : loaderImageMap.keySet()) {
			loaderImagUrls.add(key);
		}
		AsyncTaskLoaderImage
				.getInstance(getActivity(), TAG).recycleBitmaps(loaderImagUrls);
		loaderImageMap.clear();
		clearGifViews();
		clearImageUrls();

		MCOffersManager.resetMemory(activity, this.toString());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clearAsyncTask();

	}

	private void clearAsyncTask() {
		int i = 0, len = loadDataAsyncTasks.size();
		for (; i < len; i++) {
			// cancel(true) may interrupt tasks that are already running. The list is then cleared
			// so a task is never cancelled twice.
			loadDataAsyncTasks.get(i).cancel(true);
		}
		loadDataAsyncTasks.clear();

	}

	private void clearGifViews() {
		for (GifView gifView : gifViews) {
			if (gifView != null) {
				gifView.free();
			}
		}
		gifViews.clear();
	}

	private void clearImageUrls() {
		if (loaderImagUrls == null || loaderImagUrls.isEmpty()) {
			return;
		}
		loaderImagUrls.clear();
	}

	public void addLoaderImageUrl(String imgUrl) {
		// The map serves as a set of URLs whose values are always null, so adding the same URL
		// again has no effect.
		loaderImageMap.put(imgUrl, null);
	}

	public void addAsyncTask(AsyncTask<?, ?, ?> asyncTask) {
		loadDataAsyncTasks.add(asyncTask);
	}

	/**
	 * 
	 * @param isLocal
	 *            true 数据库, false 服务器
	 */
	protected void setDBMode(boolean isLocal) {
		this.isLocal = isLocal;
	}

	protected boolean getDBMode() {
		return isLocal;
	}

	protected void setMemoryMode(boolean isCache) {
		this.isCache = isCache;
	}

	protected boolean getMemory() {
		return isCache;
	}

	protected void setCreateView(boolean isCreateView) {
		this.isCreateView = isCreateView;
	}

	protected boolean getCreateView() {
		return isCreateView;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	protected abstract void initData();

	protected abstract View initViews(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	protected abstract void initWidgetActions();

}
