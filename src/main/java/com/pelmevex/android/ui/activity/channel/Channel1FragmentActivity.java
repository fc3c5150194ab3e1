/*
 * Channel screen whose pager pages come from a board map keyed by Integer, held by the shared
 * ABMGlobalHelper. initData reads the cached map, sets totlePage from its size and builds the
 * adapter. initViews binds the channel1 layout and attaches that adapter, so initData must run
 * first. When the cache is empty, or when refresh is pressed, a background task reloads the board
 * map, empties the helper's topic and post caches, and pushes the new map into the adapter on the
 * UI thread.
 */
package com.pelmevex.android.ui.activity.channel;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pelmevex.android.ui.activity.channel.adapter.Channel1FragmentAdapter;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;
import com.brasanix.forum.android.model.BoardModel;

import java.util.List;
import java.util.Map;

public class Channel1FragmentActivity extends BaseChannelFragmentActivity {
	
	private Channel1FragmentAdapter channelAdapter;
	
	private Map<Integer, List<BoardModel>> allBoardCacheMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		super.initData();
		// The cached map's entry count becomes the number of real pages; an empty map gives 0.
		allBoardCacheMap = ABMGlobalHelper.getInstance(this.getApplicationContext()).getAllBoardCacheMap();
		totlePage =allBoardCacheMap.size();
		channelAdapter = new Channel1FragmentAdapter(getSupportFragmentManager());
		channelAdapter.setAllBoardCacheMap(allBoardCacheMap);
	}

	@Override
	protected void initViews() {
		setContentView(infoResource
				.getLayoutId("channel1_fragment_pager"));
		channelPageBtn1 = (Button) findViewById(infoResource
                .getViewId("channel1_page_btn1"));
		channelPageBtn2 = (Button) findViewById(infoResource
                .getViewId("channel1_page_btn2"));
		
		channelPlazaBtn = (ImageButton) findViewById(infoResource
                .getViewId("channel1_plaza_btn"));
		channelShareBtn = (ImageButton) findViewById(infoResource
                .getViewId("channel1_share_btn"));
		channelMyBtn = (ImageButton) findViewById(infoResource
                .getViewId("channel1_my_btn"));
		channelRefreshBtn = (ImageButton) findViewById(infoResource
                .getViewId("channel1_refresh_btn"));
		channelAdChannelBtn = (ImageButton) findViewById(infoResource
                .getViewId("channel1_ad_channel_btn"));
		
		mPager = (ViewPager) findViewById(infoResource
				.getViewId("channel1_pager"));
		mPager.setAdapter(channelAdapter);
		// currentPosition starts at 1, so the first real page is shown and the indicator button
		// reads "1".
		mPager.setCurrentItem(currentPosition);
		channelPageBtn1.setText(currentPosition + "");
		// With no cached boards there is nothing to page through, so a load starts at once.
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
			// syncGetBoardMap(false) runs off the UI thread and its result replaces the field that
			// onPostExecute reads. The helper's info topic, post and topic caches are also
			// emptied.
			allBoardCacheMap = ABMGlobalHelper.getInstance(getApplicationContext()).syncGetBoardMap(false);
			ABMGlobalHelper.getInstance(getApplicationContext()).getAllInfoTopicMap().clear();
			ABMGlobalHelper.getInstance(getApplicationContext()).getAllPostCacheMap().clear();
			ABMGlobalHelper.getInstance(getApplicationContext()).getAllTopicCacheMap().clear();
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Returns to the first real page. totlePage is updated before the adapter is notified,
			// so the edge-page checks in onPageSelected use the new count.
			mPager.setCurrentItem(1);
			totlePage =allBoardCacheMap.size();
			channelAdapter.setAllBoardCacheMap(allBoardCacheMap);
			channelAdapter.notifyDataSetChanged();
            abmLoadDialog.dismiss();
		}
		
	}
	
}
