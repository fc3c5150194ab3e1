// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity;

import android.app.Activity;

/**
 * The publish screen of an announcement.
 */
public class PublishAnnounceActivity extends Activity {
}
