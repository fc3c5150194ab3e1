/*
 * Implements the plaza delegate callbacks. A search-result click builds an intent for one of two
 * detail screens, picked by the detail id from InfoServiceImpl, that carries an InfoTopicModel
 * copied from the search model, then opens it with a slide-up transition. getUserId yields 0
 * unless the login interceptor passes. Back press finishes the screen with the reverse transition.
 * Each callback that animates or finishes casts the given Context to Activity.
 */
package com.pelmevex.android.ui.activity.plaza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.service.InfoService;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.android.ui.activity.detail.Detail1FragmentActivity;
import com.pelmevex.android.ui.activity.detail.Detail2FragmentActivity;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.plaza.android.service.model.PlazaAppModel;
import com.brasanix.plaza.android.service.model.SearchModel;
import com.brasanix.plaza.android.ui.activity.delegate.PlazaConfig;

public class PlazaSearchConfigImpl implements PlazaConfig.PlazaDelegate {

	@Override
	public void onSearchItemClick(Context context, SearchModel searchModel) {
		Intent intent = getInfoIntent(context, searchModel);
		context.startActivity(intent);
		// overridePendingTransition only takes effect when called right after startActivity, so
		// this order must stay.
		MCResource resource = MCResource.getInstance(context);
		((Activity) context).overridePendingTransition(resource.getAnimId("push_up_in"), resource.getAnimId("press_on_out"));
	}
	
	@Override
	public void onAppItemClick(Context context, PlazaAppModel paAppModel) {
		
	}
	
	private Intent getInfoIntent(Context context,SearchModel searchModel){
		InfoService infoService = new InfoServiceImpl(context);
		// A non-numeric detail id makes parseInt throw NumberFormatException.
		int detailId = Integer.parseInt(infoService.getInfoDetailId());
		Intent intent = new Intent();
		switch(detailId){
		case 1:
			intent.setClass(context, Detail1FragmentActivity.class);
			break;
		case 2:
			intent.setClass(context, Detail2FragmentActivity.class);
			break;
		}
		InfoTopicModel topic = new InfoTopicModel();
		topic.setBoardId(searchModel.getBoardId());
		topic.setTopicId(searchModel.getTopicId());
		topic.setTitle(searchModel.getTitle());
		topic.setSourceType(searchModel.getSourceType());
		// Passing the topic as an extra requires InfoTopicModel to be Serializable or Parcelable.
		intent.putExtra("infoTopicModel", topic);
		intent.putExtra("source", "search");
		return intent;
	}

	@Override
	public long getUserId(Context context) {
		long userId = 0l;
		// When the interceptor returns false, 0 is returned without asking UserService.
		if(!LoginInterceptor.doInterceptor(context, null)){
			return 0l;
		} else {
			UserService userService = new UserServiceImpl(context);
			userId = userService.getLoginUserId();		
		}
		return userId;
	}

	@Override
	public boolean onPlazaBackPressed(Context context) {
		((Activity) context).finish();
		// The exit animation is set after finish so it replaces the default closing transition.
		MCResource resource = MCResource.getInstance(context);
		((Activity) context).overridePendingTransition(resource.getAnimId("press_on_in"), resource.getAnimId("push_down_out"));
		return true;
	}

}
