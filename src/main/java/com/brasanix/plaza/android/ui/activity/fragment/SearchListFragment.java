/*
 * Reads the plaza model from the activity's intent and shows search results in a pull-to-refresh
 * list backed by a shared results list. search sets the keyword and loads page 1. Pulling down
 * reloads page 1 of the same keyword, and the bottom loader asks for page + 1. Each page is
 * fetched by a SearchAsyncTask that, on success, replaces or extends the results, records the page
 * it loaded and sets the bottom state from the size of the result. Taps go to PlazaConfig's
 * delegate when there is one.
 */
package com.brasanix.plaza.android.ui.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brasanix.ad.android.util.StringUtil;
import com.brasanix.plaza.android.service.PlazaService;
import com.brasanix.plaza.android.service.impl.PlazaServiceImpl;
import com.brasanix.plaza.android.service.model.SearchModel;
import com.brasanix.plaza.android.ui.activity.IntentPlazaModel;
import com.brasanix.plaza.android.ui.activity.adapter.SearchListAdapter;
import com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a search, a page at a time (more at the bottom, the search again on a pull); a
 * chosen result goes to PlazaConfig's delegate.
 */
public class SearchListFragment extends BaseFragment {

	private IntentPlazaModel plazaModel;
	private PlazaService plazaService;
	private List<SearchModel> results;
	private SearchListAdapter adapter;
	private PullToRefreshListView listView;
	private String keyword;

	@Override
	protected void initData() {
		plazaModel = (IntentPlazaModel) activity.getIntent().getSerializableExtra(INTENT_PLAZA_MODEL);
		plazaService = new PlazaServiceImpl(activity);
		results = new ArrayList<SearchModel>();
		// pageSize is inherited; setting it here makes each request ask for 20 results and decides
		// when the bottom offers more.
		pageSize = SEARCH_PAGE_SIZE;
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(mcResource.getLayoutId("mc_plaza_search_list_fragment"), container, false);
		listView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("pull_refresh_list"));
		listView.setButtonNodataLabel(getString(mcResource.getStringId("mc_plaza_search_no_search_data")));
		adapter = new SearchListAdapter(activity, results);
		listView.setAdapter(adapter);
		// Before any search there is nothing to page, so the bottom starts in the done state.
		listView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
		return view;
	}

	@Override
	protected void initWidgetActions() {
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// A pull before any search has nothing to reload, so the refresh is simply closed.
				if (keyword != null) {
					loadPage(1);
				} else {
					listView.onRefreshComplete();
				}
			}
		});
		listView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
			public void onRefresh() {
				// page advances only when a page loads, so a retry from the bottom after a failure
				// asks for the same page again.
				loadPage(page + 1);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchModel searchModel = (SearchModel) parent.getItemAtPosition(position);
				PlazaConfig.PlazaDelegate delegate = PlazaConfig.getInstance().getPlazaDelegate();
				if (searchModel != null && delegate != null) {
					delegate.onSearchItemClick(activity, searchModel);
				}
			}
		});
	}

	public void search(String keyword) {
		this.keyword = keyword;
		listView.onRefreshWithOutListener();
		loadPage(1);
	}

	private void loadPage(int page) {
		SearchAsyncTask task = new SearchAsyncTask(page);
		addAsyncTask(task);
		task.execute();
	}

	@Override
	protected void cleanBitmapByUrl(List<String> urls) {
	}

	/** The results show no pictures. */
	@Override
	protected List<String> getImageUrls(int firstIndex, int endIndex) {
		return new ArrayList<String>();
	}

	private class SearchAsyncTask extends AsyncTask<Void, Void, List<SearchModel>> {

		private int searchPage;

		SearchAsyncTask(int searchPage) {
			this.searchPage = searchPage;
		}

		@Override
		protected List<SearchModel> doInBackground(Void... params) {
			return plazaService.getSearchList(plazaModel.getForumKey(), plazaModel.getForumId(), plazaModel.getUserId(),
					plazaModel.getSearchTypes(), keyword, searchPage, pageSize);
		}

		@Override
		protected void onPostExecute(List<SearchModel> result) {
			// The refresh indicator is closed whatever the outcome.
			listView.onRefreshComplete();
			// On an error the loaded results stay; the bottom shows done when there are none and
			// more otherwise.
			if (!result.isEmpty() && !StringUtil.isEmpty(result.get(0).getErrorCode())) {
				warnMessageById("mc_plaza_load_error");
				listView.onBottomRefreshComplete(results.isEmpty() ? PullToRefreshListView.BOTTOM_DONE
						: PullToRefreshListView.BOTTOM_MORE);
				return;
			}
			// Page 1, from search or a pull, replaces the list; any later page appends to it.
			if (searchPage == 1) {
				results.clear();
			}
			results.addAll(result);
			page = searchPage;
			adapter.notifyDataSetChanged();
			if (results.isEmpty()) {
				listView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_NO_DATA);
			} else {
				// A short page ends paging: with pageSize 20, a page of 20 leaves more to load and
				// a page of 7 marks the end; after a full last page, one more fetch returning 0
				// sets done.
				listView.onBottomRefreshComplete(result.size() < pageSize ? PullToRefreshListView.BOTTOM_DONE
						: PullToRefreshListView.BOTTOM_MORE);
			}
		}
	}
}
