/*
 * A single process-wide instance holds the delegate that the host app sets. The plaza screens read
 * it again at each result tap, app tap or Back, so a delegate set or cleared later takes effect on
 * the next event. When no delegate is set, each caller falls back to its own default.
 */
package com.brasanix.plaza.android.ui.activity.delegate;

import android.content.Context;

import com.brasanix.plaza.android.service.model.PlazaAppModel;
import com.brasanix.plaza.android.service.model.SearchModel;

/**
 * Holds what the app that hosts the plaza tells it: who the user is and what a chosen search
 * result, app or Back does.
 */
public class PlazaConfig {

	private static PlazaConfig plazaConfig = new PlazaConfig();

	private PlazaDelegate plazaDelegate;

	public static PlazaConfig getInstance() {
		return plazaConfig;
	}

	public PlazaDelegate getPlazaDelegate() {
		return plazaDelegate;
	}

	public void setPlazaDelegate(PlazaDelegate plazaDelegate) {
		this.plazaDelegate = plazaDelegate;
	}

	public interface PlazaDelegate {
		void onSearchItemClick(Context context, SearchModel searchModel);

		void onAppItemClick(Context context, PlazaAppModel plazaAppModel);

		long getUserId(Context context);

		boolean onPlazaBackPressed(Context context);
	}
}
