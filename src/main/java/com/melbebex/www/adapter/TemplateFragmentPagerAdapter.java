/*
 * Gives a ViewPager one page per fragment in a caller-supplied list. The adapter holds the list by
 * reference, so the owner's later changes show up in getCount and getItem.
 */
package com.melbebex.www.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 模板页ViewPager的Adapter，页面即TemplateActivity保存的fragments（同一个列表）
 */
public class TemplateFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> mFragments;

    public TemplateFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, and
        // reuses the attached one afterwards.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
