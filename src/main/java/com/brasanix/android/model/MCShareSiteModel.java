/*
 * Plain serializable bean for one share target as formSiteModels fills it: ids, name, bound flag
 * and bind link.
 */
package com.brasanix.android.model;

import java.io.Serializable;

/**
 * A site of the share-sync server that a share can go to, with the device user's bound state; a
 * failed request gives one model that carries only rsReason.
 */
public class MCShareSiteModel implements Serializable {

	/**
	 * Fixed, so serialized models stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The same value on every site of one answer, taken from the answer's top level.
	 */
	private long userId;
	private int siteId;
	private String siteName;
	private boolean bind;
	private String bindUrl;
	/**
	 * formSiteModels never sets it, so it is null on models built from a good answer.
	 */
	private String rsReason;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public boolean isBind() {
		return bind;
	}

	public void setBind(boolean bind) {
		this.bind = bind;
	}

	public String getBindUrl() {
		return bindUrl;
	}

	public void setBindUrl(String bindUrl) {
		this.bindUrl = bindUrl;
	}

	public String getRsReason() {
		return rsReason;
	}

	public void setRsReason(String rsReason) {
		this.rsReason = rsReason;
	}
}
