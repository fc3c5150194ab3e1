// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity;

import android.app.Activity;

/**
 * The publish screen of a poll.
 */
public class PublishPollTopicActivity extends Activity {
}
