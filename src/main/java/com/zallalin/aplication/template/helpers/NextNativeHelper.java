/*
 * Hands out ad indexes in rotation from one shared counter.
 */
package com.zallalin.aplication.template.helpers;

public class NextNativeHelper {

    private static NextNativeHelper sInstance;

    private int offsetIndex = 0;

    public static synchronized NextNativeHelper getInstance() {
        if (sInstance == null) {
            sInstance = new NextNativeHelper();
        }
        return sInstance;
    }

    public int getNativeIndex(int nativeAdsSize) {
        // Incremented before use: with size 3, calls return 1, 2, 0, 1; size 0 throws
        // ArithmeticException.
        offsetIndex = (offsetIndex + 1) % nativeAdsSize;
        return offsetIndex;
    }
}
