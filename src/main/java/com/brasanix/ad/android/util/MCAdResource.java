/*
 * Resolves layout, string and view ids from resource names at run time in the app's own package;
 * the typed getters all go through getId with their resource type.
 */
package com.brasanix.ad.android.util;

import android.content.Context;

/**
 * Looks the ad module's resources up by name in the app's own package, so the module needs no R
 * class of its own.
 */
public class MCAdResource {

    protected Context context;

    protected MCAdResource(Context context) {
        // Holding the application context keeps no Activity reachable from this object.
        this.context = context.getApplicationContext();
    }

    public static MCAdResource getInstance(Context context) {
        return new MCAdResource(context);
    }

    protected int getId(String name, String type) {
        // getIdentifier answers 0 for an unknown name and type, so callers must treat 0 as not
        // found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public int getStringId(String name) {
        return getId(name, "string");
    }

    public int getViewId(String name) {
        return getId(name, "id");
    }
}
