/*
 * Shows server-sent pop-up notices. Each broadcast carries a PopNoticeModel whose content and URL
 * are written into one dialog view inflated at construction. The model's type and version,
 * compared with the installed versionCode, decide whether a dialog appears. With a URL, the
 * confirm button opens it in a viewing activity; without one, confirm just closes the dialog. The
 * model and view are fields shared by onReceive and showDialog, so each dialog shows the latest
 * broadcast's notice.
 */
package com.brasanix.base.android.ui.activity.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.PopNoticeModel;
import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.forum.android.util.StringUtil;

public class PopNoticeReceiver extends BroadcastReceiver implements MCConstant{

    private PopNoticeModel popNoticeModel;
    
    private TextView popNoticeContentText;
    
    private TextView popNoticeUrlText;
    
    private TextView newVersionText;
    
    /**
     * Read again on each matching broadcast. If the package lookup fails it keeps its last value,
     * which is 0 at first.
     */
    private int currentVersionCode;
    
    private View view;
    
    private LayoutInflater inflater;
    
    private MCResource resource;
    
    private Intent intent;
    
    public PopNoticeReceiver(Context context) {
        initView(context);
    }

    /**
     * The view and its text fields are built once, with the constructor's context, and reused by
     * every later dialog.
     */
    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        view =  inflater.inflate(
                MCResource.getInstance(context).getLayoutId("mc_forum_pop_notice_dialog"), null);
        resource = MCResource.getInstance(context);
        popNoticeContentText = (TextView) view.findViewById(resource.getViewId("mc_forum_pop_notice_content"));
        popNoticeUrlText = (TextView) view.findViewById(resource.getViewId("mc_forum_pop_notice_url"));
    }
    @Override
    public void onReceive(final Context context, Intent intent) {
       
        
        MCLogUtil.d("PopNoticeReceiver", "" + intent.getAction());
        
        // The extra must hold a PopNoticeModel. The text fields are filled before the action is
        // checked.
        popNoticeModel = (PopNoticeModel) intent.getSerializableExtra("returnPopNoticeModel");
        
        // An empty URL hides the link line.
        if(StringUtil.isEmpty(popNoticeModel.getUrl())){
            popNoticeUrlText.setVisibility(View.GONE);
        }
        
        popNoticeContentText.setText(popNoticeModel.getContent());
        popNoticeUrlText.setText(popNoticeModel.getUrl());
        
        String action = intent.getAction();
        // Only the pop-notice action built from the package name leads to a dialog; other actions
        // only update the view.
        if ((context.getPackageName() + ".forum.service.pop.notice.notify").equals(action)) {
            
            PackageManager manager;
            PackageInfo info = null;
            manager = context.getPackageManager();
            try {
                // Flag 0 asks for the basic package info only, which is enough to read
                // versionCode.
                info = manager.getPackageInfo(context.getPackageName(), 0);
                currentVersionCode = info.versionCode;
                MCLogUtil.d("popNotice", "currentVersionCode-->" + currentVersionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
           
            // Type 2 targets older installs: with versionCode 15, notice version 16 shows the
            // dialog and 15 does not. Type 1 targets one version, with 0 meaning every version, so
            // versions 0 and 15 show it and 14 does not. Any other type shows nothing.
            if(popNoticeModel.getType() == 2){
                if(popNoticeModel.getVersion() > currentVersionCode){
                    showDialog(context);
                }
            }else if(popNoticeModel.getType() == 1){
                if(popNoticeModel.getVersion() == 0){ // 表示所有版本都适合
                    showDialog(context);
                } 
                else if(popNoticeModel.getVersion() == currentVersionCode){ //版本与当前版本相等
                    showDialog(context);
                }
            }
        }
        
    }
    
   public void showDialog(final Context context){
       // The one notice view is shown again by each later dialog, so it leaves the earlier one.
       if (view.getParent() != null) {
           ((ViewGroup) view.getParent()).removeView(view);
       }
       // With no URL, the dialog has only a confirm button, which simply closes it.
       if (StringUtil.isEmpty(popNoticeModel.getUrl())) {
           new AlertDialog.Builder(context).setTitle("Tips")
           .setView(view)
           .setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"),
           null).show();
       } else {
           new AlertDialog.Builder(context).setTitle("Tips")
           .setView(view)
           .setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"),
           new android.content.DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The URL is parsed when the button is pressed, so it comes from
                    // popNoticeModel at that moment, which a later broadcast may have replaced.
                    intent = new Intent(Intent.ACTION_VIEW,Uri.parse(popNoticeModel.getUrl()));
                    context.startActivity(intent);
                }
            })
           .setNegativeButton(resource.getStringId("mc_forum_dialog_cancel"), 
           null).show();
       }
       
   }
}
