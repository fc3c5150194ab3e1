/*
 * Holds a custom permission name string in a nested class shaped like Android's
 * Manifest.permission.
 */
package com.brasanix.base.android.activity;

/**
 *
 * 功能描述: 为权限管理定义的Manifest类
 */
public final class Manifest {
    public static final class permission {
        /**
         * 定义百度定位SERVICE的访问权限
         */
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
