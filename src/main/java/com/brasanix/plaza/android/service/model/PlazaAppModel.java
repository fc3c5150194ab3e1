/*
 * Filled by PlazaServiceImplHelper.getPlazaAppModelList, where the name is required and the icon
 * may be empty. An error entry holds only the inherited error code, with mid 0 and null name and
 * icon.
 */
package com.brasanix.plaza.android.service.model;

import com.brasanix.ad.android.model.BaseModel;

/**
 * An app of the plaza's square: its module id, name and icon URL.
 */
public class PlazaAppModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private long mid;
	private String name;
	private String icon;

	public long getMid() {
		return mid;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
