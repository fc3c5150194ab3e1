// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity;

import android.app.Activity;

/**
 * A topic with its replies.
 */
public class PostsActivity extends Activity {
}
