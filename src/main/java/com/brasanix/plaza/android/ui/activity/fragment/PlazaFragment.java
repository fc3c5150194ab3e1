/*
 * Reads the plaza model from the activity's intent, builds a grid over a shared app list, then
 * loads that list from PlazaService on a background task and refreshes the grid. initData must run
 * before initViews, because the adapter wraps the list created there. Tapping an app builds its
 * link from the forum key, the app's mid and a user id, and opens it in PlazaWebViewActivity.
 * getImageUrls and cleanBitmapByUrl answer BaseFragment with the icon URLs of a range of cells and
 * free those bitmaps in the loader named by TAG.
 */
package com.brasanix.plaza.android.ui.activity.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.ad.android.util.StringUtil;
import com.brasanix.plaza.android.service.PlazaService;
import com.brasanix.plaza.android.service.impl.PlazaServiceImpl;
import com.brasanix.plaza.android.service.model.PlazaAppModel;
import com.brasanix.plaza.android.ui.activity.IntentPlazaModel;
import com.brasanix.plaza.android.ui.activity.PlazaWebViewActivity;
import com.brasanix.plaza.android.ui.activity.adapter.PlazaAppAdapter;
import com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The app square: a grid of the apps the plaza server lists for the forum; an app opens its page
 * in the plaza's web view.
 */
public class PlazaFragment extends BaseFragment {

	private IntentPlazaModel plazaModel;
	private PlazaService plazaService;
	private List<PlazaAppModel> apps;
	private GridView appGrid;

	@Override
	protected void initData() {
		plazaModel = (IntentPlazaModel) activity.getIntent().getSerializableExtra(INTENT_PLAZA_MODEL);
		plazaService = new PlazaServiceImpl(activity);
		apps = new ArrayList<PlazaAppModel>();
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(mcResource.getLayoutId("mc_plaza_fragment"), container, false);
		appGrid = (GridView) view.findViewById(mcResource.getViewId("plaza_gird"));
		appGrid.setAdapter(new PlazaAppAdapter(this, apps, TAG, mHandler));
		return view;
	}

	@Override
	protected void initWidgetActions() {
		appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openApp(apps.get(position));
			}
		});
		PlazaAppsAsyncTask task = new PlazaAppsAsyncTask();
		addAsyncTask(task);
		task.execute();
	}

	/** The host app hears of the app first and gives the user, asking for a login when there is none. */
	private void openApp(PlazaAppModel app) {
		// Without a delegate, the model's user id is used as is, even 0; with a delegate, only a
		// nonzero id from getUserId lets the page open.
		long userId = plazaModel.getUserId();
		PlazaConfig.PlazaDelegate delegate = PlazaConfig.getInstance().getPlazaDelegate();
		if (delegate != null) {
			delegate.onAppItemClick(activity, app);
			userId = delegate.getUserId(activity);
			if (userId == 0) {
				return;
			}
		}
		Intent intent = new Intent(activity, PlazaWebViewActivity.class);
		intent.putExtra(INTENT_WEB_URL, plazaService.getPlazaLinkUrl(plazaModel.getForumKey(), app.getMid(), userId));
		startActivity(intent);
	}

	@Override
	protected void cleanBitmapByUrl(List<String> urls) {
		AsyncTaskLoaderImage.getInstance(activity, TAG).recycleBitmaps(urls);
	}

	@Override
	protected List<String> getImageUrls(int firstIndex, int endIndex) {
		List<String> urls = new ArrayList<String>();
		// The range is clamped to the list: with 12 apps, firstIndex -3 and endIndex 50 give
		// indexes 0 to 11, so no index is ever out of bounds.
		for (int i = Math.max(firstIndex, 0); i < endIndex && i < apps.size(); i++) {
			urls.add(apps.get(i).getIcon());
		}
		return urls;
	}

	private class PlazaAppsAsyncTask extends AsyncTask<Void, Void, List<PlazaAppModel>> {

		@Override
		protected List<PlazaAppModel> doInBackground(Void... params) {
			return plazaService.getPlazaAppModelList(plazaModel.getForumKey(), plazaModel.getUserId());
		}

		@Override
		protected void onPostExecute(List<PlazaAppModel> result) {
			// An error comes back as a first element whose error code is set, and the grid then
			// keeps its previous apps; an empty result is not an error and empties the grid.
			if (!result.isEmpty() && !StringUtil.isEmpty(result.get(0).getErrorCode())) {
				warnMessageById("mc_plaza_load_error");
				return;
			}
			apps.clear();
			apps.addAll(result);
			((PlazaAppAdapter) appGrid.getAdapter()).notifyDataSetChanged();
		}
	}
}
