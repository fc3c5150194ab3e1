// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity;

import android.app.Activity;

/**
 * The list of the reports.
 */
public class ReportTopicManageActivity extends Activity {
}
