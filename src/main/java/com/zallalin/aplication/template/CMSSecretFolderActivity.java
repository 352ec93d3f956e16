/*
 * Base screen for the secret-folder activities that reacts to the CMS library's callbacks. On each
 * resume it checks the static UIApplication.shouldClose flag. When the flag is set, it clears it,
 * finishes every activity of this task's affinity, and relaunches either LockMainActivity or
 * MainActivity with the screenOn extra. The secretFolderLockMode setting picks which one.
 * Interstitial availability and CMS start are passed on to LoadingManager after the library's own
 * handling, and both interstitial paths also start KPNMain.
 */
package com.zallalin.aplication.template;

import android.content.Intent;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kpn.KPNMain;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.LoadingManager;

public class CMSSecretFolderActivity extends CMSActivity {
    @Override
    public void onResume() {
        super.onResume();

        if (UIApplication.shouldClose){
            // The flag is cleared before acting so that one raised flag triggers a single
            // relaunch, not one on every later resume.
            UIApplication.shouldClose = false;
            finishAffinity();
            Intent mIntent;
            if (Constants.getInstance().getValue("secretFolderLockMode", "NO") != null
                    && Constants.getInstance().getValue("secretFolderLockMode", "NO").equalsIgnoreCase("YES")){
                mIntent = new Intent (this, LockMainActivity.class);
            }else{
                mIntent = new Intent (this, MainActivity.class);
            }
            mIntent.putExtra("screenOn", true);
            startActivity(mIntent);
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
        KPNMain.INSTANCE.start(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        super.startInterstitialUnavaiableForActionID(actionID);
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
        KPNMain.INSTANCE.start(this);
    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_app_start), Constants.getInstance().getValue("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }
}
