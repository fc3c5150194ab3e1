/*
 * Lets the user report a post or a user. initData reads the report type and target id from the
 * intent, and initViews picks the title and confirmation wording from the type. The reason field
 * is filled by tapping one of the preset reasons in a drop-down, which opens and closes through
 * showdropDownBox. Submitting checks that a reason was chosen and asks for confirmation.
 * ReportAsyncTask then sends the type, the id and the combined reason text, and closes the
 * activity whatever the result.
 */
package com.brasanix.base.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.util.StringUtil;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.service.ReportService;
import com.brasanix.forum.android.service.impl.ReportServiceImpl;

import java.util.List;

public class ReportActivity extends BaseActivity implements MCConstant {
	private Button backBtn;
	private TextView adultContentText;
	private TextView politySensContentText;
	private TextView vulgarSpeechText;
	private TextView otherReasonText;
	private EditText reportReasonEdit;
	private EditText reportDetailDescriptionEdit;
	private TextView reportTitleText;
	private ImageButton reportReasonImgBtn;
	private RelativeLayout transparentBox;
	private Button reportSubmitBtn;
	private ScrollView reportDetailBox;
	private ReportService reportService;
	private String reportReasonStr;
	private String reason;
	private String sureReportStr = "";
	/**
	 * Tracks whether the drop-down is open; showdropDownBox compares the requested state against
	 * it.
	 */
	private boolean isShowTopicTypeBox = false;
	/**
	 * Read from the "reportType" extra, default 0; the value 3 selects the user-report strings,
	 * and any other value selects the post-report strings.
	 */
	private int type;
	private long oid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initData() {
		reportService = new ReportServiceImpl(this);
		Intent intent = getIntent();
		type = intent.getIntExtra("reportType", 0);
		oid = intent.getLongExtra("oid", 0);
	}

	@Override
	protected void initViews() {
		this.setContentView(resource.getLayoutId("mc_forum_report_activity"));
		reportTitleText = (TextView) findViewById(resource
				.getViewId("mc_forum_report_text"));
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		reportDetailBox = (ScrollView) findViewById(resource
				.getViewId("mc_forum_report_detail_box"));
		adultContentText = (TextView) findViewById(resource
				.getViewId("mc_forum_report_adult_content"));
		politySensContentText = (TextView) findViewById(resource
				.getViewId("mc_forum_polity_sensi_content"));
		vulgarSpeechText = (TextView) findViewById(resource
				.getViewId("mc_forum_vulgar_speech"));
		otherReasonText = (TextView) findViewById(resource
				.getViewId("mc_forum_other_reason"));
		reportReasonEdit = (EditText) findViewById(resource
				.getViewId("mc_forum_report_reason_edit"));
		reportDetailDescriptionEdit = (EditText) findViewById(resource
				.getViewId("mc_forum_report_detail_description_edit"));
		reportReasonImgBtn = (ImageButton) findViewById(resource
				.getViewId("mc_forum_report_reason_imgBtn"));
		transparentBox = (RelativeLayout) findViewById(resource
				.getViewId("mc_forum_transparent_box"));
		reportSubmitBtn = (Button) findViewById(resource
				.getViewId("mc_forum_report_submit_btn"));

		// Sets both the screen title and sureReportStr, which the confirmation dialog later uses
		// as its title.
		if (type != 3) {
			reportTitleText.setText(getString(resource
					.getStringId("mc_forum_report_post_str")));
			sureReportStr = getString(resource
					.getStringId("mc_forum_sure_report_posts_str"));
		} else {
			reportTitleText.setText(getString(resource
					.getStringId("mc_forum_report_user_str")));
			sureReportStr = getString(resource
					.getStringId("mc_forum_sure_report_user_str"));
		}
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		reportReasonImgBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the drop-down. The open or closed state is stored in this field and in
				// showdropDownBox.
				if (!isShowTopicTypeBox) {
					showdropDownBox(true);
					isShowTopicTypeBox = true;
				} else {
					showdropDownBox(false);
					isShowTopicTypeBox = false;
				}
			}
		});

		adultContentText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each preset reason writes its own label into the reason field and closes the
				// drop-down; the four handlers differ only in the string they use.
				reportReasonEdit.setText(getString(resource
						.getStringId("mc_forum_report_adult_content")));
				showdropDownBox(false);
				isShowTopicTypeBox = false;
			}
		});
		politySensContentText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reportReasonEdit.setText(getString(resource
						.getStringId("mc_forum_polity_sensi_content")));
				showdropDownBox(false);
				isShowTopicTypeBox = false;
			}
		});
		vulgarSpeechText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reportReasonEdit.setText(getString(resource
						.getStringId("mc_forum_vulgar_speech")));
				showdropDownBox(false);
				isShowTopicTypeBox = false;
			}
		});
		otherReasonText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reportReasonEdit.setText(getString(resource
						.getStringId("mc_forum_other_reason")));
				showdropDownBox(false);
				isShowTopicTypeBox = false;
			}
		});
		// Touching the transparent overlay closes an open drop-down. Returning false leaves the
		// touch unconsumed, so it still goes on to other handlers.
		transparentBox.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (transparentBox.getVisibility() == View.VISIBLE) {
					showdropDownBox(false);
				}
				return false;
			}
		});

		reportSubmitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reason sent is the chosen reason in brackets followed by the trimmed
				// details. For example "Spam" with "ad links" gives "[Spam]ad links", and with
				// empty details it gives "[Spam]". Only the bracketed part is required.
				reportReasonStr = reportReasonEdit.getText().toString().trim();
				reason = "[" + reportReasonStr + "]"
						+ reportDetailDescriptionEdit.getText().toString().trim();
				if (StringUtil.isEmpty(reportReasonStr)) {
					Toast.makeText(
                            ReportActivity.this,
                            getString(resource
                                    .getStringId("mc_forum_select_report_reason_str")),
                            Toast.LENGTH_LONG).show();

				} else {
					// The cancel button has a null listener and only closes the dialog; confirm
					// starts the report.
					new AlertDialog.Builder(ReportActivity.this)
							.setTitle(sureReportStr)
							.setNegativeButton(
									getString(resource
											.getStringId("mc_forum_dialog_cancel")),
									null)
							.setPositiveButton(
									getString(resource
											.getStringId("mc_forum_dialog_confirm")),
									new DialogInterface.OnClickListener() {
										// 确定
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The arguments are boxed as Integer, Long and String,
											// in the order and types that doInBackground casts
											// them back to.
											new ReportAsyncTask()
													.execute(type, oid, reason);
										}
									}).show();
				}
			}
		});
	}

	/**
	 * Does nothing when the requested state matches the current one. Otherwise it updates the
	 * flag, shows or hides both the reason list and the overlay together, and swaps the arrow
	 * icon.
	 */
	private void showdropDownBox(boolean isShowTopicTypeBox) {
		if (this.isShowTopicTypeBox != isShowTopicTypeBox) {
			this.isShowTopicTypeBox = isShowTopicTypeBox;
			if (isShowTopicTypeBox) {
				reportDetailBox.setVisibility(View.VISIBLE);
				transparentBox.setVisibility(View.VISIBLE);
				reportReasonImgBtn
						.setBackgroundResource(resource
								.getDrawableId("mc_forum_input_select_d"));
			} else {
				reportDetailBox.setVisibility(View.GONE);
				transparentBox.setVisibility(View.GONE);
				reportReasonImgBtn
						.setBackgroundResource(resource
								.getDrawableId("mc_forum_input_select_n"));
			}
		}
	}

	private class ReportAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {
			// The arguments are written back into the activity's fields before the service call.
			type = (Integer) params[0];
			oid = (Long) params[1];
			reason = (String) params[2];
			return reportService.report(type, oid, reason);
		}

		@Override
		protected void onPostExecute(String result) {
			// A non-empty result is shown as an error and null shows the success message; an empty
			// string shows neither. The activity finishes in every case.
			if (!StringUtil.isEmpty(result)) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(ReportActivity.this, result));
			}
			if (result == null) {
				warnMessageById("mc_forum_report_succ");
			}
			finish();
		}
	}

    @Override
    protected List<String> getRecycledImgUrls() {
        return null;
    }
}
