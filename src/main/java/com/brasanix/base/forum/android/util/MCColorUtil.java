/*
 * Puts one foreground colour span over part of a string, reading the colour by name through a new
 * MCResource, and shows the result in the view.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Colours a part of a text.
 */
public class MCColorUtil {

	/**
	 * Shows text in the view with the characters from start to end in the named colour.
	 */
	public static void setTextViewPart(Context context, TextView textView, String text, int start,
			int end, String colorName) {
		SpannableString span = new SpannableString(text);
		// Offsets are char positions in text, with end not included, so 0 and 3 colour the first
		// three chars; SpannableString rejects a range outside the text.
		span.setSpan(new ForegroundColorSpan(MCResource.getInstance(context).getColor(colorName)),
				start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}
}
