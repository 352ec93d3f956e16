/*
 * Sets a new PIN or pattern, choosing one mode from the "isPinMode" extra and defaulting to PIN.
 * It reuses the LockTabActivity layout with a single-page pager. A back button is shown only when
 * a "back_btn" drawable exists. On resume, the app restarts at LockMainActivity when
 * UIApplication.shouldClose has been raised.
 */
package com.zallalin.aplication.template;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.kovacnicaCmsLibrary.CMSMain;
import com.zallalin.aplication.template.adapters.LockModePagerAdapter;
import com.zallalin.aplication.template.fragments.PatternSetNewFragment;
import com.zallalin.aplication.template.fragments.PinSetNewFragment;

public class LockChangePasswordActivity extends LockTabActivity {
    /**
     * Defaults to true, so a missing bundle or extra opens the PIN setter.
     */
    boolean isPinMode = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle mBundle = getIntent().getExtras();

        if (mBundle != null) {
            if (mBundle.containsKey("isPinMode")) {
                isPinMode = mBundle.getBoolean("isPinMode");
            }
        }

        setMessage(getString(R.string.lock_new_password));

        // getIdentifier returns 0 when no drawable has that name. The action button then keeps the
        // GONE state set by the base class, and the tabs stay visible.
        int drawableResId = getResources().getIdentifier("back_btn", "drawable", getPackageName());
        if (drawableResId > 0) {
            actionI.setVisibility(View.VISIBLE);
            actionI.setImageResource(drawableResId);
            tabLayout.setVisibility(View.INVISIBLE);

            actionI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        setupViewPager(viewPager);
    }


    /**
     * Takes a parameter, so it does not override the base class's no-argument setupViewPager. It
     * builds a pager holding exactly one setter fragment.
     */
    void setupViewPager(ViewPager viewPager){
        LockModePagerAdapter adapter = new LockModePagerAdapter(getSupportFragmentManager());

        if (isPinMode) {
            adapter.addFragment(new PinSetNewFragment(), "");
        } else {
            adapter.addFragment(new PatternSetNewFragment(), "");
        }

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);

        setMessage(getString(R.string.lock_new_password));
    }

    @Override
    public void onResume() {
        super.onResume();
        CMSMain.resume(this,this);

        // The flag is cleared before relaunching so later resumes do not repeat this.
        // finishAffinity closes this task's activities, and LockMainActivity then starts with
        // "screenOn" set to true.
        if (UIApplication.shouldClose) {
            UIApplication.shouldClose = false;
            finishAffinity();

            Intent mIntent = new Intent(this, LockMainActivity.class);
            mIntent.putExtra("screenOn", true);
            startActivity(mIntent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        CMSMain.pause(this);
    }
}
