/*
 * Looks up the account for the typed email on a background task. When the service returns a user
 * with no error code, it opens ResetPassowrdActivity with that user's id and the email. Every live
 * instance of this screen sits in a static set from initData until onDestroy, and the getter hands
 * out that set so another screen can reach them.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Forgotten password: finds the account of an email and goes on to ResetPassowrdActivity, which
 * closes the open instances of this screen once the password is reset.
 */
public class ForgetPasswordActivity extends BaseActivity {

	/**
	 * Shared by all instances; an instance joins in initData and is removed again in onDestroy.
	 */
	private static Set<ForgetPasswordActivity> forgetPasswordActivitySets = new HashSet<ForgetPasswordActivity>();

	private Button backBtn;
	private EditText emailEdit;
	private Button submitBtn;

	/**
	 * Returns the field itself, so finishing these screens changes what the set holds once their
	 * onDestroy runs.
	 */
	public static Set<ForgetPasswordActivity> getForgetPasswordActivitySets() {
		return forgetPasswordActivitySets;
	}

	@Override
	protected void initData() {
		forgetPasswordActivitySets.add(this);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_forget_password_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		emailEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_input_user_email_edit"));
		submitBtn = (Button) findViewById(resource.getViewId("mc_forum_submit_btn"));
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		submitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hideSoftKeyboard();
				// The email is trimmed of surrounding spaces before the lookup and before it is
				// passed on.
				new FindUserAsyncTask().execute(emailEdit.getText().toString().trim());
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		forgetPasswordActivitySets.remove(this);
	}

	class FindUserAsyncTask extends AsyncTask<String, Void, UserInfoModel> {

		private String email;

		@Override
		protected UserInfoModel doInBackground(String... params) {
			// Kept in a field so onPostExecute can pass the same email on to the next screen.
			email = params[0];
			return new UserServiceImpl(ForgetPasswordActivity.this).getUserByEmail(email);
		}

		@Override
		protected void onPostExecute(UserInfoModel user) {
			// An error code from the service means there is no usable user; the code becomes a
			// message and the screen stays open.
			if (user.getErrorCode() != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(ForgetPasswordActivity.this, user.getErrorCode()));
			} else {
				Intent intent = new Intent(ForgetPasswordActivity.this, ResetPassowrdActivity.class);
				intent.putExtra("userId", user.getUserId());
				intent.putExtra("email", email);
				startActivity(intent);
			}
		}
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		// This screen keeps no images to recycle.
		return null;
	}
}
