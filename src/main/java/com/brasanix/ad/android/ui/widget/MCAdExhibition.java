/*
 * Builds Android views for several ad layouts (one or two images, one big image, text lines and
 * keyword rows), fills them asynchronously and reports shows and clicks. Each create method
 * inflates a layout looked up by name through MCAdResource, then hands the ad models to a loader:
 * imageLoad, imageGifLoad or setText. Once content is ready, the loader sizes and attaches views
 * on the handler's thread and calls checkUrl with type 1. Clicks go through onClickListener, which
 * starts an intent and then calls checkUrl with type 2. Three static maps keyed by TAG are shared
 * by all instances: loaded GIF views, requested non-GIF URLs, and the ads whose show URLs were
 * already requested. The constructor overwrites the request base URLs on BaseRestfulApiRequester,
 * so an instance must exist before picture URLs are checked against the image base.
 */
package com.brasanix.ad.android.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.api.BaseRestfulApiRequester;
import com.brasanix.ad.android.api.constant.AdConstant;
import com.brasanix.ad.android.constant.MCAdConstant;
import com.brasanix.ad.android.model.AdExhibitionStatusModel;
import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.model.BitmapModel;
import com.brasanix.ad.android.model.GifModel;
import com.brasanix.ad.android.model.NoGifModel;
import com.brasanix.ad.android.model.ResUrlModel;
import com.brasanix.ad.android.service.AdService;
import com.brasanix.ad.android.service.impl.AdServiceImpl;
import com.brasanix.ad.android.ui.activity.MCAdDownloadActivity;
import com.brasanix.ad.android.util.AsyncTaskLoaderImage;
import com.brasanix.ad.android.util.BitmapUtil;
import com.brasanix.ad.android.util.ImageCache;
import com.brasanix.ad.android.util.MCAdResource;
import com.brasanix.ad.android.util.PhoneUtil;
import com.brasanix.ad.android.util.gif.GifCache;
import com.brasanix.ad.android.util.gif.GifView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MCAdExhibition implements MCAdConstant, AdConstant {

    /**
     * Builds click-through URLs and sends the report requests that checkUrl fires on background
     * threads.
     */
    private AdService adService;
    
    private Context context;
    
    /**
     * Every load callback posts its view changes through this handler instead of touching the
     * views directly from the loader's thread.
     */
    private Handler myHandler;

    private LayoutInflater myInflater;
    
    /**
     * Resolves layout, view and string ids from resource names at runtime, so each layout and view
     * id below is a string that must match a resource in the host app.
     */
    private MCAdResource adResource;
    
    /**
     * GIF models recorded per TAG by putValueToMap. This class only appends to these lists, so
     * repeated loads under one TAG accumulate entries.
     */
    public static Map<String, List<GifModel>> gifViewList = new HashMap<String, List<GifModel>>();
    
    /**
     * Non-GIF image models, holding id, position and URL, recorded per TAG by putNoGifView when a
     * bitmap request starts. As with the GIF map, this class only appends.
     */
    public static Map<String, List<NoGifModel>> noGifViewList = new HashMap<String, List<NoGifModel>>();
    
    /**
     * Per TAG, the ads already reported for their type-1 URLs. isReqUrl reads this map and
     * addReqUrl appends to it, which keeps a type-1 URL from being requested again under the same
     * TAG.
     */
    public static Map<String, List<AdExhibitionStatusModel>> adExhibitionStatusList = new HashMap<String, List<AdExhibitionStatusModel>>();
    
    /**
     * Cached instance handed out by getInstance. It is replaced whenever the context or handler
     * changes.
     */
    private static MCAdExhibition adExhibition;
    
    /**
     * Every construction creates a new AdServiceImpl and rewrites the static base URLs, so
     * getInstance has these side effects each time it rebuilds.
     */
    public MCAdExhibition(Context context, Handler handler) {
        this.context = context;
        this.myHandler = handler;
        this.adResource = MCAdResource.getInstance(context);
        this.myInflater = LayoutInflater.from(context);
        this.adService = new AdServiceImpl(context);
        
        // The request base URL is read from the mc_ad_request_url string resource and overwrites
        // the static field. The image base URL is derived from it, so it must be set before any
        // image URL is compared against BRASANIX_IMG_BASE_URL.
        BaseRestfulApiRequester.BASE_URL = context.getResources().getString(adResource.getStringId("mc_ad_request_url"));
        BaseRestfulApiRequester.BRASANIX_IMG_BASE_URL = 
                BaseRestfulApiRequester.BASE_URL + BaseRestfulApiRequester.BRASANIX_IMG_BASE_URL_OVER;
    }
    
    /**
     * The instance is built on the first call, and rebuilt when a later call passes a different
     * context or handler. Otherwise the existing instance is returned.
     */
    public static MCAdExhibition getInstance(Context context, Handler handler) {
        // Context and handler are compared by reference, so a new Activity or a distinct Handler
        // object always produces a fresh instance, even if it is equivalent.
        if(adExhibition == null || adExhibition.context != context || adExhibition.myHandler != handler) {
            adExhibition = new MCAdExhibition(context, handler);
        }
        
        return adExhibition;
    }

    // 1.One long image
    public View createOneLongImage(final String TAG, List<AdModel> adModels, final MCAdRelativeLayout parent, RelativeLayout root) {
        // Only the first model is used; an empty list throws IndexOutOfBoundsException here. The
        // method returns null because the inflated box is attached to root later, inside the load
        // callback.
        final AdModel adModel = adModels.get(0);
        final RelativeLayout box = (RelativeLayout) myInflater.inflate(
                adResource.getLayoutId("mc_ad_exhibition_image_long_one"), null);
        final LinearLayout imageBox1 = (LinearLayout) box.findViewById(adResource.getViewId("mc_ad_first_short_box"));
        final ImageView line = (ImageView) box.findViewById(adResource.getViewId("mc_ad_line_img"));
        
        // Root starts hidden. imageGifLoad attaches box to root only when it finds root GONE, and
        // shows root only once the picture has loaded.
        root.setVisibility(View.GONE);
        
        // Passes 1 as num, where the two-image layout passes 2. num is forwarded to BitmapUtil and
        // GifView for sizing.
        imageGifLoad(TAG, imageBox1, adModel, parent, adModel.getAk(), line, "320x50", adModels.get(0).getUid(), 1, root, box);
        
        return null;
    }

    // 2.Two short image
    public View createTwoShortImage(final String TAG, List<AdModel> adModels, final MCAdRelativeLayout parent, RelativeLayout root) {
        final RelativeLayout box = (RelativeLayout) myInflater.inflate(
                adResource.getLayoutId("mc_ad_exhibition_image_short_two"), null);
        final LinearLayout imageBox1 = (LinearLayout) box.findViewById(adResource.getViewId("mc_ad_first_short_box"));
        final LinearLayout imageBox2 = (LinearLayout) box.findViewById(adResource.getViewId("mc_ad_second_short_box"));
        final ImageView line = (ImageView) box.findViewById(adResource.getViewId("mc_ad_line_img"));
        
        root.setVisibility(View.GONE);
        
        // The switch only handles indexes 0 and 1, so models beyond the second are ignored. With a
        // single model, only the first box is filled.
        int size = adModels.size();
        
        for (int i = 0; i < size; i++) {
            // Both images use the first model's app key and user id for their clicks. Each image
            // still reports with its own model.
            String ak = adModels.get(0).getAk();
            switch (i) {
            case 0:
                // Both loads share one root and one child box. Whichever load succeeds first while
                // root is GONE attaches the box, and the other only fills its own image box.
                imageGifLoad(TAG, imageBox1, adModels.get(i), parent, ak, line, "160x50", adModels.get(0).getUid(), 2, root, box);
                break;
            case 1:
                imageGifLoad(TAG, imageBox2, adModels.get(i), parent, ak, line, "160x50", adModels.get(0).getUid(), 2, root, box);
                break;
            }
        }
        
        return null;
    }

    // 3.One big image
    public View createOneBigView(final String TAG, List<AdModel> adModels, final MCAdRelativeLayout parent, RelativeLayout root) {
        // Only the first model is shown; an empty list throws.
        AdModel adModel = adModels.get(0);

        RelativeLayout box = (RelativeLayout) myInflater.inflate(adResource.getLayoutId("mc_ad_exhibition_image_big_one"), null);
        ImageView img = (ImageView) box.findViewById(adResource.getViewId("mc_ad_one_long_img"));
        GifView gifView = (GifView) box.findViewById(adResource.getViewId("mc_ad_one_long_gif_img"));
        RelativeLayout bg = (RelativeLayout) box.findViewById(adResource.getViewId("mc_ad_image_big_one_box"));
        ImageView adImg = (ImageView) box.findViewById(adResource.getViewId("mc_ad_img"));
        // The parent is made visible and given the ad background only when isShowAd is true.
        // Otherwise it stays as it is until the load callback adds the box.
        if (parent.isShowAd()) {
            parent.setVisibility(View.VISIBLE);
            setViewBackGround(bg, parent.getAdBackground());
        }
        MCProgressBar progressBar = (MCProgressBar) box.findViewById(adResource.getViewId("mc_ad_progress_bar"));
        
        // A zero resource id leaves the progress bar's background as the layout defines it. See
        // setViewBackGround.
        setViewBackGround(progressBar, parent.getProgressBar());
        
        // The bar stays visible until imageLoad reports an outcome. Every success and failure
        // branch there hides it.
        progressBar.show();
        // The box returned below is also re-added to parent by the load callback, after
        // parent.removeAllViews, with layout params sized to the loaded picture.
        imageLoad(TAG, bg, img, gifView, adModel, parent, adModel.getAk(), "320x380",
                adModels.get(0).getUid(), progressBar, adImg, box);
        
        return box;
    }

    // 4.One long text
    public View createOneLongText(final String TAG, List<AdModel> adModels, final MCAdRelativeLayout parent) {
        View view;
        
        // One model gives a single long text line. Any other count, including zero, falls back to
        // the search keyword layout. With zero models, that layout comes back with no text set.
        if (adModels.size() == 1) {
            AdModel adModel = adModels.get(0);
            RelativeLayout box = (RelativeLayout) myInflater.inflate(
                    adResource.getLayoutId("mc_ad_exhibition_text_long_one"), null);
            TextView text = (TextView) box.findViewById(adResource.getViewId("mc_ad_one_long_text"));
            ImageView adImg = (ImageView) box.findViewById(adResource.getViewId("mc_ad_img"));
            ImageView adLine = (ImageView) box.findViewById(adResource.getViewId("mc_ad_line"));

            // setText reports a show right away, so a text ad counts as shown as soon as its view
            // is built.
            setText(TAG, text, adModel, parent, adModel.getAk(), adModels.get(0).getUid(), adImg, adLine);
            view = box;
        }else {
            view = createSearchKeyWord(TAG, adModels, parent);
        }
        return view;
    }

    // 5.Two short text
    public View createTwoShortText(final String TAG, List<AdModel> adModels, final MCAdRelativeLayout parent) {
        RelativeLayout box = (RelativeLayout) myInflater.inflate(
                adResource.getLayoutId("mc_ad_exhibition_text_short_two"), null);
        
        // Passing true lets initTextViewBox center or spread the texts according to how many
        // models arrived.
        return initTextViewBox(TAG, adModels, parent, box, 2, true);
    }

    // 6.Three short text
    public View createThreeShortText(final String TAG, List<AdModel> adModels, final MCAdRelativeLayout parent) {
        RelativeLayout box = (RelativeLayout) myInflater.inflate(
                adResource.getLayoutId("mc_ad_exhibition_text_short_three"), null);
        
        // Same as the two-text layout, but the inflated layout supplies three text slots.
        return initTextViewBox(TAG, adModels, parent, box, 3, true);
    }

    // 7.Three key word
    public View createThreeKeyWord(final String TAG, List<AdModel> adModels, final MCAdRelativeLayout parent) {
        RelativeLayout box = (RelativeLayout) myInflater.inflate(
                adResource.getLayoutId("mc_ad_exhibition_keyword_three"), null);
        
        // Keyword layouts reuse the short-text filler. Only the inflated layout differs.
        return initTextViewBox(TAG, adModels, parent, box, 3, true);
    }
    
    // 7.Search keyword for three or two
    public View createSearchKeyWord(final String TAG, List<AdModel> adModels, final MCAdRelativeLayout parent) {
        RelativeLayout box = (RelativeLayout) myInflater.inflate(
                adResource.getLayoutId("mc_ad_exhibition_keyword_search"), null);
        ImageView firstImg = (ImageView) box.findViewById(adResource.getViewId("mc_ad_first_img"));
        ImageView secondImg = (ImageView) box.findViewById(adResource.getViewId("mc_ad_second_img"));
        
        int size = adModels.size();
        // The divider resource goes on the first image for two keywords and on the second image
        // for three. Any other count leaves both images as the layout defines them.
        switch (size) {
        // the search keyword is two
        case 2:
            setViewBackGround(firstImg, parent.getDivider());
            break;
        // the search keyword is three
        case 3:
            setViewBackGround(secondImg, parent.getDivider());
            break;
        }
        // Passes false so the search layout keeps the text gravity set in its XML.
        return initTextViewBox(TAG, adModels, parent, box, 3, false);
    }
    
    // 7.Two key word
    public View createTwoKeyWord(final String TAG, List<AdModel> adModels, final MCAdRelativeLayout parent) {
        RelativeLayout box = (RelativeLayout) myInflater.inflate(
                adResource.getLayoutId("mc_ad_exhibition_keyword_two"), null);

        // Fills the texts through initTextViewBox like the other keyword layouts, using the
        // two-keyword layout.
        return initTextViewBox(TAG, adModels, parent, box, 3, true);
    }
    
    /**
     * Looks up three fixed text view ids in box, aligns them by model count when isSetGravity is
     * true, then fills one text per model through setText. Only the first three models are used.
     * App key and user id always come from the first model. Each call to setText also reapplies
     * the shared ad image and line backgrounds.
     */
    private View initTextViewBox(final String TAG, List<AdModel> adModels, final MCAdRelativeLayout parent, RelativeLayout box, 
            int textViewNum, boolean isSetGravity) {
        TextView firShortText = (TextView) box.findViewById(adResource.getViewId("mc_ad_first_short_text"));
        TextView secShortText = (TextView) box.findViewById(adResource.getViewId("mc_ad_second_short_text"));
        TextView thrShortText = (TextView) box.findViewById(adResource.getViewId("mc_ad_third_short_text"));

        ImageView adImg = (ImageView) box.findViewById(adResource.getViewId("mc_ad_img"));

        ImageView adLine = (ImageView) box.findViewById(adResource.getViewId("mc_ad_line"));
        
        int size = adModels.size();

        if(isSetGravity) {
            // With three models the texts are aligned left, center and right so they spread across
            // the row; one or two models are centered. Any other size leaves gravity untouched.
            // The one-model case also touches the second text view, so that id must exist when
            // isSetGravity is true.
            switch (size) {
            case 1:
                firShortText.setGravity(Gravity.CENTER);
                firShortText.setGravity(Gravity.CENTER);
                secShortText.setGravity(Gravity.CENTER);
                break;
            case 2:
                firShortText.setGravity(Gravity.CENTER);
                secShortText.setGravity(Gravity.CENTER);
                break;
            case 3:
                firShortText.setGravity(Gravity.LEFT);
                secShortText.setGravity(Gravity.CENTER);
                thrShortText.setGravity(Gravity.RIGHT);
                break;
            }
        }
        
        // Indexes past 2 match no case and are skipped, so a fourth model never gets a view.
        for (int i = 0; i < size; i++) {
            switch (i) {
            case 0:
                setText(TAG, firShortText, adModels.get(i), parent, adModels.get(0).getAk(), adModels.get(0).getUid(), adImg,
                        adLine);
                break;
            case 1:
                setText(TAG, secShortText, adModels.get(i), parent, adModels.get(0).getAk(), adModels.get(0).getUid(),
                        adImg, adLine);
                break;
            case 2:
                setText(TAG, thrShortText, adModels.get(i), parent, adModels.get(0).getAk(), adModels.get(0).getUid(),
                        adImg, adLine);
                break;
            }
        }
        return box;
    }

    @SuppressWarnings("deprecation")
    private void imageLoad(final String TAG, final RelativeLayout bg, final ImageView imageView, final GifView gifView, final AdModel adModel,
            final MCAdRelativeLayout parent, final String appKey, String size,
            final long userId, final MCProgressBar progressBar, final ImageView adImg, final RelativeLayout box) {
        // Only URLs containing the image base URL are rewritten with the size string, for example
        // "320x380" from createOneBigView. Other URLs load as they are. A null URL skips the
        // rewrite and reaches the empty check below.
        String imgUrl = adModel.getPu();
        if(imgUrl != null && imgUrl.contains(BaseRestfulApiRequester.BRASANIX_IMG_BASE_URL)) {
            imgUrl = AsyncTaskLoaderImage.formatAdUrl(adModel.getPu(), size);
        }
        
        // A null or empty URL only hides the progress bar. Parent is left as the create method set
        // it, and no show is reported.
        if (imgUrl != null && !imgUrl.equals("")) {
            //if is gif
            if(imgUrl.toLowerCase().contains("gif")) {
                // GifCache fetches the stream and calls back with it. A null stream does nothing,
                // leaving the progress bar showing.
                final GifCache inputStreamCache = new GifCache(context, imgUrl, new GifCache.GifCallback() {
                    
                    public void onGifLoaded(InputStream is, String url) {
                        if(is != null) {
                            gifView.setGifViewListener(new GifView.GifViewListener() {
                                public void onSingleTap(MotionEvent e) {}
                                
                                // GifView reports the decode result here. Success clears parent
                                // and attaches box sized from the decoder; failure only hides the
                                // progress bar and leaves the placeholder background visible.
                                public void done(final boolean isFail) {
                                    myHandler.post(new Runnable() {
                                        public void run() {
                                            if(!isFail) {
                                                parent.removeAllViews();
                                                if(gifView != null && gifView.getGifDecoder() != null) {
                                                    // Each decoded dimension is padded by 20 before
                                                    // fitting. A 300x250 GIF is fitted as 320x270, and
                                                    // this path passes false to BitmapUtil where the
                                                    // bitmap path passes true.
                                                    int gifWidth = gifView.getGifDecoder().width + 20;
                                                    int gifHeight = gifView.getGifDecoder().height + 20;
                                                    
                                                    BitmapModel bitmapModel = BitmapUtil.getBitmapWidHeightByScreen(context, gifWidth, gifHeight, false, 1);
                                                    RelativeLayout.LayoutParams imgBoxLps = new RelativeLayout.LayoutParams(bitmapModel.getWidth(),
                                                            bitmapModel.getHeight());
                                                    
                                                    // removeAllViews above drops anything parent held,
                                                    // including an earlier copy of box, so only this box
                                                    // remains.
                                                    parent.addView(box, imgBoxLps);
                                                    bg.setVisibility(View.GONE);
                                                    
                                                    progressBar.hide();
                                                    
                                                    gifView.setVisibility(View.VISIBLE);
                                                    
                                                    adImg.setVisibility(View.VISIBLE);
                                                    
                                                    // The show is reported only after the decoded GIF is
                                                    // visible, not when loading starts.
                                                    checkUrl(TAG, adModel, 1);
                                                }
                                            }else {
                                                progressBar.hide();
                                            }
                                        }
                                    });
                                }
                            });
                            
                            // The GifModel is stored under TAG before decoding runs, so it sits in
                            // gifViewList even if decoding later fails.
                            GifModel gifModel = new GifModel();
                            gifModel.setId(adModel.getId());
                            gifModel.setPo(adModel.getPo());
                            gifModel.setGifView(gifView);
                            
                            putValueToMap(TAG, gifModel);
                            
                            // The listener was attached before the stream is handed over, so the
                            // done callback is in place when decoding begins.
                            gifView.setGifImageType(GifView.GifImageType.SYNC_DECODER);
                            gifView.setGifImage(is);
                            gifView.setIsLikeScreen(true);
                        }
                    }
                });
                inputStreamCache.execute();

                // The click handler is set as soon as loading starts, whatever the outcome, so a
                // tap on the view reports a click even before the GIF appears.
                gifView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onClickListener(TAG, adModel, appKey, userId);
                    }
                });
            }else {
                if (imgUrl != null && !imgUrl.equals("")) {
                    // Bitmaps are loaded through the loader instance for this TAG. The callback's
                    // result is applied on the handler's thread.
                    AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(imgUrl,
                            new AsyncTaskLoaderImage.BitmapImageCallback() {
                                public void onImageLoaded(final Bitmap bitmap, String url) {
                                    myHandler.post(new Runnable() {
                                        public void run() {
                                            // A recycled bitmap is treated like a failed load,
                                            // since drawing a recycled bitmap throws.
                                            if(bitmap != null && !bitmap.isRecycled()) {
                                                parent.removeAllViews();
                                                
                                                int width = bitmap.getWidth();
                                                int height = bitmap.getHeight();
                                                
                                                // The bitmap's own size is fitted to the screen
                                                // without padding, unlike the GIF branch.
                                                BitmapModel bitmapModel = BitmapUtil.getBitmapWidHeightByScreen(context, width, height, true, 1);
                                                RelativeLayout.LayoutParams imgBoxLps = new RelativeLayout.LayoutParams(bitmapModel.getWidth(),
                                                        bitmapModel.getHeight());

                                                parent.addView(box, imgBoxLps);
                                                
                                                bg.setVisibility(View.GONE);

                                                progressBar.hide();

                                                // The bitmap becomes the view's background, not its
                                                // image content. This deprecated call is why the
                                                // method carries SuppressWarnings.
                                                imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));

                                                imageView.setVisibility(View.VISIBLE);
                                                
                                                adImg.setVisibility(View.VISIBLE);

                                                checkUrl(TAG, adModel, 1);
                                            }else {
                                                progressBar.hide();
                                            }
                                        }
                                    });
                                }
                            });

                    // The URL is recorded at request time, before the bitmap arrives, so failed
                    // loads are recorded too.
                    NoGifModel noGifModel = new NoGifModel();
                    noGifModel.setId(adModel.getId());
                    noGifModel.setPo(adModel.getPo());
                    noGifModel.setUrl(imgUrl);
                    
                    putNoGifView(TAG, noGifModel);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            onClickListener(TAG, adModel, appKey, userId);
                        }
                    });
                } else {
                    progressBar.hide();
                }
            }
        } else {
            progressBar.hide();
        }
    }

    /**
     * Overload that loads a Drawable through ImageCache and sets it as the view's background. The
     * picture URL must be non-null here because contains is called on it directly.
     */
    private void imageLoad(final String TAG, final ImageView imageView, final AdModel adModel,
            final MCAdRelativeLayout parent, final String appKey, final ImageView line,
            String size, final long userId) {
        String imgUrl = adModel.getPu();
        if(imgUrl.contains(BaseRestfulApiRequester.BRASANIX_IMG_BASE_URL)) {
            imgUrl = AsyncTaskLoaderImage.formatAdUrl(adModel.getPu(), size);
        }
        ImageCache.getInstance(context).loadAsync(imgUrl, new ImageCache.ImageCallback() {
            public void onImageLoaded(final Drawable image, String url) {
                myHandler.post(new Runnable() {
                    public void run() {
                        // A null drawable changes nothing: parent keeps its visibility and no show
                        // is reported. The click handler below is attached either way.
                        if (image != null) {
                            parent.setVisibility(View.VISIBLE);
                            checkUrl(TAG, adModel, 1);
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setBackgroundDrawable(image);
                        }
                    }
                });
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickListener(TAG, adModel, appKey, userId);
            }
        });
    }
    
    private void imageGifLoad(final String TAG, final LinearLayout imageBox, final AdModel adModel, final MCAdRelativeLayout parent, 
            final String appKey, final ImageView line, String size, final long userId, final int num, final RelativeLayout root, final RelativeLayout child) {
        // The context is cast to Activity, so the instance must have been built with an Activity
        // or this throws ClassCastException. Density converts the 100dp height cap to pixels.
        final float density = PhoneUtil.getDisplayDensity((Activity) context);
        
        String imgUrl = adModel.getPu();
        // The picture URL must be non-null, since contains and toLowerCase are called on it before
        // any null check.
        if(imgUrl.contains(BaseRestfulApiRequester.BRASANIX_IMG_BASE_URL)) {
            imgUrl = AsyncTaskLoaderImage.formatAdUrl(adModel.getPu(), size);
        }
        // The same substring test as imageLoad picks the path. Each path inflates its own small
        // layout and places it inside imageBox.
        if(imgUrl.toLowerCase().contains("gif")) {
            final RelativeLayout box = (RelativeLayout) myInflater.inflate(
                    adResource.getLayoutId("mc_ad_exhibition_gif"), null);
            final GifView gifView = (GifView) box.findViewById(adResource.getViewId("mc_ad_gif_img"));
            // After the calls above, imgUrl is known to be non-null, so only an empty string
            // reaches the else branch, which hides root.
            if (imgUrl != null && !imgUrl.equals("")) {
                final GifCache inputStreamCache = new GifCache(context, imgUrl, new GifCache.GifCallback() {
                    
                    public void onGifLoaded(InputStream is, String url) {
                        if(is != null) {
                            gifView.setGifViewListener(new GifView.GifViewListener() {
                                public void onSingleTap(MotionEvent e) {}
                                
                                public void done(final boolean isFail) {
                                    myHandler.post(new Runnable() {
                                        public void run() {
                                            if(!isFail && gifView != null) {
                                                if(gifView != null && gifView.getGifDecoder() != null) {
                                                    int gifWidth = gifView.getGifDecoder().width;
                                                    int gifHeight = gifView.getGifDecoder().height;
                                                    
                                                    BitmapModel bitmapModel = BitmapUtil.getBitmapWidHeightByScreen(context, gifWidth, gifHeight, true, num);
                                                
                                                    // limit the height to 100dp, keeping the aspect ratio
                                                    if(bitmapModel.getHeight() > 100 * density) {
                                                        // With density 2.0 the cap is 200 px: a fitted
                                                        // 640x400 GIF becomes 200*640/400 = 320 wide and 200
                                                        // high. The width is scaled first because it needs
                                                        // the old height.
                                                        bitmapModel.setWidth((int)(100 * density * 
                                                                bitmapModel.getWidth() / bitmapModel.getHeight()));
                                                        bitmapModel.setHeight((int)(100 * density));
                                                    }
                                                    
                                                    // The horizontal margins are subtracted from the
                                                    // display width so the child fits inside the
                                                    // parent's margins when root is laid out.
                                                    int margin = parent.getMarginLeft() + parent.getMarginRight();
                                                    
                                                    LinearLayout.LayoutParams imgBoxLps = new LinearLayout.LayoutParams(bitmapModel.getWidth(),
                                                            bitmapModel.getHeight());
                                                    imgBoxLps.gravity = Gravity.CENTER_HORIZONTAL;
                                                    
                                                    box.setLayoutParams(imgBoxLps);
                                                    // Clearing imageBox makes a reload replace the
                                                    // earlier picture instead of stacking a second one.
                                                    imageBox.removeAllViews();
                                                    imageBox.addView(box);
                                                    imageBox.setVisibility(View.VISIBLE);
                                                    
                                                    parent.setVisibility(View.VISIBLE);
                                                    
                                                    // Only a load that finds root GONE attaches the
                                                    // child with screen-width params. In the two-image
                                                    // layout the second success just fills its own box.
                                                    // A failure resets root to GONE, so the next success
                                                    // attaches the child again.
                                                    if(root.getVisibility() == View.GONE) {
                                                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PhoneUtil.getDisplayWidth((Activity) context)
                                                                - margin, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                                        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                                        root.removeAllViews();
                                                        root.addView(child, lp);
                                                    }
                                                    root.setVisibility(View.VISIBLE);
                                                    
                                                    checkUrl(TAG, adModel, 1);
                                                }
                                            }else {
                                                // A failed decode hides the whole root, including a
                                                // sibling image that may already be showing.
                                                root.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }
                            });
                            
                            GifModel gifModel = new GifModel();
                            gifModel.setId(adModel.getId());
                            gifModel.setPo(adModel.getPo());
                            gifModel.setGifView(gifView);
                            
                            putValueToMap(TAG, gifModel);
                            
                            gifView.setGifImageType(GifView.GifImageType.SYNC_DECODER);
                            gifView.setGifImage(is);
                            
                            // GifView receives num and the same pixel cap, so it uses the same
                            // size limits as the box computed in done.
                            gifView.setIsLikeScreen(true, true, num, (int)(100 * density));
                        }
                    }
                });
                inputStreamCache.execute();

                gifView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onClickListener(TAG, adModel, appKey, userId);
                    }
                });
            }else {
                // An empty URL hides root and leaves no GIF entry in the map.
                root.setVisibility(View.GONE);
            }
        }else {
            final RelativeLayout box = (RelativeLayout) myInflater.inflate(
                    adResource.getLayoutId("mc_ad_exhibition_image"), null);
            final ImageView imageView = (ImageView) box.findViewById(adResource.getViewId("mc_ad_img"));
            if (imgUrl != null && !imgUrl.equals("")) {
                AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(imgUrl,
                        new AsyncTaskLoaderImage.BitmapImageCallback() {
                        public void onImageLoaded(final Bitmap bitmap, String url) {
                            myHandler.post(new Runnable() {
                                public void run() {
                                    if(bitmap != null && !bitmap.isRecycled()) {
                                        parent.setVisibility(View.VISIBLE);
                                        
                                        // Unlike imageLoad, this path fits the raw bitmap size
                                        // with true and num, then applies the same 100dp cap as
                                        // the GIF branch.
                                        BitmapModel bitmapModel = BitmapUtil.getBitmapWidHeightByScreen(context, bitmap.getWidth(), bitmap.getHeight(), true, num);
                                        // limit the height to 100dp, keeping the aspect ratio
                                        if(bitmapModel.getHeight() > 100 * density) {
                                            bitmapModel.setWidth((int)(100 * density * 
                                                    bitmapModel.getWidth() / bitmapModel.getHeight()));
                                            bitmapModel.setHeight((int)(100 * density));
                                        }
                                        
                                        int margin = parent.getMarginLeft() + parent.getMarginRight();
                                        
                                        LinearLayout.LayoutParams imgBoxLps = new LinearLayout.LayoutParams(bitmapModel.getWidth(), bitmapModel.getHeight());
                                        imgBoxLps.gravity = Gravity.CENTER_HORIZONTAL;

                                        box.setLayoutParams(imgBoxLps);
                                        imageBox.removeAllViews();
                                        imageBox.addView(box);
                                        // Here the bitmap is set as image content, while imageLoad
                                        // sets it as a background.
                                        imageView.setImageBitmap(bitmap);
                                        imageBox.setVisibility(View.VISIBLE);
                                        
                                        if(root.getVisibility() == View.GONE) {
                                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PhoneUtil.getDisplayWidth((Activity) context)
                                                    - margin, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                            root.removeAllViews();
                                            root.addView(child, lp);
                                        }
                                        root.setVisibility(View.VISIBLE);
                                        
                                        checkUrl(TAG, adModel, 1);
                                    }else {
                                        // A missing or recycled bitmap hides the whole root,
                                        // including a sibling image already shown.
                                        root.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });

                // Recorded when the request starts, as in imageLoad.
                NoGifModel noGifModel = new NoGifModel();
                noGifModel.setId(adModel.getId());
                noGifModel.setPo(adModel.getPo());
                noGifModel.setUrl(imgUrl);
                
                putNoGifView(TAG, noGifModel);

                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onClickListener(TAG, adModel, appKey, userId);
                    }
                });
            } else {
                root.setVisibility(View.GONE);
            }
        }
    }

    private void setText(final String TAG, TextView textView, final AdModel adModel,
            final MCAdRelativeLayout parent, final String appKey, final long userId, ImageView adImg, ImageView adLine) {
        // A zero color, size or resource id means "not set" and keeps the layout's own value. A
        // nonzero background id also forces the view visible.
        setTextViewColor(textView, parent.getTextColor());

        setTextViewSize(textView, parent.getTextSize());
        
        setViewBackGround(adImg, parent.getAdImg());
        setViewBackGround(adLine, parent.getAdLine());

        // The empty click listener makes the text view clickable, so it receives the full touch
        // sequence. The ad click itself is handled in the touch listener.
        textView.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
            }
        });
        textView.setOnTouchListener(new View.OnTouchListener() {
            
            public boolean onTouch(View v, MotionEvent event) {
                // The ad click fires on ACTION_UP whether or not the finger stayed on the view.
                // Down and cancel do nothing.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    
                }else if(event.getAction() == MotionEvent.ACTION_UP) {
                    onClickListener(TAG, adModel, appKey, userId);
                }else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                    
                }
                
                // Returning false leaves the touch to the view's default handling, so pressed
                // states and the empty click listener still run.
                return false;
            }
        });
        parent.setVisibility(View.VISIBLE);

        textView.setVisibility(View.VISIBLE);

        // The show is reported before the text is even set, since a text ad needs no loading.
        checkUrl(TAG, adModel, 1);

        textView.setText(adModel.getTx());

        String str = textView.getText().toString();
        // The text is read back and wrapped in underline tags before HTML parsing: "Buy now"
        // becomes "<u>Buy now</u>". Any markup already in the ad text is parsed as HTML too.
        textView.setText(Html.fromHtml("<u>" + str + "</u>"));
    }

    /**
     * Handles a click on a text or image ad: opens the ad page, dials the
     * telephone number or sends a message, then reports the click.
     * 
     * @param TAG
     * @param adModel
     * @param appKey
     * @param userId
     */
    private void onClickListener(final String TAG, final AdModel adModel,
            final String appKey, final long userId) {
        // The gt value picks the action. 1 and 2 both open MCAdDownloadActivity with the same
        // extras. 3 opens the dialer, 4 opens a message. Any other value starts nothing but still
        // reports a click.
        switch (adModel.getGt()) {

        // between application
        case 1:
            Intent downloadIntent = new Intent(context, MCAdDownloadActivity.class);
            downloadIntent.putExtra("adId", adModel.getId());
            downloadIntent.putExtra("adPosition", adModel.getPo());
            downloadIntent.putExtra("appKey", appKey);
            // The target URL is built by adService from the app key, position, ad id, user id and
            // the model's du value.
            downloadIntent.putExtra("goToUrl", adService.createGotoUrl(appKey,
                    adModel.getPo(), adModel.getId(), userId, adModel.getDu()));
            context.startActivity(downloadIntent);
            break;
        // between websites
        case 2:
            Intent webViewIntent = new Intent(context, MCAdDownloadActivity.class);
            webViewIntent.putExtra("adId", adModel.getId());
            webViewIntent.putExtra("adPosition", adModel.getPo());
            webViewIntent.putExtra("appKey", appKey);
            webViewIntent.putExtra("goToUrl", adService.createGotoUrl(appKey,
                    adModel.getPo(), adModel.getId(), userId, adModel.getDu()));
            context.startActivity(webViewIntent);
            break;
        // dial telephone number
        case 3:
            Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + adModel.getTel()));
            // Only this intent carries FLAG_ACTIVITY_NEW_TASK, which Android needs when an
            // activity is started from a non-Activity context.
            telIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(telIntent);
            break;
        // send message
        case 4:
            Uri smsToUri = Uri.parse("smsto:" + adModel.getTel());
            Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            // The message body is prefilled from the same du field that supplies the click-through
            // URL in the other cases.
            mIntent.putExtra("sms_body", adModel.getDu());
            context.startActivity(mIntent);
            break;
        }
        // The click is reported after the intent is started. If startActivity throws, for example
        // when no app handles the intent, no click report is sent.
        this.checkUrl(TAG, adModel, 2);
    }

    /**
     * The value is a resource id, and zero means none. Any nonzero id also makes the view visible,
     * which is how optional images such as the divider appear.
     */
    private void setViewBackGround(View view, int value) {
        if (value != 0) {
            view.setBackgroundResource(value);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void setTextViewColor(TextView textView, int value) {
        if (value != 0) {
            textView.setTextColor(value);
        }
    }

    private void setTextViewSize(TextView textView, float value) {
        if (value != 0) {
            textView.setTextSize(value);
        }
    }
    
    /**
     * Gets the list for TAG or creates one, appends the model, and puts the list back. The put
     * only matters when the list was just created.
     */
    public void putValueToMap(String TAG, GifModel gifModel) {
        List<GifModel> gifList = gifViewList.get(TAG);
        if(gifList == null) {
            gifList = new ArrayList<GifModel>();
        }
        gifList.add(gifModel);
        
        gifViewList.put(TAG, gifList);
    }
    
    /**
     * Same get-or-create-and-append pattern as putValueToMap, for non-GIF image URLs.
     */
    public void putNoGifView(String TAG, NoGifModel noGifModel) {
        List<NoGifModel> noGifList = noGifViewList.get(TAG);
        if(noGifList == null) {
            noGifList = new ArrayList<NoGifModel>();
        }
        noGifList.add(noGifModel);
        
        noGifViewList.put(TAG, noGifList);
    }
    
    // type 1 reports a show, type 2 reports a click
    private void checkUrl(String TAG, AdModel adModel, int type) {
        // The show flag is reset on each call. It is set to true below when a type-1 URL was
        // already reported under this TAG, and addReqUrl reads it to decide whether to store a
        // status.
        final AdModel tAdModel = adModel;
        tAdModel.setShow(false);
        
        List<ResUrlModel> resUrlList = tAdModel.getResUrlList();
        if(resUrlList != null) {
            int size = resUrlList.size();
            for(int i = 0; i < size; i++) {
                final ResUrlModel resUrlModel = resUrlList.get(i);
                // URLs of type 1 are requested only when isReqUrl finds no status for this ad
                // under TAG. Other types fire every time they match the requested type, so a
                // type-2 URL is hit on every click.
                if(resUrlModel.getType() == 1) {
                    if(resUrlModel.getType() == type) {
                        // not reported yet for this tag
                        if(isReqUrl(TAG, tAdModel)) {
                            // Each request gets its own thread, so the delay sleep and the network
                            // call stay off the calling thread. In most calls here that is the
                            // handler's thread.
                            new Thread() {
                                public void run() {

                                    try {
                                        // check delay
                                        if(resUrlModel.getDelay() > 0) {
                                            // The delay is in seconds: a delay of 3 sleeps 3000 ms
                                            // before the request.
                                            Thread.sleep(resUrlModel.getDelay() * 1000);
                                        }
                                        adService.requestUrl(resUrlModel.getUrl());
                                    } catch (InterruptedException e) {
                                        // If the thread is interrupted during the sleep, the
                                        // request is skipped.
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }else {
                            
                            tAdModel.setShow(true);
                        }
                    }
                }else {
                    if(resUrlModel.getType() == type) {
                        // URLs of any type other than 1 skip the isReqUrl check, so they are
                        // requested again on each matching call.
                        new Thread() {
                            public void run() {
                                super.run();
                                try {
                                    // check delay
                                    if(resUrlModel.getDelay() > 0) {
                                        Thread.sleep(resUrlModel.getDelay() * 1000);
                                    }
                                    
                                    adService.requestUrl(resUrlModel.getUrl());
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                }
            }
            // A status is stored after the scan for either report type, as long as the show flag
            // is still false, so the first click under a TAG can also mark the ad as reported.
            addReqUrl(TAG, tAdModel);
        }
    }
    
    /**
     * Returns false as soon as a stored status for TAG compares equal to the model through
     * AdExhibitionStatusModel.equals. No list for TAG, or no match, returns true and allows the
     * request.
     */
    private boolean isReqUrl(String TAG, AdModel adModel) {
        List<AdExhibitionStatusModel> statusList = adExhibitionStatusList.get(TAG);
        if(statusList != null) {
            for(int i = 0, size = statusList.size(); i < size; i++) {
                if(statusList.get(i).equals(adModel)) {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * Stores the ad id, position and a true status only when checkUrl left the show flag false.
     * The put keeps a newly created list in the map.
     */
    private void addReqUrl(String TAG, AdModel tAdModel) {
        List<AdExhibitionStatusModel> statusList = adExhibitionStatusList.get(TAG);
        if(statusList == null) {
            statusList = new ArrayList<AdExhibitionStatusModel>();
        }
        if(!tAdModel.isShow()) {
            AdExhibitionStatusModel adExhibitionStatusModel = new AdExhibitionStatusModel();
            adExhibitionStatusModel.setAdId(tAdModel.getId());
            adExhibitionStatusModel.setPosition(tAdModel.getPo());
            adExhibitionStatusModel.setStatus(true);
            
            statusList.add(adExhibitionStatusModel);
            
            adExhibitionStatusList.put(TAG, statusList);
        }
    }
}
