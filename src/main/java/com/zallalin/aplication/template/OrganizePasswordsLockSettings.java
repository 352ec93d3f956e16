/*
 * Settings screen for three lock methods: PIN, pattern and fingerprint. Each row's status icon
 * mirrors stored preferences: a non-null "pin" or "pattern" string, or the "cfinger" flag together
 * with the fingerprint hardware state. setStateForPasswords recomputes these icons on every resume
 * and whenever an action dialog closes. Tapping a method that is not set up opens
 * LockChangePasswordActivity, or for fingerprint enables it or opens the system security settings.
 * Tapping one that is set up opens ChooseAnActionPasswordDialog with index 0, 1 or 2. A native ad
 * can also fill masterAdContainerR once on tall screens, and onStop may clear it so it can be
 * filled again.
 */
package com.zallalin.aplication.template;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zallalin.aplication.template.customComponents.ChooseAnActionPasswordDialog;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FingerPrintHelper;
import com.zallalin.aplication.template.helpers.FontsHelper;
import com.zallalin.aplication.template.helpers.ImageHelper;
import com.zallalin.aplication.template.helpers.NativeAdStringHelper;
import com.zallalin.aplication.template.helpers.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class OrganizePasswordsLockSettings extends SecretUniversalActivity {

    CMSAutoResizeTextView pinT,patternT,fingerprintT;
    ImageView pinStatusI,pinIconI,paternStatusI,paternIconI,fingerprintStatusI,fingerprintIconI;
    /**
     * activeResId and inActiveResId are the check and uncheck icons, looked up by name.
     * drawableResId is reused for several lookups during onCreate. height is the display height in
     * pixels.
     */
    int activeResId,inActiveResId,drawableResId,height;
    RelativeLayout paternR,pinR,fingerprintR;
    LinearLayout masterAdContainerR;
    /**
     * Keeps later native callbacks from replacing an ad already shown; only onStop resets it.
     */
    boolean nativeShowed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_organize_passwords_lock);

        super.initViews();

        masterAdContainerR = findViewById(R.id.masterAdContainerR);

        // INVISIBLE rather than GONE, so the layout keeps the ad's space while no ad is there.
        masterAdContainerR.setVisibility(View.INVISIBLE);

        Display mDisplay = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        mDisplay.getSize(size);
        // Used only by the height threshold in nativeAvaiableForActionID.
        height = size.y;

        pinT = findViewById(R.id.pinT);

        patternT = findViewById(R.id.patternT);

        fingerprintT = findViewById(R.id.fingerprintT);

        pinT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lockSetPasswordsTextColor", "ffffff")));

        pinT.setTypeface(FontsHelper.getInstance(this).getFontMain());

        patternT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lockSetPasswordsTextColor", "ffffff")));

        patternT.setTypeface(FontsHelper.getInstance(this).getFontMain());

        fingerprintT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lockSetPasswordsTextColor", "ffffff")));

        fingerprintT.setTypeface(FontsHelper.getInstance(this).getFontMain());

        fingerprintR = findViewById(R.id.fingerprintR);

        pinR = findViewById(R.id.pinR);

        paternR = findViewById(R.id.paternR);

        // getIdentifier returns 0 when no drawable has that name. The > 0 checks below then keep
        // the layout's own images, but activeResId and inActiveResId are used unchecked.
        activeResId = getResources().getIdentifier("password_check", "drawable", getPackageName());

        inActiveResId = getResources().getIdentifier("password_uncheck", "drawable", getPackageName());

        drawableResId = getResources().getIdentifier("password_tab", "drawable", getPackageName());

        pinStatusI = findViewById(R.id.pinStatusI);

        paternStatusI = findViewById(R.id.paternStatusI);

        fingerprintStatusI = findViewById(R.id.fingerprintStatusI);

        // The tab background is applied to all three rows, or to none when the drawable is absent.
        if(drawableResId > 0){

            pinR.setBackgroundResource(drawableResId);

            paternR.setBackgroundResource(drawableResId);

            fingerprintR.setBackgroundResource(drawableResId);

        }

        // drawableResId is overwritten here, so it must not be read later as the tab background.
        drawableResId = getResources().getIdentifier("pin_icon", "drawable", getPackageName());

        pinIconI = findViewById(R.id.pinIconI);

        if(drawableResId > 0){

            pinIconI.setImageResource(drawableResId);

        }

        drawableResId = getResources().getIdentifier("pattern_icon", "drawable", getPackageName());

        paternIconI = findViewById(R.id.paternIconI);

        if(drawableResId > 0){

            paternIconI.setImageResource(drawableResId);

        }

        drawableResId = getResources().getIdentifier("fingerprint_icon", "drawable", getPackageName());

        fingerprintIconI = findViewById(R.id.fingerprintIconI);

        if(drawableResId > 0){

            fingerprintIconI.setImageResource(drawableResId);

        }

        pinR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null stored PIN means none is set, so the setup screen opens in PIN mode.
                if(PreferencesManager.getInstance(OrganizePasswordsLockSettings.this).getStringValue("pin",null) == null) {
                    Intent mIntent = new Intent(OrganizePasswordsLockSettings.this, LockChangePasswordActivity.class);

                    mIntent.putExtra("isPinMode",true);

                    startActivity(mIntent);
                }else{

                    ChooseAnActionPasswordDialog mChooseAnActionDialog = new ChooseAnActionPasswordDialog(OrganizePasswordsLockSettings.this,0);

                    mChooseAnActionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {

                            // Refreshes the icons after the dialog closes, since its actions may
                            // change the stored values.
                            setStateForPasswords();

                        }
                    });
                    // The window is sized after show(), so the dialog fills the screen without a
                    // status bar.
                    mChooseAnActionDialog.show();
                    mChooseAnActionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mChooseAnActionDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                }

            }
        });

        paternR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as the PIN row, with isPinMode false and dialog index 1.
                if(PreferencesManager.getInstance(OrganizePasswordsLockSettings.this).getStringValue("pattern",null) == null) {

                    Intent mIntent = new Intent(OrganizePasswordsLockSettings.this, LockChangePasswordActivity.class);

                    mIntent.putExtra("isPinMode",false);

                    startActivity(mIntent);

                }else {

                    ChooseAnActionPasswordDialog mChooseAnActionDialog = new ChooseAnActionPasswordDialog(OrganizePasswordsLockSettings.this,1);

                    mChooseAnActionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {

                            setStateForPasswords();

                        }
                    });
                    mChooseAnActionDialog.show();
                    mChooseAnActionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mChooseAnActionDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });

        fingerprintR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "cfinger" defaults to true, so this branch runs only after the flag was stored
                // as false. If fingerprint auth is available it is switched on; otherwise the
                // system security settings open so the user can enroll. If no activity handles
                // that intent, the tap does nothing.
                if(!PreferencesManager.getInstance(OrganizePasswordsLockSettings.this).getBooleanValue("cfinger",true)){

                    if(FingerPrintHelper.getInstance(OrganizePasswordsLockSettings.this).isFingerprintAuthAvailable(OrganizePasswordsLockSettings.this)){
                        PreferencesManager.getInstance(OrganizePasswordsLockSettings.this).setBooleanValue("cfinger",true);

                        // Set directly here; the next resume recomputes it from the hardware and
                        // the flag.
                        fingerprintStatusI.setImageResource(activeResId);
                        Toast.makeText(OrganizePasswordsLockSettings.this,getString(R.string.fingerprint) + " " + getString(R.string.enabled), Toast.LENGTH_SHORT).show();
                    }else{

                        try{
                            final Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                            startActivity(intent);
                        } catch (final ActivityNotFoundException ignored) { }
                    }
                }else {

                    // Fingerprint already enabled, so the action dialog opens with index 2.
                    ChooseAnActionPasswordDialog mChooseAnActionDialog = new ChooseAnActionPasswordDialog(OrganizePasswordsLockSettings.this,2);

                    mChooseAnActionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {

                            setStateForPasswords();

                        }
                    });
                    mChooseAnActionDialog.show();
                    mChooseAnActionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mChooseAnActionDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });

    }

    @Override
    public void onResume(){
        super.onResume();

        // Catches changes made in LockChangePasswordActivity or the system settings while this
        // screen was hidden.
        setStateForPasswords();
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {

        super.nativeAvaiableForActionID(actionID);

        // All three must hold: no ad shown yet, the "nativesChangePassword" value is YES (the
        // default), and the screen is taller than 1200 px. For example, a height of 1920 or 1280
        // passes, but 800 does not.
        if(!nativeShowed && Constants.getInstance().getValue("nativesChangePassword","YES") != null && Constants.getInstance().getValue("nativesChangePassword","YES").equalsIgnoreCase("YES") && height > 1200) {

            // A null ad falls through to the hiding step below.
            CMSAd mCmsAd = CMSMain.getNativeAdForActionID(this,getString(R.string.cms_native));

            if(mCmsAd != null) {

                nativeShowed = true;

                // Icons load as RGB_565 with no memory or disk caching.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .cacheOnDisk(false)
                        .cacheInMemory(false)
                        .considerExifParams(true)
                        .build();


                AutofitTextView adTitleT = findViewById(R.id.adTitleT);
                AutofitTextView adButton = findViewById(R.id.adButton);

                adTitleT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
                adButton.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());

                // Colors come as hex strings without '#', defaulting to ffffff (white).
                masterAdContainerR.setBackgroundColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesChangePasswordBgdColor", "ffffff")));

                adTitleT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesChangePasswordTitleColor", "ffffff")));
                adButton.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesChangePasswordCtaTextColor", "ffffff")));

                // The call-to-action background is built in code. It gets 5 dp corners when the
                // radius option is YES, and a 3 dp stroke when the stroke option is YES. The eight
                // radii are x and y for each of the four corners.
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);

                if (Constants.getInstance().getValue("nativesChangePasswordCtaRadius").equalsIgnoreCase("YES")) {

                    float radius = ImageHelper.convertDpToPixel(5f, this);

                    shape.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});

                }
                shape.setColor(Color.parseColor("#" + Constants.getInstance().getValue("nativesChangePasswordCtaBgdColor")));
                if (Constants.getInstance().getValue("nativesChangePasswordCtaStroke").equalsIgnoreCase("YES")) {

                    int stroke = (int) ImageHelper.convertDpToPixel(3, OrganizePasswordsLockSettings.this);

                    shape.setStroke(stroke, Color.parseColor("#" + Constants.getInstance().getValue("nativesChangePasswordCtaStrokeColor")));
                }

                adButton.setBackgroundDrawable(shape);

                final ImageView adIconI = findViewById(R.id.adIconI);

                RelativeLayout addChoiceR = findViewById(R.id.addChoiceR);

                final ProgressBar progresContainerR = findViewById(R.id.progresContainerR);

                adTitleT.setText(NativeAdStringHelper.formatTitleText(mCmsAd.getName()));

                adButton.setText(NativeAdStringHelper.formatCallToActionText(mCmsAd.getCallToAction()));

                // While the icon loads, the spinner shows and the icon is invisible. On failure or
                // cancel the spinner hides, but the icon stays invisible.
                ImageLoader.getInstance().displayImage(mCmsAd.iconLink(), adIconI, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                        progresContainerR.setVisibility(View.VISIBLE);

                        adIconI.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progresContainerR.setVisibility(View.GONE);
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

                // The ad's required view replaces whatever addChoiceR held before; nothing is
                // added when it is null.
                View mustView = mCmsAd.mustIncludeView(OrganizePasswordsLockSettings.this);

                List<View> mViews = new ArrayList<>();

                mViews.add(adTitleT);
                mViews.add(adButton);
                mViews.add(adIconI);

                // Title, button and icon inside the container are registered for the ad's click
                // handling.
                mCmsAd.registerViewForInteraction(OrganizePasswordsLockSettings.this, masterAdContainerR, mViews);

                addChoiceR.removeAllViews();

                if (mustView != null) {

                    addChoiceR.addView(mustView);

                }

                masterAdContainerR.setVisibility(View.VISIBLE);

                // Reports the ad as used, then returns so the hiding step below is skipped.
                CMSMain.nativeAdUsed(this,mCmsAd.getAdID());

                return;
            }
        }

        // An ad already on screen stays.
        if (!nativeShowed) {
            // Reached when a condition fails or no ad is available.
            masterAdContainerR.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onStop() {

        super.onStop();

        // Only when the activity stays alive and the library asks for removal. Resetting
        // nativeShowed lets a later callback fill the container again.
        if(!isFinishing() && CMSMain.shouldRemoveNativeAd()) {

            if (masterAdContainerR != null) {

                masterAdContainerR.setVisibility(View.GONE);
            }
            nativeShowed = false;

        }
    }

    private void setStateForPasswords(){

        // A stored value, of any content, counts as set.
        if(PreferencesManager.getInstance(this).getStringValue("pin",null) != null) {

            pinStatusI.setImageResource(activeResId);
        }else{

            pinStatusI.setImageResource(inActiveResId);
        }

        if(PreferencesManager.getInstance(this).getStringValue("pattern",null) != null) {

            paternStatusI.setImageResource(activeResId);
        }else{

            paternStatusI.setImageResource(inActiveResId);
        }

        // Without fingerprint hardware the whole row is hidden, and "cfinger" is left unchanged.
        if(!FingerPrintHelper.getInstance(this).isHardwareDetected(this)){

            fingerprintR.setVisibility(View.GONE);

        }else {

            // Active only when fingerprints are enrolled and the flag is not false, and the result
            // is written back to "cfinger". For example, after every fingerprint is removed in the
            // system settings, the flag is stored as false and the next tap takes the enable
            // branch.
            if (FingerPrintHelper.getInstance(this).hasEnrolledFingerprints() && PreferencesManager.getInstance(this).getBooleanValue("cfinger", true)) {

               fingerprintStatusI.setImageResource(activeResId);

               PreferencesManager.getInstance(this).setBooleanValue("cfinger",true);

            } else {

                fingerprintStatusI.setImageResource(inActiveResId);

                PreferencesManager.getInstance(this).setBooleanValue("cfinger",false);

            }
        }

    }


}
