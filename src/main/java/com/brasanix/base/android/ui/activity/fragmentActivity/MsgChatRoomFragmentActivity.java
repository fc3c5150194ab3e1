// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.support.v4.app.FragmentActivity;

/**
 * A private chat with one user (extra "chatUserId").
 */
public class MsgChatRoomFragmentActivity extends FragmentActivity {
}
