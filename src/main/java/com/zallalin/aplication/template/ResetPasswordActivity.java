/*
 * Shows the recovery question stored under the preferences key "recquest" and checks the typed
 * answer against the one stored under "recansw", ignoring case. A correct answer opens one of two
 * password screens, chosen by the "secretFolderLockMode" setting, and closes this screen. An empty
 * or wrong answer only shows a toast. Label and field colours come from Constants as hex digits
 * without the leading "#". The banner callbacks from the parent activity fill or hide bannerR.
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

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FontsHelper;
import com.zallalin.aplication.template.helpers.PreferencesManager;

public class ResetPasswordActivity extends CMSSecretFolderActivity {

    RelativeLayout bannerR;
    CMSAutoResizeTextView questionT;
    EditText answE;
    ImageView resetI;
    CMSAutoResizeTextView createRecoveryLabelT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        bannerR = findViewById(R.id.bannerR);

        createRecoveryLabelT = findViewById(R.id.createRecoveryLabelT);
        createRecoveryLabelT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
        // The colour value must be bare hex digits, because "#" is prefixed here. The default
        // "ffffff" gives white, and a value that is not valid hex makes Color.parseColor throw.
        createRecoveryLabelT.setTextColor(Color.parseColor("#"+ Constants.getInstance().getValue("titleLblColor", "ffffff")));

        answE = findViewById(R.id.answE);
        answE.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
        answE.setTextColor(Color.parseColor("#"+ Constants.getInstance().getValue("lowerFieldTextColor", "ffffff")));
        answE.setHintTextColor(Color.parseColor("#"+ Constants.getInstance().getValue("lowerFieldPlaceholderColor", "ffffff")));

        questionT = findViewById(R.id.questionT);
        questionT.setTypeface(FontsHelper.getInstance(this).getFontSecretFolder());
        questionT.setTextColor(Color.parseColor("#"+ Constants.getInstance().getValue("titleLblColor", "ffffff")));
        // An empty string is shown when no question was ever saved.
        questionT.setText(PreferencesManager.getInstance(this).getStringValue("recquest",""));

        resetI = findViewById(R.id.resetI);
        resetI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected before any comparison. This also means an empty stored
                // answer can never be matched. Whitespace-only input counts as non-empty.
                if(answE.getText().toString().length()==0) {
                    Toast.makeText(ResetPasswordActivity.this,getString(R.string.please_enter_answer),Toast.LENGTH_LONG).show();
                } else {
                    // The comparison ignores case, so typing "Paris" matches a stored "paris".
                    if(answE.getText().toString().equalsIgnoreCase(PreferencesManager.getInstance(ResetPasswordActivity.this).getStringValue("recansw",""))) {
                        Intent mIntent;
                        // Only "YES", in any case, selects the lock-settings screen. Any other
                        // value, or the default "NO", opens the plain password change screen.
                        if(Constants.getInstance().getValue("secretFolderLockMode", "NO") != null &&
                                Constants.getInstance().getValue("secretFolderLockMode", "NO").equalsIgnoreCase("YES")) {
                            mIntent = new Intent(ResetPasswordActivity.this, OrganizePasswordsLockSettings.class);
                        } else{
                            mIntent = new Intent(ResetPasswordActivity.this, ChangePasswordActivity.class);
                        }
                        startActivity(mIntent);
                        // This screen is finished so that pressing back on the next screen does
                        // not return to the question.
                        finish();
                    } else {
                        Toast.makeText(ResetPasswordActivity.this,getString(R.string.incorrect_answer),Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);
        View mView = CMSMain.bannerViewForActionID(this, actionID);
        // The container is replaced only when a banner view exists, and bannerR is null if the
        // layout lacks that id.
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
        // The container is emptied and set to GONE so it takes no layout space.
        if(bannerR!=null){
            bannerR.removeAllViews();
            bannerR.setVisibility(View.GONE);
        }
    }

}
