/*
 * Collects a recovery question and answer, and is the point where the secret chosen on the
 * previous screen is actually persisted. The secret arrives as the "curpass", "pin" or "pattern"
 * extra. On save, each non-empty value is written to preferences, with "curpass" always ending up
 * as the last one written. The question and answer are then stored, and the user moves to
 * LockMainActivity or MainActivity according to secretFolderLockMode. Banner callbacks inherited
 * from CMSActivity fill or hide the banner slot.
 */
package com.zallalin.aplication.template;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FontsHelper;
import com.zallalin.aplication.template.helpers.PreferencesManager;

public class SetRecoveryQuestion extends CMSActivity {
    /**
     * These three stay null when the matching extra is missing; the save handler skips null or
     * empty values.
     */
    String mCurrPass;
    String mCurrPin;
    String mCurrPattern;
    RelativeLayout bannerR;

    EditText questionE;
    EditText answE;
    ImageView saveI;
    CMSAutoResizeTextView createRecoveryLabelT;
    CMSAutoResizeTextView createRecoveryDescLabelT;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_recovery_question);

        // With no extras at all, none of the three secrets is set and saving stores only the
        // question and answer.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            if (mBundle.containsKey("curpass")) {
                mCurrPass = mBundle.getString("curpass");
            }
            if (mBundle.containsKey("pin")) {
                mCurrPin = mBundle.getString("pin");
            }

            if (mBundle.containsKey("pattern")) {
                mCurrPattern = mBundle.getString("pattern");
            }

        }

        bannerR = findViewById(R.id.bannerR);

        createRecoveryLabelT = findViewById(R.id.createRecoveryLabelT);
        createRecoveryDescLabelT = findViewById(R.id.createRecoveryDescLabelT);

        createRecoveryLabelT.setTypeface(FontsHelper.getInstance(SetRecoveryQuestion.this).getFontSecretFolder());
        createRecoveryDescLabelT.setTypeface(FontsHelper.getInstance(SetRecoveryQuestion.this).getFontSecretFolder());

        // Same colour scheme as the password screen: "#" plus a hex setting, defaulting to white.
        createRecoveryLabelT.setTextColor(Color.parseColor("#"+ Constants.getInstance().getValue("titleLblColor", "ffffff")));
        createRecoveryDescLabelT.setTextColor(Color.parseColor("#"+ Constants.getInstance().getValue("descriptionLblColor", "ffffff")));

        questionE = findViewById(R.id.questionE);
        answE = findViewById(R.id.answE);

        questionE.setTypeface(FontsHelper.getInstance(SetRecoveryQuestion.this).getFontSecretFolder());
        answE.setTypeface(FontsHelper.getInstance(SetRecoveryQuestion.this).getFontSecretFolder());

        questionE.setTextColor(Color.parseColor("#"+Constants.getInstance().getValue("upperFieldTextColor", "ffffff")));
        answE.setTextColor(Color.parseColor("#"+ Constants.getInstance().getValue("lowerFieldTextColor", "ffffff")));

        questionE.setHintTextColor(Color.parseColor("#"+ Constants.getInstance().getValue("upperFieldPlaceHolderColor", "ffffff")));
        answE.setHintTextColor(Color.parseColor("#"+ Constants.getInstance().getValue("lowerFieldPlaceholderColor", "ffffff")));

        saveI = findViewById(R.id.saveI);

        saveI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question is checked before the answer, so an empty question is reported
                // first. Only length is tested, so text made of spaces passes.
                if (questionE.getText().toString().length() == 0) {
                    Toast.makeText(SetRecoveryQuestion.this, getString(R.string.please_enter_question), Toast.LENGTH_LONG).show();
                } else if (answE.getText().toString().length() == 0) {
                    Toast.makeText(SetRecoveryQuestion.this, getString(R.string.please_enter_answer), Toast.LENGTH_LONG).show();
                } else {

                    // Write order matters, because the later blocks overwrite "curpass". For
                    // example, extras pin "1234" and pattern "p" leave "curpass" = "p", "pin" =
                    // "1234", "pattern" = "p".
                    if (mCurrPass != null && mCurrPass.length() > 0) {
                        PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("curpass", mCurrPass);
                    }
                    if (mCurrPin != null && mCurrPin.length() > 0) {
                        PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("curpass", mCurrPin);
                        PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("pin", mCurrPin);
                    }
                    if (mCurrPattern != null && mCurrPattern.length() > 0) {
                        PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("curpass", mCurrPattern);
                        PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("pattern", mCurrPattern);
                    }

                    // Stored exactly as typed, without trimming or case changes.
                    PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("recquest", questionE.getText().toString());
                    PreferencesManager.getInstance(SetRecoveryQuestion.this).setStringValue("recansw", answE.getText().toString());

                    Intent mIntent;

                    // Same lock-mode test as the password screen, with "NO" as the default when
                    // the setting is missing.
                    if (Constants.getInstance().getValue("secretFolderLockMode", "NO") != null && Constants.getInstance().getValue("secretFolderLockMode", "NO").equalsIgnoreCase("YES")) {
                        mIntent = new Intent(SetRecoveryQuestion.this, LockMainActivity.class);
                    } else {
                        mIntent = new Intent(SetRecoveryQuestion.this, MainActivity.class);
                    }
                    // Tells the destination screen that it was reached from this recovery setup.
                    mIntent.putExtra("fromRecovery", true);
                    startActivity(mIntent);
                    finish();


                }
            }
        });


    }


    @Override
    public void bannerAvaiableForActionID(String s) {
        // The CMSActivity handling runs first, then this screen's slot content is replaced by the
        // CMS banner view.
        super.bannerAvaiableForActionID(s);
        View mView = CMSMain.bannerViewForActionID(SetRecoveryQuestion.this, s);
        if (mView != null && bannerR != null) {
            bannerR.removeAllViews();
            bannerR.setVisibility(View.VISIBLE);
            bannerR.addView(mView);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String s) {
        // Clears and collapses the slot so the layout closes the gap.
        if (bannerR != null) {
            bannerR.removeAllViews();
            bannerR.setVisibility(View.GONE);

        }
    }
}
