/*
 * Holds the settings an image loader reads: a disk-cache directory path and a drawable resource id
 * for a default image. The constructor fills the path from the context's cache directory, the
 * resource id stays 0 until setDefaultImageRes is called, and both can be replaced later through
 * the setters.
 */
package gnnt.MEBS.gnntUtil.imageloader;

import android.content.Context;

import java.io.File;

/**
 * 图片加载选项：磁盘缓存目录和加载中/加载失败时显示的默认图片
 */
public class ImageLoaderOptions {

    /**
     * 磁盘缓存目录，为null时不使用磁盘缓存
     */
    private String mCachePath;

    /**
     * 默认图片的资源ID，0表示没有
     */
    private int mDefaultImageRes;

    /**
     * 默认的缓存目录为应用的缓存目录
     */
    public ImageLoaderOptions(Context context) {
        this.mCachePath = getCachePath(context);
    }

    /**
     * 应用的缓存目录，以路径分隔符结尾
     */
    public static String getCachePath(Context context) {
        // Appending File.separator lets callers add a file name directly to the returned path.
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }

    public String getCachePath() {
        return mCachePath;
    }

    public void setCachePath(String cachePath) {
        this.mCachePath = cachePath;
    }

    public int getDefaultImageRes() {
        return mDefaultImageRes;
    }

    public void setDefaultImageRes(int defaultImageRes) {
        this.mDefaultImageRes = defaultImageRes;
    }
}
