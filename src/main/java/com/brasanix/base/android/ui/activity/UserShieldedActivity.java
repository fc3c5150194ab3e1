/*
 * Changes only kind, in the constructor, so UserBannedActivity reads the "shielded" extras and
 * strings.
 */
package com.brasanix.base.android.ui.activity;

/**
 * Shields a user (type 1) in a board or the whole forum until a chosen time: a shielded user may
 * no longer read the board. The screen and its extras are UserBannedActivity's, named "shielded".
 */
public class UserShieldedActivity extends UserBannedActivity {

	public UserShieldedActivity() {
		kind = "shielded";
	}
}
