/*
 * Collection screen with a tab strip over a ViewPager whose fragments come from
 * MyCollectionPageAdapter, and a back button that closes the screen.
 */
package com.dalterel.lovetalk.act;

import android.graphics.Color;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.adapter.MyCollectionPageAdapter;
import com.dalterel.lovetalk.utils.StatusBarHelper;

/**
 * 此类功能：我的收藏页面
 */
public class MyCollectionAct extends BaseAct {
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_collection_layout);
        StatusBarHelper.setColor(this, Color.WHITE, 0);

        //初始化View
        initViews();
    }


    /**
     * 初始化所有的View
     */
    private void initViews() {
        tabLayout = findViewById(R.id.st_main);

        viewPager = findViewById(R.id.vp_main);
        // Up to four pages on each side of the current one stay alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new MyCollectionPageAdapter(getSupportFragmentManager()));

        String[] tabStrings = getResources().getStringArray(R.array.titles);
        // Tab titles come in order from the titles array, one per adapter page, so the array order
        // sets which label each page gets.
        tabLayout.setViewPager(viewPager, tabStrings);

        findViewById(R.id.ib_back).setOnClickListener(v -> onBackPressed());
    }
}
