/*
 * Screen that edits the recovery question and answer and, on tall displays, shows one native ad
 * card. Both fields are pre-filled from the "recquest" and "recansw" preferences, so the user
 * edits the saved pair rather than starting blank. Saving requires both fields to be non-empty,
 * stores them under the same keys, and closes the screen. The ad logic matches the password
 * screen: it is gated by the nativesChangePassword config key and a height above 1200 pixels,
 * bound once per visible session, and possibly hidden and reset in onStop.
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

public class ChangeRecoveryQuestion extends SecretUniversalActivity {

    /**
     * Question and answer fields, loaded from preferences in onCreate and read again only when
     * save is tapped.
     */
    EditText questionE, answE;
    /**
     * Root of the ad card; it stays INVISIBLE until an ad is bound and may be set GONE in onStop.
     */
    LinearLayout masterAdContainerR;
    /**
     * Display height in pixels from the default display; the ad card is allowed only when it is
     * above 1200.
     */
    int height;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_recovery_question);

        initViews();

        masterAdContainerR = findViewById(R.id.masterAdContainerR);
        // INVISIBLE keeps the card's space in the layout, so the fields above do not move when an
        // ad fills it.
        masterAdContainerR.setVisibility(View.INVISIBLE);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        height = size.y;

        TextView answerT = findViewById(R.id.answerT);
        answerT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
        // Both labels reuse the password screen's label colour key. A stored value such as
        // "ffffff" is prefixed to "#ffffff" before parsing.
        answerT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("newPasswordLabelTextColor", "ffffff")));

        TextView questionT = findViewById(R.id.questionT);
        questionT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
        questionT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("newPasswordLabelTextColor", "ffffff")));

        questionE = findViewById(R.id.questionE);
        answE = findViewById(R.id.answE);
        // An empty string is the fallback, so on first use both fields show their hints instead of
        // text.
        questionE.setText(PreferencesManager.getInstance(this).getStringValue("recquest", ""));
        answE.setText(PreferencesManager.getInstance(this).getStringValue("recansw", ""));

        questionE.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
        answE.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());

        questionE.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("upperFieldTextColor", "ffffff")));
        answE.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lowerFieldTextColor", "ffffff")));
        questionE.setHintTextColor(Color.parseColor("#" + Constants.getInstance().getValue("upperFieldPlaceHolderColor", "ffffff")));
        answE.setHintTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lowerFieldPlaceholderColor", "ffffff")));

        ImageView saveI = findViewById(R.id.saveI);
        saveI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Question emptiness is checked before answer emptiness, and only the first
                // failure shows a toast. Unlike the password screen, there is no second field to
                // match.
                if (questionE.getText().toString().length() == 0){
                    Toast.makeText(ChangeRecoveryQuestion.this, getString(R.string.please_enter_question), Toast.LENGTH_LONG).show();
                }else if (answE.getText().toString().length() == 0){
                    Toast.makeText(ChangeRecoveryQuestion.this, getString(R.string.please_enter_answer), Toast.LENGTH_LONG).show();
                }else{
                    // Both keys are overwritten together, so the stored question and answer always
                    // come from the same save. finish() then closes the screen.
                    PreferencesManager.getInstance(ChangeRecoveryQuestion.this).setStringValue("recquest", questionE.getText().toString());
                    PreferencesManager.getInstance(ChangeRecoveryQuestion.this).setStringValue("recansw", answE.getText().toString());
                    Toast.makeText(ChangeRecoveryQuestion.this, getString(R.string.recovery_changed), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    /**
     * Blocks a second bind when availability is reported again; only onStop can clear it.
     */
    boolean nativeShowed = false;
    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);

        if (!nativeShowed){
            // This uses the nativesChangePassword key, not a key of its own, so one setting turns
            // ads on or off for both screens. For example, a 1280-pixel-high display passes the
            // height check and a 1200-pixel one does not.
            if (Constants.getInstance().getValue("nativesChangePassword", "YES") != null && Constants.getInstance().getValue("nativesChangePassword", "YES").equalsIgnoreCase("YES") && height > 1200){
                // When no ad is returned, the guard stays false and the card hidden, leaving room
                // for a later callback to succeed.
                CMSAd mCmsAd = CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native));
                if (mCmsAd != null){
                    nativeShowed = true;
                    // The icon is decoded as RGB_565 with integer subsampling and EXIF orientation
                    // applied, with memory and disk caching both off.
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
                    // The radius, background and stroke keys here have no default. A "YES" radius
                    // flag puts 5 dp on every corner: eight values, an x and y radius for each of
                    // the four corners.
                    if (Constants.getInstance().getValue("nativesChangePasswordCtaRadius").equalsIgnoreCase("YES")){
                        float radius = ImageHelper.convertDpToPixel(5, this);
                        shape.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });   /// radius set here
                    }
                    shape.setColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesChangePasswordCtaBgdColor")));
                    if (Constants.getInstance().getValue("nativesChangePasswordCtaStroke").equalsIgnoreCase("YES")){
                        // A 3 dp stroke is converted to pixels and cut down to an int before use.
                        int strokeWidth = (int) ImageHelper.convertDpToPixel(3, this);
                        shape.setStroke(strokeWidth, Color.parseColor("#" + Constants.getInstance().getValue("nativesChangePasswordCtaStrokeColor")));
                    }
                    adButton.setBackgroundDrawable(shape);

                    final ImageView adIconI = findViewById(R.id.adIconI);
                    final RelativeLayout addChoiceR = findViewById(R.id.addChoiceR);
                    final ProgressBar progresContainerR = findViewById(R.id.progresContainerR);

                    // Ad name and call-to-action go through NativeAdStringHelper formatting rather
                    // than being shown raw.
                    adTitleT.setText(NativeAdStringHelper.formatTitleText(mCmsAd.getName()));
                    adButton.setText(NativeAdStringHelper.formatCallToActionText(mCmsAd.getCallToAction()));

                    // While the icon loads, the spinner shows in its place. Success swaps back to
                    // the icon; failure or cancel just hides the spinner and leaves the icon
                    // invisible.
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

                    // The three views are registered as the ad's interactive parts. The library's
                    // required view replaces whatever the slot held, so repeated binds leave one
                    // copy.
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

                    // The card shows only once fully bound, and the ad ID is then reported to
                    // CMSMain as used.
                    masterAdContainerR.setVisibility(View.VISIBLE);
                    CMSMain.nativeAdUsed(this, mCmsAd.getAdID());
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Skipped while finishing. When backgrounded and CMSMain asks for removal, the card is
        // hidden and nativeShowed reset, so returning to the screen lets a new ad be bound.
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
