package com.pelmevex.android.constant;

/**
 * The app's own constants for the classes that implement it; the splash screen needs none yet.
 */
public interface ABMConstant {
}
