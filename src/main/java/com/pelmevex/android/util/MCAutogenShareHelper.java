/*
 * Builds share texts for the app, an RSS item, a Weibo-style post and forum posts, and hands them
 * to MCShareLaunchShareHelper with the download address read from the mc_share_download_url
 * resource. MCStringBundleUtil resolves the template-based texts with the given arguments. Three
 * of the four methods cut the text to SHARE_STR_MAX_LEN characters before sharing.
 */
package com.pelmevex.android.util;

import android.content.Context;

import com.brasanix.ad.android.util.MCStringBundleUtil;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.share.android.activity.helper.MCShareLaunchShareHelper;

public class MCAutogenShareHelper {
    
    /**
     * Character cap for shared text: substring(0, 140) keeps the first 140 characters, so a
     * 200-character text loses its last 60.
     */
    private static final int SHARE_STR_MAX_LEN = 140;
   
    
    public static void shareAppInfo(Context context) {
        MCResource mcResource = MCResource.getInstance(context);
        String shareContent = context.getResources().getString(mcResource.getStringId("mc_forum_default_share_content"));
        String donwloadUrl = context.getResources().getString(mcResource.getStringId("mc_share_download_url"));
        
        if (shareContent.length() > SHARE_STR_MAX_LEN) {
            shareContent = shareContent.substring(0, SHARE_STR_MAX_LEN);
        }

        MCShareLaunchShareHelper.shareContent(shareContent, donwloadUrl, "", context);
    }

    public static void shareInfoRss(String infoTitle, String infoContent,
            String infoId, Context context) {
        MCResource mcResource = MCResource.getInstance(context);
        String donwloadUrl = context.getResources().getString(mcResource.getStringId("mc_share_download_url"));
        
        // Title and content fill the template's placeholders in that order, and the cut applies to
        // the finished text, so a long title can push the content out.
        String content = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_rss_share_content"), 
                new String[]{infoTitle, infoContent}, context);
        if (content.length() > SHARE_STR_MAX_LEN) {
            content = content.substring(0, SHARE_STR_MAX_LEN);
        }
        
        MCShareLaunchShareHelper.shareContentWithImageUrl(content, infoId, donwloadUrl, "", context);
    }
    
    public static void shareInfoWeibo(String infoContent,
            String picUrl, Context context) {
        MCResource mcResource = MCResource.getInstance(context);
        String donwloadUrl = context.getResources().getString(mcResource.getStringId("mc_share_download_url"));
        
        // If getImagePath gives null, only the picture URL is shared, and otherwise the file is
        // attached along with the URL. The text is passed uncut.
        String imagePath = AsyncTaskLoaderImage.getInstance(context).getImagePath(picUrl);
        
        if (imagePath == null) {
            MCShareLaunchShareHelper.shareContentWithImageUrl(infoContent,
                    picUrl, donwloadUrl, "", context);
        } else {
            MCShareLaunchShareHelper.shareContentWithImageFileAndUrl(infoContent,
                    imagePath, picUrl, donwloadUrl, "", context);
        }
    }
    
    public static void sharePosts(String title, String content,
            Context context) {
        MCResource mcResource = MCResource.getInstance(context);
        String donwloadUrl = context.getResources().getString(mcResource.getStringId("mc_share_download_url"));
        String shareContent = MCStringBundleUtil.resolveString(mcResource.getStringId("mc_forum_posts_share_content"), 
                new String[]{title, content}, context);
        
        if (shareContent.length() > SHARE_STR_MAX_LEN) {
            shareContent = shareContent.substring(0, SHARE_STR_MAX_LEN);
        }
        
        MCShareLaunchShareHelper.shareContent(shareContent, donwloadUrl, "", context);
    }
}
