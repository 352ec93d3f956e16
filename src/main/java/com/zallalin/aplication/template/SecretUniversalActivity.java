/*
 * Base for the secret-folder screens. initViews, called after setContentView, styles the optional
 * header title, keeps the banner container and wires the back image to onBackPressed. A back press
 * first asks CMSMain to show an interstitial for the cms_back action. If one is shown, the screen
 * finishes later, when takeoverADhiddenForActionID reports that same action. Otherwise normal back
 * handling runs at once.
 */
package com.zallalin.aplication.template;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FontsHelper;

public class SecretUniversalActivity extends CMSSecretFolderActivity {
    ImageView backI;
    RelativeLayout bannerR;

    /**
     * This must run after setContentView, because it looks views up in the current layout. Each
     * view is optional, and missing ones are skipped.
     */
    public void initViews() {
        CMSAutoResizeTextView headerTitleT = findViewById(R.id.headerTitleT);
        if (headerTitleT != null) {
            headerTitleT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
            headerTitleT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("modeLblColor", "ffffff")));
        }
        bannerR = findViewById(R.id.bannerR);
        backI = findViewById(R.id.actionI);
        if (backI != null) {
            backI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);
        View mView = CMSMain.bannerViewForActionID(this, actionID);
        if(mView!=null) {
            if(bannerR !=null) {
                bannerR.removeAllViews();
                bannerR.setVisibility(View.VISIBLE);
                bannerR.addView(mView);
            }
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        super.bannerUnavaibleForActionID(actionID);
        if(bannerR!=null){
            bannerR.removeAllViews();
            bannerR.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // A true result means an ad is on screen, so the back press is deferred until the ad is
        // hidden.
        if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back))) {
            super.onBackPressed();
        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);
        // Only the hiding of the back-action ad closes the screen. Ads for other actions leave it
        // open.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_back))) {
            finish();
        }
    }
}
