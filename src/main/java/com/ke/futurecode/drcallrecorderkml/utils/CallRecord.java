package com.ke.futurecode.drcallrecorderkml.utils;

import android.net.Uri;

import java.io.File;

public class CallRecord {

    public File file = null;
    public String filePath = "";
    /**
     * Static, so one directory is shared by every record.
     */
    public static File storageDir;
    public Uri uri = null;
    public boolean checked = false;
    public boolean uploaded = false;
    public String number = "";
    public String contactName = "";
}
