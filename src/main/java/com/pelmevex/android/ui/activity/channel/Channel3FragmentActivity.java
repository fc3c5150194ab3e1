/*
 * Channel screen that pages through the board map held by the shared ABMGlobalHelper, using the
 * channel3 layout. initData reads the cached map, sets totlePage from its size and builds the
 * adapter that initViews then attaches. An empty cache or a press of the refresh button starts a
 * background reload of the board map, whose result is pushed into the adapter on the UI thread.
 */
package com.pelmevex.android.ui.activity.channel;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pelmevex.android.ui.activity.channel.adapter.Channel3FragmentAdapter;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;
import com.brasanix.forum.android.model.BoardModel;

import java.util.List;
import java.util.Map;

public class Channel3FragmentActivity extends BaseChannelFragmentActivity {
	
	private Channel3FragmentAdapter channelAdapter;
	
	private Map<Integer, List<BoardModel>> allBoardCacheMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		super.initData();
		// The cached map's entry count becomes the number of real pages; an empty map gives 0 and
		// triggers a load in initViews.
		allBoardCacheMap = ABMGlobalHelper.getInstance(this.getApplicationContext()).getAllBoardCacheMap();
		totlePage =allBoardCacheMap.size();
		channelAdapter = new Channel3FragmentAdapter(getSupportFragmentManager());
		channelAdapter.setAllBoardCacheMap(allBoardCacheMap);
	}

	@Override
	protected void initViews() {
		setContentView(infoResource
				.getLayoutId("channel3_fragment_pager"));
		channelPageBtn1 = (Button) findViewById(infoResource
                .getViewId("channel3_page_btn1"));
		channelPageBtn2 = (Button) findViewById(infoResource
                .getViewId("channel3_page_btn2"));
		
		channelPlazaBtn = (ImageButton) findViewById(infoResource
                .getViewId("channel3_plaza_btn"));
		channelShareBtn = (ImageButton) findViewById(infoResource
                .getViewId("channel3_share_btn"));
		channelMyBtn = (ImageButton) findViewById(infoResource
                .getViewId("channel3_my_btn"));
		channelRefreshBtn = (ImageButton) findViewById(infoResource
                .getViewId("channel3_refresh_btn"));
		channelAdChannelBtn = (ImageButton) findViewById(infoResource
                .getViewId("channel3_ad_channel_btn"));
		
		mPager = (ViewPager) findViewById(infoResource
				.getViewId("channel3_pager"));
		mPager.setAdapter(channelAdapter);
		// Opens on position 1, the first real page after the edge page at 0, and sets the
		// indicator to "1" directly.
		mPager.setCurrentItem(1);
		channelPageBtn1.setText("1");
		if(totlePage == 0){
			new ChannelRefreshAsyncTask().execute();
		}
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		channelRefreshBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	new ChannelRefreshAsyncTask().execute();
            }
        });
	}
	
	private class ChannelRefreshAsyncTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			abmLoadDialog.setAsyncTask(this);
            abmLoadDialog.show();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// Only the board map is reloaded here; the helper's topic and post caches are left as
			// they are.
			allBoardCacheMap = ABMGlobalHelper.getInstance(getApplicationContext()).syncGetBoardMap(false);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Returns to the first real page, and totlePage is refreshed before the adapter is
			// notified so edge-page handling uses the new count.
			mPager.setCurrentItem(1);
			totlePage =allBoardCacheMap.size();
			channelAdapter.setAllBoardCacheMap(allBoardCacheMap);
			channelAdapter.notifyDataSetChanged();
            abmLoadDialog.dismiss();
		}
		
	}
	
}
