package com.dalterel.lovetalk.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalterel.lovetalk.bean.EmojiBean;
import com.dalterel.lovetalk.frg.EmoPageFrg;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Makes one page per entry in emojiBean.data, titled with the entry's name. Every page gets the
 * shared host.
 */
public class EmoPageAdapter extends FragmentPagerAdapter {

    public EmojiBean emojiBean;

    public List<EmoPageFrg> pageFragments;

    public EmoPageAdapter(@NonNull FragmentManager fm, EmojiBean emojiBean) {
        super(fm);
        this.emojiBean = emojiBean;
        // All pages are built once here, so emojiBean.data must be non-null. Count and titles read
        // the same list, so it must not change size after construction.
        pageFragments = new ArrayList<>();
        for (EmojiBean.DataBean dataBean : emojiBean.data) {
            pageFragments.add(EmoPageFrg.newInstance(emojiBean.host, dataBean));
        }
    }

    @Override
    public int getCount() {
        return emojiBean.data.size();
    }

    /**
     * The pager keeps pages under its id and this id. A gallery with another updateTime gets other
     * ids, so its pages are made anew rather than the earlier gallery's pages taken back.
     */
    @Override
    public long getItemId(int position) {
        return ((long) Objects.hashCode(emojiBean.updateTime) << 32) | position;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pageFragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return emojiBean.data.get(position).name;
    }
}
