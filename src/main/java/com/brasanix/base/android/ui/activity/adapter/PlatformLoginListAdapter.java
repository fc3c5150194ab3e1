// Stand-in: third-party sign-in is not rebuilt here. The list shows the platforms of
// PlatFormResourceConstant, and a tap on one only says that it is not available.
package com.brasanix.base.android.ui.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.forum.android.util.MCResource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The login screen's list of third-party platforms. The target screen and its parameters are
 * those a platform login would go on to; the stand-in never logs in, so it keeps them unused.
 */
public class PlatformLoginListAdapter extends BaseAdapter {

	/**
	 * Kept for its layout inflater and as the context of the toast.
	 */
	private Activity activity;
	/**
	 * Each entry is the name of a string resource, not display text.
	 */
	private List<String> platforms;
	private MCResource resource;

	public PlatformLoginListAdapter(Activity activity, List<String> platforms, Class<?> goToActivityClass,
			HashMap<String, Serializable> goParam) {
		this.activity = activity;
		this.platforms = platforms;
		this.resource = MCResource.getInstance(activity);
	}

	public int getCount() {
		return platforms.size();
	}

	public Object getItem(int position) {
		return platforms.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(resource.getLayoutId("mc_forum_user_login_list_item"), null);
		}
		TextView text = (TextView) convertView.findViewById(resource.getViewId("mc_forum_login_item_text"));
		// getStringId turns the platform's name into a resource id, and setText(int) shows the
		// string behind that id.
		text.setText(resource.getStringId(platforms.get(position)));
		// A new listener replaces the old one on every bind, so a reused row never keeps a stale
		// one; the message is the same whichever platform is tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(activity, resource.getStringId("mc_forum_platform_login_unavailable"), Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}
}
