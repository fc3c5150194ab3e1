/*
 * Checks the login state through UserServiceImpl. When no user is logged in, it starts
 * UserLoginFragmentActivity with the target class and parameters as extras and returns false, so
 * the caller skips its action. The dialog form does the same, but only after the user confirms,
 * and it returns false at once without waiting for the answer.
 */
package com.brasanix.base.android.ui.activity.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Guards the actions that need a logged-in user: true when the user is logged in, else the login
 * screen opens, told (extras "tag" and "goParam") which screen to go on to after logging in.
 */
public class LoginInterceptor {

	public static boolean doInterceptor(Context context, Class<?> goToActivityClass) {
		// This is the same as passing no parameters, in which case the login screen receives a
		// null "goParam".
		return doInterceptor(context, goToActivityClass, null);
	}

	public static boolean doInterceptor(Context context, Class<?> goToActivityClass, HashMap<String, Serializable> goParam) {
		if (new UserServiceImpl(context).isLogin()) {
			return true;
		}
		goToLogin(context, goToActivityClass, goParam);
		return false;
	}

	/** As doInterceptor, but asks the user before opening the login screen. */
	public static boolean doInterceptorByDialog(final Context context, MCResource resource, final Class<?> goToActivityClass,
			final HashMap<String, Serializable> goParam) {
		if (new UserServiceImpl(context).isLogin()) {
			return true;
		}
		// The dialog does not block. False is returned before the user chooses, and Cancel has no
		// listener, so it just closes the dialog and opens nothing.
		new AlertDialog.Builder(context).setTitle(resource.getStringId("mc_forum_dialog_tip"))
				.setMessage(resource.getStringId("mc_forum_warn_login"))
				.setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"), new DialogInterface.OnClickListener() {
					// Only the confirm button leads on to the login screen.
					public void onClick(DialogInterface dialog, int which) {
						goToLogin(context, goToActivityClass, goParam);
					}
				}).setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), null).show();
		return false;
	}

	private static void goToLogin(Context context, Class<?> goToActivityClass, HashMap<String, Serializable> goParam) {
		Intent intent = new Intent(context, UserLoginFragmentActivity.class);
		// A Class object is Serializable, so it travels as a Serializable extra. The HashMap of
		// Serializable values does the same for "goParam".
		intent.putExtra("tag", goToActivityClass);
		intent.putExtra("goParam", goParam);
		context.startActivity(intent);
	}
}
