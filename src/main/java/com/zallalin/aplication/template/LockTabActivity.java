/*
 * Base activity for the lock screens. It inflates a shared layout with a message line, a pageable
 * CustomViewPager linked to a tab indicator, an action button, a logo, and banner and native-ad
 * areas, and it implements the CMSMain callbacks. Subclasses fill the pager, set the prompt
 * through setMessage, and may override setupViewPager and setError, which do nothing here. Banner
 * callbacks swap a view into bannerR, and native callbacks draw an ad styled by the
 * "nativeUnlockScreen…" constants in place of the logo. Start-interstitial callbacks notify
 * LoadingManager and then start KPNMain.
 */
package com.zallalin.aplication.template;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.kpn.KPNMain;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zallalin.aplication.template.customComponents.CustomViewPager;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FontsHelper;
import com.zallalin.aplication.template.helpers.ImageHelper;
import com.zallalin.aplication.template.helpers.LoadingManager;
import com.zallalin.aplication.template.helpers.NativeAdStringHelper;

import java.util.ArrayList;
import java.util.List;

public class LockTabActivity extends AppCompatActivity implements CMSMain.CMSMainInterface{
    private RelativeLayout bannerR;
    CustomViewPager viewPager;
    TabLayout tabLayout;
    TextView messageT;
    private ProgressBar pgLoading;
    private View nativeAd;
    private LinearLayout llNativeItemRoot;
    private CMSAutoResizeTextView txtNativeAdTitle;
    private CMSAutoResizeTextView txtNativeAdButtonTitle;
    private ImageView imgNativeAd;
    ImageView actionI;
    private ImageView logoI;
    private RelativeLayout rlMustViewHolder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_password_lock);

        // LoadingManager is started with the app-start action id right after the layout is set,
        // before the views are looked up.
        LoadingManager.getInstance().onCreate(this, getString(R.string.cms_app_start));

        bannerR = findViewById(R.id.bannerR);
        messageT = findViewById(R.id.messageT);
        messageT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lockMessageTextColor", "ffffff")));
        messageT.setTypeface(FontsHelper.getInstance(this).getFontMain());

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        // With autoRefresh true, the tabs are rebuilt whenever the pager's adapter or its contents
        // change, which is needed because subclasses swap adapters later.
        tabLayout.setupWithViewPager(viewPager, true);

        actionI = findViewById(R.id.actionI);
        // Hidden by default; subclasses reveal it when they have an action to offer.
        actionI.setVisibility(View.GONE);

        logoI = findViewById(R.id.logoI);

        nativeAd = findViewById(R.id.nativeAd);
        llNativeItemRoot = findViewById(R.id.llNativeItemRoot);
        txtNativeAdTitle = findViewById(R.id.txtNativeAdTitle);
        imgNativeAd = findViewById(R.id.imgNativeAd);
        rlMustViewHolder = findViewById(R.id.rlMustViewHolder);
        txtNativeAdButtonTitle = findViewById(R.id.txtNativeAdButtonTitle);
        pgLoading = findViewById(R.id.pgLoading);
    }


    /**
     * The null check allows calls before onCreate has found the pager.
     */
    public void setPagingEnabled(boolean enabled) {
        if (viewPager != null) {
            viewPager.setPagingEnabled(enabled);
        }
    }

    /**
     * Hook for building the pager; empty here, and LockMainActivity overrides it.
     */
    void setupViewPager() {}

    /**
     * Depends on messageT from onCreate, so it must not be called earlier.
     */
    public void setMessage(String message) {
        messageT.setText(message);
    }


    /**
     * Hook for a wrong entry; empty here, and LockMainActivity overrides it.
     */
    public void setError() {}

    @Override
    public void optionsReady() {

    }

    @Override
    public void takeoverADdisplayedForActionID(String s) {

    }

    @Override
    public void takeoverADhiddenForActionID(String s) {

    }

    /**
     * True while a native ad replaces the logo. It blocks redrawing on repeated availability
     * callbacks until removeNativeAd clears it.
     */
    boolean nativeShowed = false;

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        // Only the action id from cms_native is handled, and only while no native ad is on screen.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_native))) {
            if (!nativeShowed) {
                CMSAd mAd = CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native));
                showNativeAd(mAd);
            }
        }
    }

    private void showNativeAd(CMSAd mAd) {
        if (mAd != null) {
            // The ad is drawn only when "nativeUnlockScreen" equals "YES" exactly, case included.
            // Otherwise any shown ad is removed and the logo returns. A null ad changes nothing.
            if (Constants.getInstance().getValue("nativeUnlockScreen") != null && Constants.getInstance().getValue("nativeUnlockScreen").equals("YES")) {

                nativeShowed = true;
                nativeAd.setVisibility(View.VISIBLE);
                logoI.setVisibility(View.GONE);

                // Like the other colors, the stored value is a hex string without "#".
                nativeAd.setBackgroundColor(Color.parseColor("#" + Constants.getInstance().getValue("nativeUnlockScreenBgdColor")));

                txtNativeAdTitle.setText(NativeAdStringHelper.formatTitleText(mAd.getName()));
                txtNativeAdTitle.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("nativeUnlockScreenTitleColor")));

                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.RECTANGLE);

                // Rounds the button by 5dp. The array holds an x and a y radius for each of the
                // four corners, hence eight equal values.
                if (Constants.getInstance().getValue("nativeUnlockScreenCtaRadius").equalsIgnoreCase("YES")) {
                    float round = ImageHelper.convertDpToPixel(5, this);
                    gd.setCornerRadii(new float[]{round, round, round, round, round, round, round, round});
                }

                gd.setColor(Color.parseColor("#" + Constants.getInstance().getValue("nativeUnlockScreenCtaBgdColor")));

                if (Constants.getInstance().getValue("nativeUnlockScreenCtaStroke").equalsIgnoreCase("YES")) {
                    // The cast drops the fraction; 3dp at density 2.75 is 8.25 pixels, which gives
                    // a stroke of 8.
                    int border = (int) ImageHelper.convertDpToPixel(3, this);
                    gd.setStroke(border, Color.parseColor("#" + Constants.getInstance().getValue("nativeUnlockScreenCtaStrokeColor")));
                }

                txtNativeAdButtonTitle.setText(mAd.getCallToAction());
                txtNativeAdButtonTitle.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("nativeUnlockScreenCtaTextColor")));
                txtNativeAdButtonTitle.setBackground(gd);

                // The ad content stays invisible behind the spinner until the image load
                // completes or fails.
                llNativeItemRoot.setVisibility(View.INVISIBLE);
                pgLoading.setVisibility(View.VISIBLE);
                // Universal Image Loader's displayImage requires an initialized loader, so the
                // application initializes it first when needed.
                if(!ImageLoader.getInstance().isInited()){
                    ((UIApplication)getApplication()).initImageLoader();
                }
                ImageLoader.getInstance().displayImage(mAd.splashHorizontalLink(), imgNativeAd, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        pgLoading.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The ad shows without its image rather than behind the spinner.
                        if (pgLoading != null && llNativeItemRoot != null) {
                            pgLoading.setVisibility(View.INVISIBLE);
                            llNativeItemRoot.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (pgLoading != null && llNativeItemRoot != null) {
                            pgLoading.setVisibility(View.INVISIBLE);
                            llNativeItemRoot.setVisibility(View.VISIBLE);
                        }                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

                // The title, the button and the image are registered with the ad for interaction,
                // so taps on them count as ad clicks.
                List<View> mViews = new ArrayList<>();

                mViews.add(txtNativeAdTitle);
                mViews.add(txtNativeAdButtonTitle);
                mViews.add(imgNativeAd);

                mAd.registerViewForInteraction(this, nativeAd, mViews);
                View mustView = mAd.mustIncludeView(this);

                // Clears any view left by an earlier draw, for example after nativeDidClick, so
                // required views do not stack.
                if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0) {
                    rlMustViewHolder.removeAllViews();
                }

                if (mustView != null) {
                    rlMustViewHolder.addView(mustView);
                }

                // Reports this ad's id to CMSMain as used once it is on screen.
                CMSMain.nativeAdUsed(this, mAd.getAdID());
            } else {
                removeNativeAd();
            }
        }
    }

    /**
     * Clears nativeShowed so the next availability callback can draw a new ad.
     */
    private void removeNativeAd() {
        nativeShowed = false;
        nativeAd.setVisibility(View.GONE);
        logoI.setVisibility(View.VISIBLE);
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID) {

    }

    @Override
    public void nativeDidClick(String actionID) {
        // Fetches and draws an ad again without checking nativeShowed, replacing the one just
        // clicked.
        CMSAd mAd = CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native));
        showNativeAd(mAd);
    }

    @Override
    public void videoRewardedForActionID(String actionID) {

    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // When no banner view is returned, the banner area keeps its current state.
        View bannerView = CMSMain.bannerViewForActionID(this,actionID);
        if(bannerView!=null && bannerR!=null){
            // Emptied first so the area holds only one banner at a time.
            bannerR.removeAllViews();
            bannerR.setVisibility(View.VISIBLE);
            bannerR.addView(bannerView);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        if(bannerR!=null){
            bannerR.removeAllViews();
            bannerR.setVisibility(View.GONE);
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        // The unavailable callback below does the same, so KPNMain starts whether or not a start
        // interstitial exists.
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
        KPNMain.INSTANCE.start(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
        KPNMain.INSTANCE.start(this);
    }

    @Override
    public void cmsStarted() {
        // Restarting shows the loading screen only when "showLoadingAfterCMSRestart" is "YES",
        // compared ignoring case.
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_app_start), Constants.getInstance().getValue("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs only when the activity is stopped without finishing. The native ad is dropped when
        // CMSMain asks for it, so a fresh one can be drawn later.
        if (!isFinishing()) {
            if (CMSMain.shouldRemoveNativeAd()) {
                removeNativeAd();
            }
        }
    }

    @Override
    public void videoRewardedAvaiableForActionID(String actionID) {

    }

    @Override
    public void videoRewardedUnavaiableForActionID(String actionID) {

    }
}
