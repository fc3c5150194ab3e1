/*
 * Keeps one process-wide instance that registers, unregisters and re-checks two broadcast
 * receivers on the application context: one for media-mounted and package add/remove/replace
 * events, and one for an action named after the host package. checkReceiver registers a receiver
 * again only when its field is null, and the unregister methods null the field only after they
 * succeed.
 */
package com.brasanix.ad.android.ui.activity.helper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brasanix.ad.android.ui.activity.receiver.AdBootReceiver;
import com.brasanix.ad.android.ui.activity.receiver.AdNotificationReceiver;
import com.brasanix.ad.android.util.MCAppUtil;

/**
 * 广告入口集合类
 */

public class MCAdLaunchReceiverHelper {

	/**
	 * Holds the Context from the first getInstance call; later calls reuse it and ignore their own
	 * argument.
	 */
	private static MCAdLaunchReceiverHelper adLaunchReceiverHelper = null;
	private AdBootReceiver bootReceiver = null;
	private AdNotificationReceiver notificationReceiver = null;
	private Context context = null;

	public MCAdLaunchReceiverHelper(Context context) {
		this.context = context;
	}

	/**
	 * 返回单例实例
	 */
	public static MCAdLaunchReceiverHelper getInstance(Context context) {
		if (adLaunchReceiverHelper == null) {
			adLaunchReceiverHelper = new MCAdLaunchReceiverHelper(context);
		}
		return adLaunchReceiverHelper;
	}

	/**
	 * 注册所有receiver, 在主应用的AndroidMainfest中不需要编写任何的receiver信息
	 */
	public void registerReceiver() {
		// 注册开机启动的receiver
		registerBootReceiver();
		// 注册下载广告apk成功之后安装成功时发出的广播receiver
		registerNotificationReceiver();
	}

	/**
	 * 卸载所有receiver
	 */
	public void unRegisterReceiver() {
		unRegisterBootReceiver();
		unReigsterNotificationReceiver();
	}

	/**
	 * 检查所有receiver，主要针对被主应用销毁的情况，做二次注册的处理
	 */
	public void checkReceiver() {
		checkBootReceiver();
		checkNotificationReceiver();
	}

	/**
	 * 注册开机启动的receiver
	 */
	private void registerBootReceiver() {
		// Unlike checkBootReceiver, this registers on every call, even when a receiver object
		// already exists.
		if (bootReceiver == null) {
			bootReceiver = new AdBootReceiver();
		}
		IntentFilter localIntentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		localIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		localIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		localIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		localIntentFilter.addDataScheme("package");
		// Registering on the application context keeps the receiver alive after the calling
		// Activity is gone.
		context.getApplicationContext().registerReceiver(bootReceiver, localIntentFilter);
	}

	/**
	 * 卸载开机启动的receiver
	 */
	private void unRegisterBootReceiver() {
		if (bootReceiver != null) {
			// An exception here is swallowed and the field stays set, so checkReceiver will not
			// register the receiver again.
			try {
				context.getApplicationContext().unregisterReceiver(bootReceiver);
				bootReceiver = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 注册下载完apk，安装后的广播，提示用户安装
	 */
	private void registerNotificationReceiver() {
		if (notificationReceiver == null) {
			notificationReceiver = new AdNotificationReceiver();
		}
		IntentFilter filter = new IntentFilter();
		// The action is prefixed with the host's package name, so each app that includes this code
		// listens on its own action.
		filter.addAction(context.getPackageName() + AdNotificationReceiver.NOTIFICATION_RECEIVER);
		MCAppUtil.registerAppReceiver(context.getApplicationContext(), notificationReceiver, filter);
	}

	/**
	 * 卸载下载完apk，安装后的广播，提示用户安装
	 */
	private void unReigsterNotificationReceiver() {
		if (notificationReceiver != null) {
			try {
				context.getApplicationContext()
						.unregisterReceiver(notificationReceiver);
				notificationReceiver = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 检查开机启动广播的添加情况
	 */
	private void checkBootReceiver() {
		// Registers the receiver only when none is held, which avoids a second registration of the
		// same receiver.
		if (bootReceiver == null) {
			if (bootReceiver == null) {
				bootReceiver = new AdBootReceiver();
			}
			IntentFilter localIntentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
			localIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			localIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			localIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			localIntentFilter.addDataScheme("package");
			context.getApplicationContext().registerReceiver(bootReceiver, localIntentFilter);
		}
	}

	/**
	 * 检查下载成功后发出的广播
	 */
	private void checkNotificationReceiver() {
		if (notificationReceiver == null) {
			if (notificationReceiver == null) {
				notificationReceiver = new AdNotificationReceiver();
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction(context.getPackageName() + AdNotificationReceiver.NOTIFICATION_RECEIVER);
			MCAppUtil.registerAppReceiver(context.getApplicationContext(), notificationReceiver, filter);
		}
	}

}
