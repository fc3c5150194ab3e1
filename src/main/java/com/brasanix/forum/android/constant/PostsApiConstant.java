/*
 * Names the JSON keys that answer parsing reads.
 */
package com.brasanix.forum.android.constant;

/**
 * Keys every forum API answer shares: rs is 1 on success, 0 with errcode on failure; lists carry
 * their items, paging and totals under the keys below.
 */
public interface PostsApiConstant {
	String RS = "rs";
	String ERROR_CODE = "errcode";
	String LIST = "list";
	String HAS_NEXT = "has_next";
	String TOTAL_NUM = "total_num";
}
