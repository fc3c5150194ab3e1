// Shell: its job comes with a later issue.
package com.pelmevex.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.brasanix.forum.android.util.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the gallery into the file path, then calls
 * doSomethingAfterSelectedPhoto; getUploadingBitmap writes the picture to upload to compressPath.
 */
public abstract class BasePhotoActivity extends BaseActivity {

	private static final int CAMERA_REQUEST = 1;

	private static final int LOCAL_REQUEST = 2;

	protected String path;

	protected String compressPath;

	@Override
	protected void initData() {
		path = new File(getCacheDir(), "photo_selected.jpg").getAbsolutePath();
		compressPath = new File(getCacheDir(), "photo_upload.jpg").getAbsolutePath();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initWidgetActions() {
	}

	protected void cameraPhotoListener() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
	}

	protected void localPhotoListener() {
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), LOCAL_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			OutputStream out = new FileOutputStream(path);
			if (requestCode == CAMERA_REQUEST) {
				Bundle extras = data.getExtras();
				((Bitmap) extras.get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
			} else {
				InputStream in = getContentResolver().openInputStream(data.getData());
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
			}
			out.close();
		} catch (Exception e) {
			warnMessageById("user_photo_select_error");
			return;
		}
		doSomethingAfterSelectedPhoto();
	}

	protected void doSomethingAfterSelectedPhoto() {
	}

	protected Bitmap getPreviewBitmap(String path) {
		return ImageUtil.getBitmapFromMedia(this, path, 0.5f, 640);
	}

	protected void getUploadingBitmap(Bitmap bitmap) {
		ImageUtil.compressBitmap(compressPath, bitmap, 640, 100, 3, this);
	}

	protected Bitmap getUploadedBitmap(Bitmap bitmap) {
		return bitmap;
	}

	protected void clearTempFile() {
		new File(path).delete();
		new File(compressPath).delete();
	}

	protected void clearMemory() {
	}
}
