/*
 * Keys and sizes shared by the plaza screens; a search page asks for 20 results.
 */
package com.brasanix.plaza.android.ui.activity.constant;

/**
 * Names the plaza screens share: their intent extras and list page size.
 */
public interface PlazaConstant {

	String INTENT_PLAZA_MODEL = "plazaIntentModel";
	String INTENT_WEB_URL = "webUrl";

	int SEARCH_PAGE_SIZE = 20;
}
