/*
 * The test checks MainAct's mine tab: every row must start its screen with the right extras, and
 * clear cache must empty the cache directory and confirm with a toast. setUp stores agreement, so
 * the main screen opens without the dialog and tab 2 can be opened at once.
 */
package com.dalterel.lovetalk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.act.AboutAct;
import com.dalterel.lovetalk.act.ConnectAct;
import com.dalterel.lovetalk.act.MainAct;
import com.dalterel.lovetalk.act.MyCollectionAct;
import com.dalterel.lovetalk.act.ThirdMessageActivity;
import com.dalterel.lovetalk.frg.MineFrg;
import com.dalterel.lovetalk.utils.AppPrefs;
import com.ralbenex.base.core.ProtocolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Before
    public void setUp() {
        Screens.freshPrefs();
        AppPrefs.saveUserAgree(true);
    }

    @Test
    public void rowsOpenTheirScreensAndClearCacheEmptiesIt() throws Exception {
        MainAct act = Screens.launchMain();
        MineFrg frg = Screens.openTab(act, R.id.ll_mine, 2);
        View page = frg.requireView();

        // Each row holds the view id, the expected activity class, and an optional extra name and
        // value. A null name means no extra is checked for that row.
        Object[][] rows = {
                {R.id.ll_collection, MyCollectionAct.class, null, null},
                {R.id.ll_feed, ConnectAct.class, null, null},
                {R.id.ll_about, AboutAct.class, null, null},
                {R.id.ll_user_pro, ProtocolActivity.class, "type", "userAgreement"},
                {R.id.ll_private_pro, ProtocolActivity.class, "type", "privacyNotLogin"},
                {R.id.person_msg, ThirdMessageActivity.class, "urlType", "third"},
                {R.id.three_share, ThirdMessageActivity.class, "urlType", "share"}};
        for (Object[] row : rows) {
            // Screens.click is relied on to return the intent started by clicking that view.
            Intent started = Screens.click(page, (int) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            if (row[2] != null) {
                assertEquals(row[3], started.getStringExtra((String) row[2]));
            }
        }

        // The file sits in a nested img directory. After clearing, the cache directory must have
        // no entries at all, so subdirectories have to go too, not just files.
        File cached = new File(act.getCacheDir(), "img/a.tmp");
        assertTrue(cached.getParentFile().mkdirs());
        new FileOutputStream(cached).close();
        page.findViewById(R.id.ll_clear_cache).performClick();
        Screens.idle();
        assertFalse(cached.exists());
        assertEquals(0, act.getCacheDir().list().length);
        assertTrue(ShadowToast.showedToast(act.getString(R.string.cache_cleared)));
    }
}
