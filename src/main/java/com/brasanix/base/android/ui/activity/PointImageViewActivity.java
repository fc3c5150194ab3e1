// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity;

import android.app.Activity;

/**
 * Shows one picture (extra "imageUrl") full screen.
 */
public class PointImageViewActivity extends Activity {
}
