// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity;

import android.app.Activity;

/**
 * Bans a user from posting in a board or the whole forum.
 */
public class UserBannedActivity extends Activity {
}
