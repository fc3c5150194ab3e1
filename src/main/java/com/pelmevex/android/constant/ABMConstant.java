package com.pelmevex.android.constant;

/**
 * The app's own constants for the classes that implement it; it holds none, as the splash screen
 * reads none.
 */
public interface ABMConstant {
}
