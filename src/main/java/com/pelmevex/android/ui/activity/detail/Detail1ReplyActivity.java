/*
 * Shows a reply editor for one topic, reading board, topic and quoted-post ids from the launching
 * intent before binding views and click handlers. On send, once the login check passes, the text
 * becomes a JSON array of text and image segments via createPublishTopicJson and is posted by
 * ReplyTextAsyncTask off the UI thread. A null service response closes the screen with RESULT_OK;
 * any other response keeps the text and shows a failure toast.
 */
package com.pelmevex.android.ui.activity.detail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelmevex.android.constant.MCConstant;
import com.pelmevex.android.ui.activity.BaseActivity;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 回帖界面
 */
public class Detail1ReplyActivity extends BaseActivity implements MCConstant{

    private ImageButton detail1ReplyReturnBtn;
    private Button detail1ReplySendBtn;
    private EditText detail1ReplyText;
    private PostsService postsService;
    private Long boardId;
    private Long topicId;
    private Long replyPostsId;
    private Intent intent;
    /**
     * Separator used by createPublishTopicJson to cut the content into segments; String.split
     * reads it as a regular expression.
     */
    protected final char splitChar = (char)223;
    /**
     * Any segment containing this marker is emitted as an image entry of type 1.
     */
    protected final char tagImg = (char)225;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initData() {
        postsService = new PostsServiceImpl(getApplicationContext());
        intent = getIntent();
        // Each missing extra falls back to -1; a replyPostsId of -1 later makes the boolean
        // argument to replyTopic false.
        boardId = intent.getLongExtra("boardId", -1);
        topicId = intent.getLongExtra("topicId", -1);
        replyPostsId = intent.getLongExtra("replyPostsId", -1);
    }
    @Override
    protected void initViews() {
        setContentView(infoResource.getLayoutId("detail1_reply_layout"));
        detail1ReplyReturnBtn = (ImageButton) findViewById(infoResource.getViewId("detail1_reply_return_btn"));
        detail1ReplySendBtn = (Button)findViewById(infoResource.getViewId("detail1_reply_send_btn"));
        detail1ReplyText = (EditText) findViewById(infoResource.getViewId("detail1_reply_text"));
    }
    @Override
    protected void initWidgetActions() {
        detail1ReplyReturnBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        detail1ReplySendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the interceptor returns true, and empty text shows the
                // minimum-length toast instead of starting a task.
                if(LoginInterceptor.doInterceptor(Detail1ReplyActivity.this, null, null)){
                    String text = detail1ReplyText.getText().toString();
                    if(!StringUtil.isEmpty(text)){
                        new ReplyTextAsyncTask(createPublishTopicJson(text,splitChar+"",tagImg+"")).execute();
                    }else{
                        Toast.makeText(getApplicationContext(), infoResource.getStringId("publish_min_length_error"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    /**
     * Each segment becomes an object of type 0 holding the segment, or type 1 holding the segment
     * minus its first character when tagImg occurs anywhere in it. Example: "hi" + splitChar +
     * tagImg + "a.jpg" gives [{"type":0,"infor":"hi"},{"type":1,"infor":"a.jpg"}]. Text with no
     * separator yields a one-element array; split drops trailing empty segments but a leading one
     * becomes an empty type 0 entry.
     */
    public static String createPublishTopicJson(String content,String splitChar,String tagImg) {
        JSONArray jsonArray=new JSONArray();
        String[] segments=content.split(splitChar);
        try {
            for (int i = 0; i < segments.length; i++) {
                JSONObject jsonObj=new JSONObject();
                if (segments[i].indexOf(tagImg)>-1) {
                    jsonObj.put("type", 1); 
                    String infor=segments[i].substring(1, segments[i].length());
                    jsonObj.put("infor", infor);
                }else {
                    jsonObj.put("type", 0);
                    jsonObj.put("infor", segments[i]);
                }
                jsonArray.put(jsonObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json=jsonArray.toString();
        return json;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    private class ReplyTextAsyncTask extends AsyncTask<Void, Void, String> {
        private String text = null;
        public ReplyTextAsyncTask(String text) {
            super();
            this.text = text;
        }

        @Override
        protected void onPreExecute() {
            abmLoadDialog.show((String) Detail1ReplyActivity.this.getText(infoResource.getStringId("warn_reply")));
        }

        @Override
        protected String doInBackground(Void... params) {
            // The quoted post id is passed along with a flag that is true only when an id other
            // than -1 arrived in the intent.
            String jsonStr = postsService.replyTopic(boardId, topicId, text, null, replyPostsId,
                    replyPostsId != -1, -1);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            abmLoadDialog.dismiss();
            // a null result means the reply was accepted
            if(jsonStr == null) {
                detail1ReplyText.setText("");
                // setResult has to run before finish for the caller to receive RESULT_OK with the
                // launching intent.
                setResult(RESULT_OK, getIntent());  
                finish();
                Toast.makeText(getApplicationContext(), infoResource.getStringId("reply_succ"), Toast.LENGTH_SHORT).show();
            } else {
                // Any non-null string counts as failure; the typed text stays in the editor so it
                // can be sent again.
                Toast.makeText(getApplicationContext(), infoResource.getStringId("msg_send_status"), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
}
