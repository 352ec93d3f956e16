/*
 * Lets the user pick a first password, offering a pattern page and then a PIN page in a two-page
 * pager with the same prompt on both. Resume and pause are forwarded to CMSMain only while no
 * "curpass" preference is stored.
 */
package com.zallalin.aplication.template;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.kovacnicaCmsLibrary.CMSMain;
import com.zallalin.aplication.template.adapters.LockModePagerAdapter;
import com.zallalin.aplication.template.fragments.PatternSetNewFragment;
import com.zallalin.aplication.template.fragments.PinSetNewFragment;
import com.zallalin.aplication.template.helpers.PreferencesManager;

public class LockSetNewPasswordActivity extends LockTabActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The pager is filled before the listener is attached, and the initial prompt is set
        // directly at the end of onCreate.
        setupViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // Both pages show the same prompt; any other index leaves the message unchanged.
                switch (i){
                    case 0:
                        setMessage(getString(R.string.lock_new_password));
                        break;

                    case 1:
                        setMessage(getString(R.string.lock_new_password));
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        messageT.setText(getString(R.string.lock_new_password));
    }


    /**
     * Overload with a parameter rather than an override of the base class's setupViewPager. The
     * pattern page sits at index 0 and the PIN page at index 1.
     */
    void setupViewPager(ViewPager viewPager) {
        LockModePagerAdapter adapter = new LockModePagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new PatternSetNewFragment(),"");
        adapter.addFragment(new PinSetNewFragment(),"");

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause uses the same check, so resume and pause calls stay paired as long as "curpass"
        // does not change between them.
        if (PreferencesManager.getInstance(this).getStringValue("curpass", null) == null) {
            CMSMain.resume(this, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (PreferencesManager.getInstance(this).getStringValue("curpass", null) == null) {
            CMSMain.pause(this);
        }
    }
}
