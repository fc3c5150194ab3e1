/*
 * Loads bitmaps for URLs on a shared pool of eight threads, using an in-memory LRU cache and a
 * file cache, both keyed by the MD5 hash of the URL. loadAsync queues callbacks per hash, so
 * concurrent requests for one URL share a single LoaderImageThread. That task runs loadSync
 * (memory, then file, then download) and hands the result to each queued callback. recycleBitmap
 * recycles the cached bitmap, flags any pending task and drops its callbacks. Loaders come from
 * getInstance, either one default or one per key; all share the static pool and cache directory,
 * and _lock guards the callback and task maps.
 */
package com.brasanix.ad.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.brasanix.ad.android.service.FileTransferService;
import com.brasanix.ad.android.service.impl.FileTransferServiceImpl;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 * 类描述：单例异步线程池加载图片
 * </p>
 */
public class AsyncTaskLoaderImage {

    /**
     * Path relative to MCLibIOUtil.getBaseLocalLocation; each loader resolves it once in its
     * constructor.
     */
    public static String               LOCAL_POSITION_DIR   = MCLibIOUtil.FS
                                                                    + "brasanix" + MCLibIOUtil.FS
                                                                    + "ad" + MCLibIOUtil.FS
                                                                    + "imageCache"
                                                                    + MCLibIOUtil.FS;

    private static AsyncTaskLoaderImage asyncTaskLoadImage    = null;

    /**
     * Shared by every loader instance; at most eight loads run at once and further ones wait in
     * the pool's queue.
     */
    public static ExecutorService      originalThreadPool      = Executors.newFixedThreadPool(8);

    // 按标签区分的加载器实例
    private static Map<String, AsyncTaskLoaderImage> _instanceMap = new HashMap<String, AsyncTaskLoaderImage>();

    /**
     * Guards _callbacks, loaderImageThreads and the recycled-check in getbitmapFromCache, so a
     * task's final callback hand-off and recycleBitmap cannot interleave.
     */
    private final Object                        _lock      = new Object();

    /**
     * Bounded by the sum of sizeOf values, so the capacity from PhoneUtil.getCacheSize must be in
     * the same unit that ImageUtil.getBitmapByteCount returns.
     */
    public LruCache<String, Bitmap>             _cache;

    /**
     * A present key means a load for that hash is queued or running; its list may be empty when
     * callers passed a null callback.
     */
    private HashMap<String, List<BitmapImageCallback>> _callbacks;
    private HashMap<String, LoaderImageThread> loaderImageThreads;

    private Context                             context;
    
    private String imagePath = null;

    /**
     * <p>
     * 功能描述：获取缓存单例
     * </p>
     * 
     * 
     * @param context
     * @return AsyncTaskLoaderImage
     */
    public synchronized static AsyncTaskLoaderImage getInstance(Context context, String key) {
        // Each key gets its own loader with a separately sized memory cache. The context from the
        // first call for that key is the one kept.
        if (_instanceMap == null) {
            _instanceMap = new HashMap<String, AsyncTaskLoaderImage>();
        }
        if (_instanceMap.get(key) == null) {
            _instanceMap.put(key, new AsyncTaskLoaderImage(context));
        }
        return _instanceMap.get(key);
    }
    
    /**
     * Drops only the keyed loaders; the default instance from getInstance(Context) is kept.
     */
    public static void clearInstanceMap(){
    	if (_instanceMap == null) {
    		_instanceMap = new HashMap<String, AsyncTaskLoaderImage>();
        }else{
        	_instanceMap.clear();
        }
    }

    /**
     * <p>
     * 功能描述：获取缓存单例
     * </p>
     * 
     * 
     * @param context
     * @return AsyncTaskLoaderImage
     */
    public synchronized static AsyncTaskLoaderImage getInstance(Context context) {
        if (asyncTaskLoadImage == null) {
            asyncTaskLoadImage = new AsyncTaskLoaderImage(context);
        }
        return asyncTaskLoadImage;
    }

    private AsyncTaskLoaderImage(Context context) {

        int memClass = PhoneUtil.getCacheSize(context);

        _cache = new LruCache<String, Bitmap>(memClass) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                int bitmapByteCount = ImageUtil.getBitmapByteCount(bitmap);
                return bitmapByteCount;
            }
        };

        this.context = context;
        _callbacks = new HashMap<String, List<BitmapImageCallback>>();
        loaderImageThreads = new HashMap<String, LoaderImageThread>();
        //创建文件夹
        imagePath = createFileDir();
        
    }

    /**
     * <p>
     * 功能描述：MD5 hash算法
     * </p>
     * 
     * 
     * @param str
     * @return String
     */
    public static String getHash(String str) {
        // BigInteger treats the digest as signed, and toString(16) drops leading zeros and may
        // prefix '-'. The string length therefore varies, but it is the same for the same URL,
        // which is all the file and cache keys rely on. If MD5 is unavailable, the raw URL is used
        // as the key.
        String hash = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
            hash = new BigInteger(messageDigest.digest()).toString(16);
        } catch (NoSuchAlgorithmException ex) {
            hash = str;
        }
        return hash;
    }

    /**
     * <p>
     * 功能描述：添加进缓存
     * </p>
     * 
     * @param hash
     * @param bitmap void
     */
    public void addBitmapToMemoryCache(String hash, Bitmap bitmap) {
        // Null or already recycled bitmaps are not cached; a put under an existing hash replaces
        // the old entry.
        if (bitmap != null && !bitmap.isRecycled()) {
            _cache.put(hash, bitmap);
        }
    }

    /**
     * <p>
     * 功能描述：获取缓存
     * </p>
     * 
     * @param url
     * @param hash
     * @return Bitmap
     */
    private Bitmap getbitmapFromCache(String url, String hash) {
        Bitmap bitmap;
        synchronized (_lock) {
            bitmap = _cache.get(hash);
            // Drops a bitmap recycled elsewhere, so callers never receive a recycled instance from
            // the cache.
            if (bitmap != null && bitmap.isRecycled()) {
                _cache.remove(hash);
                bitmap = null;
            }
        }
        return bitmap;
    }

    /**
     * <p>
     * 功能描述：同步加载图片
     * </p>
     * 
     * @param url
     * @param hash
     * @param loaderImage
     * @return Bitmap
     */
    private Bitmap loadSync(String url, String hash, LoaderImageThread loaderImage) {
        // Order: memory cache, then cached file, then download and decode. A file that fails to
        // decode is deleted so that it is fetched again.
        Bitmap bitmap = null;
        try {
            bitmap = getbitmapFromCache(url, hash);
            File file = null;
            // imagePath is null when createFileDir could not make the directory; files then go to
            // the app's cache directory.
            if (imagePath == null) {
                file = new File(context.getCacheDir(), hash);
            } else {
                file = new File(imagePath + hash);
            }

            if (bitmap != null) {
                return bitmap;
            }
            if (file.exists()) {
                bitmap = getBitmap(file.getAbsolutePath());
                if (bitmap == null) {
                    file.delete();
                }
            }

            // Not exist then
            if (!file.exists()) {
                // Success is judged only by whether the file exists afterwards.
                FileTransferService service = new FileTransferServiceImpl(context);
                service.downloadFile(url, file);
            }

            // A load cancelled by recycleBitmap during the download is neither decoded nor cached.
            if (loaderImage.isInterrupted()) {
                return null;
            }

            if (file.exists() && bitmap == null) {
                bitmap = getBitmap(file.getAbsolutePath());
                if (bitmap == null) {
                    file.delete();
                }
            }
            // Add to cache
            synchronized (_lock) {
                // bitmap may still be null here; addBitmapToMemoryCache ignores it.
                addBitmapToMemoryCache(hash, bitmap);
                return bitmap;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    /**
     * <p>
     * 功能描述：调用线程方式
     * </p>
     * 
     * @param url
     * @param callback void
     */
    public void loadAsync(final String url, final BitmapImageCallback callback) {
        // A null or empty URL returns without ever calling the callback.
        if (url == null || url.equals("")) {
            return;
        }
        final String hash = getHash(url);
        LoaderImageThread loaderImageThread;
        synchronized (_lock) {
            // 引入回调，为了确保一个图片只下载一次
            List<BitmapImageCallback> callbacks = _callbacks.get(hash);
            // An existing list means a load is already pending, e.g. two views asking for one URL
            // during a download cause one download and two callbacks.
            if (callbacks != null) {
                // 已加入队列，等待下载完成
                if (callback != null) {
                    callbacks.add(callback);
                }
                return;
            }
            // 加入队列，等待下载完成
            callbacks = new ArrayList<BitmapImageCallback>();
            if (callback != null) {
                callbacks.add(callback);
            }
            _callbacks.put(hash, callbacks);
            loaderImageThread = new LoaderImageThread(url, hash);
            loaderImageThreads.put(hash, loaderImageThread);
        }

        // Submitted outside the lock; the Thread object is only used as a Runnable and is never
        // started itself.
        originalThreadPool.execute(loaderImageThread);
    }

    /**
     * <p>
     * 功能描述：创建图片缓存文件夹，失败时返回null
     * </p>
     */
    private String createFileDir() {
        // Returns null when the directory is missing and cannot be created; callers then fall back
        // to context.getCacheDir().
        String baseLocal = MCLibIOUtil.getBaseLocalLocation(context);
        String imagePath = baseLocal + LOCAL_POSITION_DIR;
        if (!MCLibIOUtil.isDirExist(imagePath)) {
            boolean isSucc = MCLibIOUtil.makeDirs(imagePath);
            if (!isSucc) {
                return null;
            }
        }
        return imagePath;
    }

    /**
     * <p>
     * 功能描述：获取bitmap
     * </p>
     * 
     * @param fileName
     * @return Bitmap
     */
    private Bitmap getBitmap(String fileName) {
        return ImageUtil.getBitmapFromMedia(context, fileName, 0.8F, 320);
    }

    /**
     * The local file that holds the image of the URL once it has been loaded, else null.
     */
    public String getImagePath(String url) {
        // Uses the same path rule as loadSync, so it finds files that loadSync wrote.
        File file = imagePath == null ? new File(context.getCacheDir(), getHash(url)) : new File(imagePath + getHash(url));
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * 根据list中的Url删除指定图片
     */
    public void recycleBitmaps(Collection<String> urlStrs) {
        if (urlStrs == null || urlStrs.isEmpty()) {
            return;
        }

        for (String urlStr : urlStrs) {
            recycleBitmap(urlStr);
        }
    }

    /**
     * Recycles the cached bitmap of one URL and cancels its load.
     */
    public void recycleBitmap(String urlStr) {
        if (urlStr == null) {
            return;
        }

        String hash = getHash(urlStr);
        // The cache hands out the same Bitmap instance to every caller, so recycling it here
        // affects every view still holding it.
        Bitmap bitmap = _cache.get(hash);
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                MCLogUtil.i("AsyncTaskLoaderImage", "recycleBitmap");
            }
            _cache.remove(hash);
        }

        synchronized (_lock) {
            LoaderImageThread loaderImageThread = loaderImageThreads.get(hash);
            if (loaderImageThread != null) {
                // loadSync reads this flag after downloading, and run reads it before and during
                // callback delivery.
                loaderImageThread.setInterrupted(true);
            }
            loaderImageThreads.remove(hash);
            // Flagging the load and dropping the callbacks makes a running load's run()
            // return without calling any callback.
            _callbacks.remove(hash);
        }
    }

    /**
     * 将图片地址中的xgsize替换为指定尺寸
     * 
     * @param url
     * @return
     */
    public static String formatUrl(String url, String size) {
        // Replaces every "xgsize" placeholder, e.g. "a_xgsize.jpg" with "200x200" gives
        // "a_200x200.jpg"; a null url gives "".
        if (url == null) {
            return "";
        }
        if (size == null) {
            return url;
        }
        return url.replace("xgsize", size);
    }
    
    /**
     * Appends "." + size + suffix to the whole URL, e.g. "b.jpg" with "small" gives
     * "b.jpg.small.jpg". The suffix starts at the last dot anywhere in the URL, and a URL with no
     * dot gives "".
     */
    public static String formatAdUrl(String url, String size) {
        if (url == null) {
            return "";
        }
        if (size == null) {
            return url;
        }
        
        if(url.contains(".")){
            String suffix = url.substring(url.lastIndexOf("."));
            String temp = "." + size + suffix;
            return url.concat(temp);
        }else{
            return "";
        }
    }

    /**
     * Runs on a pool thread; isInterrupted is overridden to return this object's own cancel flag,
     * not the thread's interrupt status.
     */
    private class LoaderImageThread extends Thread {

        private String url;
        private String hash;

        private boolean isInterrupted;

        public LoaderImageThread(String url, String hash) {

            this.url = url;
            this.hash = hash;
        }

        public void setInterrupted(boolean isInterrupted) {

            this.isInterrupted = isInterrupted;
        }

        @Override
        public boolean isInterrupted() {

            return isInterrupted;
        }

        @Override
        public void run() {
            try {
                Bitmap bitmap = loadSync(url, hash, this);
                List<BitmapImageCallback> callbacks = null;
                synchronized (_lock) {
                    // Checking the flag and removing the callbacks under one lock means that after
                    // recycleBitmap runs, this task delivers nothing.
                    if (isInterrupted()) {
                        return;
                    }
                    callbacks = _callbacks.remove(hash);
                }
                // Callbacks run on the pool thread, not the UI thread.
                for (BitmapImageCallback bitmapImageCallback : callbacks) {
                    // A cancel during delivery recycles the bitmap and skips the remaining
                    // callbacks.
                    if (isInterrupted()) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        return;
                    }
                    bitmapImageCallback.onImageLoaded(bitmap, this.url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * <p>
     * 类的功能描述：图片加载回调接口
     * </p>
     */
    public static interface BitmapImageCallback {

        // 图片加载结束后的操作
        public void onImageLoaded(Bitmap bitmap, String url);
    }
    
    /**
     * 设置图片默认存放路径
     * @param dir
     */
    public static void setImageCacheDir(String dir) {
    	// Only loaders constructed afterwards use the new directory; existing instances keep their
    	// resolved path.
    	LOCAL_POSITION_DIR = dir;
    }

}
