// Shell: its job comes with a later issue.
package com.pelmevex.android.ui.activity.comments;

import android.app.Activity;

/**
 * An article's comments (extra "infoPostModel").
 */
public class Comments1Activity extends Activity {
}
