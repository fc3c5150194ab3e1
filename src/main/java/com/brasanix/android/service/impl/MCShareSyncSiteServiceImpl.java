/*
 * Share-site service in which each method sends one request through
 * MCShareSyncSiteRestfulApiRequester and turns the returned JSON string into a result through the
 * helper classes. The Context given at construction is passed to every requester and database
 * call. getAllSites reads cached site JSON from MCShareDBUtil and calls the network only when that
 * cache is null or blank. getAllSitesByNet stores a successful response in the database, and
 * addOrUpdateSite only triggers that refresh.
 */
package com.brasanix.android.service.impl;

import android.content.Context;

import com.brasanix.android.api.MCShareSyncSiteRestfulApiRequester;
import com.brasanix.android.db.MCShareDBUtil;
import com.brasanix.android.model.MCShareSiteModel;
import com.brasanix.android.service.MCShareSyncSiteService;
import com.brasanix.android.service.impl.helper.MCShareBaseJsonHelper;
import com.brasanix.android.service.impl.helper.MCShareSyncSiteServiceHelper;

import java.util.ArrayList;
import java.util.List;

public class MCShareSyncSiteServiceImpl implements MCShareSyncSiteService {
	
	private Context context;
	
	public MCShareSyncSiteServiceImpl(Context context) {
		this.context = context;
	}
	
	public String shareInfo(long userId, String content, String picPath, String ids, String shareUrl, String appKey, String domainUrl) {
		
		String jsonStr = MCShareSyncSiteRestfulApiRequester.shareInfo(userId, content, picPath, ids, shareUrl, appKey, domainUrl, context);
		
		return MCShareBaseJsonHelper.formJsonRS(jsonStr);
		
	}

	public String uploadImage(long userId, String uploadFile, String appKey, String domainUrl) {
		
		String jsonStr = MCShareSyncSiteRestfulApiRequester.uploadShareImage(userId, uploadFile, appKey, domainUrl, context);
		
		return MCShareSyncSiteServiceHelper.formUploadImageJson(jsonStr);
		
	}
	
	/**
	 * 
	 * 如果数据库中没有，则从网络获取，如果网络获取失败，则列表中只含失败原因
	 * 
	 */
	
	public List<MCShareSiteModel> getAllSites(String appKey, String domainUrl, String lan, String cty) {
		
		String jsonStr = null;

		// Any exception from the database read is printed and swallowed, leaving jsonStr null so
		// the network path runs instead.
		try {
			jsonStr = MCShareDBUtil.getNewInstance(context).getLocalSite();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		List<MCShareSiteModel> siteModelList = null;
		
		// A cached string of only whitespace counts as missing: "  " trims to "" and sends the
		// call to getAllSitesByNet.
		if (jsonStr !=null && !jsonStr.trim().equals("")) {
			siteModelList = MCShareSyncSiteServiceHelper.formSiteModels(jsonStr);
		} else {
			
			/**
			 * 从网络获取更新
			 */
			
			siteModelList = getAllSitesByNet(appKey, domainUrl, lan, cty);
			
		}
		return siteModelList;
	}
	
	/**
	 * 
	 * 从网络获取更新
	 * 
	 */
	
	public List<MCShareSiteModel> getAllSitesByNet(String appKey, String domainUrl, String lan, String cty) {
		String jsonStr =  MCShareSyncSiteRestfulApiRequester.getAllSites(appKey, domainUrl, lan, cty, context);
		
		List<MCShareSiteModel> siteModel = MCShareSyncSiteServiceHelper.formSiteModels(jsonStr);
		
		// The cache is written only when at least one model was parsed, so an error response is
		// never stored.
		if(siteModel != null && !siteModel.isEmpty()){
			MCShareDBUtil dbUtil = MCShareDBUtil.getNewInstance(context);
			
			// The first model's user id, together with lan and cty, is the key under which the
			// whole raw response is saved.
			dbUtil.addOrUpdateSite(siteModel.get(0).getUserId(), lan, cty, jsonStr);
			
		} else {
			
			// On a null or empty parse, the caller gets a one-element list whose only model
			// carries the result reason, so this method never returns null or an empty list.
			siteModel = new ArrayList<MCShareSiteModel>();
			
			String res = MCShareBaseJsonHelper.formJsonRS(jsonStr);
			
			MCShareSiteModel siteModeltmp = new MCShareSiteModel();
			
			siteModeltmp.setRsReason(res);
			
			siteModel.add(siteModeltmp);
			
		}
		
		return siteModel;
	}
	
	public boolean unbindSite(long userId, int siteId, String appKey, String domainUrl) {
		
		String jsonStr = MCShareSyncSiteRestfulApiRequester.unbindSite(userId, siteId, appKey, domainUrl, context);
		
		return MCShareSyncSiteServiceHelper.isUnbindSucc(jsonStr);
	
	}
	
	public boolean addOrUpdateSite(String appKey, String domainUrl, String lan, String cty) {
		
		/**
		 * 从网络获取, 并更新数据库
		 */
		
		getAllSitesByNet(appKey, domainUrl, lan, cty);
		
		// Returns true whatever the fetch produced; whether sites were stored shows only in the
		// database.
		return true;
	}
	
}
