/*
 * Covers the current screen's content with an overlay holding a centred spinner while the CMS
 * decides about the start interstitial. onCreate builds and attaches the overlay and remembers the
 * activity and action id. One of the two callbacks then ends the wait, and only the available one
 * uses the remembered activity to show the interstitial. hideLoading is the single teardown: it
 * detaches the overlay and drops both it and the activity, so a later callback can only hide
 * again.
 */
package com.zallalin.aplication.template.helpers;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * A loading indicator over the whole screen while the CMS decides whether the start interstitial
 * is shown: available, it is shown and the indicator goes; unavailable, the indicator just goes.
 */
public class LoadingManager {

    /**
     * One shared instance, so the fields hold whichever wait onCreate began last until a callback
     * ends it.
     */
    private static LoadingManager sInstance;

    private Activity mActivity;
    private String mActionID;
    private FrameLayout loadingContainer;

    public static synchronized LoadingManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoadingManager();
        }
        return sInstance;
    }

    public void onCreate(Activity activity, String actionID) {
        mActivity = activity;
        mActionID = actionID;
        loadingContainer = new FrameLayout(activity);
        loadingContainer.setBackgroundColor(Color.parseColor("#99000000"));
        // The overlay takes every touch while it shows.
        loadingContainer.setClickable(true);
        // The spinner is a square of 48 dp converted to pixels, centred in the container that
        // fills the content view.
        int size = (int) ImageHelper.convertDpToPixel(48, activity);
        loadingContainer.addView(new AVLoadingIndicatorView(activity, null), new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(loadingContainer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A restarted CMS asks again about the start interstitial; showLoading covers the screen
     * meanwhile.
     */
    public void cmsStarted(Activity activity, String actionID, boolean showLoading) {
        if (showLoading) {
            // Tearing down first removes any overlay still attached, so a repeated restart leaves
            // one overlay, not a stack of them.
            hideLoading();
            onCreate(activity, actionID);
        }
    }

    public void startInterstitialAvaiableForActionID() {
        // Null after hideLoading, so a second callback for the same wait shows no interstitial and
        // only hides.
        if (mActivity != null) {
            CMSMain.showInterstitialForActionID(mActivity, mActionID);
        }
        hideLoading();
    }

    public void startInterstitialUnavaiableForActionID() {
        hideLoading();
    }

    private void hideLoading() {
        if (loadingContainer != null && loadingContainer.getParent() != null) {
            ((ViewGroup) loadingContainer.getParent()).removeView(loadingContainer);
        }
        loadingContainer = null;
        mActivity = null;
    }
}
