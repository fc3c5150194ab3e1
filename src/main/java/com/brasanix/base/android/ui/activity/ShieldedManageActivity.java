// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity;

import android.app.Activity;

/**
 * The list of the users shielded in a board.
 */
public class ShieldedManageActivity extends Activity {
}
