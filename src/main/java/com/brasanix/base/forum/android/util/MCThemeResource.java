/*
 * Resolves names against the theme package's context, so ids and values come from that package. If
 * that context cannot be created for any reason, such as the package not being installed, it falls
 * back to the given context.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;

/**
 * The resources of a theme: looked up by name in the theme's package when that package is
 * installed, else in the app's own.
 */
public class MCThemeResource extends MCResource {

	protected MCThemeResource(Context context) {
		super(context);
	}

	public static MCThemeResource getInstance(Context context, String themePackageName) {
		try {
			return new MCThemeResource(context.createPackageContext(themePackageName, 0));
		} catch (Exception e) {
			return new MCThemeResource(context);
		}
	}
}
