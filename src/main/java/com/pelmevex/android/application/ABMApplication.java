/*
 * Holds one list of activities for the process: add appends, remove drops, and finishAllActivity
 * finishes each one and empties the list.
 */
package com.pelmevex.android.application;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities, which the base activities add on create and remove on destroy,
 * so the exit dialog can finish all of them.
 */
public class ABMApplication extends Application {

	private List<Activity> activityList = new ArrayList<Activity>();

	public void addAcitvity(Activity activity) {
		activityList.add(activity);
	}

	public void remove(Activity activity) {
		activityList.remove(activity);
	}

	public void finishAllActivity() {
		// Iterates over a copy, so a remove call made while activities finish cannot break the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
