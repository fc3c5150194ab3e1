/*
 * Shows the login fragment once and finishes whenever it comes to the front while a user is logged
 * in.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import com.brasanix.base.android.ui.activity.fragment.UserLoginFragment;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.util.List;

/**
 * The login screen, host of UserLoginFragment, which reads this screen's extras "tag" and
 * "goParam". It closes itself once the user is logged in.
 */
public class UserLoginFragmentActivity extends BaseFragmentActivity {

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_login_fragment_activity"));
		// The fragment is added only on a first start, because after recreation the manager has
		// already restored it.
		if (getSupportFragmentManager().findFragmentById(resource.getViewId("mc_forum_fragment")) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(resource.getViewId("mc_forum_fragment"), new UserLoginFragment()).commit();
		}
	}

	@Override
	protected void initWidgetActions() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not once. The screen therefore closes right away when a user
		// is already logged in, and again whenever it returns to the front after the login state
		// has changed.
		if (new UserServiceImpl(this).isLogin()) {
			finish();
		}
	}

	@Override
	protected List<String> getAllImageURL() {
		return null;
	}
}
