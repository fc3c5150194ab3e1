// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity;

import android.app.Activity;

/**
 * A topic with its replies (extras "boardId", "boardName", "topicId").
 */
public class PostsActivity extends Activity {
}
