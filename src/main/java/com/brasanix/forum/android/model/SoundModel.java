// Shell: its job comes with a later issue.
package com.brasanix.forum.android.model;

/**
 * The audio of a post.
 */
public class SoundModel extends BaseModel {

	private static final long serialVersionUID = 1L;
}
