/*
 * Builds the screen from resources looked up by name through MCAdResource. It wires the back
 * button to the same path as the system back key and adds PlazaFragment only on a first creation.
 * Both back paths end in onBackPressed, so the host's delegate sees them all.
 */
package com.brasanix.plaza.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brasanix.ad.android.util.MCAdResource;
import com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig;
import com.brasanix.plaza.android.ui.activity.fragment.PlazaFragment;

/**
 * The plaza: the apps of the forum's app square (extra "plazaIntentModel"). Back is the host
 * app's, through PlazaConfig's delegate.
 */
public class PlazaActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCAdResource resource = MCAdResource.getInstance(this);
		setContentView(resource.getLayoutId("mc_plaza_activity"));
		findViewById(resource.getViewId("back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// After a recreation the fragment manager restores the fragment itself, and adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(resource.getViewId("container_layout"), new PlazaFragment()).commit();
		}
	}

	@Override
	public void onBackPressed() {
		PlazaConfig.PlazaDelegate delegate = PlazaConfig.getInstance().getPlazaDelegate();
		// With no delegate, or one that returns false, the default back closes the activity; true
		// means the host handled it.
		if (delegate == null || !delegate.onPlazaBackPressed(this)) {
			super.onBackPressed();
		}
	}
}
