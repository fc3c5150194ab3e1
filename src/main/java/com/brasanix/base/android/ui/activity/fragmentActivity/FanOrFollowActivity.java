// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.support.v4.app.FragmentActivity;

/**
 * A user's fans ("friendType" 1) or follows (2).
 */
public class FanOrFollowActivity extends FragmentActivity {
}
