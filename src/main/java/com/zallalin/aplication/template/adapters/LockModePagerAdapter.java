/*
 * Keeps three parallel lists indexed by page position: fragments, titles and item ids. addFragment
 * appends to all three and clearAll empties all three, so they always have the same length.
 * getItemPosition reports POSITION_NONE for fragments no longer listed. As a result, after
 * clearAll, new addFragment calls and notifyDataSetChanged, the pager drops its old pages.
 */
package com.zallalin.aplication.template.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Pages of a lock screen. Each added page gets its own item id, so pages added after clearAll
 * are new fragments and never ones the pager showed before.
 */
public class LockModePagerAdapter extends FragmentPagerAdapter {
    /**
     * Static, so ids are unique across every adapter in the process. For example, pages get 0 and
     * 1, then clearAll, then the next pages get 2 and 3.
     */
    private static long nextItemId = 0;

    private final FragmentManager mFragmentManager;
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private final ArrayList<String> mTitles = new ArrayList<>();
    private final ArrayList<Long> mItemIds = new ArrayList<>();

    public LockModePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        mFragmentManager = fragmentManager;
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
        mItemIds.add(nextItemId++);
    }

    /**
     * Drops every page, and its fragment from the fragment manager.
     */
    public void clearAll() {
        // A destroyed manager cannot run a transaction, so removal is skipped; the lists are still
        // cleared.
        if (!mFragmentManager.isDestroyed()) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (Fragment fragment : mFragments) {
                if (fragment.isAdded()) {
                    transaction.remove(fragment);
                }
            }
            // Runs the removal at once, even after state was saved, so old fragments are gone
            // before pages with new ids are added.
            transaction.commitNowAllowingStateLoss();
        }
        mFragments.clear();
        mTitles.clear();
        mItemIds.clear();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItemIds.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // A listed fragment keeps its index; any other fragment gets POSITION_NONE, so the pager
        // destroys it.
        int position = mFragments.indexOf(object);
        return position >= 0 ? position : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
