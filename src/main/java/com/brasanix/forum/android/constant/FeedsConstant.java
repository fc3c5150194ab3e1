// Shell: its job comes with a later issue.
package com.brasanix.forum.android.constant;

/**
 * Constants of the user feed lists.
 */
public interface FeedsConstant {
}
