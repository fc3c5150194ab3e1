/*
 * Only changes kind, and sets it in the constructor so it is in place before onCreate runs.
 */
package com.brasanix.base.android.ui.activity;

/**
 * The users shielded in a board (extra boardId; 0: in every board) and the lifting of each
 * shield: BannedManageActivity's screen, named "shielded".
 */
public class ShieldedManageActivity extends BannedManageActivity {

	public ShieldedManageActivity() {
		kind = "shielded";
	}
}
