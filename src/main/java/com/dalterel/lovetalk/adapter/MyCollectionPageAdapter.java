/*
 * Supplies the collection screen's pages to a ViewPager as the fragments CollectionTalkFrg,
 * CollectionEmojiFrg, CollectionHeadFrg, CollectionTuTalkFrg and CollectionSchoolFrg, in that
 * order.
 */
package com.dalterel.lovetalk.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalterel.lovetalk.frg.CollectionEmojiFrg;
import com.dalterel.lovetalk.frg.CollectionHeadFrg;
import com.dalterel.lovetalk.frg.CollectionSchoolFrg;
import com.dalterel.lovetalk.frg.CollectionTalkFrg;
import com.dalterel.lovetalk.frg.CollectionTuTalkFrg;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏分页容器
 */
public class MyCollectionPageAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;

    /**
     * All five fragments are made up front, and getItem hands back the same instance for a given
     * position. getCount follows the list size, so adding a page needs only another add here.
     */
    public MyCollectionPageAdapter(@NonNull FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        fragments.add(new CollectionTalkFrg());
        fragments.add(new CollectionEmojiFrg());
        fragments.add(new CollectionHeadFrg());
        fragments.add(new CollectionTuTalkFrg());
        fragments.add(new CollectionSchoolFrg());
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
