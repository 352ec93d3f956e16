/*
 * Stand-in for the helpers of the maker's ad library (not served): the device name from
 * android.os.Build.
 */
package com.kovacnicaCmsLibrary.helpers;

import android.os.Build;

public class CMSHelperFunctions {
    public static String getDeviceName() {
        if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
            return Build.MODEL;
        }
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
