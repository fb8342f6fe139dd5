package com.elmemex.myapp.ui.myclaims.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the new-claim wizard, in the order given: the step fragments themselves, kept by the pager.
 */
public class ReimbersmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> pages;

    public ReimbersmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> pages) {
        super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.pages = pages;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
