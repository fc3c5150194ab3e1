// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.support.v4.app.FragmentActivity;

/**
 * A board's topic list.
 */
public class TopicListFragmentActivity extends FragmentActivity {
}
