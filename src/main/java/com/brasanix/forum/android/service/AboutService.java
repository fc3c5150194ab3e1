/*
 * Declares the lookup of the forum's about information for callers.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.AboutModel;

public interface AboutService {
	/** The forum's contact details; null when they cannot be had. */
	AboutModel getAoutInfo();
}
