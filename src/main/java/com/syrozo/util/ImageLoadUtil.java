package com.syrozo.util;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

/**
 * Image loading over Universal Image Loader. Uris may be http://, file://, content:// or
 * drawable://<resource id>. Loaded images are kept in the disk cache directory given to
 * initDefault (one file per uri, so clearing the directory's files clears the cache).
 */
public class ImageLoadUtil {

    private static ImageLoadUtil sDefault;

    private final ImageLoader mImageLoader;

    private final boolean mCacheInMemory;

    private ImageLoadUtil(ImageLoader imageLoader, boolean cacheInMemory) {
        mImageLoader = imageLoader;
        mCacheInMemory = cacheInMemory;
    }

    /**
     * Sets up the default loader with its disk cache in diskCacheDir; cacheInMemory also keeps
     * decoded bitmaps in memory.
     */
    public static synchronized void initDefault(Context context, File diskCacheDir,
            boolean cacheInMemory) {
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                context.getApplicationContext())
                .diskCache(new UnlimitedDiskCache(diskCacheDir, null, new Md5FileNameGenerator()))
                .build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        sDefault = new ImageLoadUtil(imageLoader, cacheInMemory);
    }

    public static synchronized ImageLoadUtil getDefault() {
        return sDefault;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, new DisplayConfig.Builder().build(), true);
    }

    /**
     * cacheOnDisk keeps the loaded image in the disk cache.
     */
    public void displayImage(String uri, ImageView imageView, boolean cacheOnDisk) {
        displayImage(uri, imageView, new DisplayConfig.Builder().build(), cacheOnDisk);
    }

    public void displayImage(String uri, ImageView imageView, DisplayConfig config) {
        displayImage(uri, imageView, config, true);
    }

    public void displayImage(String uri, ImageView imageView, DisplayConfig config,
            boolean cacheOnDisk) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(mCacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .resetViewBeforeLoading(config.isResetView)
                .showImageOnLoading(config.stubImageRes)
                .showImageForEmptyUri(config.loadFailImageRes)
                .showImageOnFail(config.loadFailImageRes);
        if (config.rounded) {
            builder.displayer(new RoundedBitmapDisplayer(DisplayConfig.ROUNDED_CORNER_RADIUS));
        } else {
            builder.displayer(new SimpleBitmapDisplayer());
        }
        mImageLoader.displayImage(uri, imageView, builder.build());
    }

    /**
     * The disk cache file of the uri, or null when it is not cached.
     */
    public File findDiscCachedBitmapsForImageUri(String uri) {
        return DiskCacheUtils.findInCache(uri, mImageLoader.getDiskCache());
    }

    /**
     * How an image is shown: the image while loading (stubImageRes), the image for a missing uri
     * or a failed load (loadFailImageRes), 0 for none; isResetView clears the view before
     * loading. Made by Builder.build(), or Builder.buildRounded() for rounded corners.
     */
    public static class DisplayConfig {

        static final int ROUNDED_CORNER_RADIUS = (int) (8 * Resources.getSystem()
                .getDisplayMetrics().density + 0.5f);

        public int stubImageRes;

        public int loadFailImageRes;

        public boolean isResetView;

        boolean rounded;

        public static class Builder {

            public DisplayConfig build() {
                return new DisplayConfig();
            }

            public DisplayConfig buildRounded() {
                DisplayConfig config = new DisplayConfig();
                config.rounded = true;
                return config;
            }
        }
    }
}
