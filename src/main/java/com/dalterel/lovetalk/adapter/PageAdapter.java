/*
 * Feeds the three main-screen pages, HomeFrg, SchoolFrg and MineFrg in that order, to a
 * ViewPager2.
 */
package com.dalterel.lovetalk.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dalterel.lovetalk.frg.HomeFrg;
import com.dalterel.lovetalk.frg.MineFrg;
import com.dalterel.lovetalk.frg.SchoolFrg;

import java.util.ArrayList;
import java.util.List;

/**
 * 主容器
 */
public class PageAdapter extends FragmentStateAdapter {

    public List<Fragment> fragments;

    public PageAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        fragments = new ArrayList<>();
        fragments.add(new HomeFrg());
        fragments.add(new SchoolFrg());
        fragments.add(new MineFrg());
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 3 to match the three fragments added in the constructor; a page
        // added there also needs this count raised before it can be shown.
        return 3;
    }
}
