/*
 * Every kind of collection is filled in AppPrefs, and MyCollectionAct must list each one on its
 * own tab. The activity is built only after all the saves, and Screens.idle runs so its pages have
 * filled before tab titles and page adapters are read.
 */
package com.dalterel.lovetalk.screens;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.act.MyCollectionAct;
import com.dalterel.lovetalk.adapter.MyCollectionPageAdapter;
import com.dalterel.lovetalk.bean.SchoolCollectionListBean;
import com.dalterel.lovetalk.bean.TalkJsonBean;
import com.dalterel.lovetalk.bean.WatchNumBean;
import com.dalterel.lovetalk.frg.CollectionEmojiFrg;
import com.dalterel.lovetalk.frg.CollectionHeadFrg;
import com.dalterel.lovetalk.frg.CollectionSchoolFrg;
import com.dalterel.lovetalk.frg.CollectionTalkFrg;
import com.dalterel.lovetalk.frg.CollectionTuTalkFrg;
import com.dalterel.lovetalk.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {

    @Before
    public void setUp() {
        Screens.freshPrefs();
    }

    /**
     * Returns a fixed-size one-line talk with only its content set, which is all the collection
     * checks compare.
     */
    private static List<TalkJsonBean.ListBean> talk(String content) {
        TalkJsonBean.ListBean line = new TalkJsonBean.ListBean();
        line.content = content;
        return Collections.singletonList(line);
    }

    @Test
    public void fiveTabsListWhatWasCollected() {
        // The test collects one talk, one emoji, two avatars and one tu-talk. Each toggle on an
        // item not yet present adds it, which gives the counts 1, 1, 2 and 1 checked below.
        AppPrefs.toggleTalkCollect(talk("在吗"));
        AppPrefs.toggleEmoCollect("file:///android_asset/emo/a.png");
        AppPrefs.toggleHeadCollect("file:///android_asset/head/b.png");
        AppPrefs.toggleHeadCollect("file:///android_asset/head/c.png");
        AppPrefs.toggleTuTalkCollect(talk("你是我的小太阳"));
        // The school collection holds ids 3 and 10. The titles checked at the end show that these
        // ids resolve to two school entries, listed in the stored order.
        SchoolCollectionListBean schools = new SchoolCollectionListBean();
        schools.collection = new ArrayList<>(Arrays.asList(3, 10));
        AppPrefs.saveSchoolList(schools);
        // Twenty view counts of 3000 are stored beforehand, the same size of list that SchoolTest
        // shows the school tab seeds.
        WatchNumBean nums = new WatchNumBean();
        nums.num = new ArrayList<>(Collections.nCopies(20, 3000));
        AppPrefs.saveWatchNums(nums);

        MyCollectionAct act = Robolectric.buildActivity(MyCollectionAct.class).setup().get();
        Screens.idle();

        // Tab titles come from the titles string array, and there must be five of them, in the
        // same order as the pages.
        String[] titles = act.getResources().getStringArray(R.array.titles);
        assertEquals(5, act.tabLayout.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], act.tabLayout.getTitleView(i).getText().toString());
        }

        // Pages are expected in the order talk, emoji, avatar, tu-talk, school, and each cast
        // fails if that order changes.
        List<Fragment> pages = ((MyCollectionPageAdapter) act.viewPager.getAdapter()).fragments;
        CollectionTalkFrg talks = (CollectionTalkFrg) pages.get(0);
        assertEquals(1, talks.adapter.getCount());
        assertEquals("在吗", talks.adapter.getItem(0).list.get(0).content);
        CollectionEmojiFrg emoji = (CollectionEmojiFrg) pages.get(1);
        assertEquals(1, emoji.adapter.getCount());
        assertEquals("file:///android_asset/emo/a.png", emoji.adapter.getItem(0));
        assertEquals(2, ((CollectionHeadFrg) pages.get(2)).adapter.getCount());
        assertEquals("你是我的小太阳", ((CollectionTuTalkFrg) pages.get(3)).adapter.getItem(0).list.get(0).content);
        CollectionSchoolFrg school = (CollectionSchoolFrg) pages.get(4);
        assertEquals(2, school.adapter.getCount());
        assertEquals("创意表白：把喜欢写成诗", school.adapter.getItem(0).title);
        assertEquals("恋爱心理：暧昧期的信号", school.adapter.getItem(1).title);
    }
}
