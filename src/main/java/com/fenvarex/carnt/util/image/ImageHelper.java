/*
 * Wraps the Universal Image Loader singleton: initImageLoader configures it once, and every other
 * method forwards to that same instance, so initialisation must come first. Display and load calls
 * share one option set that caches in memory and on disk, and differ only in the placeholder image
 * they pass.
 */
package com.fenvarex.carnt.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * 图片加载：Universal Image Loader 的封装
 */
public class ImageHelper {

    public static void initImageLoader(Context context) {
        // A second call, for example from another screen's start, returns here, so the
        // configuration given first stays in force.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        // Loading runs below normal thread priority, keeps one decoded size per image in memory,
        // names disk files by the MD5 of the address, and serves the most recently queued request
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * @param defaultRes 加载中、失败及地址为空时显示的图片，0 为不显示
     */
    private static DisplayImageOptions options(int defaultRes) {
        // RGB_565 stores 2 bytes per pixel instead of 4 with ARGB_8888, so a 1080×1920 bitmap
        // takes about 4 MB rather than about 8 MB, at the cost of transparency.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static void displayImage(String url, ImageView imageView, int defaultRes) {
        getImageLoader().displayImage(url, imageView, options(defaultRes));
    }

    public static void displayImage(String url, ImageView imageView, int defaultRes,
                                    ImageLoadingListener listener) {
        getImageLoader().displayImage(url, imageView, options(defaultRes), listener);
    }

    /** 只下载到缓存，不显示 */
    public static void loadImage(String url, ImageLoadingListener listener) {
        // Passing 0 means no placeholder image, since nothing is shown here.
        getImageLoader().loadImage(url, options(0), listener);
    }

    public static Bitmap loadImageSync(String url, ImageSize size) {
        return getImageLoader().loadImageSync(url, size, options(0));
    }

    public static File getDiskCacheDirectory() {
        return getImageLoader().getDiskCache().getDirectory();
    }

    /**
     * Both caches are emptied, so later loads fetch every image again.
     */
    public static void clearCache() {
        getImageLoader().clearMemoryCache();
        getImageLoader().clearDiskCache();
    }

    public static void pause() {
        getImageLoader().pause();
    }

    public static void resume() {
        getImageLoader().resume();
    }

    public static void stop() {
        getImageLoader().stop();
    }

    public static void destroy() {
        getImageLoader().destroy();
    }
}
