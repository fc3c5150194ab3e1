/*
 * A callback pair; forum tasks call exactly one of the two from onPostExecute.
 */
package com.brasanix.base.android.ui.activity.delegate;

/**
 * Told how a background task ended.
 */
public interface TaskExecuteDelegate {
	void executeSuccess();

	void executeFail();
}
