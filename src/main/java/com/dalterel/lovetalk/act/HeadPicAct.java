/*
 * Avatar gallery screen built like the emoji screen. It reuses EmojiBean and EmoPageAdapter but
 * reads and writes the head cache and calls HEAD_URL. loadHeadPicData shows any cached gallery
 * immediately, fetches the server copy on a background thread, and back on the main thread
 * replaces the pages only when the data is new. showHeadPicPages depends on the view fields that
 * initViews fills, so initViews runs first in onCreate.
 */
package com.dalterel.lovetalk.act;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.adapter.EmoPageAdapter;
import com.dalterel.lovetalk.bean.EmojiBean;
import com.dalterel.lovetalk.utils.AppPrefs;
import com.dalterel.lovetalk.utils.StatusBarHelper;
import com.dalterel.lovetalk.utils.ToastUtils;

import com.dalterel.lovetalk.net.ApiConstants;
import com.dalterel.lovetalk.net.NetUtils;

/**
 * 此类功能：头像页面逻辑处理
 */
public class HeadPicAct extends BaseAct {

    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Made visible by showHeadPicPages just before the pager gets its adapter.
     */
    public CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A transparent status bar lets the gallery layout draw beneath it.
        setContentView(R.layout.head_layout);
        // 修改状态栏颜色
        StatusBarHelper.setTransparent(this, Color.TRANSPARENT, null);

        // 初始化View
        initViews();
        // 加载缓存或者最新数据
        loadHeadPicData();
    }


    /**
     * 初始化所有View
     */
    private void initViews() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tabLayout = findViewById(R.id.st_main);
        viewPager = findViewById(R.id.vp_main);
        coordinatorLayout = findViewById(R.id.cl_main);
    }

    /**
     * 加载缓存和服务器上最新数据
     */
    private void loadHeadPicData() {
        //取出缓存
        final EmojiBean cacheEmojiBean = AppPrefs.getHeadCache();
        //有缓存，先显示缓存
        if (cacheEmojiBean != null) {
            // Showing the cache first means a failed request later still leaves a usable screen.
            showHeadPicPages(cacheEmojiBean);
        }
        // 请求服务器最新数据，根据情况更新界面
        new Thread(() -> {
            // The network call blocks, so it runs on a new thread, and the result must go back
            // through runOnUiThread before touching views.
            final String newJsonData = NetUtils.get(ApiConstants.HEAD_URL);

            runOnUiThread(() -> {
                // 判断是否有返回数据
                if (!TextUtils.isEmpty(newJsonData)) {
                    EmojiBean newEmojiBean;
                    // Malformed text falls back to an empty bean, which then fails the data check
                    // and is handled like an empty response.
                    try {
                        newEmojiBean = new Gson().fromJson(newJsonData, EmojiBean.class);
                    } catch (JsonParseException e) {
                        // Text that is no gallery, such as an error page, fails the check below.
                        newEmojiBean = new EmojiBean();
                    }
                    //Json数据校验
                    if (newEmojiBean.data != null && newEmojiBean.data.size() > 0) {
                        //有缓存
                        if (cacheEmojiBean != null) {
                            // The cache is replaced and the pages rebuilt only when the server's
                            // updateTime differs from the cached one, so an unchanged gallery is
                            // never redrawn.
                            String oldUpdateTime = cacheEmojiBean.updateTime;
                            //判断更新
                            if (!oldUpdateTime.equals(newEmojiBean.updateTime)) {
                                AppPrefs.saveHeadCache(newJsonData);
                                //更新
                                showHeadPicPages(newEmojiBean);
                            }
                            //无缓存
                        } else {
                            // With no cache, any valid response is both saved as raw text and
                            // shown.
                            AppPrefs.saveHeadCache(newJsonData);
                            //更新
                            showHeadPicPages(newEmojiBean);
                        }
                        //校验失败
                    } else {
                        //无缓存
                        if (cacheEmojiBean == null) {
                            // The error toast appears only when nothing cached is on screen, and a
                            // failed refresh over cached data stays silent.
                            ToastUtils.show(getString(R.string.connect_error));
                        }
                    }
                    //没有返回数据
                } else {
                    //无缓存
                    if (cacheEmojiBean == null) {
                        ToastUtils.show(getString(R.string.connect_error));
                    }
                }
            });
        }).start();
    }

    /**
     * 根据所给的emojiBean，显示Emoji页面
     *
     * @param emojiBean emojiBean对象，包含了加载页面所需的数据
     */
    private void showHeadPicPages(EmojiBean emojiBean) {
        //再次校验数据
        if (emojiBean == null) {
            ToastUtils.show(getString(R.string.connect_error));
            return;
        }
        // With 4 avatar categories the offscreen limit below becomes 3, so every page stays in
        // memory while the user switches tabs.
        coordinatorLayout.setVisibility(View.VISIBLE);
        //Fragment个数减一
        int itemSize = emojiBean.data.size() - 1;
        //设置缓存的Fragment个数
        viewPager.setOffscreenPageLimit(itemSize);
        //设置适配器
        viewPager.setAdapter(new EmoPageAdapter(getSupportFragmentManager(), emojiBean));
        // The tab strip reads the new adapter's pages, so it has to be rebound each time the
        // adapter is replaced.
        tabLayout.setViewPager(viewPager);
    }
}
