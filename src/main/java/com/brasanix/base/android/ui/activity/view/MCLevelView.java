/*
 * Does all its work in the constructor: it inflates one badge and adds it to the given box. For
 * levels below 1 the box is left untouched.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brasanix.base.forum.android.util.MCResource;

/**
 * A user's level badge, added to the level box of a row: the badge of the level, from 1 to 5;
 * no badge below level 1.
 */
public class MCLevelView {

	public static final int MAX_LEVEL = 5;

	/**
	 * @param type the row style of the caller (0 topics and replies, 1 user lists); both show the
	 *            same badge
	 */
	public MCLevelView(Context context, int level, ViewGroup levelBox, LayoutInflater inflater, int type) {
		if (level < 1) {
			return;
		}
		MCResource resource = MCResource.getInstance(context);
		// With attachToRoot false, the badge gets the box's layout params but is not attached yet,
		// so the addView below adds it exactly once.
		ImageView badge = (ImageView) inflater.inflate(resource.getLayoutId("mc_forum_part_level_item"), levelBox, false);
		// Levels above 5 are capped: level 8 shows mc_forum_icons_level_5, and level 3 shows
		// mc_forum_icons_level_3.
		badge.setImageResource(resource.getDrawableId("mc_forum_icons_level_" + Math.min(level, MAX_LEVEL)));
		levelBox.addView(badge);
	}
}
