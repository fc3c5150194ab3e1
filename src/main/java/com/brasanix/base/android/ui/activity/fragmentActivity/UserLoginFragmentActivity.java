// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.support.v4.app.FragmentActivity;

/**
 * The login screen, host of UserLoginFragment.
 */
public class UserLoginFragmentActivity extends FragmentActivity {
}
