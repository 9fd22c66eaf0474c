package com.ke.futurecode.drcallrecorderkml.utils;

import android.net.Uri;

import java.io.File;

public class CallRecord {

    public File file = null;
    public String duration = "";
    /**
     * The recording file that the latest load handled last; static, so shared by every record.
     */
    public static File lastRecording;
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
