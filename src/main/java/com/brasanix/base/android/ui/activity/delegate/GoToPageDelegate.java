/*
 * A callback through which a pager bar has its owner load a given page.
 */
package com.brasanix.base.android.ui.activity.delegate;

/**
 * Loads the page that a pager bar asks for.
 */
public interface GoToPageDelegate {
	void goToPage(int page);
}
