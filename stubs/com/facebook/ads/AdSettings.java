// Stand-in for the Facebook Audience Network settings: test devices are not recorded anywhere.
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
