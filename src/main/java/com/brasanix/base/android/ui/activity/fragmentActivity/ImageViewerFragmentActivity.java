// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.support.v4.app.FragmentActivity;

/**
 * The pictures of a post, paged full screen.
 */
public class ImageViewerFragmentActivity extends FragmentActivity {
}
