/*
 * Runs a background polling loop while the service lives. onCreate builds one worker thread and
 * the message service, each start request records the icon value and starts the thread if it is
 * not alive, and onDestroy raises the stop flag and clears the thread reference so the loop ends
 * at its next check. Each pass fetches heart beat messages, takes the interval and three notice
 * counts from the first entry, and broadcasts the counts when any is positive. The action of every
 * broadcast is the package name followed by SERVER_NOTIFICATION_MSG.
 */
package com.brasanix.forum.android.os.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.os.service.helper.HeartBeatOSServiceHelper;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.brasanix.forum.android.util.DateUtil;

import java.util.List;

/**
 * Android service that polls heart beat messages from the net
 * and broadcasts the notice counts.
 */
public class HeartMsgOSService extends Service {

	/** 10分钟 */
    public static final int HEART_BEAT_TIME_OUT = 10*60*1000;
    public static final boolean IS_HEART_BEAT_TIME_OUT = true; // 是否启用超时服务
    
    /**
     * Pause between passes in milliseconds. It is not final because getHeartBeatList overwrites it
     * with any positive hbTime, and being static the new value outlives this service instance.
     */
    public static int HEART_BEAT_INTERVAL = 15000;
    
    public static final String SERVER_NOTIFICATION_MSG = ".forum.service.heart.beat.notify";
    
    public static final String REPLY_NOTICE_NUM = "reply_notice_num";
    public static final String MSG_TOTAL_NUM = "msg_total_num";
    public static final String NET_CHECK = "netCheck";
    public static final String MOBILE_NET = "mobileNet";
    public static final String RELATIONAL_NOTICE_NUM = "relational_notice_num";
    public static final String HEART_MSG_LIST = "heartMsgList";
    /**
     * Extra key read from the start intent; its value is echoed back under APP_ICON_SEND_INTENT in
     * count broadcasts.
     */
    public static final String APP_ICON_GET_INTENT = "service_app_icon";
    public static final String APP_ICON_SEND_INTENT = "receiver_app_icon";
    
	private HeartBeatThread heartMsgThread;
	
	private HeartMsgService heartMsgService;
	
	private boolean isStopMonitorServer = false;
	private int icon = 0;
	
	/**
	 * Reset to 0 when the thread starts running, so the mobile network notice is sent at most once
	 * per thread run.
	 */
	private int netTips = 0;
	
	private List<HeartMsgModel> heartMsgList;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		
		// Started-only service; returning null refuses binding.
		return null;
		
	}
	
	/**
	 * Service was created
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		initService();
		
	}
	
	/**
	 * beginning service
	 */
	@Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent keeps the icon value from an earlier start.
        if(intent != null){
        	icon = intent.getIntExtra(APP_ICON_GET_INTENT, 0);
        }
        startService();
    }
	
	/**
	 * destroy service
	 */
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		stopService();
		
	}
	
	private void initService(){
		
		heartMsgThread = new HeartBeatThread();
		heartMsgService = new HeartMsgServiceImpl(this);
		
	}
	
	public boolean isStopMonitorServer() {
		return isStopMonitorServer;
	}

	public void setStopMonitorServer(boolean isStopMonitorServer) {
		this.isStopMonitorServer = isStopMonitorServer;
	}
	
	private void startService(){
		
		// A Thread can be started only once. A thread that already finished is not alive, so start
		// throws IllegalThreadStateException, which is swallowed and leaves polling stopped in
		// this instance.
		if(!heartMsgThread.isAlive()){
			
			try {
				heartMsgThread.start();
				
			} catch (Exception e) {
				
			}
		}
	}
	
	private class HeartBeatThread extends Thread {
		
		@Override
		public void run() {
			
			try {
				
				ConnectivityManager conMan = (ConnectivityManager) HeartMsgOSService.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				
				netTips = 0;
				
				// stopService sets the flag and nulls heartMsgThread, and either one fails this
				// check.
				while (!isStopMonitorServer()
						&& heartMsgThread == Thread.currentThread()) {
					
					 
			        // When a request time is recorded and is at least 10 minutes old, the service
			        // asks to be stopped; a value of 0 never stops it. The rest of this pass still
			        // runs.
			        long last = BaseRestfulApiRequester.LAST_REQUEST_TIME;
			        if(last>0&&(DateUtil.getCurrentTime() - last) >=HEART_BEAT_TIME_OUT&&IS_HEART_BEAT_TIME_OUT){
			        	
			        	HeartBeatOSServiceHelper.stopHeartBeatService(HeartMsgOSService.this);
			        	 
			        }
			        
					getHeartBeatList();
					
					if(netTips==0){
						// devices without a mobile radio have no mobile network info
						NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					    NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
						// Requires a connected mobile network and the picture mode flag from
						// shared preferences.
						if((mobile==NetworkInfo.State.CONNECTED)&&(netTips==0)&&(SharedPreferencesDB.getInstance(HeartMsgOSService.this).getPicModeFlag())){
							
							boardcastToReceiver(true);
							netTips++;
						}
					}
					
					// Reads the static interval on each pass, so a new hbTime applies from this
					// sleep on.
					Thread.sleep(HEART_BEAT_INTERVAL);
				}
			} catch (InterruptedException e) {
				
			} catch (Exception e) {
				
			}
			
		}
	}
	
	private void stopService(){
		
		setStopMonitorServer(true);
		// Nothing interrupts the thread, so it exits only after its current sleep and fetch
		// finish.
		heartMsgThread = null;
		
	}
	
	/**
	 * get heart list from net
	 */
	private void getHeartBeatList(){
		
		heartMsgList = heartMsgService.getHeartBeatListByNet();
		
		// Only the first entry is used, and a null or empty list changes nothing. Example: hbTime
		// 30000 with counts 0, 2 and 0 sets a 30-second interval and broadcasts all three counts.
		if((heartMsgList != null)&&(!heartMsgList.isEmpty())) {
			int hbTime = heartMsgList.get(0).getHbTime();
			if(hbTime > 0){
				HEART_BEAT_INTERVAL = hbTime;
			}
			
			int replyNoticeNum = heartMsgList.get(0).getReplyNoticeNum();
			int msgTotalNum = heartMsgList.get(0).getMsgTotalNum();
			int relationalNoticeNum = heartMsgList.get(0).getRelationalNoticeNum();
			if((replyNoticeNum > 0) || (msgTotalNum > 0) || (relationalNoticeNum > 0)){
				boardcastToReceiver(replyNoticeNum, msgTotalNum, relationalNoticeNum);
			}
		}
	}
	
	/**
	 * notify receiver
	 * 
	 */
	private void boardcastToReceiver(int replyNoticeNum, int msgTotalNum, int relationalNoticeNum){
		
		Intent intent = new Intent(this.getPackageName()+SERVER_NOTIFICATION_MSG);
		
		intent.putExtra(REPLY_NOTICE_NUM, replyNoticeNum);
		intent.putExtra(MSG_TOTAL_NUM, msgTotalNum);
		intent.putExtra(RELATIONAL_NOTICE_NUM, relationalNoticeNum);
		// The icon from the start intent is sent along with the counts.
		intent.putExtra(APP_ICON_SEND_INTENT, icon);
		
		sendBroadcast(intent);
	}
	
private void boardcastToReceiver(boolean isMobileNet){
		
		// Carries no count extras; receivers can tell this notice apart by NET_CHECK being true.
		Intent intent = new Intent(this.getPackageName()+SERVER_NOTIFICATION_MSG);
		
		intent.putExtra(NET_CHECK, true);
		intent.putExtra(MOBILE_NET, isMobileNet);
		
		sendBroadcast(intent);
		
	}
}
