/*
 * Shows a keyword box, a search button and a SearchListFragment placed in the container layout.
 * The fragment is kept in a field so the button's listener can hand it each trimmed, non-blank
 * keyword, and the fragment then loads and pages the results. Back, from the on-screen button or
 * the device key, is offered first to PlazaConfig's delegate. The default behaviour runs only when
 * there is no delegate or the delegate returns false.
 */
package com.brasanix.plaza.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.brasanix.ad.android.util.MCAdResource;
import com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig;
import com.brasanix.plaza.android.ui.activity.fragment.SearchListFragment;

/**
 * Searches the content of the kinds given in the extra "plazaIntentModel" for a keyword; a chosen
 * result goes to PlazaConfig's delegate. Back is the host app's, through the same delegate.
 */
public class PlazaSearchActivity extends FragmentActivity {

	private SearchListFragment searchListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCAdResource resource = MCAdResource.getInstance(this);
		setContentView(resource.getLayoutId("mc_plaza_search_activity"));
		final EditText keywordEdit = (EditText) findViewById(resource.getViewId("key_word_edit"));
		searchListFragment = new SearchListFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(resource.getViewId("container_layout"), searchListFragment).commit();
		findViewById(resource.getViewId("search_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String keyword = keywordEdit.getText().toString().trim();
				// Blank input, for example three spaces trimmed to an empty string, starts no
				// search, so the list keeps its last results.
				if (keyword.length() > 0) {
					searchListFragment.search(keyword);
				}
			}
		});
		findViewById(resource.getViewId("back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		PlazaConfig.PlazaDelegate delegate = PlazaConfig.getInstance().getPlazaDelegate();
		if (delegate == null || !delegate.onPlazaBackPressed(this)) {
			super.onBackPressed();
		}
	}
}
