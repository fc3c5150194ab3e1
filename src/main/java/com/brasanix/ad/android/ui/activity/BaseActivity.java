/*
 * Gives ad screens a fixed startup sequence. onCreate requests the progress window feature and
 * sets up the shared MCAdResource and a Handler, then calls initData, initViews and
 * initWidgetActions in that order. onResume calls MCAdExhibitionHelper.checkReceiver each time the
 * screen returns to the foreground. Two helpers show short toasts.
 */
package com.brasanix.ad.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.util.MCAdResource;

public abstract class BaseActivity extends Activity {

	protected MCAdResource adResource;
	
	protected Handler myHandler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, which subclasses call in initViews; requesting a
		// window feature after the content is set throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
        adResource = MCAdResource.getInstance(this);
        myHandler = new Handler();
		// adResource is assigned first so all three hooks can resolve resource ids through it.
		initData();
		initViews();
		initWidgetActions();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MCAdExhibitionHelper.checkReceiver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 显示提示信息by id
	 * 
	 * @param warnMessId
	 */
	protected void warnMessageById(String warnMessId) {
		Toast.makeText(this, adResource.getStringId(warnMessId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示提示信息string
	 * 
	 * @param message
	 */
	protected void warnMessageByStr(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 加载相关组件， 如果需要在onCreate方面中增加新方法，统一写在这个方面里面
	 */
	protected abstract void initData();

	/**
	 * 初始化 页面
	 */
	protected abstract void initViews();

	/**
	 * 初始化页面元素的相关方法
	 */
	protected abstract void initWidgetActions();

}
