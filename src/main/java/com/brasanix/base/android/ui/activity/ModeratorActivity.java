// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity;

import android.app.Activity;

/**
 * Makes a user moderator of boards.
 */
public class ModeratorActivity extends Activity {
}
