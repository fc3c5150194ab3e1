// Shell: its job comes with a later issue.
package com.brasanix.forum.android.model;

/**
 * A reply kept as a draft.
 */
public class TopicDraftModel extends BaseModel {

	private static final long serialVersionUID = 1L;
}
