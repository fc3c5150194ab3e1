// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity;

import android.app.Activity;

/**
 * Shields a user in a board or the whole forum.
 */
public class UserShieldedActivity extends Activity {
}
