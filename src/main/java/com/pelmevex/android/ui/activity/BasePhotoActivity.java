/*
 * Sets two fixed cache file paths in initData. onActivityResult writes whatever the camera or the
 * gallery returned to path and then calls the subclass's doSomethingAfterSelectedPhoto. That hook
 * can preview the file with getPreviewBitmap and write the upload copy with getUploadingBitmap.
 * clearTempFile removes both files afterwards, and TAKE_PHOTO and LOCAL_PHOTO tell the two kinds
 * of result apart.
 */
package com.pelmevex.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.BaseActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Base of the screens that take a photo with the camera or pick one from the gallery: the photo
 * is copied to the file at path, and doSomethingAfterSelectedPhoto takes it from there;
 * compressPath is the file of the copy that is uploaded. It is a forum screen (the forum's publish
 * screens build on it), so it opens from the forum's own screens too; the app's code on it names
 * the resource lookup infoResource.
 */
public abstract class BasePhotoActivity extends BaseActivity implements MCConstant {

	protected String path;
	protected String compressPath;

	protected MCResource infoResource;

	@Override
	protected void initData() {
		// An alias of the inherited resource, so the subclasses use a single name for it.
		infoResource = resource;
		// The names are fixed in the cache dir, so each new photo overwrites the last and at most
		// one file of each kind exists.
		path = new File(getCacheDir(), MOB_CAMERA_FILE_NAME).getPath();
		compressPath = new File(getCacheDir(), MOB_COMPRESS_FILE_NAME).getPath();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initWidgetActions() {
	}

	/** The camera app takes a photo; it comes back as the result's "data" bitmap. */
	protected void cameraPhotoListener() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
	}

	/** The gallery picks a photo; it comes back as the result's content address. */
	protected void localPhotoListener() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, LOCAL_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result calls nothing and leaves any earlier file where it was.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			OutputStream out = new FileOutputStream(path);
			// The camera's result is a bitmap in the extras, written as a JPEG at quality 100. The
			// gallery's result is a content uri whose bytes are copied as they are.
			if (requestCode == TAKE_PHOTO) {
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
			} else {
				InputStream in = getContentResolver().openInputStream(data.getData());
				byte[] buf = new byte[4096];
				// read returns -1 at the end of the stream; the loop stops there, and also on a
				// read of 0.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
			}
			out.close();
		} catch (Exception e) {
			// Any failure shows a warning and returns before the subclass hook, which then never
			// runs for this result.
			warnMessageById("user_photo_select_error");
			return;
		}
		doSomethingAfterSelectedPhoto();
	}

	/** Shows the photo at path. */
	protected abstract void doSomethingAfterSelectedPhoto();

	/** The photo at the path as the preview shows it. */
	protected Bitmap getPreviewBitmap(String localPath) {
		return ImageUtil.getBitmapFromMedia(this, localPath, 0.5f, 640);
	}

	/** Writes the copy of the photo that is uploaded to compressPath. */
	protected void getUploadingBitmap(Bitmap bitmap) {
		ImageUtil.compressBitmap(compressPath, bitmap, 640, 100, 3, this);
	}

	/** The photo as the screen keeps it once uploaded. */
	protected Bitmap getUploadedBitmap(Bitmap bitmap) {
		// Returns the same object, unchanged; a subclass can override this to change it.
		return bitmap;
	}

	/** The pictures the screen showed, dropped when it closes: none here. */
	@Override
	protected List<String> getRecycledImgUrls() {
		return null;
	}

	protected void showSoftKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(getCurrentFocus(),
				InputMethodManager.SHOW_IMPLICIT);
	}

	protected void clearTempFile() {
		// Deletes both files; for a file that is not there, delete just returns false.
		new File(path).delete();
		new File(compressPath).delete();
	}

	protected void clearMemory() {
		System.gc();
	}
}
