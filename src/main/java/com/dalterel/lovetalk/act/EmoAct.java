/*
 * Emoji gallery screen that first shows a cached gallery, then downloads the current one on a
 * worker thread and applies it on the main thread. loadEmojiData chooses between cached and server
 * data, and showEmojiPages rebuilds the tabbed pager from an EmojiBean. The three view fields are
 * filled by initViews and read by showEmojiPages, so initViews must run first. A connection error
 * toast appears only when there is no cached gallery to fall back on.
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
 * 此类功能：表情页面代码
 */
public class EmoAct extends BaseAct {

    /**
     * Tab strip that is rebound to viewPager each time showEmojiPages installs new pages.
     */
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Set visible by showEmojiPages just before the pager is filled.
     */
    public CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.emo_layout);
        // 修改状态栏颜色
        StatusBarHelper.setTransparent(this, Color.TRANSPARENT, null);
        // 初始化View
        initViews();
        // 加载缓存或者最新数据
        loadEmojiData();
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
        //TabLayout
        tabLayout = findViewById(R.id.st_main);
        //ViewPager
        viewPager = findViewById(R.id.vp_main);

        coordinatorLayout = findViewById(R.id.cl_main);
    }


    /**
     * 加载表情页面缓存和服务器上最新数据
     */
    public final void loadEmojiData() {
        //取出缓存
        final EmojiBean cacheEmojiBean = AppPrefs.getEmoCache();
        //有缓存，先显示缓存
        if (cacheEmojiBean != null) {
            // The cache is shown before any network call, so the screen has content offline and
            // the server result may later replace it.
            showEmojiPages(cacheEmojiBean);
        }
        // 请求服务器最新数据，根据情况更新界面
        new Thread(() -> {
            // This blocking request runs off the main thread, and the result is handed back with
            // runOnUiThread because views may only be touched there; null or empty text is treated
            // below as no response.
            final String newJsonData = NetUtils.get(ApiConstants.EMOJI_URL);
            //返回主线程
            runOnUiThread(() -> {
                // 判断是否有返回数据
                if (!TextUtils.isEmpty(newJsonData)) {
                    //获取EmojiBean.
                    EmojiBean newEmojiBean;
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
                            // The updateTime field works as a version stamp. If the cached stamp
                            // is "a" and the server sends "b", the cache is overwritten and the
                            // pages are rebuilt, while equal stamps leave the screen as it is.
                            String oldUpdateTime = cacheEmojiBean.updateTime;
                            //判断是否需要更新
                            if (!oldUpdateTime.equals(newEmojiBean.updateTime)) {
                                // 显示新的emoji页面
                                AppPrefs.saveEmoCache(newJsonData);
                                // The raw response text is saved instead of the parsed bean, so
                                // the cache holds exactly what the server sent.
                                showEmojiPages(newEmojiBean);
                            }
                            //无缓存
                        } else {
                            //显示新的Emoji页面
                            AppPrefs.saveEmoCache(newJsonData);
                            showEmojiPages(newEmojiBean);
                        }
                        //校验失败
                    } else {
                        //无缓存
                        if (cacheEmojiBean == null) {
                            // If a cached gallery is already on screen, a bad response is ignored
                            // silently.
                            ToastUtils.show(getString(R.string.connect_error));
                        }
                    }
                    //返回数据是空的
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
    public final void showEmojiPages(EmojiBean emojiBean) {
        //在校验一次
        if (emojiBean == null) {
            // This guard covers callers that pass a null bean; when that happens the container
            // stays in its layout state.
            ToastUtils.show(getString(R.string.connect_error));
            return;
        }
        //表情页面可见
        coordinatorLayout.setVisibility(View.VISIBLE);

        //Fragment个数减一
        int itemSize = emojiBean.data.size() - 1;
        //设置缓存的Fragment个数
        viewPager.setOffscreenPageLimit(itemSize);
        //设置适配器
        viewPager.setAdapter(new EmoPageAdapter(getSupportFragmentManager(), emojiBean));
        // The pager now holds a fresh EmoPageAdapter whose offscreen limit is the page count minus
        // one, so 5 categories keep all 5 fragments alive. A single page gives 0, which ViewPager
        // raises to its minimum of 1. Binding the tab strip after the adapter rebuilds its tabs
        // from the new pages.
        tabLayout.setViewPager(viewPager);
    }
}
