/*
 * Screen that sets a new folder password and, on tall displays, shows one native ad card. On save,
 * both fields must be non-empty and equal; the text is then written to PreferencesManager under
 * "curpass" and the screen closes. Every label, field and ad colour comes from a Constants hex
 * string, with "#" put in front of it. The ad fills at most once per visible session through
 * nativeAvaiableForActionID, guarded by nativeShowed. onStop can hide the ad and reset that guard
 * so a later availability callback fills it again.
 */
package com.zallalin.aplication.template;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FontsHelper;
import com.zallalin.aplication.template.helpers.ImageHelper;
import com.zallalin.aplication.template.helpers.NativeAdStringHelper;
import com.zallalin.aplication.template.helpers.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ChangePasswordActivity extends SecretUniversalActivity {

    /**
     * The upper field takes the new password and the lower one the repeat; both are read only when
     * save is tapped.
     */
    EditText passUpperE, passLowerE;
    /**
     * The ad card's root starts INVISIBLE, becomes VISIBLE once an ad is bound, and may be set
     * GONE in onStop.
     */
    LinearLayout masterAdContainerR;
    /**
     * Display height in pixels, measured once in onCreate and later compared against 1200 to
     * decide whether the ad card is allowed at all.
     */
    int height;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        initViews();

        masterAdContainerR = findViewById(R.id.masterAdContainerR);
        // INVISIBLE rather than GONE keeps the card's layout space reserved, so the fields do not
        // shift when an ad arrives.
        masterAdContainerR.setVisibility(View.INVISIBLE);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // For example, a 720x1280 display stores 1280, which later passes the height check; a
        // 1200-pixel display does not.
        height = size.y;
        
        TextView newPassT = findViewById(R.id.newPassT);
        newPassT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
        // Config colours are stored without "#", so a default of "ffffff" becomes "#ffffff"
        // (white); any value must be valid hex for Color.parseColor.
        newPassT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("newPasswordLabelTextColor", "ffffff")));

        TextView repeatPassT = findViewById(R.id.repeatPassT);
        repeatPassT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
        repeatPassT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("newPasswordLabelTextColor", "ffffff")));
        
        passUpperE = findViewById(R.id.passUpperE);
        passLowerE = findViewById(R.id.passLowerE);

        passUpperE.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
        passLowerE.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());

        passUpperE.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("upperFieldTextColor", "ffffff")));
        passLowerE.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lowerFieldTextColor", "ffffff")));
        passUpperE.setHintTextColor(Color.parseColor("#" + Constants.getInstance().getValue("upperFieldPlaceHolderColor", "ffffff")));
        passLowerE.setHintTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lowerFieldPlaceholderColor", "ffffff")));

        ImageView saveI = findViewById(R.id.saveI);
        saveI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: empty first field, then empty second field,
                // then mismatch. Only one toast is shown, for the first rule that fails.
                if (passUpperE.getText().toString().length() == 0){
                    Toast.makeText(ChangePasswordActivity.this, getString(R.string.please_enter_pass), Toast.LENGTH_LONG).show();
                }else if (passLowerE.getText().toString().length() == 0){
                    Toast.makeText(ChangePasswordActivity.this, getString(R.string.please_reEnter_pass), Toast.LENGTH_LONG).show();
                }else{
                    // The comparison is exact and case-sensitive, so "abc" against "ABC" shows the
                    // mismatch toast and nothing is stored.
                    if (passUpperE.getText().toString().equals(passLowerE.getText().toString())){
                        // This overwrites any earlier value under "curpass". finish() then returns
                        // to the calling screen, so the save toast is shown over it.
                        PreferencesManager.getInstance(ChangePasswordActivity.this).setStringValue("curpass", passUpperE.getText().toString());
                        Toast.makeText(ChangePasswordActivity.this, getString(R.string.pass_chnaged), Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(ChangePasswordActivity.this, getString(R.string.pass_dont_match), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Set once an ad is bound, so repeated availability callbacks cannot rebind the card; onStop
     * is the only place that clears it.
     */
    boolean nativeShowed = false;
    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);
        
        if (!nativeShowed){
            // The "YES" default means a missing config key still allows ads. The height gate is
            // strict, so exactly 1200 pixels shows none.
            if (Constants.getInstance().getValue("nativesChangePassword", "YES") != null && Constants.getInstance().getValue("nativesChangePassword", "YES").equalsIgnoreCase("YES") && height > 1200){
                // A null ad leaves nativeShowed false and the card invisible, so a later callback
                // can still try again.
                CMSAd mCmsAd = CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native));
                if (mCmsAd != null){
                    nativeShowed = true;
                    // The icon is decoded in RGB_565 with integer subsampling, honours EXIF
                    // orientation, and is cached neither in memory nor on disk, so each bind loads
                    // it fresh.
                    final DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                            .cacheOnDisk(false)
                            .cacheInMemory(false)
                            .considerExifParams(true)
                            .build();
                    
                    final AutofitTextView adTitleT = findViewById(R.id.adTitleT);
                    final AutofitTextView adButton = findViewById(R.id.adButton);

                    adTitleT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
                    adButton.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());

                    masterAdContainerR.setBackgroundColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesChangePasswordBgdColor", "ffffff")));
                    adTitleT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesChangePasswordTitleColor", "ffffff")));
                    adButton.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesChangePasswordCtaTextColor", "ffffff")));

                    final GradientDrawable shape = new GradientDrawable();
                    shape.setShape(GradientDrawable.RECTANGLE);
                    // These three CTA keys are read with no default. When the radius flag is
                    // "YES", 5 dp is applied to all four corners; the array holds an x and a y
                    // radius per corner, giving eight values.
                    if (Constants.getInstance().getValue("nativesChangePasswordCtaRadius").equalsIgnoreCase("YES")){
                        float radius = ImageHelper.convertDpToPixel(5, this);
                        shape.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });   /// radius set here
                    }
                    shape.setColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesChangePasswordCtaBgdColor")));
                    if (Constants.getInstance().getValue("nativesChangePasswordCtaStroke").equalsIgnoreCase("YES")){
                        // Stroke width is 3 dp converted to pixels and truncated to a whole pixel
                        // before being applied with the configured stroke colour.
                        int strokeWidth = (int) ImageHelper.convertDpToPixel(3, this);
                        shape.setStroke(strokeWidth, Color.parseColor("#" + Constants.getInstance().getValue("nativesChangePasswordCtaStrokeColor")));
                    }
                    adButton.setBackgroundDrawable(shape);

                    final ImageView adIconI = findViewById(R.id.adIconI);
                    final RelativeLayout addChoiceR = findViewById(R.id.addChoiceR);
                    final ProgressBar progresContainerR = findViewById(R.id.progresContainerR);

                    // Title and call-to-action text pass through NativeAdStringHelper before
                    // display rather than being shown raw.
                    adTitleT.setText(NativeAdStringHelper.formatTitleText(mCmsAd.getName()));
                    adButton.setText(NativeAdStringHelper.formatCallToActionText(mCmsAd.getCallToAction()));

                    // The icon loads asynchronously. Start shows the spinner and hides the icon;
                    // completion swaps them back. Failure or cancel only hides the spinner, so the
                    // icon slot stays empty.
                    ImageLoader.getInstance().displayImage(mCmsAd.iconLink(), adIconI, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progresContainerR.setVisibility(View.VISIBLE);
                            adIconI.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            progresContainerR.setVisibility(View.GONE);
                            /// On fail do I have to remove this ad ?
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progresContainerR.setVisibility(View.GONE);
                            adIconI.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            progresContainerR.setVisibility(View.GONE);
                        }
                    });

                    // Title, button and icon are registered as the interactive parts inside the
                    // card. The slot is cleared before the library's required view is added, so a
                    // rebind after onStop never stacks two copies.
                    View mustView = mCmsAd.mustIncludeView(this);
                    List<View> mViews = new ArrayList<View>();
                    mViews.add(adTitleT);
                    mViews.add(adButton);
                    mViews.add(adIconI);
                    mCmsAd.registerViewForInteraction(this, masterAdContainerR, mViews);
                    addChoiceR.removeAllViews();
                    if (mustView != null){
                        addChoiceR.addView(mustView);
                    }

                    // The card is revealed only after all text, styling and registration are done.
                    // The ad's ID is then reported to CMSMain as used.
                    masterAdContainerR.setVisibility(View.VISIBLE);
                    CMSMain.nativeAdUsed(this, mCmsAd.getAdID());
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        // This only runs when the screen goes to the background, not when it is closing. If
        // CMSMain asks for removal, the card is hidden and the guard reset so the next
        // availability callback can bind a fresh ad.
        if (!isFinishing()){
            if (CMSMain.shouldRemoveNativeAd()){
                if (masterAdContainerR != null){
                    masterAdContainerR.setVisibility(View.GONE);
                }
                nativeShowed = false;
            }
        }
    }
}
