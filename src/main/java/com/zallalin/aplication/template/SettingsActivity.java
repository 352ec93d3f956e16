/*
 * Shows the selectable skins, built from the "theme" list in Constants, and scrolls to the skin
 * currently chosen. createSkinsList fills mData with Skin items and one EmptyItem placeholder near
 * the middle. SkinsAdapter receives that same list, so nativeAvaiableForActionID can later swap
 * the placeholder for a NativeAdItem and only needs to notify the adapter. Back and info buttons
 * plus banner, interstitial and CMS-start callbacks complete the screen.
 */
package com.zallalin.aplication.template;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSActivity;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kpn.KPNMain;
import com.zallalin.aplication.template.adapters.SkinsAdapter;
import com.zallalin.aplication.template.customComponents.InfoDialog;
import com.zallalin.aplication.template.helpers.Constants;
import com.zallalin.aplication.template.helpers.LoadingManager;
import com.zallalin.aplication.template.helpers.PreferencesManager;
import com.zallalin.aplication.template.models.Skin;

import java.util.ArrayList;

public class SettingsActivity extends CMSActivity {
    RelativeLayout bannerR;
    ImageView backI;
    ImageView infoI;

    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    SkinsAdapter mSkinsAdapter;
    /**
     * Shared by reference with SkinsAdapter; any change must be followed by a notify call on the
     * adapter.
     */
    ArrayList<Object> mData = new ArrayList<>();
    /**
     * Stops a second delayed swap from being scheduled while one is still pending.
     */
    boolean nativeInListProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        bannerR = findViewById(R.id.bannerR);
        Constants.getInstance().getListValue("theme").get(0);

        backI = findViewById(R.id.actionI);
        infoI = findViewById(R.id.infoI);

        // getIdentifier returns 0 when no drawable named "back" exists, in which case the layout's
        // own image stays.
        int drawableResourceId = getResources().getIdentifier("back", "drawable", getPackageName());
        if (drawableResourceId > 0) {
            backI.setImageResource(drawableResourceId);
        }
        backI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        drawableResourceId = getResources().getIdentifier("info", "drawable", getPackageName());
        if (drawableResourceId > 0) {
            infoI.setImageResource(drawableResourceId);
        }

        infoI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog mInfoDialog = new InfoDialog(SettingsActivity.this);
                mInfoDialog.show();
                // The dialog window is stretched to fill the screen and marked fullscreen once it
                // is showing.
                mInfoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                mInfoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });

        mRecyclerView = findViewById(R.id.my_recycler_view);

        // use a linear layout manager
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);


        // The list must be built before scrollToSelected searches it for the current skin.
        createSkinsList();
        scrollToSelected();

        // specify an adapter
        mSkinsAdapter = new SkinsAdapter(mData, SettingsActivity.this);
        mRecyclerView.setAdapter(mSkinsAdapter);

    }

    /**
     * Compares each Skin id with the "curskinid" preference (default 1, the first skin). Positions
     * include the placeholder: with themes A, B, C, D the list is [1, 2, Empty, 3, 4], so
     * curskinid 3 scrolls to position 3. If nothing matches, no scroll happens.
     */
    private void scrollToSelected() {
        mLayoutManager = new LinearLayoutManager(SettingsActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) instanceof Skin) {
                if (((Skin) mData.get(i)).getId() == PreferencesManager.getInstance(SettingsActivity.this).getIntValue("curskinid", 1)) {
                    mLayoutManager.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Skin ids are 1-based, and each preview drawable is looked up as "skin_<id>_preview", giving
     * 0 if absent. The placeholder goes at size/2: with 4 skins at index 2, with 5 skins also at
     * index 2. An empty theme list gets no placeholder, so no native ad can be placed.
     */
    private void createSkinsList() {
        mData.clear();
        for (int i = 0; i < Constants.getInstance().getListValue("theme").size(); i++) {
            mData.add(new Skin(i + 1, (String) Constants.getInstance().getListValue("theme").get(i), getResources().getIdentifier("skin_" + String.valueOf(i+ 1) + "_preview", "drawable", getPackageName())));
        }
        if (mData.size() > 0) {
            mData.add(mData.size()/2, new SkinsAdapter.EmptyItem());
        }
    }

    /**
     * True once any NativeAdItem is present, meaning the placeholder has already been swapped.
     */
    private boolean nativeAddedInList() {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) instanceof SkinsAdapter.NativeAdItem) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void bannerAvaiableForActionID(String s) {
        super.bannerAvaiableForActionID(s);
        View mView = CMSMain.bannerViewForActionID(SettingsActivity.this, s);
        if (mView != null && bannerR != null) {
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
    public void nativeAvaiableForActionID(String s) {
        super.nativeAvaiableForActionID(s);
        // Natives in this list are on by default; only a value other than "YES" turns them off.
        if (Constants.getInstance().getValue("nativesThemes", "YES") != null && Constants.getInstance().getValue("nativesThemes", "YES").equalsIgnoreCase("YES")) {
            if (!nativeAddedInList()) {
                if (!nativeInListProgress) {
                    nativeInListProgress = true;
                    // After 250 ms, every EmptyItem is replaced by a NativeAdItem and the adapter
                    // is refreshed. The flag is cleared only after that, so callbacks in the
                    // meantime do nothing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < mData.size(); i++) {
                                if (mData.get(i) instanceof SkinsAdapter.EmptyItem) {
                                    mData.set(i, new SkinsAdapter.NativeAdItem());
                                }
                            }
                            if (mSkinsAdapter != null) {
                                mSkinsAdapter.notifyDataSetChanged();
                            }
                            nativeInListProgress = false;
                        }
                    }, 250);
                }
            }
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String s) {
        // Both interstitial outcomes notify LoadingManager and then start KPNMain, after the
        // CMSActivity handling.
        super.startInterstitialAvaiableForActionID(s);
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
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
        // Passes true for the loading flag only when showLoadingAfterCMSRestart equals "YES",
        // ignoring case.
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_app_start), Constants.getInstance().getValue("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }


}
