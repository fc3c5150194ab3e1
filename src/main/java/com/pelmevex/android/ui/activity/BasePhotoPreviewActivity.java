/*
 * Adds a photo preview overlay on top of BasePhotoActivity's photo selection. Once a photo is
 * picked, doSomethingAfterSelectedPhoto loads a preview bitmap and shows the overlay, where the
 * user can rotate it in 90-degree steps, close it or confirm it. Confirming runs UploadAsyncTask,
 * which uploads the photo as the user's icon or as a post image depending on uploadType, reports
 * the result, hides the overlay and hands over to updateUIAfterUpload. The back key first closes
 * the overlay. When the overlay is already hidden, exitCheckChanged decides whether to ask about
 * saving, and exitSaveEvent or exitNoSaveEvent handles the answer.
 */
package com.pelmevex.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.ImageUtil;

public abstract class BasePhotoPreviewActivity extends BasePhotoActivity {

	private RelativeLayout previewBox;

	private ImageView previewImg;

	private ImageButton leftRotateBtn;

	private ImageButton rightRotateBtn;

	protected ImageButton closeBtn;

	private ImageButton sureBtn;

	/**
	 * Rotation step in degrees used by the left button; the right button uses the opposite sign.
	 */
	private final static int leftDegrees = -90;

	private final static int rightDegrees = 90;

	/**
	 * Holds whatever string the upload returned, including an error string that starts with "#".
	 */
	protected String iconPath;

	/**
	 * The current preview image. Each rotation replaces it, and so does the upload once it
	 * finishes.
	 */
	protected Bitmap bitmap;

	/**
	 * These flag values are only compared against uploadType; they carry no other meaning here.
	 */
	private int ICON_UPLOAD = 0x01;

	private int IMG_UPLOAD = 0x02;
	
	/**
	 * The default is icon upload (the user's avatar); in image mode the photo is uploaded as a
	 * picture for a post.
	 */
	protected int uploadType = ICON_UPLOAD;
	
	protected AlertDialog.Builder exitAlertDialog;
	
	/**
	 * Starts true and is only ever set to false here, so a single failed upload leaves it false
	 * for the rest of this activity's life.
	 */
	protected boolean uploadSucc = true;

	public int getUploadType() {
		return uploadType;
	}

	public void setIconType() {
		this.uploadType = ICON_UPLOAD;
	}
	
	public void setImgType() {
		this.uploadType = IMG_UPLOAD;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		previewBox = (RelativeLayout) findViewById(infoResource
				.getViewId("user_preview_box"));
		previewImg = (ImageView) findViewById(infoResource
				.getViewId("user_preview_img"));
		leftRotateBtn = (ImageButton) findViewById(infoResource
				.getViewId("rotate_left_btn"));
		rightRotateBtn = (ImageButton) findViewById(infoResource
				.getViewId("rotate_right_btn"));
		closeBtn = (ImageButton) findViewById(infoResource
				.getViewId("close_btn"));
		sureBtn = (ImageButton) findViewById(infoResource.getViewId("sure_btn"));
		// The exit dialog is only built here; onKeyDown shows it when back is pressed with unsaved
		// changes.
		initExitAlertDialog();
	}

	protected void initExitAlertDialog() {
		exitAlertDialog = new AlertDialog.Builder(BasePhotoPreviewActivity.this).setTitle(
					infoResource.getStringId("dialog_tip")).setMessage(
					infoResource.getStringId("warn_photo_title"));
		// Declining runs exitNoSaveEvent and accepting runs exitSaveEvent; the subclass decides
		// what each does.
		exitAlertDialog.setNegativeButton(
				infoResource.getStringId("warn_photo_cancel"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						exitNoSaveEvent();
					}
				});
		exitAlertDialog.setPositiveButton(
				infoResource.getStringId("warn_photo_ok"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exitSaveEvent();
					}

				});
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		previewBox.setOnClickListener(new OnClickListener() {
			// The empty listener makes the overlay clickable, so taps on it are consumed and do
			// not reach the views underneath.
			public void onClick(View v) {
			}
		});
		
		leftRotateBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The rotated result replaces the field and is shown only if it is non-null and
				// not recycled.
				bitmap = ImageUtil.rotateBitmap(bitmap, leftDegrees);
				if (bitmap != null && !bitmap.isRecycled()) {
					previewImg.setImageBitmap(bitmap);
				}
			}
		});

		rightRotateBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				bitmap = ImageUtil.rotateBitmap(bitmap, rightDegrees);
				if (bitmap != null && !bitmap.isRecycled()) {
					previewImg.setImageBitmap(bitmap);
				}
			}
		});
		closeBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				previewBox.setVisibility(View.GONE);
				// Closing hides the overlay and clears the temp file, but leaves bitmap in place.
				clearTempFile();
			}
		});

		sureBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// A fresh task is created on each tap, because an AsyncTask instance can only be
				// executed once.
				UploadAsyncTask task = new UploadAsyncTask();
				task.execute();
			}
		});
	}

	class UploadAsyncTask extends AsyncTask<String, Void, Object> {
		@Override
		protected void onPreExecute() {
			// Passing the task lets the dialog's back key cancel the upload.
			showProgressDialog("warn_upload_img", this);
		}

		@Override
		protected Object doInBackground(String... params) {
			// Runs before compressPath is read, and both upload calls below send compressPath.
			getUploadingBitmap(bitmap);
			UserService userService = new UserServiceImpl(BasePhotoPreviewActivity.this);
			if(getUploadType()==ICON_UPLOAD)
				return userService.uploadIcon(compressPath);
			else
			    return new PostsServiceImpl(BasePhotoPreviewActivity.this).uploadImage(compressPath);
		}

		@Override
		protected void onPostExecute(Object result) {
			hideProgressDialog();
			if (result != null) {
				if (result instanceof String) {
					String path = (String) result;
					// A leading "#" marks an error, and the code is everything after the first
					// "#", so "#x1" gives "x1". A bare "#" gives an empty code: no warning is
					// shown and uploadSucc is left unchanged.
					if(path.startsWith("#")) {
						String errorCode = path.substring(path.indexOf("#")+1, path.length());
						if(errorCode != null && !errorCode.equals("")) {
							uploadSucc = false;
							warnMessageByStr(MCForumErrorUtil.convertErrorCode(BasePhotoPreviewActivity.this, errorCode));
						}
					}
					else {
						warnMessageById("user_photo_upload_succ");
					}
					// Assigned for any string result, whether it was a success or an error.
					iconPath = path;
				}
			} else {
				// A null result counts as failure, with a generic selection-error message.
				uploadSucc = false;
				warnMessageById("user_photo_select_error");
			}
			previewBox.setVisibility(View.GONE);
			// Reached after success and failure alike, so the bitmap is always replaced and the
			// subclass UI is always updated.
			bitmap = getUploadedBitmap(bitmap);
			updateUIAfterUpload();
		}

	}
	

	@Override
	protected void doSomethingAfterSelectedPhoto() {
		// path comes from the photo selection in BasePhotoActivity.
		bitmap = getPreviewBitmap(path);
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				previewBox.setVisibility(View.VISIBLE);
				previewImg.setImageBitmap(bitmap);
			}
		} else {
			// A null preview leaves the overlay hidden and only shows a warning.
			warnMessageById("user_photo_select_error");
		}
	}

	/**
	 * Returns false when it used the back press to close a visible overlay, and true when the
	 * overlay was already hidden and exiting may go ahead.
	 */
	protected boolean backEventClickListener() {
		if (previewBox.getVisibility() == View.VISIBLE) {
			previewBox.setVisibility(View.GONE);
			clearTempFile();
			clearMemory();
			return false;
		}
		return true;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Both branches return true, so back never reaches super and the default finish never
			// runs from this key.
			if (backEventClickListener()) {
				if(exitCheckChanged()){
					exitAlertDialog.show();
				}else{
					exitNoSaveEvent();
				}
				return true;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected abstract void updateUIAfterUpload();

	

	protected abstract boolean exitCheckChanged();
	
	protected abstract void exitNoSaveEvent();
	
	protected abstract void exitSaveEvent();
}
