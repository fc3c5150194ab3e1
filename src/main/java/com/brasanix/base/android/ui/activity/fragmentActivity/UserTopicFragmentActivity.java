// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.support.v4.app.FragmentActivity;

/**
 * A user's topic lists; "replyTopic" 3 is the users nearby.
 */
public class UserTopicFragmentActivity extends FragmentActivity {
}
