/*
 * Stand-in for CMSMain of the maker's ad / cross-promotion library (com.kovacnicaCmsLibrary),
 * which no registry serves. It answers "no ad": on resume it tells the screen that the CMS has
 * started and that no start interstitial, banner or native ad is available; the show calls
 * return false, and there is no banner view and no native ad.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.kovacnicaCmsLibrary.models.ads.CMSAd;

public class CMSMain {

    public interface CMSMainInterface {
        void cmsStarted();

        void optionsReady();

        void startInterstitialAvaiableForActionID(String actionID);

        void startInterstitialUnavaiableForActionID(String actionID);

        void bannerAvaiableForActionID(String actionID);

        void bannerUnavaibleForActionID(String actionID);

        void takeoverADdisplayedForActionID(String actionID);

        void takeoverADhiddenForActionID(String actionID);

        void nativeAvaiableForActionID(String actionID);

        void nativeUnavaiableForActionID(String actionID);

        void nativeDidClick(String actionID);

        void videoRewardedAvaiableForActionID(String actionID);

        void videoRewardedUnavaiableForActionID(String actionID);

        void videoRewardedForActionID(String actionID);
    }

    private static final String START_ACTION = "start";

    public static void startCMS(boolean fromServer, boolean hasCrossPromotion) {
    }

    public static void resume(Activity activity, CMSMainInterface listener) {
        listener.cmsStarted();
        listener.startInterstitialUnavaiableForActionID(START_ACTION);
        listener.bannerUnavaibleForActionID(START_ACTION);
        listener.nativeUnavaiableForActionID(START_ACTION);
    }

    public static void pause(Activity activity) {
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean showExitInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static View bannerViewForActionID(Activity activity, String actionID) {
        return null;
    }

    public static CMSAd getNativeAdForActionID(Context context, String actionID) {
        return null;
    }

    public static void nativeAdUsed(Context context, String adID) {
    }

    public static boolean shouldRemoveNativeAd() {
        return false;
    }
}
