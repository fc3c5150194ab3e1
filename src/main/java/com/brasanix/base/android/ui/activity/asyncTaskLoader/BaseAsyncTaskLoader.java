/*
 * Sits between the loader manager and a subclass's loadInBackground. Every result passes through
 * deliverResult, which keeps it. The start, stop and reset callbacks then use that kept value to
 * decide whether to hand it back, load, cancel or forget.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader that loads when it is started and keeps its result: started again, it hands the kept
 * result over instead of loading anew. Subclasses only load.
 */
public abstract class BaseAsyncTaskLoader<D> extends AsyncTaskLoader<D> {

	private D result;

	public BaseAsyncTaskLoader(Context context) {
		super(context);
	}

	@Override
	public void deliverResult(D data) {
		// The result is kept even while the loader is stopped, so the next start can deliver it; a
		// null result keeps nothing and forces a load on every start.
		result = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (result != null) {
			deliverResult(result);
		}
		// A content change reloads even when a result is in hand, after the old result has been
		// delivered.
		if (takeContentChanged() || result == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		// Cleared after cancelling, so a later start loads from scratch.
		result = null;
	}
}
