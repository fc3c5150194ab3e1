/*
 * Contract for the share-sync operations; unlike the requester's methods these take no Context,
 * which the implementation has to hold itself.
 */
package com.brasanix.android.service;

import com.brasanix.android.model.MCShareSiteModel;

import java.util.List;

/**
 * The share-sync server: the sites a share can go to, sharing, picture upload and unbinding.
 * appKey names the app, domainUrl is the server's base URL.
 */
public interface MCShareSyncSiteService {

	/** RS_SUCC when the server took the share, else the reason it gave. */
	String shareInfo(long userId, String content, String picPath, String ids, String shareUrl, String appKey, String domainUrl);

	/** The path of the uploaded picture on the server, or null. */
	String uploadImage(long userId, String uploadFile, String appKey, String domainUrl);

	/**
	 * The models carry the user id the server returned, and per the model a failure can come back
	 * as a single model with only rsReason set.
	 */
	List<MCShareSiteModel> getAllSites(String appKey, String domainUrl, String lan, String cty);

	List<MCShareSiteModel> getAllSitesByNet(String appKey, String domainUrl, String lan, String cty);

	boolean unbindSite(long userId, int siteId, String appKey, String domainUrl);

	boolean addOrUpdateSite(String appKey, String domainUrl, String lan, String cty);
}
