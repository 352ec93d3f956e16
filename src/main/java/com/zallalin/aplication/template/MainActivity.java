/*
 * The calculator screen. Every key press goes through CalculatorHelper.checkString into
 * `expression`, and '=' runs onEquals. onEquals opens SecretFolderActivity when the expression
 * matches the stored "curpass"; otherwise it evaluates the expression and keeps the result as the
 * next expression. onResume clears UIApplication.shouldClose and applies the background of the
 * stored skin. The remaining overrides handle CMS library events: banners fill bannerR, the exit
 * interstitial decides how back behaves, and start-interstitial callbacks go to LoadingManager
 * before KPNMain starts.
 */
package com.zallalin.aplication.template;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kpn.KPNMain;
import com.zallalin.aplication.template.customComponents.TutotrialDialog;
import com.zallalin.aplication.template.helpers.CalculatorHelper;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.LoadingManager;
import com.zallalin.aplication.template.helpers.PreferencesManager;

/**
 * The calculator that hides the vault: the saved password followed by '=' opens it, anything
 * else is calculated.
 */
public class MainActivity extends CMSActivity {
    /**
     * Widest skin preview and native ad measured so far, shared by the skin list rows.
     */
    public static float widthOfItem = 0;
    public static float widthOfNative = 0;

    RelativeLayout mainR;
    RelativeLayout bannerR;
    TextView displayT;
    ImageView settingsI;
    View equalsB;
    /**
     * The expression typed so far; after '=' it holds the result, the start of the next sum.
     */
    String expression = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Opens loading for the app-start action ID; cmsStarted later hands the same ID back to
        // LoadingManager.
        LoadingManager.getInstance().onCreate(this, getString(R.string.cms_app_start));

        mainR = findViewById(R.id.mainR);
        bannerR = findViewById(R.id.bannerR);
        displayT = findViewById(R.id.displayT);
        settingsI = findViewById(R.id.settingsI);
        settingsI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });

        // A tap evaluates or unlocks; a long press leads to password reset.
        equalsB = findViewById(R.id.equalsB);
        equalsB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEquals();
            }
        });
        // The way back in for a forgotten password.
        equalsB.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(MainActivity.this, ResetPasswordActivity.class));
                return true;
            }
        });

        // Shown only on first creation of an activity opened with "fromRecovery", so a rotation
        // does not show the tutorial again.
        if (savedInstanceState == null && getIntent().getBooleanExtra("fromRecovery", false)) {
            TutotrialDialog mTutotrialDialog = new TutotrialDialog(this);
            mTutotrialDialog.show();
            mTutotrialDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Each key of the layout carries the character it types as its tag.
     */
    public void onKeyClick(View key) {
        // checkString decides how the character joins the expression; the display always shows the
        // whole expression.
        expression = CalculatorHelper.checkString(expression, key.getTag().toString().charAt(0));
        displayT.setText(expression);
    }

    public void onClearClick(View key) {
        expression = "";
        displayT.setText(expression);
    }

    private void onEquals() {
        // The password is compared as the keys would type it: a leading 0 is dropped by them.
        String password = "";
        // An empty stored password gives an empty string here, and the length check below never
        // lets that match.
        for (char passwordChar : PreferencesManager.getInstance(this).getStringValue("curpass", "").toCharArray()) {
            password = CalculatorHelper.checkString(password, passwordChar);
        }
        if (expression.length() > 0 && expression.equals(password)) {
            expression = "";
            displayT.setText(expression);
            startActivity(new Intent(this, SecretFolderActivity.class));
            return;
        }
        // Integral results lose their ".0", e.g. 4.0 shows as "4", while 2.5 stays "2.5".
        double result = CalculatorHelper.calculate(expression);
        String resultText = String.valueOf(result);
        if (resultText.endsWith(".0")) {
            resultText = resultText.substring(0, resultText.length() - 2);
        }
        displayT.setText(resultText);
        // For NaN or an infinite result the display reads "NaN" or "Infinity", but the next key
        // press starts from an empty expression.
        if (Double.isNaN(result) || Double.isInfinite(result)) {
            expression = "";
        } else if (resultText.contains("E")) {
            expression = CalculatorHelper.procesMemoryE(resultText);
        } else {
            expression = resultText;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen-off before the calculator came back closes no vault screen opened from here.
        UIApplication.shouldClose = false;
        // Skin 1 is the default. getIdentifier returns 0 when no drawable such as
        // "skin_1_background" exists, and the current background is then kept.
        int skinId = PreferencesManager.getInstance(this).getIntValue("curskinid", 1);
        int drawableResourceId = getResources().getIdentifier("skin_" + skinId + "_background", "drawable", getPackageName());
        if (drawableResourceId > 0) {
            mainR.setBackgroundResource(drawableResourceId);
        }
    }

    @Override
    public void onBackPressed() {
        // When this returns true the activity stays open until takeoverADhiddenForActionID sees
        // the exit action and finishes it.
        if (!CMSMain.showExitInterstitialForActionID(this, getString(R.string.cms_appExit))) {
            super.onBackPressed();
        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);
        if (actionID.equalsIgnoreCase(getString(R.string.cms_appExit))) {
            finish();
        }
    }

    @Override
    public void bannerAvaiableForActionID(String s) {
        super.bannerAvaiableForActionID(s);
        View mView = CMSMain.bannerViewForActionID(this, s);
        if (mView != null && bannerR != null) {
            // Old views are removed first, so bannerR holds one banner at a time.
            bannerR.removeAllViews();
            bannerR.setVisibility(View.VISIBLE);
            bannerR.addView(mView);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String s) {
        super.bannerUnavaibleForActionID(s);
        if (bannerR != null) {
            bannerR.removeAllViews();
            bannerR.setVisibility(View.GONE);
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String s) {
        super.startInterstitialAvaiableForActionID(s);
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
        // KPNMain starts whether or not the start interstitial was available.
        KPNMain.INSTANCE.start(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String s) {
        super.startInterstitialUnavaiableForActionID(s);
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
        KPNMain.INSTANCE.start(this);
    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        // A "YES" setting, in any letter case, asks LoadingManager to show loading again after a
        // CMS restart.
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_app_start), Constants.getInstance().getValue("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }
}
