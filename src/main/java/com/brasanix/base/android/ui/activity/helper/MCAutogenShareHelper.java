/*
 * Builds short share messages for the app, an RSS item, a Weibo item, a music item or a forum
 * post, and hands them to MCShareLaunchShareHelper. Each method looks up localized strings through
 * MCResource, fills the app name and item title into a template with MCStringBundleUtil, cuts the
 * text to SHARE_STR_MAX_LEN characters and passes the result, the configured download URL and an
 * empty string to the share helper. The methods share no state and may be called in any order.
 */
package com.brasanix.base.android.ui.activity.helper;

import android.content.Context;

import com.brasanix.ad.android.util.MCStringBundleUtil;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.util.AppUtil;
import com.brasanix.share.android.activity.helper.MCShareLaunchShareHelper;

public class MCAutogenShareHelper {
    /**
     * Upper bound on the text passed to the share helper; every method cuts its message to this
     * many characters before sharing.
     */
    private static final int SHARE_STR_MAX_LEN = 140;

    /**
     * Shares the fixed default message rather than a template, so no app name or title is filled
     * in.
     */
    public static void shareAppInfo(Context mContext) {
        MCResource mcResource = MCResource.getInstance(mContext);
        String shareContent = mContext.getResources().getString(mcResource.getStringId("mc_forum_default_share_content"));
        String donwloadUrl = mContext.getResources().getString(mcResource.getStringId("mc_share_download_url"));
        // For example, a 200-character message keeps characters 0 to 139; text of 140 or fewer
        // characters is left unchanged.
        if (shareContent.length() > SHARE_STR_MAX_LEN) {
            shareContent = shareContent.substring(0, SHARE_STR_MAX_LEN);
        }
        MCShareLaunchShareHelper.shareContent(shareContent, donwloadUrl, "", mContext);
    }

    /**
     * The given url is passed as the image-URL argument of shareContentWithImageUrl, not as the
     * link; the link is always the download URL.
     */
    public static void shareInfoRss(String title, String url, Context mContext) {
        MCResource mcResource = MCResource.getInstance(mContext);
        String donwloadUrl = mContext.getResources().getString(mcResource.getStringId("mc_share_download_url"));
        String appName = AppUtil.getAppName(mContext);
        // Template arguments are given in the order app name, then title.
        String content = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_rss_share_content"), new String[]{appName, title}, mContext);

        if (content.length() > SHARE_STR_MAX_LEN) {
            content = content.substring(0, SHARE_STR_MAX_LEN);
        }
        MCShareLaunchShareHelper.shareContentWithImageUrl(content, url, donwloadUrl, "", mContext);
    }

    /**
     * Prefers a local copy of the picture when one is found and otherwise falls back to the remote
     * picture URL.
     */
    public static void shareInfoWeibo(String title, String pic, Context mContext) {
        MCResource mcResource = MCResource.getInstance(mContext);
        String donwloadUrl = mContext.getResources().getString(mcResource.getStringId("mc_share_download_url"));
        String appName = AppUtil.getAppName(mContext);
        // Resolves pic to a local file path through the image loader; a null result selects the
        // URL-only branch below.
        String path = AsyncTaskLoaderImage.getInstance(mContext).getImagePath(pic);
        String content = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_weibo_share_content"), new String[]{appName, title}, mContext);

        if (content.length() > SHARE_STR_MAX_LEN) {
            content = content.substring(0, SHARE_STR_MAX_LEN);
        }
        if (path == null) {
            MCShareLaunchShareHelper.shareContentWithImageUrl(content, pic, donwloadUrl, "", mContext);
        } else {
            // This branch passes the truncated content together with the local image file.
            MCShareLaunchShareHelper.shareContentWithImageFileAndUrl(content, path, pic, donwloadUrl, "", mContext);
        }
    }

    /**
     * Same flow as shareInfoWeibo, differing only in the template used for the message.
     */
    public static void shareMusic(String title, String pic, Context mContext) {
        MCResource mcResource = MCResource.getInstance(mContext);
        String donwloadUrl = mContext.getResources().getString(mcResource.getStringId("mc_share_download_url"));
        String appName = AppUtil.getAppName(mContext);
        String path = AsyncTaskLoaderImage.getInstance(mContext).getImagePath(pic);
        String content = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_music_share_content"), new String[]{appName, title}, mContext);

        if (content.length() > SHARE_STR_MAX_LEN) {
            content = content.substring(0, SHARE_STR_MAX_LEN);
        }
        if (path == null) {
            MCShareLaunchShareHelper.shareContentWithImageUrl(content, pic, donwloadUrl, "", mContext);
        } else {
            MCShareLaunchShareHelper.shareContentWithImageFileAndUrl(content, path, pic, donwloadUrl, "", mContext);
        }
    }

    /**
     * Sends text only, with no image.
     */
    public static void sharePosts(String title, String board, Context mContext) {
        MCResource mcResource = MCResource.getInstance(mContext);
        String donwloadUrl = mContext.getResources().getString(mcResource.getStringId("mc_share_download_url"));
        String appName = AppUtil.getAppName(mContext);
        // Unlike the other templates, the title comes first here, then the app name, then the
        // board name.
        String content = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_posts_share_content"), new String[]{title, appName, board}, mContext);
        if (content.length() > SHARE_STR_MAX_LEN) {
            content = content.substring(0, SHARE_STR_MAX_LEN);
        }
        MCShareLaunchShareHelper.shareContent(content, donwloadUrl, "", mContext);
    }
}
