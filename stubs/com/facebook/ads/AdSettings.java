/*
 * Stand-in for Facebook Audience Network's AdSettings: no ads are served, so test devices are
 * not recorded anywhere.
 */
package com.facebook.ads;

public class AdSettings {
    /**
     * Records nothing, whereas the library adds the hash to its test devices.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
