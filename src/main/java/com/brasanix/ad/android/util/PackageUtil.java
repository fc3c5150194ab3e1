/*
 * Reports whether a package name is installed by scanning PackageManager's installed-package list
 * and stopping at the first match. A null packageName throws NullPointerException.
 */
package com.brasanix.ad.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageUtil {

	public static boolean isInstallApk(String packageName, Context context) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		int len = packages.size();
		boolean result = false;
		for (int i = 0 ; i < len ;i ++) {
			PackageInfo packageInfo = packages.get(i);
			if(packageName.equals(packageInfo.packageName)){
			  result = true;
			  break;
			}
		}
		
		return result;
	}
}
