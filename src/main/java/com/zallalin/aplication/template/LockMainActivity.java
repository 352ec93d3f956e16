/*
 * Unlock screen that builds one page per configured unlock method and counts failed attempts. Each
 * resume runs setupViewPager, which rebuilds the adapter in this order: fingerprint (when the
 * device supports it and the "cfinger" preference allows it), then pattern and PIN (when their
 * preferences are stored). It records each page's kind in mPages so page changes can show the
 * matching prompt. Fragments report wrong input through setError, which reveals a reset-password
 * button after every third failure. Back press may show an exit interstitial, and that ad's
 * dismissal finishes the activity.
 */
package com.zallalin.aplication.template;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSMain;
import com.zallalin.aplication.template.adapters.LockModePagerAdapter;
import com.zallalin.aplication.template.fragments.PatternLockMainFragment;
import com.zallalin.aplication.template.fragments.PinLockMainFragment;
import com.zallalin.aplication.template.fragments.TabFingerprintFragment;
import com.zallalin.aplication.template.helpers.FingerPrintHelper;
import com.zallalin.aplication.template.helpers.PreferencesManager;

import java.util.ArrayList;

public class LockMainActivity extends LockTabActivity {
    /**
     * Runs parallel to the adapter pages: entry i is the kind of page i, where 0 is pattern, 1 is
     * PIN and 2 is fingerprint. With fingerprint and PIN configured, it holds [2, 1].
     */
    ArrayList<Integer> mPages = new ArrayList<>();

    /**
     * Wrong attempts since the last wrap. It goes back to 0 when it reaches 3.
     */
    int numberOfErrorAtemp = 0;

    LockModePagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new LockModePagerAdapter(getSupportFragmentManager());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Ignores an index with no recorded page kind instead of throwing
                // IndexOutOfBoundsException.
                if (mPages.size() > i) {
                    switch (mPages.get(i)) {
                        case 0:
                            setMessage(getString(R.string.draw_pattern));
                            break;

                        case 1:
                            setMessage(getString(R.string.enter_pin));
                            break;

                        case 2:
                            setMessage(getString(R.string.fingerprint_message));
                            break;

                        default:
                            break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    void setupViewPager() {
        // This runs on every resume, so the old adapter is detached and emptied before pages are
        // added again; otherwise earlier pages would pile up.
        viewPager.setAdapter(null);
        adapter.clearAll();
        adapter.notifyDataSetChanged();

        mPages.clear();

        // Any exception from the fingerprint check is swallowed, which simply leaves the
        // fingerprint page out.
        try {
            // "cfinger" defaults to true, so fingerprint is offered unless that preference is
            // stored as false.
            if (FingerPrintHelper.getInstance(this).isFingerprintAuthAvailable(this) && PreferencesManager.getInstance(this).getBooleanValue("cfinger", true)) {
                adapter.addFragment(new TabFingerprintFragment(),"");
                mPages.add(2);
            }
        } catch (Exception e) {}

        if (PreferencesManager.getInstance(this).getStringValue("pattern", null) != null) {
            adapter.addFragment(new PatternLockMainFragment(),"");
            mPages.add(0);
        }

        if (PreferencesManager.getInstance(this).getStringValue("pin",null) != null) {
            adapter.addFragment(new PinLockMainFragment(),"");
            mPages.add(1);
        }

        // Sets the prompt for the first page, which is the one shown once the adapter is attached.
        // With no methods configured, the message is left unchanged.
        if (mPages.size() > 0) {
            switch (mPages.get(0)){
                case 0:
                    setMessage(getString(R.string.draw_pattern));
                    break;

                case 1:
                    setMessage(getString(R.string.enter_pin));
                    break;

                case 2:
                    setMessage(getString(R.string.fingerprint_message));
                    break;

                default:
                    break;
            }
        }

        tabLayout.setVisibility(View.VISIBLE);

        // With a single method the tab indicator is hidden. With none or several, it stays
        // visible.
        if (mPages.size() == 1) {
            tabLayout.setVisibility(View.INVISIBLE);

            if (mPages.get(0) == 2 && !FingerPrintHelper.getInstance(this).isFingerprintAuthAvailable(this)) {
                Toast.makeText(LockMainActivity.this, getString(R.string.please_setup_fingerprint_error), Toast.LENGTH_SHORT).show();
            }
        }

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void setError() {
        // Three wrong entries count 1, 2, 3; the third resets the count to 0 and shows the button,
        // and the sixth failure does the same again.
        numberOfErrorAtemp++;

        if (numberOfErrorAtemp == 3) {
            numberOfErrorAtemp = 0;
            // The button appears only if a "reset_password" drawable exists; otherwise the counter
            // still wraps but nothing is shown.
            int drawableResId = getResources().getIdentifier("reset_password", "drawable", getPackageName());
            if (drawableResId > 0) {
                actionI.setImageResource(drawableResId);
                actionI.setVisibility(View.VISIBLE);

                actionI.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mIntent = new Intent(LockMainActivity.this, ResetPasswordActivity.class);
                        startActivity(mIntent);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag so a relaunch requested through LockChangePasswordActivity does not fire
        // again later.
        UIApplication.shouldClose = false;
        CMSMain.resume(this, this);

        setupViewPager();

        // Hides the reset button after each rebuild. numberOfErrorAtemp is not reset here, so
        // counting continues across resumes.
        if (actionI != null) {
            actionI.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        CMSMain.pause(this);

        FingerPrintHelper.getInstance(this).stopListening();
    }

    @Override
    public void onBackPressed() {
        // When an exit interstitial is shown, closing is left to takeoverADhiddenForActionID.
        if (!CMSMain.showExitInterstitialForActionID(this, getString(R.string.cms_appExit))) {
            super.onBackPressed();
        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);
        // Only the dismissal of the exit action's ad finishes the activity; other action ids are
        // ignored.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_appExit))) {
            finish();
        }
    }
}
