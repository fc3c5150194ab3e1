/*
 * Maps a resource name and type to an id through the inherited getId, then reads the value through
 * the stored context's Resources. getInstance builds a new object on every call, so nothing is
 * cached between lookups.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brasanix.ad.android.util.MCAdResource;

/**
 * Looks the forum module's resources up by name in the app's package, and reads them.
 */
public class MCResource extends MCAdResource {

	protected MCResource(Context context) {
		super(context);
	}

	public static MCResource getInstance(Context context) {
		return new MCResource(context);
	}

	public int getAnimId(String name) {
		return getId(name, "anim");
	}

	public int getColorId(String name) {
		return getId(name, "color");
	}

	/**
	 * The type strings are Android's resource type names, matching the R classes, such as
	 * R.drawable.
	 */
	public int getDrawableId(String name) {
		return getId(name, "drawable");
	}

	public int getStyleId(String name) {
		return getId(name, "style");
	}

	public String getString(String name) {
		return context.getResources().getString(getStringId(name));
	}

	public Drawable getDrawable(String name) {
		return context.getResources().getDrawable(getDrawableId(name));
	}

	public int getColor(String name) {
		return context.getResources().getColor(getColorId(name));
	}
}
