/*
 * Stand-in for the native ad model of the maker's ad library (not served). The stand-in CMSMain
 * never hands one out; these are the members the app reads when it gets one.
 */
package com.kovacnicaCmsLibrary.models.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class CMSAd {
    private String adID;
    private String name;
    private String callToAction;
    private String iconLink;
    private String splashHorizontalLink;

    public String getAdID() {
        return adID;
    }

    public String getName() {
        return name;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String iconLink() {
        return iconLink;
    }

    public String splashHorizontalLink() {
        return splashHorizontalLink;
    }

    public void registerViewForInteraction(Context context, View container, List<View> clickableViews) {
    }

    public View mustIncludeView(Context context) {
        return null;
    }
}
