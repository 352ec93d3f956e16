/*
 * Decides at launch whether the user must create a password and where to go next, based on a
 * stored "curpass" value and the secretFolderLockMode setting. onCreate loads settings if needed
 * and starts the CMS. With a password stored, it forwards to LockMainActivity or MainActivity; in
 * lock mode without one, it forwards to LockSetNewPasswordActivity; otherwise it shows a two-field
 * form whose matching entry goes on to SetRecoveryQuestion. lockMode and isPassSet are fixed in
 * onCreate and read again in onResume/onPause, so CMS resume/pause only runs while the form is on
 * screen. The CMS callbacks drive LoadingManager, KPNMain and the banner slot.
 */
package com.zallalin.aplication.template;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.kpn.KPNMain;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FontsHelper;
import com.zallalin.aplication.template.helpers.LoadingManager;
import com.zallalin.aplication.template.helpers.PreferencesManager;
import com.zallalin.aplication.template.parsers.SettingsParser;

public class SetPasswordActivity extends Activity implements CMSMain.CMSMainInterface {

    /**
     * Assigned only in the form branch of onCreate, so the banner callbacks must tolerate it being
     * null.
     */
    RelativeLayout bannerR;

    EditText passUpperE;
    EditText passLowerE;
    ImageView continueI;
    /**
     * True only when the secretFolderLockMode setting equals "YES", ignoring case; read by the
     * routing in onCreate and by onResume/onPause.
     */
    boolean lockMode = false;
    /**
     * Filled by passSet() during onCreate; false means the form below is shown or the lock-mode
     * setup screen takes over.
     */
    boolean isPassSet = false;
    CMSAutoResizeTextView createPassLabelT;
    CMSAutoResizeTextView createPassDescLabelT;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);

        // Settings are parsed only once per process; a parse failure is just printed, and startup
        // continues with whatever Constants holds, so the getValue calls below fall back to their
        // defaults.
        if (!Constants.getInstance().isAlreadyLoaded()) {
            SettingsParser sp = new SettingsParser(getApplicationContext());
            try {
                sp.loadSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
            // Each id is registered with the Facebook AdSettings test-device list before the CMS
            // starts its ad requests.
            AdSettings.addTestDevice("bd4549ed15ad3ba817741964d0d344b6");
            AdSettings.addTestDevice("6219957577e293893ecfe2e3d6a47532");
            AdSettings.addTestDevice("e10d0b2673938e4724f4f309e6ec2267");
            AdSettings.addTestDevice("fd0111108698e1b2ee4c8cba94fbaa8a");
            AdSettings.addTestDevice("18517e94844596ce27d8739ce68765a5");
            AdSettings.addTestDevice("f6ff34066517875185f7cd4a63b6626a");
            AdSettings.addTestDevice("2bef9a477e82cb8c8c4efe4d92743eaf");
            AdSettings.addTestDevice("45dd9b4de6ac5869464f74d3cc11e950");
            AdSettings.addTestDevice("a302a2748dcefebce1d62e1a840a4bca");
            AdSettings.addTestDevice("a14b92182c11dc862139389cb92bf2fc");
            AdSettings.addTestDevice("19acb211f6ee406c7d33aea1c49f2785");
            AdSettings.addTestDevice("fbbc6bef1e400b99fdaf3d1c206f7dae");
            AdSettings.addTestDevice("156b85c9096acccf7d8902400f0ccadb");
            AdSettings.addTestDevice("0EAB152358A5F1232120F3EFB1A0841E");
            AdSettings.addTestDevice("80608fe8c3da50845a0e08546055d102");
            AdSettings.addTestDevice("39563592f187877aa63ce28e45d6117b");
            AdSettings.addTestDevice("359746c9dfa1876653770890d5b0570b");
            AdSettings.addTestDevice("a9b19d8b7cfeec38285c70b0ea7c0cd8");





        // Both flags come from string resources and are true only for "YES" in any letter case;
        // any other value passes false.
        CMSMain.startCMS(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"), getString(R.string.hasCrossPromotion).equalsIgnoreCase("YES"));

        // Must run before the routing below, which branches on isPassSet.
        passSet();

        // The "NO" default keeps lockMode false when the setting is absent.
        if (Constants.getInstance().getValue("secretFolderLockMode", "NO") != null && Constants.getInstance().getValue("secretFolderLockMode", "NO").equalsIgnoreCase("YES")) {
            lockMode = true;
        }

        // A password already exists, so the form is skipped; finish() removes this screen from the
        // back stack.
        if (isPassSet) {
            Intent mIntent;

            if (lockMode) {
                mIntent = new Intent(SetPasswordActivity.this, LockMainActivity.class);
            } else {
                mIntent = new Intent(SetPasswordActivity.this, MainActivity.class);
            }

            startActivity(mIntent);
            finish();
        } else {
            // Lock mode has its own setup screen, so none of the views or LoadingManager below are
            // initialised in this case.
            if (lockMode) {
                Intent mIntent = new Intent(SetPasswordActivity.this, LockSetNewPasswordActivity.class);
                startActivity(mIntent);
                finish();
            } else {


                bannerR = findViewById(R.id.bannerR);
                // LoadingManager is started only when the form is actually shown, matching the CMS
                // resume/pause guard in onResume/onPause.
                LoadingManager.getInstance().onCreate(SetPasswordActivity.this, getString(R.string.cms_app_start));


                createPassLabelT = findViewById(R.id.createPassLabelT);
                createPassDescLabelT = findViewById(R.id.createPassDescLabelT);
                passUpperE = findViewById(R.id.passUpperE);
                passLowerE = findViewById(R.id.passLowerE);

                createPassLabelT.setTypeface(FontsHelper.getInstance(SetPasswordActivity.this).getFontSecretFolder());
                createPassDescLabelT.setTypeface(FontsHelper.getInstance(SetPasswordActivity.this).getFontSecretFolder());

                passUpperE.setTypeface(FontsHelper.getInstance(SetPasswordActivity.this).getFontSecretFolder());
                passLowerE.setTypeface(FontsHelper.getInstance(SetPasswordActivity.this).getFontSecretFolder());

                // Colours are built as "#" plus a hex string from settings; the default "ffffff"
                // yields "#ffffff", white. Color.parseColor throws IllegalArgumentException on a
                // malformed string.
                createPassLabelT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("titleLblColor", "ffffff")));
                createPassDescLabelT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("descriptionLblColor", "ffffff")));

                passUpperE.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("upperFieldTextColor", "ffffff")));
                passLowerE.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lowerFieldTextColor", "ffffff")));

                passUpperE.setHintTextColor(Color.parseColor("#" + Constants.getInstance().getValue("upperFieldPlaceHolderColor", "ffffff")));
                passLowerE.setHintTextColor(Color.parseColor("#" + Constants.getInstance().getValue("lowerFieldPlaceholderColor", "ffffff")));
                continueI = findViewById(R.id.continueI);
                continueI.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in order: empty first field, then empty second field, then
                        // equality. For example, "abc" and "abd" reach the last toast. The
                        // password is not stored here; it travels as the "curpass" extra, and
                        // SetRecoveryQuestion writes it to preferences.
                        if (passUpperE.getText().toString().length() == 0) {
                            Toast.makeText(SetPasswordActivity.this, getString(R.string.please_enter_pass), Toast.LENGTH_LONG).show();
                        } else if (passLowerE.getText().toString().length() == 0) {
                            Toast.makeText(SetPasswordActivity.this, getString(R.string.please_reEnter_pass), Toast.LENGTH_LONG).show();
                        } else if (passUpperE.getText().toString().equals(passLowerE.getText().toString())) {
                            Intent mIntent = new Intent(SetPasswordActivity.this, SetRecoveryQuestion.class);
                            mIntent.putExtra("curpass", passUpperE.getText().toString());
                            startActivity(mIntent);
                            finish();
                        } else {
                            Toast.makeText(SetPasswordActivity.this, getString(R.string.pass_dont_match), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }


    }

    @Override
    public void videoRewardedAvaiableForActionID(String s) {

    }

    @Override
    public void videoRewardedUnavaiableForActionID(String s) {

    }

    @Override
    public void videoRewardedForActionID(String s) {

    }

    @Override
    public void startInterstitialAvaiableForActionID(String s) {
        // Both interstitial outcomes notify LoadingManager and then start KPNMain, so startup
        // carries on whether or not an ad was available.
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
        KPNMain.INSTANCE.start(this);

    }

    @Override
    public void startInterstitialUnavaiableForActionID(String s) {
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
        KPNMain.INSTANCE.start(this);
    }

    @Override
    public void cmsStarted() {
        // The third argument is true only when showLoadingAfterCMSRestart equals "YES", ignoring
        // case.
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_app_start),  Constants.getInstance().getValue("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }

    @Override
    public void optionsReady() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the form branch keeps this activity alive, so CMS resume and pause are limited to
        // that case.
        if (!isPassSet) {
            if (!lockMode) {
                CMSMain.resume(SetPasswordActivity.this, this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isPassSet) {
            if (!lockMode) {
                CMSMain.pause(SetPasswordActivity.this);
            }
        }
    }

    @Override
    public void bannerAvaiableForActionID(String s) {
        // The CMS supplies the banner view for the action id; the slot's old content is removed
        // before the new view is added and the slot is shown.
        View mView = CMSMain.bannerViewForActionID(SetPasswordActivity.this, s);
        if (mView != null && bannerR != null) {
            bannerR.removeAllViews();
            bannerR.setVisibility(View.VISIBLE);
            bannerR.addView(mView);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String s) {
        // Empties and collapses the slot so no space is left where the banner was.
        if (bannerR != null) {
            bannerR.removeAllViews();
            bannerR.setVisibility(View.GONE);

        }
    }

    @Override
    public void takeoverADdisplayedForActionID(String s) {

    }

    @Override
    public void takeoverADhiddenForActionID(String s) {

    }

    @Override
    public void nativeAvaiableForActionID(String s) {

    }

    @Override
    public void nativeUnavaiableForActionID(String s) {

    }

    @Override
    public void nativeDidClick(String s) {

    }

    /**
     * Sets isPassSet to false only when the "curpass" lookup yields null, which is also the
     * default passed in; a stored empty string still counts as a set password.
     */
    private void passSet() {
        if (PreferencesManager.getInstance(SetPasswordActivity.this).getStringValue("curpass", null) == null) {
            isPassSet = false;
        } else {
            isPassSet = true;
        }
    }


}
