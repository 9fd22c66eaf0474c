/*
 * Asks the ConnectivityManager whether the active network is connected; it holds no state, so any
 * instance gives the same answer.
 */
package com.ke.futurecode.drcallrecorderkml.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    // true when the active network is connected
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // With no active network the answer is false rather than an exception.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
