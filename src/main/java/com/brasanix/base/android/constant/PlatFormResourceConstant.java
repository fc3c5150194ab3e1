// Stand-in: third-party sign-in is not rebuilt here. This lists the platforms that the login
// screen names; PlatformLoginListAdapter answers that signing in with them is not available.
package com.brasanix.base.android.constant;

import java.util.ArrayList;
import java.util.List;

/**
 * The third-party login platforms, each by the name of its string resource.
 */
public class PlatFormResourceConstant {

	/**
	 * One shared instance, made when the class loads.
	 */
	private static PlatFormResourceConstant constant = new PlatFormResourceConstant();

	public static PlatFormResourceConstant getMCResourceConstant() {
		return constant;
	}

	public List<String> getLoginModelList() {
		// A new list on every call, so a caller may change it without affecting others; callers
		// see the names in the order they are added here.
		List<String> platforms = new ArrayList<String>();
		platforms.add("mc_forum_platform_sina");
		platforms.add("mc_forum_platform_qq");
		platforms.add("mc_forum_platform_renren");
		return platforms;
	}
}
