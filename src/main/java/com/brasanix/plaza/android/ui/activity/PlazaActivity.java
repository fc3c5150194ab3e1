// Shell: its job comes with a later issue.
package com.brasanix.plaza.android.ui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * The plaza: the apps of the forum's app square.
 */
public class PlazaActivity extends FragmentActivity {
}
