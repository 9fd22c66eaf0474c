/*
 * Supplies Universal Image Loader settings: one shared configuration with a weak-reference memory
 * cache, and display options that draw images as rounded bitmaps with a default avatar as
 * fallback.
 */
package com.ke.futurecode.drcallrecorderkml.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.ke.futurecode.drcallrecorderkml.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderUtil {

    static ImageLoaderConfiguration configuration;

    public static ImageLoaderConfiguration getConfiguration(Context context) {
        // The configuration is built on the first call and reused afterwards, so only the first
        // caller's context is used.
        if (configuration == null) {
            configuration = new ImageLoaderConfiguration.Builder(context)
                    .memoryCache(new WeakMemoryCache())
                    .build();
            return configuration;
        }
        return configuration;
    }

    public static DisplayImageOptions getDisplayImageOptions() {
        // A new options object is built on every call. Power-of-two sampling and RGB_565 (2 bytes
        // per pixel, no alpha) reduce memory, and 90 is the corner radius in pixels.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .displayer(new RoundedBitmapDisplayer(90))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }
}
