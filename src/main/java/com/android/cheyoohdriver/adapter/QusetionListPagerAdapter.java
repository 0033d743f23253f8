/*
 * Serves the held question fragments to a ViewPager by index; the list can be swapped with
 * setList.
 */
package com.android.cheyoohdriver.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.android.cheyoohdriver.fragment.BaseQuestionFragment;

import java.util.List;

/**
 * One page per question fragment. Pages may be deleted from the list, so every refresh rebuilds
 * the pages instead of keeping them by position.
 */
public class QusetionListPagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseQuestionFragment> mList;

    public QusetionListPagerAdapter(FragmentManager fm, List<BaseQuestionFragment> list) {
        super(fm);
        this.mList = list;
    }

    /**
     * Does not refresh the pager; the caller calls notifyDataSetChanged afterwards.
     */
    public void setList(List<BaseQuestionFragment> list) {
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop every current page on notifyDataSetChanged and ask
        // getItem again.
        return POSITION_NONE;
    }
}
