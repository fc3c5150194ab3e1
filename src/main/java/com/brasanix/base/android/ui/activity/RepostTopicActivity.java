// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity;

import android.app.Activity;

/**
 * Forwards a topic to a board.
 */
public class RepostTopicActivity extends Activity {
}
