/*
 * Picks the screen class from the ids InfoService returns and starts it with the caller's bundle
 * as extras. getInstance makes a new helper on every call, which reads the settings at that point.
 * The helper starts screens from whatever context it was given.
 */
package com.pelmevex.android.ui.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelmevex.android.service.InfoService;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.android.ui.activity.channel.Channel1FragmentActivity;
import com.pelmevex.android.ui.activity.channel.Channel3FragmentActivity;
import com.pelmevex.android.ui.activity.detail.Detail1FragmentActivity;
import com.pelmevex.android.ui.activity.detail.Detail2FragmentActivity;
import com.pelmevex.android.ui.activity.list.List3FragmentActivity;

/**
 * Opens the channel, list and detail screens in the styles the info settings choose
 * (InfoService: channel 1 or 3, detail 1 or 2; the list screen is List3).
 */
public class ABMSelectActivityHelper {

	private Context context;
	private InfoService infoService;

	private ABMSelectActivityHelper(Context context) {
		this.context = context;
		infoService = new InfoServiceImpl(context);
	}

	public static ABMSelectActivityHelper getInstance(Context context) {
		return new ABMSelectActivityHelper(context);
	}

	public void startChannelActivity(Bundle bundle) {
		// The id is parsed as an integer, so a non-numeric setting throws NumberFormatException;
		// any id other than 1 opens channel 3.
		int channelId = Integer.parseInt(infoService.getInfoChannelId());
		start(channelId == 1 ? Channel1FragmentActivity.class : Channel3FragmentActivity.class, bundle);
	}

	public void startListActivity(Bundle bundle) {
		start(List3FragmentActivity.class, bundle);
	}

	public void startDetailActivity(Bundle bundle) {
		int detailId = Integer.parseInt(infoService.getInfoDetailId());
		// Any detail id other than 2 opens detail style 1.
		start(detailId == 2 ? Detail2FragmentActivity.class : Detail1FragmentActivity.class, bundle);
	}

	private void start(Class<?> target, Bundle bundle) {
		Intent intent = new Intent(context, target);
		// A null bundle starts the screen with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Started from the application context (an activity redirected while the board cache is
		// empty), the screen needs a task of its own.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
