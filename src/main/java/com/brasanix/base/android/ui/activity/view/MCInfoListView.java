/*
 * A plain ListView subclass with only the attribute constructor, so it is meant to be named in
 * layout XML rather than built in code.
 */
package com.brasanix.base.android.ui.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of a post's content blocks that the topic and reply holders can keep; the posts list
 * lays the blocks out in a LinearLayout instead.
 */
public class MCInfoListView extends ListView {

	public MCInfoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
