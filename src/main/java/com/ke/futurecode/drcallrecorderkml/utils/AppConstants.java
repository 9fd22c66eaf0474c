package com.ke.futurecode.drcallrecorderkml.utils;

import android.os.Environment;

import java.io.File;

public class AppConstants {

    /**
     * Folder on external storage that the list screens read. File names are appended to it
     * directly, so it ends with a separator.
     */
    public static final String recordingsPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "CallRecordings" + File.separator;

    // preference keys
    public static final String versionKey = "version";
    public static final String appRatedKey = "appRated";
}
