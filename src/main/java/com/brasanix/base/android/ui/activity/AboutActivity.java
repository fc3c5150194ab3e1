/*
 * Shows the forum's "about" contact details, fetched once in the background and then bound to text
 * rows that open email, browser or clipboard actions. initData starts AboutInfoAsyncTask, which
 * shows a loading box, fetches an AboutModel through AboutServiceImpl, hides the loading box, then
 * fills the rows through updateView. On success the result is also kept in aboutModel, which every
 * click handler reads. Until that fetch succeeds, the handlers other than back do nothing.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.view.MCProgressBar;
import com.brasanix.forum.android.model.AboutModel;
import com.brasanix.forum.android.service.AboutService;
import com.brasanix.forum.android.service.impl.AboutServiceImpl;

import java.util.List;

/**
 * 关于我们。
 */
public class AboutActivity extends BaseActivity{
	
	
	private Button backBtn;
	private TextView descText;
	
	private TextView emailText;
	private TextView qqText;
	private TextView telText;
	
	private TextView websiteText;
	
	private TextView weiboQQ;
	private TextView weiboSina;
	
	private RelativeLayout loadingBox;
	private MCProgressBar progressBar;
	
	private ImageView line1, line2, line3,line4, line5,line6;
	
	/**
	 * Set only when the fetch returns a non-null model; stays null on failure, so taps on contact
	 * rows are ignored.
	 */
	private AboutModel aboutModel;

	@Override
	protected void initData() {
		new AboutInfoAsyncTask().execute();

	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_about_activity"));
		backBtn = (Button)this.findViewById(resource.getViewId("mc_forum_back_btn"));
		descText = (TextView)this.findViewById(resource.getViewId("mc_forum_desc_text"));
		emailText = (TextView)this.findViewById(resource.getViewId("mc_forum_about_email_text"));
		qqText = (TextView)this.findViewById(resource.getViewId("mc_forum_aboout_qq_text"));
		telText = (TextView)this.findViewById(resource.getViewId("mc_forum_about_tel_text"));
		websiteText = (TextView)this.findViewById(resource.getViewId("mc_forum_about_web_text"));
		weiboSina = (TextView)this.findViewById(resource.getViewId("mc_forum_about_webo_qq_text"));
		weiboQQ = (TextView)this.findViewById(resource.getViewId("mc_forum_about_weibo_sina_text"));
		loadingBox = (RelativeLayout)this.findViewById(resource.getViewId("mc_forum_loading_container"));
		progressBar = (MCProgressBar)this.findViewById(resource.getViewId("mc_forum_progress_bar"));
		line1 = (ImageView)this.findViewById(resource.getViewId("mc_forum_line1"));
		line2 = (ImageView)this.findViewById(resource.getViewId("mc_forum_line2"));
		line3 = (ImageView)this.findViewById(resource.getViewId("mc_forum_line3"));
		line4 = (ImageView)this.findViewById(resource.getViewId("mc_forum_line4"));
		line5 = (ImageView)this.findViewById(resource.getViewId("mc_forum_line5"));
		line6 = (ImageView)this.findViewById(resource.getViewId("mc_forum_line6"));
		
	}
	
	public void updateView(AboutModel aboutModel){
		if(aboutModel != null){
			if(!aboutModel.getDesc().equals("")){
				descText.setText(aboutModel.getDesc());
			}else{
				descText.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
			}
			if(!aboutModel.getEmail().equals("")){
				emailText.setText(getResources().getString(resource.getStringId("mc_forum_about_email")) + " " +aboutModel.getEmail());
			}else{
				emailText.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
			}
			if(!aboutModel.getQq().equals("")){
				qqText.setText(getResources().getString(resource.getStringId("mc_forum_about_qq")) + " "  +aboutModel.getQq());
			}else{
				qqText.setVisibility(View.GONE);
				line4.setVisibility(View.GONE);
			}
			if(!aboutModel.getTel().equals("")){
				telText.setText(getResources().getString(resource.getStringId("mc_forum_about_tel")) + " " +aboutModel.getTel());
			}else{
				telText.setVisibility(View.GONE);
				line5.setVisibility(View.GONE);
			}
			if(!aboutModel.getWebsite().equals("")){
				websiteText.setText(getResources().getString(resource.getStringId("mc_forum_about_web")) + " " +aboutModel.getWebsite());
			}else{
				websiteText.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
			}
			if(!aboutModel.getWeibo_sina().equals("")){
				weiboSina.setText(getResources().getString(resource.getStringId("mc_forum_about_weibo_sina")));
			}else{
				weiboSina.setVisibility(View.GONE);
				line6.setVisibility(View.GONE);
			}
			if(!aboutModel.getWeibo_qq().equals("")){
				weiboQQ.setText(getResources().getString(resource.getStringId("mc_forum_about_weibo_qq")));
			}else{
				weiboQQ.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				back();				
			}
		});
		
		telText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike updateView, this check also trims, so a phone value of only spaces copies
                // nothing.
                if (aboutModel != null && aboutModel.getTel() != null && !aboutModel.getTel().trim().equals("")) {
                    // Uses the older android.text.ClipboardManager API, whose setText stores plain
                    // text.
                    ClipboardManager clipboard = (ClipboardManager) AboutActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(aboutModel.getTel());
                    warnMessageById("mc_forum_tel_copy_to_clipboard");
                }
            }
        });
		
		emailText.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(aboutModel != null){
					Intent email =new Intent(android.content.Intent.ACTION_SEND);   
					email.setType("text/plain");
					// EXTRA_EMAIL takes an array of addresses; here it always holds exactly the
					// one configured address.
					String[] emailReciver =new String[]{aboutModel.getEmail()};   
					email.putExtra(android.content.Intent.EXTRA_EMAIL,emailReciver);        
					startActivity(email);   
				}
				
			}
		});
		websiteText.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(aboutModel != null){
					String url = aboutModel.getWebsite();
					if(!url.contains("http://") && !url.contains("https://")){
						url = "http://" + aboutModel.getWebsite();
					}
					Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(url));  
					startActivity(it); 
				}
			}
		});
		weiboQQ.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(aboutModel != null){
					String url = aboutModel.getWeibo_qq();
					if(!url.contains("http://") && !url.contains("https://")){
						url = "http://" + aboutModel.getWeibo_qq();
					}
					Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(url));  
					startActivity(it); 
				}
			}
		});
		weiboSina.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(aboutModel != null){
					String url = aboutModel.getWeibo_sina();
					if(!url.contains("http://") && !url.contains("https://")){
						url = "http://" + aboutModel.getWeibo_sina();
					}
					Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(url));  
					startActivity(it); 
				}
			}
		});
	}
	
	/**
	 * Runs the fetch off the UI thread; updateView and the aboutModel assignment happen in
	 * onPostExecute on the UI thread.
	 */
	class AboutInfoAsyncTask extends AsyncTask<Void, Void, AboutModel>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing the loading box is posted through mHandler, so it runs after onPreExecute
			// returns rather than inside it.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					loadingBox.setVisibility(View.VISIBLE);
					progressBar.show();
					
				}
			});
		}

		@Override
		protected AboutModel doInBackground(Void... params) {
			AboutService aboutService = new AboutServiceImpl(AboutActivity.this);
			AboutModel aboutModel = aboutService.getAoutInfo();
			return aboutModel;
		}

		@Override
		protected void onPostExecute(AboutModel result) {
			super.onPostExecute(result);
			
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// The visibility check keeps progressBar.hide() from running when the box is
					// not shown.
					if(loadingBox.getVisibility() == View.VISIBLE){
						loadingBox.setVisibility(View.GONE);
						progressBar.hide();
					}
					
				}
			});
			
			// updateView runs before this posted hide has executed, since the Runnable is only
			// queued.
			if(result != null){
				updateView(result);
				aboutModel = result;
			}else{
				warnMessageById("mc_forum_no_about");
			}
		}
		
	}

	/**
	 * Reports no image URLs for recycling.
	 */
	@Override
	protected List<String> getRecycledImgUrls() {
		return null;
	}

}
