// Shell: its job comes with a later issue.
package com.pelmevex.android.ui.activity;

import android.app.Activity;

/**
 * Jumps to another article of the board.
 */
public class FastChangeDetailItemActivity extends Activity {
}
