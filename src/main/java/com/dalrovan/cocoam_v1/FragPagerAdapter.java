/*
 * Supplies the pages of a FragmentPagerAdapter, choosing between four fragments and a single one
 * from the isPlus flag passed in at construction.
 */
package com.dalrovan.cocoam_v1;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragPagerAdapter extends FragmentPagerAdapter {
    private Boolean isPlus = false;
    public FragPagerAdapter(FragmentManager fm, Boolean isPlus) {
        super(fm);
        this.isPlus = isPlus;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment mfFragment = null;
        // Positions 0 to 3 map to the four page fragments; any other position returns null.
        if (isPlus) {
            switch (position) {
                case 0: mfFragment = new FragFirst(); break;
                case 1: mfFragment = new FragSecond(); break;
                case 2: mfFragment = new FragThird(); break;
                case 3: mfFragment = new FragFourth(); break;
            }
        } else {
            // Without isPlus, every position gets a new FragFirst.
            mfFragment = new FragFirst();
        }
        return mfFragment;
    }

    @Override
    public int getCount() {
        // Must agree with getItem, which has pages only for positions 0 to 3, or 0 alone without
        // isPlus.
        return isPlus ? 4 : 1;
    }
}
