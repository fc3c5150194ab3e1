// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity;

import android.app.Activity;

/**
 * The list of the users banned in a board.
 */
public class BannedManageActivity extends Activity {
}
