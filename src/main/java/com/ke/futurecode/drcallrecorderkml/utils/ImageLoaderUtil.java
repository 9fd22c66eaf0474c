package com.ke.futurecode.drcallrecorderkml.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.a.a.b.c_2;
import com.a.a.b.e_2;
import com.ke.futurecode.drcallrecorderkml.R;

public class ImageLoaderUtil {

    static e_2 imageLoader;

    public static e_2 getImageLoader(Context context) {
        // Built on the first call and reused afterwards, so the context passed on later calls is
        // ignored.
        if (imageLoader == null) {
            imageLoader = new e_2.a_2(context)
                    .a(new com.a.a.a.b.a.c())
                    .a();
            return imageLoader;
        }
        return imageLoader;
    }

    public static c_2 getDisplayImageOptions() {
        // A new options object is built on every call; RGB_565 keeps no alpha, two bytes per
        // pixel.
        c_2 options = new c_2.a_2()
                .b(true)
                .a(true)
                .c(true)
                .a(com.a.a.b.a.d.IN_SAMPLE_POWER_OF_2)
                .a(R.drawable.default_avatar)
                .b(R.drawable.default_avatar)
                .a(new com.a.a.b.c.b(90))
                .a(Bitmap.Config.RGB_565)
                .a();
        return options;
    }
}
