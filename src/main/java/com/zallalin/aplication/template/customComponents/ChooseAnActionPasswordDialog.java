/*
 * Shows a dialog for one unlock method, PIN, pattern or fingerprint, chosen by the type passed in,
 * with one row to set it up and one to turn it off. The enable row opens
 * LockChangePasswordActivity for PIN or pattern, or the system security settings for fingerprint.
 * The disable row clears that method's stored preference, but only when
 * numberOfEnabledUnlockOption reports at least two enabled methods. Both rows dismiss the dialog
 * after acting.
 */
package com.zallalin.aplication.template.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.zallalin.aplication.template.LockChangePasswordActivity;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.FingerPrintHelper;
import com.zallalin.aplication.template.helpers.FontsHelper;
import com.zallalin.aplication.template.helpers.PreferencesManager;

public class ChooseAnActionPasswordDialog extends Dialog {

    /**
     * Activity, not just Context, because it is used to start activities, read strings and look up
     * drawables by name.
     */
    Activity mActivity;


    RelativeLayout popUpR, enableR, disableR;
    ImageView enableI, disableI;
    CMSAutoResizeTextView enableT, disableT;

    //0 pin
    //1 pattern
    //2 fingerprint
    int type = 0;

    /**
     * actionType is expected to be 0 (PIN), 1 (pattern) or 2 (fingerprint); it is read both when
     * the texts are set and inside the click listeners.
     */
    public ChooseAnActionPasswordDialog(Activity context, int actionType) {
        super(context,  R.style.Dialog);
       mActivity = context;
       this.type = actionType;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_password_action);

        //init text
        enableT = findViewById(R.id.enableT);
        disableT = findViewById(R.id.disableT);

        // The colour is a hex string from Constants under createActionTextColor, falling back to
        // "ffffff", with "#" prepended so Color.parseColor accepts it.
        disableT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("createActionTextColor", "ffffff")));
        disableT.setTypeface(FontsHelper.getInstance(getContext()).getFontSecretFolder());

        enableT.setTextColor(Color.parseColor("#" + Constants.getInstance().getValue("createActionTextColor", "ffffff")));
        enableT.setTypeface(FontsHelper.getInstance(getContext()).getFontSecretFolder());

        // There is no default case, so any other type keeps whatever text the layout supplies.
        switch (type) {
            case 0:
                enableT.setText(mActivity.getString(R.string.action_pin));
                disableT.setText(mActivity.getString(R.string.disable_pin));
                break;
            case 1:
                enableT.setText(mActivity.getString(R.string.action_pattern));
                disableT.setText(mActivity.getString(R.string.disable_pattern));
                break;
            case 2:
                enableT.setText(mActivity.getString(R.string.action_fingerprint));
                disableT.setText(mActivity.getString(R.string.disable_fingerprint));
                break;
        }


        popUpR = findViewById(R.id.popUpR);
        // getIdentifier returns 0 when no drawable with this name exists, so the resId > 0 checks
        // keep the layout's own background and icons in that case.
        int resId = mActivity.getResources().getIdentifier("choose_an_action_popup", "drawable", mActivity.getPackageName());
        if (resId > 0) {
            popUpR.setBackgroundResource(resId);
        }

        resId = mActivity.getResources().getIdentifier("enable_icon", "drawable", mActivity.getPackageName());
        enableI = findViewById(R.id.enableI);
        if (resId > 0) {
            enableI.setImageResource(resId);
        }

        resId = mActivity.getResources().getIdentifier("disable_icon", "drawable", mActivity.getPackageName());
        disableI = findViewById(R.id.disableI);
        if (resId > 0) {
            disableI.setImageResource(resId);
        }

        //views
        enableR = findViewById(R.id.enableR);
        disableR = findViewById(R.id.disableR);

        //click listeners
        //enable
        enableR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only types 0 and 1 go to the in-app editor, with isPinMode true for 0 and false
                // for 1; every other value, including 2, opens the security settings.
                if (type < 2) {
                    Intent mIntent = new Intent(mActivity, LockChangePasswordActivity.class);
                    if (type == 0) {
                        mIntent.putExtra("isPinMode", true);
                    } else {
                        mIntent.putExtra("isPinMode", false);
                    }

                    mActivity.startActivity(mIntent);
                } else {
                    // If no settings screen can handle the intent, the exception is ignored and
                    // the dialog is still dismissed below.
                    try {
                        mActivity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                    } catch (ActivityNotFoundException anfe) {
                        // unable to open the local security settings activity
                    }
                }
                dismiss();
            }
        });
        //disable
        disableR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires at least two enabled methods. For example, with PIN and pattern set and
                // no fingerprint hardware the count is 2, 2 - 1 = 1 > 0, and disabling proceeds;
                // with only a PIN set, 1 - 1 = 0 and the all_disable message is shown instead.
                if (numberOfEnabledUnlockOption() - 1 > 0) {
                    if (type == 0) {
                        // Storing null is what numberOfEnabledUnlockOption reads as "off" for PIN
                        // and pattern.
                        PreferencesManager.getInstance(mActivity).setStringValue("pin", null);

                        Toast.makeText(mActivity, mActivity.getString(R.string.pin) + " " + mActivity.getString(R.string.disabled), Toast.LENGTH_SHORT).show();
                    } else {
                        if (type == 1) {
                            PreferencesManager.getInstance(mActivity).setStringValue("pattern", null);

                            Toast.makeText(mActivity, mActivity.getString(R.string.pattern) + " " + mActivity.getString(R.string.disabled), Toast.LENGTH_SHORT).show();
                        } else {
                            // Fingerprint is tracked by the boolean cfinger rather than a stored
                            // string; this branch runs for any type other than 0 or 1.
                            PreferencesManager.getInstance(mActivity).setBooleanValue("cfinger",false);
                            Toast.makeText(mActivity, mActivity.getString(R.string.fingerprint) + " " + mActivity.getString(R.string.disabled), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(mActivity, mActivity.getString(R.string.all_disable), Toast.LENGTH_SHORT).show();
                }

                dismiss();
            }
        });
        }

    /**
     * Counts enabled methods, from 0 to 3: PIN and pattern when their stored strings are non-null,
     * and fingerprint when hardware is detected and cfinger is true, which it is by default when
     * never stored.
     */
    private int numberOfEnabledUnlockOption() {
        int num = 0;
        if(PreferencesManager.getInstance(mActivity).getStringValue("pin",null)!=null){
            num = num + 1;
        }

        if(PreferencesManager.getInstance(mActivity).getStringValue("pattern",null)!=null){
            num = num + 1;

        }

        if(FingerPrintHelper.getInstance(mActivity).isHardwareDetected(mActivity) && PreferencesManager.getInstance(mActivity).getBooleanValue("cfinger", true)){
            num = num + 1;

        }

        return num;
    }
}
