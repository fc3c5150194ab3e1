// Shell: its job comes with a later issue.
package com.pelmevex.android.ui.activity.list;

import android.support.v4.app.FragmentActivity;

/**
 * A board's article list (extra "boardModel"), paged through List3Fragment.
 */
public class List3FragmentActivity extends FragmentActivity {
}
