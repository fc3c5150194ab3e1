/*
 * Builds a single table that maps each face shortcut to its drawable id, and uses it to draw every
 * shortcut in a post's text as an image span. The table is kept twice: as panel pages for the face
 * picker and as one flat map for replacement. getFaceConstant creates it lazily under the class
 * lock with the application context, so later callers share one table, and setStrToFace reads the
 * flat map on every call.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The faces a post may hold: each is written in the text as its shortcut "[faceN]" and shown as
 * the drawable mc_forum_faceN.
 */
public class MCFaceUtil {

	/**
	 * Face numbers in panel order; each one sets both the shortcut text and the drawable name, so
	 * every entry needs a matching mc_forum_faceN drawable.
	 */
	private static final int[] FACES = { 6, 7, 17, 25, 100, 120, 121, 198, 201, 218, 219, 233, 234,
			238, 239, 242, 247, 252, 253, 254, 255, 258, 259, 261, 268, 277, 279, 280 };

	/** Faces on one page of the face panel. */
	public static final int PAGE_SIZE = 10;

	/**
	 * Built on the first getFaceConstant call and kept for the life of the process.
	 */
	private static FaceConstant faceConstant;

	/**
	 * The face panel's pages: each maps a face's shortcut to its drawable id, in panel order.
	 */
	public static class FaceConstant {
		private List<LinkedHashMap> faceList = new ArrayList<LinkedHashMap>();
		private Map<String, Integer> allFaces = new LinkedHashMap<String, Integer>();

		private FaceConstant(Context context) {
			MCResource resource = MCResource.getInstance(context);
			LinkedHashMap<String, Integer> page = null;
			for (int i = 0; i < FACES.length; i++) {
				// A new page starts at every multiple of PAGE_SIZE: with 28 faces, i = 0, 10 and
				// 20 open pages of 10, 10 and 8 faces.
				if (i % PAGE_SIZE == 0) {
					page = new LinkedHashMap<String, Integer>();
					faceList.add(page);
				}
				Integer id = Integer.valueOf(resource.getDrawableId("mc_forum_face" + FACES[i]));
				page.put("[face" + FACES[i] + "]", id);
				allFaces.put("[face" + FACES[i] + "]", id);
			}
		}

		public List<LinkedHashMap> getFaceList() {
			return faceList;
		}
	}

	public static synchronized FaceConstant getFaceConstant(Context context) {
		if (faceConstant == null) {
			faceConstant = new FaceConstant(context.getApplicationContext());
		}
		return faceConstant;
	}

	/**
	 * Shows str in the view with each face shortcut drawn as its face, at the size of the text.
	 */
	public static void setStrToFace(TextView textView, String str, Context context) {
		if (str == null) {
			return;
		}
		SpannableString span = new SpannableString(str);
		int size = (int) textView.getTextSize();
		// Every shortcut is searched over the whole original string, and each hit is covered by
		// its own span.
		for (Map.Entry<String, Integer> face : getFaceConstant(context).allFaces.entrySet()) {
			// Searches again from one past the last hit, so every occurrence is found; indexOf
			// returns -1 when no more are left, which ends the loop.
			for (int start = str.indexOf(face.getKey()); start >= 0; start = str.indexOf(face.getKey(), start + 1)) {
				Drawable drawable = context.getResources().getDrawable(face.getValue().intValue());
				// The face is a square as wide as the text size in pixels, so it sits on the
				// baseline like a glyph.
				drawable.setBounds(0, 0, size, size);
				span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start,
						start + face.getKey().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(span);
	}
}
