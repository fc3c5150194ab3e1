// Shell: its job comes with a later issue.
package com.pelmevex.android.ui.activity.delegate;

import com.brasanix.base.android.ui.activity.delegate.ForumConfig;

/**
 * This app's choices for the forum's screens.
 */
public class ForumConfigImpl extends ForumConfig {
}
