package com.ke.futurecode.drcallrecorderkml.utils;

import android.net.Uri;

import java.io.File;

public class CallRecord {

    public File file = null;
    public String duration = "";
    /**
     * Static, so one directory is shared by every record.
     */
    public static File storageDir;
    public Uri uri = Uri.EMPTY;
    public boolean checked = false;
    public boolean incoming = false;
    public String number = "";
    public String contactName = "";
    /**
     * Date text "MMM dd , HH:mm"; also the key of the favourite flag.
     */
    public String time = "";
}
