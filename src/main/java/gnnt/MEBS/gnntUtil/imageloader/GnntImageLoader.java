/*
 * Loads images into ImageViews from a memory LRU cache, then an optional disk folder keyed by the
 * URL's MD5, then HTTP. displayImage runs on the UI thread and shows a memory hit at once. On a
 * miss it shows a placeholder and hands loadBitmap to a pool of three worker threads. Each result
 * is added to memory and posted back to the main looper. mImageViewUrls remembers each view's
 * latest URL, so a late result for a reused view is dropped. getInstance creates one shared
 * loader; destroy discards it.
 */
package gnnt.MEBS.gnntUtil.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：先取内存缓存，再取磁盘缓存，最后通过HTTP下载，在后台线程加载后显示到ImageView。
 */
public class GnntImageLoader {

    private static final String TAG = "GnntImageLoader";

    /**
     * 15 * 1000 = 15000 ms, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15 * 1000;

    private static GnntImageLoader sInstance;

    /**
     * Keyed by URL and measured in bytes through sizeOf. For example, with a 256 MB heap the limit
     * is 32 MB, and a 1000×1000 ARGB_8888 bitmap (4,000,000 bytes) fits about eight times.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    /**
     * At most three loads run at once; further requests wait in the pool's queue.
     */
    private ExecutorService mExecutor;

    /**
     * Bound to the main looper, so posted Runnables touch views only on the UI thread.
     */
    private Handler mMainHandler;

    /**
     * 每个ImageView最后一次要显示的地址，只在UI线程访问；列表复用ImageView时用来丢弃过时的图片
     */
    private Map<ImageView, String> mImageViewUrls = new WeakHashMap<>();

    private GnntImageLoader() {
        // 内存缓存使用最大内存的1/8
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        // Without sizeOf, LruCache counts each entry as 1, and the byte-sized limit would allow
        // millions of bitmaps.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        mExecutor = Executors.newFixedThreadPool(3);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so two threads calling at once cannot each create a loader.
     */
    public static synchronized GnntImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new GnntImageLoader();
        }
        return sInstance;
    }

    /**
     * 释放实例，之后getInstance会重新创建
     */
    public static synchronized void destroy() {
        if (sInstance != null) {
            // shutdownNow interrupts running loads and drops queued ones. A caller that keeps the
            // old instance gets RejectedExecutionException from displayImage on a miss, because
            // the pool no longer accepts tasks.
            sInstance.mExecutor.shutdownNow();
            sInstance.mMemoryCache.evictAll();
            // Clearing the reference makes the next getInstance build a fresh cache and pool.
            sInstance = null;
        }
    }

    /**
     * 显示图片，只使用内存缓存
     */
    public void displayImage(ImageView imageView, String url) {
        // With null options there is no default image and no cachePath, so a memory miss clears
        // the view and downloads without touching disk.
        displayImage(imageView, url, null);
    }

    /**
     * 显示图片，须在UI线程调用
     */
    public void displayImage(final ImageView imageView, final String url, final ImageLoaderOptions options) {
        // Recorded before any return, empty URLs included, so an earlier pending load for this
        // view no longer matches and is ignored. The WeakHashMap is not synchronized, which is why
        // this must run on the UI thread.
        mImageViewUrls.put(imageView, url);
        // Null or empty URLs skip the lookup, since LruCache throws on a null key.
        Bitmap bitmap = TextUtils.isEmpty(url) ? null : mMemoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // The placeholder or null drawable replaces whatever the view showed before, so a reused
        // list item does not keep its previous picture while loading. A resource id of 0 means no
        // default.
        if (options != null && options.getDefaultImageRes() != 0) {
            imageView.setImageResource(options.getDefaultImageRes());
        } else {
            imageView.setImageDrawable(null);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Read now, on the UI thread, so the worker does not touch options.
        final String cachePath = options == null ? null : options.getCachePath();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; returns null on any failure, and then the view keeps its
                // placeholder.
                final Bitmap loaded = loadBitmap(url, cachePath);
                if (loaded == null) {
                    return;
                }
                // Cached even if the view has since moved to another URL, so the next request for
                // this URL is a memory hit.
                mMemoryCache.put(url, loaded);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a view is bound to A and then to B before A finishes; the map
                        // now holds B, so A's bitmap is not shown.
                        if (url.equals(mImageViewUrls.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    public void clearMemoryCache() {
        mMemoryCache.evictAll();
    }

    /**
     * 先读磁盘缓存，没有时下载并写入磁盘缓存；失败返回null
     */
    private Bitmap loadBitmap(String url, String cachePath) {
        // Stays null when no cachePath is given, which also stops the download from being written
        // to disk.
        File file = null;
        try {
            if (!TextUtils.isEmpty(cachePath)) {
                file = new File(cachePath, md5(url));
                if (file.exists()) {
                    // decodeFile returns null for a damaged file, and the code then falls through
                    // to download and overwrite it.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null) {
                        return bitmap;
                    }
                }
            }

            byte[] data = download(url);
            // For data that is not an image, decodeByteArray returns null; nothing is written and
            // null goes back to the caller.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null && file != null) {
                // Creates the cache folder on first use.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                out.write(data);
                out.close();
            }
            return bitmap;
        } catch (Exception e) {
            GnntLog.e(TAG, "加载图片失败：" + url + "，" + e);
            return null;
        }
    }

    /**
     * Reads the whole response body into memory before any decoding.
     */
    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // For HTTP error statuses, getInputStream throws, so the failure reaches loadBitmap's
            // catch.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while ((len = in.read(b)) != -1) {
                buffer.write(b, 0, len);
            }
            in.close();
            return buffer.toByteArray();
        } finally {
            // Runs on success and on failure, releasing the connection either way.
            connection.disconnect();
        }
    }

    /**
     * 以地址的MD5作为缓存文件名
     */
    private static String md5(String text) throws Exception {
        // The digest is 16 bytes, each written as two lowercase hex digits, giving a 32-character
        // name. b & 0xff turns a negative byte such as -1 into 255, which prints as "ff". The
        // hex-only name stays a valid file name whatever characters the URL holds.
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
