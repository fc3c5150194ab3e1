/*
 * Gives each fragment screen its resources, image loader and forum receiver before the subclass
 * hooks run.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.android.ui.activity.receiver.MCForumReceiver;
import com.brasanix.base.forum.android.util.MCResource;

import java.util.List;

/**
 * Base for the forum's screens made of fragments: onCreate runs initData, initViews and
 * initWidgetActions in that order; onDestroy drops the pictures getAllImageURL names.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	protected MCResource resource;
	protected AsyncTaskLoaderImage asyncTaskLoaderImage;
	private MCForumReceiver forumReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initViews, where subclasses call setContentView, because the window
		// feature can't be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resource = MCResource.getInstance(this);
		forumReceiver = new MCForumReceiver(this);
		asyncTaskLoaderImage = AsyncTaskLoaderImage.getInstance(getApplicationContext(), toString());
		initData();
		initViews();
		initWidgetActions();
	}

	/** While a forum screen shows, the heartbeat's notifications and the pop notices reach the user. */
	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so the receiver is registered only
		// while the screen is in the foreground and each register has its unregister.
		forumReceiver.regBroadcastReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		forumReceiver.unregBroadcastReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Subclasses whose screen shows no pictures return null here.
		asyncTaskLoaderImage.recycleBitmaps(getAllImageURL());
	}

	protected abstract void initData();

	protected abstract void initViews();

	protected abstract void initWidgetActions();

	protected abstract List<String> getAllImageURL();
}
