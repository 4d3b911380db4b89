/*
 * Each call builds fresh options with memory and disk caching. The variants taking a resource use
 * it as the loading, empty-URI and failure placeholder, and the corner variant adds a rounded
 * displayer on top.
 */
package com.alveren.core.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows images through Universal Image Loader, cached in memory and on disk.
 */
public class ImageLoaderUtil {

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, getOptionsBuilder().build());
    }

    public static void displayImage(String url, ImageView imageView, int defaultRes) {
        ImageLoader.getInstance().displayImage(url, imageView, getOptionsBuilder(defaultRes).build());
    }

    public static void displayImageCorner(String url, ImageView imageView, int defaultRes, int cornerRadius) {
        ImageLoader.getInstance().displayImage(url, imageView, getOptionsBuilder(defaultRes)
                .displayer(new RoundedBitmapDisplayer(cornerRadius)).build());
    }

    public static void displayImagePhotoPick(String uri, ImageViewAware imageAware, ImageSize targetSize, ImageLoadingListener listener) {
        // The photo-pick variant decodes at the given target size, reports to the listener and
        // passes no progress listener.
        ImageLoader.getInstance().displayImage(uri, imageAware, getOptionsBuilder().build(), targetSize, listener, null);
    }

    public static String spellUrlFromString(String url) {
        return url.startsWith("http") ? url : "file://" + url;
    }

    private static DisplayImageOptions.Builder getOptionsBuilder() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }

    private static DisplayImageOptions.Builder getOptionsBuilder(int defaultRes) {
        return getOptionsBuilder().showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
    }
}
