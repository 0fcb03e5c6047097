/*
 * Gives a ViewPager its pages: four fragments in a fixed order when isPlus is true, otherwise a
 * single FragFirst page. getCount and getItem must agree, because the pager asks only for
 * positions below the count.
 */
package com.brivozo.cocoa_18465_57d10e3ac2486;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragPagerAdapter extends FragmentPagerAdapter {

    private Boolean isPlus = false;

    public FragPagerAdapter(FragmentManager fm, Boolean isPlus) {
        super(fm);
        // Fixed at construction, so switching between one page and four means building a new
        // adapter.
        this.isPlus = isPlus;
    }

    @Override
    public Fragment getItem(int position) {

        // 프래그먼트를 담을 변수 선언하기 //
        Fragment mfFragment = null;

        // 플러스 여부에 따라 프래그먼트 구분하기
        if(isPlus){
            switch (position){
                case 0:
                    mfFragment = new FragFirst();
                    break;
                case 1:
                    mfFragment = new FragSecond();
                    break;
                case 2:
                    mfFragment = new FragThird();
                    break;
                case 3:
                    mfFragment = new FragFourth();
                    break;
            }
        } else {
            mfFragment = new FragFirst();
        }

        // 프래그먼트 반환하기 //
        return mfFragment;

    }

    @Override
    public int getCount() {
        // Must match the switch in getItem: positions 0 to 3 when isPlus is true, only position 0
        // otherwise.
        return isPlus ? 4 : 1; // 리턴 프래그먼트 개수 정하기 4개 or 1개
    }

}
