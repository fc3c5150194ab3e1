// Shell: its job comes with a later issue.
package com.brasanix.plaza.android.ui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * The plaza's search (extra "plazaIntentModel").
 */
public class PlazaSearchActivity extends FragmentActivity {
}
