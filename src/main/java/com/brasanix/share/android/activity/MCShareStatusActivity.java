/*
 * Reads the text, picture file, picture URL, share link and app key from the intent, using the
 * mc_forum_key string when the key is empty. Sites come from MCShareSyncSiteService on a
 * background task: first through getAllSites, then through getAllSitesByNet after a bind page or
 * an unbind. selectedIds holds the chosen site ids and is trimmed to bound sites whenever the list
 * is replaced. userId is taken from the first site and sent with every unbind, upload and share.
 * Share joins the chosen ids and runs one task that uploads the picture file, if there is one, and
 * then posts the share.
 */
package com.brasanix.share.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.ad.android.util.MCAdResource;
import com.brasanix.ad.android.util.MCStringBundleUtil;
import com.brasanix.android.constants.MCShareBrasaNixApiConstant;
import com.brasanix.android.model.MCShareSiteModel;
import com.brasanix.android.service.MCShareSyncSiteService;
import com.brasanix.android.service.impl.MCShareSyncSiteServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * The share screen: the text (editable), the picture and the sites of the share-sync server. A
 * bound site is chosen by a tap and unbound by a long press; a tap on another site opens its bind
 * page. Share sends the text to the chosen sites, after uploading the picture file if there is one.
 */
public class MCShareStatusActivity extends Activity implements MCShareBrasaNixApiConstant {

	/**
	 * Request code that marks the return from the bind page in onActivityResult.
	 */
	private static final int BIND_REQUEST = 1;
	/** The length the app's share texts are cut to. */
	private static final int WORDS_MAX = 140;

	private MCAdResource resource;
	private MCShareSyncSiteService siteService;
	private Handler handler;
	/**
	 * All are set once in onCreate: photoPath names a file on the device, picPath holds whatever
	 * the caller passed as the image URL, and lan and cty are the default locale's language and
	 * country.
	 */
	private String photoPath, picPath, shareUrl, appKey, domainUrl, lan, cty;
	/**
	 * Taken from the first site of the latest successful list; it stays 0 until one arrives.
	 */
	private long userId;

	private EditText contentEdit;
	private TextView wordsText;
	private View imageBox;
	private ImageView imageView;
	private View loadingBox;
	private SiteAdapter siteAdapter;
	private List<MCShareSiteModel> sites = new ArrayList<MCShareSiteModel>();
	/**
	 * A TreeSet keeps the ids unique and sorted, so the string that share builds lists them in
	 * ascending order, for example 2,5,9.
	 */
	private Set<Integer> selectedIds = new TreeSet<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resource = MCAdResource.getInstance(this);
		siteService = new MCShareSyncSiteServiceImpl(this);
		handler = new Handler();
		Intent intent = getIntent();
		photoPath = intent.getStringExtra(PHOTO_PATH);
		picPath = intent.getStringExtra(PIC_PATH);
		shareUrl = intent.getStringExtra(SHARE_URL);
		appKey = intent.getStringExtra(APP_KEY);
		if (appKey == null || appKey.length() == 0) {
			appKey = getString(resource.getStringId("mc_forum_key"));
		}
		domainUrl = getString(resource.getStringId("mc_share_domain_url"));
		lan = Locale.getDefault().getLanguage();
		cty = Locale.getDefault().getCountry();

		setContentView(resource.getLayoutId("mc_share_status"));
		contentEdit = (EditText) findViewById(resource.getViewId("mcShareContentEditText"));
		wordsText = (TextView) findViewById(resource.getViewId("mcShareWordsUpperLimit"));
		imageBox = findViewById(resource.getViewId("mcShareImageViewBox"));
		imageView = (ImageView) findViewById(resource.getViewId("mcShareImageView"));
		loadingBox = findViewById(resource.getViewId("mcShareLoadingBox"));
		GridView sitesGrid = (GridView) findViewById(resource.getViewId("mcShareSitesGridView"));
		siteAdapter = new SiteAdapter();
		sitesGrid.setAdapter(siteAdapter);

		contentEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// With 25 characters typed it shows 115; past 140 the number goes negative.
				wordsText.setText(MCStringBundleUtil.resolveString(resource.getStringId("mc_share_words_left"),
						String.valueOf(WORDS_MAX - s.length()), MCShareStatusActivity.this));
			}
		});
		// The text is set after the watcher is added, so the counter is also filled in for the
		// initial text.
		contentEdit.setText(intent.getStringExtra(CONTENT));
		showPicture();

		findViewById(resource.getViewId("mcShareBackBtn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(resource.getViewId("mcSharePublishBtn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				share();
			}
		});
		sitesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MCShareSiteModel site = sites.get(position);
				// An unbound site opens its bind page; a bound one toggles in selectedIds, where
				// remove returning false means it was not chosen yet and is added.
				if (!site.isBind()) {
					Intent bind = new Intent(MCShareStatusActivity.this, MCShareWebViewActivity.class);
					bind.putExtra(BIND_URL, site.getBindUrl());
					startActivityForResult(bind, BIND_REQUEST);
				} else if (!selectedIds.remove(site.getSiteId())) {
					selectedIds.add(site.getSiteId());
				}
				siteAdapter.notifyDataSetChanged();
			}
		});
		sitesGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final MCShareSiteModel site = sites.get(position);
				// For an unbound site the long press is left unhandled and no dialog opens.
				if (!site.isBind()) {
					return false;
				}
				new AlertDialog.Builder(MCShareStatusActivity.this)
						.setTitle(resource.getStringId("mc_share_tips"))
						.setMessage(MCStringBundleUtil.resolveString(resource.getStringId("mc_share_unbind_tips"),
								site.getSiteName(), MCShareStatusActivity.this))
						.setPositiveButton(resource.getStringId("mc_share_confirm"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								new UnbindAsyncTask(site).execute();
							}
						}).setNegativeButton(resource.getStringId("mc_share_cancel"), null).show();
				return true;
			}
		});
		// The first load uses getAllSites; the ByNet variant is used for reloads after binding or
		// unbinding.
		new GetSitesAsyncTask(false).execute();
	}

	/** Back from a bind page: the sites again from the server, with their new bound state. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == BIND_REQUEST) {
			new GetSitesAsyncTask(true).execute();
		}
	}

	/** The picture file, else the picture of the URL; an id in the URL's place shows none. */
	private void showPicture() {
		// The file wins over the URL; a file that fails to decode shows no picture, because
		// showBitmap ignores null.
		if (photoPath != null) {
			showBitmap(BitmapFactory.decodeFile(photoPath));
		} else if (picPath != null && picPath.startsWith("http")) {
			// The loader's callback is posted to the handler created on the main thread in
			// onCreate, so the views are only touched there.
			AsyncTaskLoaderImage.getInstance(this).loadAsync(picPath, new AsyncTaskLoaderImage.BitmapImageCallback() {
				public void onImageLoaded(final Bitmap bitmap, String url) {
					handler.post(new Runnable() {
						public void run() {
							showBitmap(bitmap);
						}
					});
				}
			});
		}
	}

	private void showBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			imageBox.setVisibility(View.VISIBLE);
		}
	}

	private void share() {
		// At least one bound site must be chosen before anything is sent.
		if (selectedIds.isEmpty()) {
			warnMessageById("mc_share_select_at_least_one");
			return;
		}
		StringBuilder ids = new StringBuilder();
		for (Integer id : selectedIds) {
			// A comma goes before every id but the first: the set {3, 7} becomes "3,7".
			ids.append(ids.length() > 0 ? "," : "").append(id);
		}
		// The text is read at tap time, so the user's edits are included.
		new ShareAsyncTask(contentEdit.getText().toString(), ids.toString()).execute();
	}

	private void warnMessageById(String name) {
		Toast.makeText(this, resource.getStringId(name), Toast.LENGTH_SHORT).show();
	}

	private void warnMessageByStr(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private class GetSitesAsyncTask extends AsyncTask<Void, Void, List<MCShareSiteModel>> {

		private boolean byNet;

		GetSitesAsyncTask(boolean byNet) {
			this.byNet = byNet;
		}

		@Override
		protected void onPreExecute() {
			loadingBox.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<MCShareSiteModel> doInBackground(Void... params) {
			return byNet ? siteService.getAllSitesByNet(appKey, domainUrl, lan, cty)
					: siteService.getAllSites(appKey, domainUrl, lan, cty);
		}

		@Override
		protected void onPostExecute(List<MCShareSiteModel> result) {
			loadingBox.setVisibility(View.GONE);
			// A null or empty list changes nothing, leaving the previous sites and selection in
			// place.
			if (result == null || result.isEmpty()) {
				return;
			}
			// A reason on the first site marks a failed request and is shown as it is.
			if (result.get(0).getRsReason() != null) {
				warnMessageByStr(result.get(0).getRsReason());
				return;
			}
			sites = result;
			userId = result.get(0).getUserId();
			// Ids of sites that are no longer bound are dropped, so share never sends them.
			for (MCShareSiteModel site : sites) {
				if (!site.isBind()) {
					selectedIds.remove(site.getSiteId());
				}
			}
			siteAdapter.notifyDataSetChanged();
		}
	}

	private class UnbindAsyncTask extends AsyncTask<Void, Void, Boolean> {

		private MCShareSiteModel site;

		UnbindAsyncTask(MCShareSiteModel site) {
			this.site = site;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Uses the userId from the last site list, or 0 if none has loaded.
			return siteService.unbindSite(userId, site.getSiteId(), appKey, domainUrl);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				warnMessageById("mc_share_unbind_succ");
				// A successful unbind reloads the sites from the server, so the site shows as
				// unbound and leaves the selection.
				new GetSitesAsyncTask(true).execute();
			} else {
				warnMessageById("mc_share_unbind_fail");
			}
		}
	}

	private class ShareAsyncTask extends AsyncTask<Void, Void, String> {

		private String content;
		private String ids;

		ShareAsyncTask(String content, String ids) {
			this.content = content;
			this.ids = ids;
		}

		@Override
		protected void onPreExecute() {
			loadingBox.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			String pic = picPath;
			// With a file, its upload must succeed and the value it returns replaces picPath as
			// the picture; a failed upload skips the share and reports RS_FAIL.
			if (photoPath != null) {
				pic = siteService.uploadImage(userId, photoPath, appKey, domainUrl);
				if (pic == null) {
					return RS_FAIL;
				}
			}
			return siteService.shareInfo(userId, content, pic, ids, shareUrl, appKey, domainUrl);
		}

		@Override
		protected void onPostExecute(String result) {
			loadingBox.setVisibility(View.GONE);
			// Only RS_SUCC closes the screen; any other answer, RS_FAIL included, is shown inside
			// the mc_share_share_fail text and the screen stays open for another try.
			if (RS_SUCC.equals(result)) {
				warnMessageById("mc_share_share_succ");
				finish();
			} else {
				warnMessageByStr(MCStringBundleUtil.resolveString(resource.getStringId("mc_share_share_fail"), result,
						MCShareStatusActivity.this));
			}
		}
	}

	private class SiteAdapter extends BaseAdapter {

		public int getCount() {
			return sites.size();
		}

		public Object getItem(int position) {
			return sites.get(position);
		}

		public long getItemId(int position) {
			// Row ids are positions; each site's own id stays in the model.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(resource.getLayoutId("mc_share_widget_site_grid_item"), parent, false);
			}
			MCShareSiteModel site = sites.get(position);
			// Only a bound site's button is enabled, and the indicator follows selectedIds, so
			// every change to the set needs notifyDataSetChanged to show.
			convertView.findViewById(resource.getViewId("mcShareSiteBtn")).setEnabled(site.isBind());
			((TextView) convertView.findViewById(resource.getViewId("mcShareSiteNameText"))).setText(site.getSiteName());
			convertView.findViewById(resource.getViewId("mcShareSiteSelectedIndicator")).setVisibility(
					selectedIds.contains(site.getSiteId()) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
