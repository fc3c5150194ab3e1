/*
 * Keeps two lists in step, one fragment class and one argument bundle per tab, so that tab i and
 * page i always mean the same thing. The constructor makes the adapter the pager's adapter and the
 * listener of both the tab host and the pager. A tab change moves the pager to the current tab's
 * index, and a page selection moves the tab host to that page. Tabs must be added through addTab
 * to keep the lists and the tabs aligned.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties a TabHost to a ViewPager: each tab is a fragment page, and choosing a tab or swiping a page
 * moves the other along.
 */
public abstract class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	private final Context context;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	private final List<Class<?>> tabClasses = new ArrayList<Class<?>>();
	private final List<Bundle> tabArgs = new ArrayList<Bundle>();

	public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager viewPager) {
		super(activity.getSupportFragmentManager());
		this.context = activity;
		this.tabHost = tabHost;
		this.viewPager = viewPager;
		tabHost.setOnTabChangedListener(this);
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
		// The tab's own content is empty: the pager shows the page.
		tabSpec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				View view = new View(context);
				view.setMinimumWidth(0);
				view.setMinimumHeight(0);
				return view;
			}
		});
		tabClasses.add(fragmentClass);
		tabArgs.add(args);
		tabHost.addTab(tabSpec);
		// Notifying after the lists grow lets the pager pick up the new count from getCount.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tabClasses.size();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment yet exists for the position; it
		// builds one from the class name and that tab's bundle.
		return Fragment.instantiate(context, tabClasses.get(position).getName(), tabArgs.get(position));
	}

	public void onTabChanged(String tabId) {
		// The tab's index, not its id, serves as the page position.
		viewPager.setCurrentItem(tabHost.getCurrentTab());
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		// This tab change calls onTabChanged back, which asks the pager for the page it already
		// shows.
		tabHost.setCurrentTab(position);
	}

	public void onPageScrollStateChanged(int state) {
	}
}
