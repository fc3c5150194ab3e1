/*
 * Shows a login screen made of a list of platform login options, an about button and a
 * login/register button. initData reads a target activity class and a parameter map from the
 * hosting activity's intent extras "tag" and "goParam". Both values are passed to the login list
 * adapter, and to LoginActivity when a target class is present.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.brasanix.base.android.constant.PlatFormResourceConstant;
import com.brasanix.base.android.ui.activity.AboutActivity;
import com.brasanix.base.android.ui.activity.LoginActivity;
import com.brasanix.base.android.ui.activity.adapter.PlatformLoginListAdapter;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

public class UserLoginFragment extends BaseFragment {

    private Class<?> goToActivityClass;
    private Button aboutBtn;
    private ListView loginList;
    private Button loginRegBtn;
    private PlatformLoginListAdapter adapter;
    private Activity activity;
    private HashMap<String, Serializable> goParam;


    /**
     * The extras are cast directly, so a "tag" extra that is not a Class makes the cast fail. A
     * missing intent or missing extras leave both fields null.
     */
    protected void initData() {
        activity = getActivity();
        Intent intent = activity.getIntent();
        if (intent != null) {
            goToActivityClass = (Class<?>) intent.getSerializableExtra("tag");
            goParam = (HashMap<String, Serializable>) intent.getSerializableExtra("goParam");
        }
        // The adapter receives goToActivityClass and goParam as read above, and either may be
        // null.
        adapter = new PlatformLoginListAdapter(activity, PlatFormResourceConstant.getMCResourceConstant().getLoginModelList(), goToActivityClass, goParam);
    }

    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(mcResource.getLayoutId("mc_forum_user_login_fragment"), null);
        aboutBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_about"));
        loginList = (ListView) view.findViewById(mcResource.getViewId("mc_forum_login_list"));
        loginRegBtn = (Button) view.findViewById(mcResource.getViewId("mc_forum_login_regist_btn"));
        return view;
    }

    protected void initWidgetActions() {
        loginList.setAdapter(adapter);
        aboutBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(activity, AboutActivity.class);
                startActivity(intent);
            }
        });

        loginRegBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(activity, LoginActivity.class);
                // The extras are forwarded only when a target class was given; goParam on its own
                // is never passed on.
                if (goToActivityClass != null) {
                    intent.putExtra("tag", goToActivityClass);
                    intent.putExtra("goParam", goParam);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * This screen has no list images, and it returns null rather than an empty collection.
     */
    protected Collection<String> getAllImageURL() {
        return null;
    }
}
