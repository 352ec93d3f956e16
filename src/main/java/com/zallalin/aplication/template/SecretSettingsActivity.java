/*
 * Builds the settings list, shows it through SecretSettingsAdapter and reacts to taps, which the
 * adapter reports by the drawable resource id of the tapped item. The drawable id therefore acts
 * as the action key in the onClick switch. mSettingsData is shared with the adapter and edited in
 * place. Its EmptyItem slot is swapped for a NativeAdItem when a native ad becomes available, and
 * swapped back in onStop, each time followed by notifyDataSetChanged. Taps less than one second
 * apart are ignored through mLastClickTime.
 */
package com.zallalin.aplication.template;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.helpers.CMSHelperFunctions;
import com.zallalin.aplication.template.adapters.SecretSettingsAdapter;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.models.SecretSettingsItem;

import java.util.ArrayList;

public class SecretSettingsActivity extends SecretUniversalActivity {
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    SecretSettingsAdapter mSecretSettingsAdapter;
    /**
     * List order is display order, and the adapter is handed this same list. Later edits therefore
     * show up after notifyDataSetChanged without creating a new adapter.
     */
    ArrayList<Object> mSettingsData = new ArrayList<>();
    /**
     * Time of the last accepted tap, taken from SystemClock.elapsedRealtime() in milliseconds.
     */
    private long mLastClickTime = 0;
    /**
     * Set while a delayed ad insertion is pending, so repeated ad callbacks within those 250 ms do
     * not schedule a second one.
     */
    boolean nativeInListProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_settings);
        super.initViews();
        mRecyclerView = findViewById(R.id.my_recycler_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The list is filled before the adapter is built, so the first layout pass already has
        // rows.
        setData();
        mSecretSettingsAdapter = new SecretSettingsAdapter(mSettingsData, this, new SecretSettingsAdapter.SecretSettingsInterface() {
            @Override
            public void onClick(int resID) {
                // Debounce with a one-second window. A tap at 5000 ms is accepted, a tap at 5600
                // is ignored (600 < 1000), and a tap at 6000 is accepted. elapsedRealtime is
                // monotonic, so wall-clock changes do not affect it.
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    switch (resID) {
                        case R.drawable.change_pass:
                            Intent mIntent;
                            // The same lock-mode test is used in setData, so the row label and the
                            // screen it opens agree.
                            if (Constants.getInstance().getValue("secretFolderLockMode", "NO") != null &&
                                    Constants.getInstance().getValue("secretFolderLockMode", "NO").equalsIgnoreCase("YES")) {
                                mIntent = new Intent(SecretSettingsActivity.this, OrganizePasswordsLockSettings.class);
                            } else {
                                mIntent = new Intent(SecretSettingsActivity.this, ChangePasswordActivity.class);
                            }
                            startActivity(mIntent);
                            break;
                        case R.drawable.change_recovery_question:
                            Intent mIntent2 = new Intent(SecretSettingsActivity.this, ChangeRecoveryQuestion.class);
                            startActivity(mIntent2);
                            break;
                        case R.drawable.feedback:
                            // The "message/rfc822" type limits the chooser to apps that handle
                            // mail. The HTML body appends the device name and the API level from
                            // getAndroidVersion below a separator line.
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("message/rfc822");
                            i.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedbackMail)});
                            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback) + getString(R.string.app_name));
                            i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<font color='red'>" + getString(R.string.feedback_message_erase) + "</font>" + "<br>" +
                                    "_______________________________________________________________" + "<br><br>" +
                                    "Device:" + "<br>" +
                                    CMSHelperFunctions.getDeviceName() + "<br>" +
                                    "Android API:" + "<br>" +
                                    getAndroidVersion()));
                            // With no mail app installed, the chooser start throws
                            // ActivityNotFoundException, which is turned into a toast.
                            try {
                                startActivity(Intent.createChooser(i, getString(R.string.send_email_title)));
                            } catch (ActivityNotFoundException ex) {
                                Toast.makeText(SecretSettingsActivity.this, getString(R.string.no_email_client), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case R.drawable.more_apps:
                            Uri webpageMoreApps = Uri.parse("market://search?q=pub:" + Constants.getInstance().getValue("moreAppsDeveloperID", ""));
                            Intent intentMoreApps = new Intent(Intent.ACTION_VIEW, webpageMoreApps);
                            if (intentMoreApps.resolveActivity(getPackageManager()) != null) {
                                startActivity(intentMoreApps);
                            }
                            break;
                        case R.drawable.privacy_policy:
                            // No default is given here, so a null or empty URL skips the tap. Any
                            // exception from starting the viewer is swallowed.
                            String url = Constants.getInstance().getValue("privacyPolicyUrl");
                            if (url != null && url.length() > 0) {
                                try {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(browserIntent);
                                } catch (Exception e) {
                                }
                            }
                            break;
                        case R.drawable.rate:
                            // Opens the store details page for this app's own package name, and
                            // only when an app can handle the URI.
                            Uri webpage = Uri.parse("market://details?id=" + getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                            break;
                        case R.drawable.share:
                            try {
                                // The variable i declared in the feedback case is in scope for the
                                // whole switch block, so it is reassigned here rather than
                                // declared again.
                                i = new Intent(Intent.ACTION_SEND);
                                i.setType("text/plain");
                                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                String sAux = "\nCheck Out This App\n\n";
                                sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
                                i.putExtra(Intent.EXTRA_TEXT, sAux);
                                startActivity(Intent.createChooser(i, "choose one"));
                            } catch (Exception e) {
                            }
                            break;
                        case R.drawable.uninstal_protection:
                            Intent mUninstallIntent = new Intent(SecretSettingsActivity.this, UninstallProtectionActivity.class);
                            startActivity(mUninstallIntent);
                            break;
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mSecretSettingsAdapter);
    }

    /**
     * Three security rows come first, then one EmptyItem at index 3, then the general rows. The
     * EmptyItem both separates the two groups and reserves the slot a native ad later takes.
     */
    private void setData() {
        if (Constants.getInstance().getValue("secretFolderLockMode", "NO") != null &&
                Constants.getInstance().getValue("secretFolderLockMode", "NO").equalsIgnoreCase("YES")) {
            mSettingsData.add(new SecretSettingsItem(R.drawable.change_pass, getString(R.string.set_passwords)));
        } else {
            mSettingsData.add(new SecretSettingsItem(R.drawable.change_pass, getString(R.string.change_password)));
        }
        mSettingsData.add(new SecretSettingsItem(R.drawable.change_recovery_question, getString(R.string.change_recovery)));
        mSettingsData.add(new SecretSettingsItem(R.drawable.uninstal_protection, getString(R.string.uninstall)));
        mSettingsData.add(new SecretSettingsAdapter.EmptyItem());
        mSettingsData.add(new SecretSettingsItem(R.drawable.share, getString(R.string.share)));
        mSettingsData.add(new SecretSettingsItem(R.drawable.rate, getString(R.string.rate)));
        mSettingsData.add(new SecretSettingsItem(R.drawable.feedback, getString(R.string.feedback)));
        mSettingsData.add(new SecretSettingsItem(R.drawable.more_apps, getString(R.string.more_apps)));
        mSettingsData.add(new SecretSettingsItem(R.drawable.privacy_policy, getString(R.string.privacy_policy)));
    }

    /**
     * For example, SDK 28 with release "9" gives "28 (9)".
     */
    String getAndroidVersion() {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion + " (" + release + ")";
    }

    /**
     * Runs only when "nativesSecretSettings" is "YES". It does nothing if an ad row is already
     * present or an insertion is pending. Otherwise, after 250 ms on a Handler bound to the
     * calling thread's looper, every EmptyItem is replaced by a NativeAdItem.
     */
    @Override
    public void nativeAvaiableForActionID(final String actionID) {
        super.nativeAvaiableForActionID(actionID);
        if (Constants.getInstance().getValue("nativesSecretSettings", "NO") != null &&
                Constants.getInstance().getValue("nativesSecretSettings", "NO").equalsIgnoreCase("YES")) {
            if (!nativeAddedInList() && !nativeInListProgress) {
                nativeInListProgress = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mSettingsData.size(); i++) {
                            if (mSettingsData.get(i) instanceof SecretSettingsAdapter.EmptyItem) {
                                mSettingsData.set(i, new SecretSettingsAdapter.NativeAdItem());
                            }
                        }
                        if (mSecretSettingsAdapter != null) {
                            mSecretSettingsAdapter.notifyDataSetChanged();
                        }
                        // The flag is cleared only after the swap, so a callback arriving during
                        // the delay is ignored.
                        nativeInListProgress = false;
                    }
                }, 250);
            }
        }
    }

    /**
     * A linear scan that returns true as soon as any NativeAdItem is found.
     */
    private boolean nativeAddedInList() {
        for (int i = 0; i < mSettingsData.size(); i++) {
            if (mSettingsData.get(i) instanceof SecretSettingsAdapter.NativeAdItem) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the screen stops without finishing and CMSMain asks for it, ad rows revert to
        // EmptyItem. nativeAddedInList then returns false again, so a later ad callback can refill
        // the slot.
        if (!isFinishing() && CMSMain.shouldRemoveNativeAd()) {
            for (int i = 0; i < mSettingsData.size(); i++) {
                if (mSettingsData.get(i) instanceof SecretSettingsAdapter.NativeAdItem) {
                    mSettingsData.set(i, new SecretSettingsAdapter.EmptyItem());
                }
            }
            if (mSecretSettingsAdapter != null) {
                mSecretSettingsAdapter.notifyDataSetChanged();
            }
        }
    }

}
