/*
 * Holds a login form and a registration form on one screen, both sent through the same background
 * task. That task calls the user service, which returns null on success or an error code. On
 * success goOn opens the screen class passed as the "tag" extra, copying every entry of the
 * "goParam" map into its extras. Without a tag it opens the logged-in user's own page, and in both
 * cases it then finishes this screen. onResume also finishes the screen whenever the service
 * already reports a login.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Account login and registration. Once logged in it opens the screen of the extra "tag" with the
 * extras of "goParam", or without a tag the user's own home, and closes.
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Read from the "tag" extra; null means the user's own page is opened after login.
	 */
	private Class<?> goToActivityClass;
	/**
	 * Each entry becomes one extra of the next screen's intent, under the same key.
	 */
	private HashMap<String, Serializable> goParam;
	private UserService userService;

	private Button backBtn;
	private EditText loginAccountEdit;
	private EditText loginPasswordEdit;
	private Button loginSubmitBtn;
	private Button forgetPasswordBtn;
	private EditText regAccountEdit;
	private EditText regPasswordEdit;
	private Button regSubmitBtn;

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		// Both extras are optional; getSerializableExtra gives null when one is absent, and goOn
		// handles both nulls.
		goToActivityClass = (Class<?>) getIntent().getSerializableExtra("tag");
		goParam = (HashMap<String, Serializable>) getIntent().getSerializableExtra("goParam");
		userService = new UserServiceImpl(this);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_login_activity"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		loginAccountEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_login_email_edit"));
		loginPasswordEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_login_password_edit"));
		loginSubmitBtn = (Button) findViewById(resource.getViewId("mc_forum_user_login_submit_btn"));
		forgetPasswordBtn = (Button) findViewById(resource.getViewId("mc_froum_user_forget_password"));
		regAccountEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_register_email_edit"));
		regPasswordEdit = (EditText) findViewById(resource.getViewId("mc_forum_user_register_password_edit"));
		regSubmitBtn = (Button) findViewById(resource.getViewId("mc_forum_user_register_submit_btn"));
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		loginSubmitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hideSoftKeyboard();
				// The account is trimmed, but the password is sent exactly as typed, spaces
				// included.
				new LoginAsyncTask(false).execute(loginAccountEdit.getText().toString().trim(),
						loginPasswordEdit.getText().toString());
			}
		});
		forgetPasswordBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
			}
		});
		regSubmitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String password = regPasswordEdit.getText().toString();
				// Length is checked first, so a password of 5 or 21 characters gets the length
				// warning even if its format would also fail; 6 and 20 both go on to the format
				// check.
				if (password.length() < 6 || password.length() > 20) {
					warnMessageById("mc_forum_user_password_length_error_warn");
				} else if (!StringUtil.isPwdMatchRule(password)) {
					warnMessageById("mc_forum_user_password_format_error_warn");
				} else {
					hideSoftKeyboard();
					// Only the registration form checks the password before sending; the login
					// form sends whatever was typed.
					new LoginAsyncTask(true).execute(regAccountEdit.getText().toString().trim(), password);
				}
			}
		});
	}

	/** A login screen left behind, as under a password reset, closes once the user is logged in. */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, not just the first show, so the screen closes as
		// soon as a login exists.
		if (userService.isLogin()) {
			finish();
		}
	}

	private void goOn() {
		if (goToActivityClass != null) {
			Intent intent = new Intent(this, goToActivityClass);
			if (goParam != null) {
				for (Map.Entry<String, Serializable> param : goParam.entrySet()) {
					intent.putExtra(param.getKey(), param.getValue());
				}
			}
			startActivity(intent);
		} else {
			MCForumHelper.gotoUserInfo(this, resource, userService.getLoginUserId());
		}
		// Finishes in both branches, so the login screen does not stay under the screen it opened.
		finish();
	}

	/** Logs in, or registers, with the account and the password; the server's refusal is shown. */
	class LoginAsyncTask extends AsyncTask<String, Void, String> {

		/**
		 * Chooses in doInBackground between register and login; both take the account first and
		 * the password second.
		 */
		private boolean register;

		LoginAsyncTask(boolean register) {
			this.register = register;
		}

		@Override
		protected String doInBackground(String... params) {
			return register ? userService.register(params[0], params[1]) : userService.login(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Null from the service means success for both login and registration; any other
			// string is an error code.
			if (result == null) {
				goOn();
			} else {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(LoginActivity.this, result));
			}
		}
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		// No images to recycle.
		return null;
	}
}
