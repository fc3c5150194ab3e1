/*
 * Sets a new password for the account identified by the userId and email passed in the intent. The
 * screen shows a description with the email part highlighted and offers a button that shows or
 * hides the password. Saving checks the length and format, then ResetPassowrdTask sends an MD5
 * hash of the password. On success it opens login and closes this screen together with every
 * tracked ForgetPasswordActivity.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brasanix.ad.android.util.MCStringBundleUtil;
import com.brasanix.base.forum.android.util.MCColorUtil;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.MD5Util;
import com.brasanix.forum.android.util.StringUtil;

import java.util.List;
import java.util.Set;

public class ResetPassowrdActivity extends BaseActivity {
	private Button backBtn;
	private Button saveBtn;
	private EditText passwordEdit;
	private ImageButton regShowPwdBtn;
	private long userId;
	private String email;
	private String password;
	private boolean isRegShowPwd = false;
	private TextView restText;
	@Override
	protected void initData() {
	    userId = getIntent().getLongExtra("userId", 0);
		email = getIntent().getStringExtra("email");
	}

	@Override
	protected void initViews() {
		this.setContentView(resource
				.getLayoutId("mc_forum_user_reset_password_activity"));
		backBtn = (Button) this.findViewById(resource
				.getViewId("mc_forum_back_btn"));
		saveBtn = (Button) this.findViewById(resource
				.getViewId("mc_forum_save_btn"));
		passwordEdit = (EditText) findViewById(resource
				.getViewId("mc_forum_user_register_password_edit"));
		regShowPwdBtn = (ImageButton) findViewById(resource
				.getViewId("mc_forum_user_show_password_btn"));
		restText = (TextView) findViewById(resource
				.getViewId("mc_forum_reset_text"));
		// Colours the characters from offset 3 up to email.length() + 3 in the resolved
		// description. For an email of length 6 that is the range 3 to 9.
		MCColorUtil.setTextViewPart(this, restText, MCStringBundleUtil.resolveString(
                resource.getStringId("mc_forum_reset_desc"), email, this), 3, email.length() + 3, "mc_forum_text_hight_color");
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		regShowPwdBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches between visible and masked input. After each switch the caret is put
				// back at the end of the text.
				if (!isRegShowPwd) {
					regShowPwdBtn
							.setBackgroundResource(resource
									.getDrawableId("mc_forum_input_show_pwd_d"));
					isRegShowPwd = true;
					passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Editable etable = passwordEdit.getText();
					Selection.setSelection(etable, etable.length());
				} else {
					regShowPwdBtn
							.setBackgroundResource(resource
									.getDrawableId("mc_forum_input_show_pwd_n"));
					isRegShowPwd = false;
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable = passwordEdit.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});
		passwordEdit.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter hides the keyboard. Returning false lets the field still handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					hideSoftKeyboard();
				}
				return false;
			}
		});

		saveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				password = passwordEdit.getText().toString();
				// The length is checked before the format rule: 5 or 21 characters give the length
				// warning, and 6 to 20 characters go on to isPwdMatchRule.
				if (password.length() >= 6 && password.length() <= 20) {
					if (!StringUtil.isPwdMatchRule(password)) {
                        warnMessageById("mc_forum_user_password_format_error_warn");
                    } else {
                        new ResetPassowrdTask().execute();
                    }				
				} else {
					warnMessageById("mc_forum_user_password_length_error_warn");
				}

			}
		});
	}
	class ResetPassowrdTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("mc_forum_warn_change_pwd", this);
		}
		@Override
		protected String doInBackground(Void... params) {
			UserService userService = new UserServiceImpl(ResetPassowrdActivity.this);
			// Only the MD5 hash of the typed password is sent to the service, never the raw text.
			return userService.getResetPassword(userId, MD5Util.toMD5(password));
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgressDialog();
			
			// A null result means success. A non-empty string is an error code that is shown to
			// the user, and an empty string shows nothing and keeps the screen open.
			if (result != null) {
				if (!result.equals("")) {
					warnMessageByStr(MCForumErrorUtil.convertErrorCode(ResetPassowrdActivity.this, result));
				}
			} else {
			    warnMessageById("mc_forum_reset_password_success");
			    // Login is started before this activity finishes, so the user lands on the login
			    // screen.
			    Intent intent = new Intent(ResetPassowrdActivity.this, LoginActivity.class);
                startActivity(intent);
			    finish();
			    // Closes every ForgetPasswordActivity in the static set, so going back does not
			    // return to the forgot-password screens.
			    Set<ForgetPasswordActivity> sets = ForgetPasswordActivity.getForgetPasswordActivitySets();
			    for(ForgetPasswordActivity act : sets) {
			        act.finish();
			    }
			}
		}

	};

    @Override
    protected List<String> getRecycledImgUrls() {
        return null;
    }
}
