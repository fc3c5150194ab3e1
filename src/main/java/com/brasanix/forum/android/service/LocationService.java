/*
 * Reads the position the app last stored for a user, without asking the server.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.LocationModel;

public interface LocationService {
	/** The user's last known position on this device, null when none is known. */
	LocationModel getLocalLocationInfo(long userId);
}
