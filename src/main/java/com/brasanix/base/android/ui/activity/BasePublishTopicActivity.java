/*
 * Provides an abstract base screen for writing and publishing a forum post: it binds the title and
 * content editors, an emoji pager, photo picking, a location lookup with a list of nearby places,
 * and an ad box. The location fields (latitude, longitude, locationStr) are first filled from the
 * cached location of the logged-in user and then overwritten by a live fix from LocationUtil,
 * while locationComplete, isLocationSucc and publishIng tell subclasses whether a lookup is
 * finished, succeeded, or a publish is running. keyboardState decides which one of the soft
 * keyboard, emoji panel or audio panel is shown. The ad box is hidden whenever a panel opens and
 * refreshed when the panels close. Uploaded images are inserted into the content text as marker
 * strings covered by image spans, and their bitmaps are held weakly in imageCache until onDestroy
 * recycles them.
 */
package com.brasanix.base.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.delegate.MCAdInitDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.FacePagerAdapter;
import com.brasanix.base.android.ui.activity.adapter.PoiAdapter;
import com.brasanix.base.android.ui.activity.view.MCProgressBar;
import com.brasanix.base.android.ui.activity.view.MCResizeLayout;
import com.brasanix.base.forum.android.util.MCFaceUtil;
import com.brasanix.base.forum.android.util.MCTouchUtil;
import com.brasanix.forum.android.model.LocationModel;
import com.brasanix.forum.android.service.LocationService;
import com.brasanix.forum.android.service.impl.LocationServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.ImageUtil;
import com.brasanix.forum.android.util.LocationUtil;
import com.pelmevex.android.ui.activity.BasePhotoPreviewActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Subclasses implement publicTopic(); the ad methods pick an ad slot by checking whether this is a
 * PublishTopicActivity or a ReplyTopicActivity, so any other subclass requests no slot and never
 * fills the ad box.
 */
public abstract class BasePublishTopicActivity extends BasePhotoPreviewActivity
		implements MCConstant, MCAdInitDataDelegate {
	
	private RelativeLayout mcAdViewBox;
	private List<AdModel> adList;
	private MCAdHelper mcAdHelper;
	/**
	 * Ad slot ids parsed from string resources in initData; they stay 0 until then, so ad requests
	 * must come after initData.
	 */
	int PUBLIC_TOPIC_POSITION;	//位置
	int REPLY_TOPIC_POSITION;
	/**
	 * Exhibition key passed to every setAdViewBox call in updateDataOnPostExecute.
	 */
	String EXHIBITION_PUBLISH;
	private LayoutInflater inflater;
	
	/**
	 * Values for keyboardState; changeKeyboardState shows one panel per value, and an unknown
	 * value gets the same handling as KEYBOARD_STATE_HIDE.
	 */
	protected final int KEYBOARD_STATE_HIDE = 0;
	protected final int KEYBOARD_STATE_SHOW = 1;
	protected final int FACE_STATE_SHOW = 2;
	protected final int AUDIO_STATE_SHOW = 3;

	/**
	 * Keyed by uploaded icon path; values are weak references, so an entry can already be cleared
	 * by the garbage collector when onDestroy walks the map.
	 */
	protected HashMap<String, WeakReference<Bitmap>> imageCache;

	protected MCResizeLayout editLayout;
	protected Button backBtn;
	protected Button publishBtn;
	protected TextView titleLabelText;
	protected LinearLayout publishBar;
	protected RelativeLayout publishBarBox;

	protected ImageView chooseFace;
	protected ImageView takePhoto;
	protected ImageView takePicture;
	protected ImageView takeLocation;

	protected ListView boardListview;
	protected EditText selectBoardImg;
	protected EditText titleEdit;
	protected EditText contentEdit;

	protected LinearLayout faceLayout;
	protected ViewPager facePager;
	protected List<LinkedHashMap> faceList;
	protected FacePagerAdapter facePagerAdapter;
	protected ImageView select1;
	protected ImageView select2;
	protected ImageView select3;
	/**
	 * Page indicator dots in page order; onPageSelected highlights the dot whose index equals the
	 * page, so with more than three pages no dot is highlighted.
	 */
	protected ImageView[] selects;

	protected LinearLayout contentTransparentLayout;

	protected PoiAdapter poiAdapter;
	protected ListView poiList;

	protected TextView poiText;
	protected TextView noPoiText;
	protected RelativeLayout poiBox;
	protected TranslateAnimation openAnimation;
	protected TranslateAnimation closeAnimation;
	/**
	 * Nearby place names from the last non-empty POI callback; null until that callback arrives.
	 */
	protected List<String> pois;

	protected RelativeLayout poiLoadingContainer;
	protected MCProgressBar poiProgressBar;
	protected RelativeLayout audioLayout;

	protected int keyboardState = KEYBOARD_STATE_SHOW;
	protected final int SELECT_TITLE = 0;
	protected final int UNSELECT_TITLE = 1;
	protected int selectBackground = SELECT_TITLE;

	protected final int titleMaxLen = 25;
	protected final int contentMaxLen = 7000;

	protected boolean isExit = false;

	/**
	 * Marker characters that updateUIAfterUpload writes around an uploaded image path in the
	 * content text.
	 */
	protected final char splitChar = '\u00df';
	protected final char tagImg = 225;

	private AlertDialog.Builder takePicDialog;

	private LocationUtil locationUtil;
	private LocationService locationService;
	/**
	 * locationStr is the text shown and published, either the cached address, the fresh address,
	 * or the fresh address plus a chosen place name; baseLocationStr keeps only the fresh address.
	 */
	protected String locationStr;
	protected String baseLocationStr;
	protected double latitude;
	protected double longitude;

	private RelativeLayout publishLocationBox;
	private TextView publishLocationText;

	protected RelativeLayout loadingBox;
	protected MCProgressBar progressBar;

	/**
	 * True once a lookup has finished, whether it succeeded or failed; false only while a started
	 * lookup is running.
	 */
	protected boolean locationComplete = false;
	protected boolean canPublishTopic = false;
	protected boolean publishIng = false;

	protected final int REQUIRE_LOCATION_ON = 1;
	protected final int REQUIRE_LOCATION_OFF = 0;

	/**
	 * Toggled by getLocation; it starts OFF, so the first call turns location on.
	 */
	protected int requireLocation = REQUIRE_LOCATION_OFF;

	/**
	 * Set only by a network or GPS fix; it gates opening the nearby-place box.
	 */
	protected boolean isLocationSucc = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getLocation dereferences publishLocationBox and locationUtil, so initData and initViews
		// must have run by the time super.onCreate returns; with requireLocation starting OFF this
		// call starts a lookup.
		getLocation();
	}

	@Override
	protected void initData() {
		super.initData();
		inflater = LayoutInflater.from(this);
		mcAdHelper = new MCAdHelper(this);
		uploadType = 2;
		imageCache = new HashMap<String, WeakReference<Bitmap>>();
		// Loaded here because initViews builds the FacePagerAdapter from this list.
		faceList = MCFaceUtil.getFaceConstant(this).getFaceList();
		// A cached location gives the publish screen a position before the live fix returns.
		initLocalLocation();

		// Slides the nearby-place box from y 550 to 30 in 300 ms; closeAnimation slides from 30 to
		// 500; both are restarted before each use with setAnimation.
		openAnimation = new TranslateAnimation(0, 0, 550, 30);
		openAnimation.setDuration(300);
		openAnimation.start();

		closeAnimation = new TranslateAnimation(0, 0, 30, 500);
		closeAnimation.setDuration(300);
		closeAnimation.start();
		
		// new Integer(String) throws NumberFormatException if the resource text is not a whole
		// number.
		PUBLIC_TOPIC_POSITION = new Integer(resource
				.getString("mc_forum_public_topic_position"));
		REPLY_TOPIC_POSITION = new Integer(resource
				.getString("mc_forum_reply_topic_position"));
		EXHIBITION_PUBLISH = resource.getString("mc_forum_exhibition_publish");

	}

	/**
	 * Loads the cached location of the logged-in user and builds the LocationUtil whose callbacks
	 * fill the live location and the nearby-place list.
	 */
	private void initLocalLocation() {
		locationService = new LocationServiceImpl(this);
		LocationModel localLocationModel = locationService
				.getLocalLocationInfo(new UserServiceImpl(this)
						.getLoginUserId());
		if (localLocationModel != null) {
			longitude = localLocationModel.getLongitude();
			latitude = localLocationModel.getLatitude();
			locationStr = localLocationModel.getAddrStr();

			// Only a cached location marks the lookup complete here; without one, locationComplete
			// keeps its false default until a lookup reports.
			locationComplete = true;
		}

		locationUtil = new LocationUtil(this, true,
				new LocationUtil.LocationDelegate() {

					@Override
					public void locationResults(BDLocation location) {
						// Only network and GPS results count as success; every other type still
						// sets locationComplete and shows a failure message, so callers must read
						// isLocationSucc to know whether the coordinates are fresh.
						if (location.getLocType() == BDLocation.TypeNetWorkLocation
								|| location.getLocType() == BDLocation.TypeGpsLocation) {

							hideLoadingBox();
							longitude = location.getLongitude();
							latitude = location.getLatitude();
							// Keeping the bare address separately lets a later place choice append
							// to the fresh address rather than to an earlier choice.
							baseLocationStr = location.getAddrStr();
							locationStr = baseLocationStr;
							publishLocationText.setText(locationStr);
							isLocationSucc = true;
							locationComplete = true;
							if (canPublishTopic && !publishIng) {
							}
						} else if (location.getLocType() == BDLocation.TypeServerError) {
							locationComplete = true;
							hideLoadingBox();
							publishLocationText
									.setText(getResources()
											.getString(
													resource.getStringId("mc_forum_service_location_fail_warn")));
						} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
							locationComplete = true;
							hideLoadingBox();
							publishLocationText.setText(getResources()
									.getString(
											resource.getStringId("mc_forum_connection_fail")));
						} else {
							// TypeCriteriaException and any other failure.
							locationComplete = true;
							hideLoadingBox();
							publishLocationText.setText(getResources()
									.getString(
											resource.getStringId("mc_forum_location_fail_warn")));
						}
					}

					@Override
					public void onReceivePoi(boolean newPoi, List<String> poi) {
						// The spinner is stopped for every result; the list is replaced only by a
						// new non-empty result, otherwise the earlier pois are kept and the empty
						// notice is shown.
						poiProgressBar.stop();
						poiLoadingContainer.setVisibility(View.GONE);
						if (newPoi && poi != null && !poi.isEmpty()) {
							pois = poi;
							poiAdapter.setPoi(poi);
							poiAdapter.notifyDataSetInvalidated();
							poiAdapter.notifyDataSetChanged();
						} else {
							noPoiText.setVisibility(View.VISIBLE);
						}
					}
				});
		// Asks LocationUtil to also report nearby places, which arrive through onReceivePoi.
		locationUtil.setRequestPoi(true);
	}

	@Override
	protected void initViews() {
		super.initViews();

		// The ad box is looked up and ads are requested here, which needs the slot ids set in
		// initData, so initData must run before initViews.
		initDataOnPreExecute();
		getDataDoInBackground(null, 0);
		
		// Must run before any getLocation call, since showLoadingBox and hideLoadingBox use these
		// views.
		initLoadingBox();
		titleLabelText = (TextView) findViewById(resource
				.getViewId("mc_forum_public_label_text"));
		editLayout = (MCResizeLayout) findViewById(resource
				.getViewId("mc_forum_edit_layout"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		publishBtn = (Button) findViewById(resource
				.getViewId("mc_forum_public_btn"));
		publishBarBox = (RelativeLayout) findViewById(resource
				.getViewId("mc_forum_public_bar_box"));
		publishBar = (LinearLayout) findViewById(resource
				.getViewId("mc_forum_publish_bar"));

		chooseFace = (ImageView) findViewById(resource
				.getViewId("mc_forum_choose_face"));
		takePhoto = (ImageView) findViewById(resource
				.getViewId("mc_forum_take_photo"));
		takePicture = (ImageView) findViewById(resource
				.getViewId("mc_forum_take_picture"));
		takeLocation = (ImageView) findViewById(resource
				.getViewId("mc_forum_take_location"));

		publishLocationBox = (RelativeLayout) findViewById(resource
				.getViewId("mc_forum_publish_location_box"));
		publishLocationText = (TextView) findViewById(resource
				.getViewId("mc_forum_publish_location_text"));

		titleEdit = (EditText) findViewById(resource
				.getViewId("mc_forum_title_edit"));
		boardListview = (ListView) findViewById(resource
				.getViewId("mc_forum_board_lv"));
		selectBoardImg = (EditText) findViewById(resource
				.getViewId("mc_forum_publish_board_edit"));

		contentEdit = (EditText) findViewById(resource
				.getViewId("mc_forum_content_edit"));

		faceLayout = (LinearLayout) findViewById(resource
				.getViewId("mc_forum_face_layout"));
		facePager = (ViewPager) findViewById(resource
				.getViewId("mc_forum_face_pager"));
		facePagerAdapter = new FacePagerAdapter(this, faceList);
		facePager.setAdapter(facePagerAdapter);

		select1 = (ImageView) findViewById(resource
				.getViewId("mc_forum_select1"));
		select2 = (ImageView) findViewById(resource
				.getViewId("mc_forum_select2"));
		select3 = (ImageView) findViewById(resource
				.getViewId("mc_forum_select3"));

		// Array order must match page order, because onPageSelected compares the array index with
		// the page position.
		selects = new ImageView[] { select1, select2, select3 };

		contentTransparentLayout = (LinearLayout) findViewById(resource
				.getViewId("mc_forum_content_transparent_layout"));
		
		// Widens the tap area of the four small toolbar icons by 10 through MCTouchUtil.
		MCTouchUtil.createTouchDelegate(chooseFace, 10);
		MCTouchUtil.createTouchDelegate(takePhoto, 10);
		MCTouchUtil.createTouchDelegate(takePicture, 10);
		MCTouchUtil.createTouchDelegate(takeLocation, 10);

		poiBox = (RelativeLayout) findViewById(resource
				.getViewId("mc_froum_poi_box"));
		poiText = (TextView) findViewById(resource
				.getViewId("mc_forum_poi_text"));
		noPoiText = (TextView) findViewById(resource
				.getViewId("mc_forum_no_poid_Text"));
		poiList = (ListView) findViewById(resource
				.getViewId("mc_forum_poi_list"));
		poiLoadingContainer = (RelativeLayout) findViewById(resource
				.getViewId("mc_forum_poi_loading_container"));
		poiProgressBar = (MCProgressBar) findViewById(resource
				.getViewId("mc_forum_poi_progress_bar"));

		// Starts empty; onReceivePoi fills it.
		poiAdapter = new PoiAdapter(this, new ArrayList<String>());
		poiList.setAdapter(poiAdapter);

		publishLocationBox.setVisibility(View.VISIBLE);
		boardListview.setVisibility(View.GONE);

		String[] takePicArray = new String[] {
				resource.getString("mc_forum_publish_take_photo"),
				resource.getString("mc_forum_publish_take_picture") };
		// Item 0 opens the camera; any other item opens local photos.
		takePicDialog = new AlertDialog.Builder(this).setTitle(
				resource.getString("mc_forum_function")).setItems(
				takePicArray, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							cameraPhotoListener();
						} else {
							localPhotoListener();
						}
					}
				});
		audioLayout = (RelativeLayout) findViewById(resource
				.getViewId("mc_forum_audio_layout"));
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();

		editLayout
				.setOnResizeListener(new MCResizeLayout.OnResizeListener() {

					@Override
					public void OnResize(int w, int h, int oldw, int oldh) {
					}

				});

		// Returning false lets the EditText still handle the touch itself, so the cursor moves and
		// the keyboard appears as usual.
		contentEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				getContentEditText().requestFocus();
				changeKeyboardState(KEYBOARD_STATE_SHOW);
				boardListview.setVisibility(View.GONE);
				return false;
			}
		});

		contentEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getContentEditText().requestFocus();
				changeKeyboardState(KEYBOARD_STATE_SHOW);
				boardListview.setVisibility(View.GONE);
			}
		});

		// performClick runs contentEdit's click listener, so a tap on the transparent area behaves
		// like a tap on the editor.
		contentTransparentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				contentEdit.performClick();
				boardListview.setVisibility(View.GONE);
			}
		});

		contentTransparentLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boardListview.setVisibility(View.GONE);
				return false;
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// exitCheckChanged comes from the superclass; a true result asks through
				// exitAlertDialog, otherwise the screen closes without saving.
				if (exitCheckChanged()) {
					exitAlertDialog.show();
				} else {
					exitNoSaveEvent();
				}
			}
		});

		publishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				poiBox.setVisibility(View.GONE);
				poiBox.setAnimation(closeAnimation);
				
				// publishIng is meant to be set by the subclass while a publish runs, so repeated
				// taps do not send the post twice.
				if (!publishIng) {
					publicTopic();
				}
			}
		});

		chooseFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between the emoji panel and the keyboard.
				if (keyboardState != FACE_STATE_SHOW) {
					changeKeyboardState(FACE_STATE_SHOW);
				} else {
					changeKeyboardState(KEYBOARD_STATE_SHOW);
				}
			}
		});

		takePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cameraPhotoListener();
			}
		});

		takePicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePicDialog.show();
			}
		});

		takeLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getLocation toggles, so this button switches location on and off.
				getLocation();
			}
		});

		facePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < selects.length; i++) {
					if (i == position) {
						selects[i]
								.setImageDrawable(resource
										.getDrawable("mc_forum_select2_2"));
					} else {
						selects[i]
								.setImageDrawable(resource
										.getDrawable("mc_forum_select2_1"));
					}
				}
			}

		});

		facePagerAdapter
				.setOnFaceImageClickListener(new FacePagerAdapter.OnFaceImageClickListener() {

					@Override
					public void onFaceImageClick(String faceShortCut,
							Drawable drawable) {
						// The shortcut text stays in the content while the ImageSpan draws the
						// emoji over it, so the published text holds the shortcut; it is inserted
						// at the cursor.
						SpannableStringBuilder spanStr = new SpannableStringBuilder(
								faceShortCut);
						ImageSpan imageSpan = new ImageSpan(drawable,
								ImageSpan.ALIGN_BASELINE);
						spanStr.setSpan(imageSpan, 0, faceShortCut.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						int start = getContentEditText().getSelectionEnd();
						getContentEditText().getText().insert(start, spanStr);
					}
				});

		publishLocationBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until a fix has succeeded the box cannot open; before the places arrive it opens
				// with a spinner that onReceivePoi stops.
				if (!isLocationSucc) {
					return;
				}
				openAnimation.start();
				poiBox.setAnimation(openAnimation);
				if (pois != null && !pois.isEmpty()) {
					poiBox.setVisibility(View.VISIBLE);
				} else {
					poiBox.setVisibility(View.VISIBLE);
					poiLoadingContainer.setVisibility(View.VISIBLE);
					poiProgressBar.show();
				}

			}
		});

		poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				closeAnimation.start();
				poiBox.setAnimation(closeAnimation);
				poiBox.setVisibility(View.GONE);
				// The place name is appended with no separator, so a base of "A Road" and a chosen
				// "B Mall" gives "A RoadB Mall".
				locationStr = baseLocationStr + pois.get(position);
				publishLocationText.setText(locationStr);
			}
		});
	}

	/**
	 * 获取位置信息。取消和获取刷新位置信息之用。
	 */
	protected void getLocation() {
		// Turning location off hides the box and marks the lookup complete, so a publish does not
		// wait for a result.
		if (requireLocation == REQUIRE_LOCATION_ON) {
			requireLocation = REQUIRE_LOCATION_OFF;
			publishLocationBox.setVisibility(View.GONE);
			locationComplete = true;
		} else {
			requireLocation = REQUIRE_LOCATION_ON;
			publishLocationBox.setVisibility(View.VISIBLE);
			showLoadingBox();
			publishLocationText.setText(getResources().getString(
					resource.getStringId("mc_forum_obtain_location_info_warn")));
			// Without a location client the failure is shown at once and locationComplete keeps
			// its old value; otherwise it stays false until a locationResults callback.
			if (locationUtil.getLocationClient() == null) {
				hideLoadingBox();
				publishLocationText.setText(getResources().getString(
						resource.getStringId("mc_forum_location_fail_warn")));
			} else {
				locationComplete = false;
				locationUtil.startLocation();
			}
		}
	}

	@Override
	protected void initExitAlertDialog() {
		// Yes runs the superclass exitSaveEvent; No runs exitNoSaveEvent, which finishes the
		// screen.
		exitAlertDialog = new AlertDialog.Builder(this).setTitle(
				resource.getStringId("mc_forum_dialog_tip")).setMessage(
				resource.getStringId("mc_forum_warn_publish_title"));
		exitAlertDialog.setPositiveButton(
				resource.getStringId("mc_forum_warn_photo_ok"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface,
							int which) {
						exitSaveEvent();
					}
				});
		exitAlertDialog.setNegativeButton(
				resource.getStringId("mc_forum_warn_photo_cancel"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						exitNoSaveEvent();
					}
				});
	}

	protected EditText getContentEditText() {
		return contentEdit;
	}

	/**
	 * Implemented by each subclass to send the post; it is called from the publish button only
	 * while publishIng is false.
	 */
	protected abstract boolean publicTopic();

	protected void initLoadingBox() {
		loadingBox = (RelativeLayout) findViewById(resource
				.getViewId("mc_forum_loading_container"));
		progressBar = (MCProgressBar) findViewById(resource
				.getViewId("mc_forum_progress_bar"));
	}

	/**
	 * Both show and hide are posted to mHandler, so they may be called from location callbacks;
	 * hide acts only when the box is visible, so a second hide does nothing.
	 */
	protected void showLoadingBox() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				loadingBox.setVisibility(View.VISIBLE);
				progressBar.show();
			}
		});
	}

	protected void hideLoadingBox() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (loadingBox.getVisibility() == View.VISIBLE) {
					loadingBox.setVisibility(View.GONE);
					progressBar.hide();
				}
			}
		});
	}

	@Override
	protected void updateUIAfterUpload() {
		updateUIAfterUpload(iconPath, bitmap);
	}

	/**
	 * Puts the image on its own line: a newline before it unless the cursor is at the start or
	 * after a newline, then the tag, then a newline. With content "abc" and the cursor at 3,
	 * preChar is 'c', so "\n", the tag and "\n" are inserted. At position 0, charAt(-1) throws,
	 * preChar stays 0, and no leading newline is added.
	 */
	protected void updateUIAfterUpload(String iconPath, Bitmap bitmap) {
		imageCache.put(iconPath, new WeakReference<Bitmap>(bitmap));

		String content = getContentEditText().getText().toString();
		int start = getContentEditText().getSelectionEnd();
		char preChar = 0;
		try {
			preChar = content.charAt(start - 1);
		} catch (Exception e) {
		}
		if (preChar != 0) {
			if (preChar != '\n') {
				String enter = "\n";
				getContentEditText().getText().insert(start, enter);
			}
		}

		// The empty string forces string concatenation; without it splitChar + tagImg would add
		// the two chars as numbers.
		String imgTag = splitChar + "" + tagImg + iconPath + splitChar;
		SpannableStringBuilder spanString = new SpannableStringBuilder(imgTag);
		ImageSpan imgSpan = new ImageSpan(this, bitmap,
				ImageSpan.ALIGN_BASELINE);
		spanString.setSpan(imgSpan, 0, imgTag.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The cursor is read again because the newline just inserted can move it.
		start = getContentEditText().getSelectionEnd();
		getContentEditText().getText().insert(start, spanString);

		start = getContentEditText().getSelectionEnd();
		String enter = "\n";
		getContentEditText().getText().insert(start, enter);
	}

	@Override
	protected void getUploadingBitmap(Bitmap bitmap) {
		ImageUtil.compressBitmap(compressPath, bitmap, 640, 100, 3, this);
	}

	@Override
	protected Bitmap getUploadedBitmap(Bitmap bitmap) {
		return ImageUtil.compressBitmap(bitmap, 200, 3, this);
	}

	@Override
	protected Bitmap getPreviewBitmap(String localPath) {
		return ImageUtil.getBitmapFromMedia(this, localPath, 0.5f, 640);
	}

	@Override
	protected void exitNoSaveEvent() {
		finish();
	}

	/**
	 * Recycles the bitmaps from uploaded images and stops location updates; locationUtil is
	 * null-checked in case initData never ran.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleImageCache();
		if (locationUtil != null) {
			locationUtil.stopLocation();
		}
	}

	/**
	 * Recycles every cached bitmap still reachable, skipping cleared references and bitmaps
	 * already recycled, then empties the map.
	 */
	private void recycleImageCache() {
		if (imageCache != null && !imageCache.isEmpty()) {
			Set<String> keys = imageCache.keySet();
			Iterator<String> iterator = keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				WeakReference<Bitmap> reference = imageCache.get(key);
				if (reference == null) {
					continue;
				}
				Bitmap bitmap = reference.get();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			imageCache.clear();
		}
	}

	/**
	 * Back closes the nearby-place box first, then the emoji panel, which also redraws the ad box;
	 * only when neither is open does the default back handling run. Returning true consumes the
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (poiBox.getVisibility() == View.VISIBLE) {
				poiBox.setVisibility(View.GONE);
				closeAnimation.start();
				poiBox.setAnimation(closeAnimation);
				b = true;
			} else if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
				updateDataOnPostExecute(null);
				b = true;
			} else {
				b = super.onKeyDown(keyCode, event);
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Every state that shows a panel or the keyboard hides the ad box; only KEYBOARD_STATE_HIDE
	 * and unknown values redraw it with updateDataOnPostExecute. The emoji icon changes only in
	 * FACE_STATE_SHOW.
	 */
	protected void changeKeyboardState(int tmpState) {
		keyboardState = tmpState;
		switch (keyboardState) {
		case KEYBOARD_STATE_SHOW:
			audioLayout.setVisibility(View.GONE);
			hideAdViewBox();
			faceLayout.setVisibility(View.GONE);
			chooseFace
					.setImageResource(resource.getDrawableId("mc_forum_icon1"));
			showSoftKeyboard();
			break;
		case FACE_STATE_SHOW:
			audioLayout.setVisibility(View.GONE);
			hideSoftKeyboard();
			hideAdViewBox();			
			chooseFace
					.setImageResource(resource.getDrawableId("mc_forum_icon21"));
			faceLayout.setVisibility(View.VISIBLE);
			break;
		case KEYBOARD_STATE_HIDE:
			audioLayout.setVisibility(View.GONE);
			hideSoftKeyboard();
			updateDataOnPostExecute(null);
			faceLayout.setVisibility(View.GONE);
			chooseFace
					.setImageResource(resource.getDrawableId("mc_forum_icon1"));
			break;
		case AUDIO_STATE_SHOW:
			audioLayout.setVisibility(View.VISIBLE);
			hideSoftKeyboard();
			hideAdViewBox();			
			chooseFace
					.setImageResource(resource.getDrawableId("mc_forum_icon1"));
			faceLayout.setVisibility(View.GONE);
			break;
		default:
			audioLayout.setVisibility(View.GONE);
			hideSoftKeyboard();
			updateDataOnPostExecute(null);
			faceLayout.setVisibility(View.GONE);
			chooseFace
					.setImageResource(resource.getDrawableId("mc_forum_icon1"));
			break;
		}
	}

	// ////////广告相关start/////////////////////////////////////////////////////
	@Override
	public void initDataOnPreExecute() {
		mcAdViewBox = (RelativeLayout) findViewById(resource
				.getViewId("mc_ad_box"));
	}
	
	/**
	 * Both arguments are ignored; the slot list holds one id for the two known subclasses and is
	 * empty for any other. The callback stores the ads and redraws the box.
	 */
	@Override
	public void getDataDoInBackground(List currentPageContentList, int adPosition) {
		List<Integer> flays = new ArrayList<Integer>();	
		if (this instanceof PublishTopicActivity) {
			flays.add(new Integer(PUBLIC_TOPIC_POSITION));	
		} else if (this instanceof ReplyTopicActivity) {
			flays.add(new Integer(REPLY_TOPIC_POSITION));
		}
		MCAdExhibitionHelper.getAdData(this, toString(), true, flays,
				mcAdHelper, null, new MCAdGetViewDelegate() {

					@Override
					public void updateMCAdView(List<AdModel> result) {
						setAdList(result);
						updateDataOnPostExecute(null);
					}

				}, appKey);
	}

	/**
	 * Can run before any ad has arrived, in which case getAdList() returns null.
	 */
	@Override
	public void updateDataOnPostExecute(List currentPageContentList) {
		if(this instanceof PublishTopicActivity){
			MCAdExhibitionHelper.setAdViewBox(toString(), mcAdViewBox, PUBLIC_TOPIC_POSITION,
					inflater, getAdList(), EXHIBITION_PUBLISH, mcAdHelper, appKey); //曝光广告
		} else if (this instanceof ReplyTopicActivity) {
			MCAdExhibitionHelper.setAdViewBox(toString(), mcAdViewBox, REPLY_TOPIC_POSITION,
					inflater, getAdList(), EXHIBITION_PUBLISH, mcAdHelper, appKey); //曝光广告
		}
	}
	
	private void hideAdViewBox() {
		mcAdViewBox.setVisibility(View.GONE);
	}
	
	public List<AdModel> getAdList() {
		return adList;
	}

	public void setAdList(List<AdModel> adList) {
		this.adList = adList;
	}

	// ////////广告相关 end/////////////////////////////////////////////////////
}
