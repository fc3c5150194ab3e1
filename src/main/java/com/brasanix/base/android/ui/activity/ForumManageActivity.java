// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity;

import android.app.Activity;

/**
 * The admin's forum management.
 */
public class ForumManageActivity extends Activity {
}
