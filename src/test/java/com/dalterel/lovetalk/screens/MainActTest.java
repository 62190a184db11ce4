/*
 * Tests cover MainAct's bottom tabs and the user-agreement dialog it shows on launch until
 * agreement is stored. Preferences are reset before each test. The tab test stores agreement
 * first, while the dialog tests take the dialog from ShadowDialog.getLatestDialog and relaunch
 * through Screens.launchMain to see whether the answer persisted.
 */
package com.dalterel.lovetalk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.act.MainAct;
import com.dalterel.lovetalk.adapter.PageAdapter;
import com.dalterel.lovetalk.utils.AppPrefs;
import com.ralbenex.base.core.ProtocolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {

    @Before
    public void setUp() {
        Screens.freshPrefs();
    }

    @Test
    public void tappedTabIsSelectedAndItsPageShown() {
        // With agreement stored, launching shows no dialog, as the agreeing test proves, so the
        // tabs can be clicked directly.
        AppPrefs.saveUserAgree(true);
        MainAct act = Screens.launchMain();
        PageAdapter pages = (PageAdapter) act.viewPager.getAdapter();
        assertTrue(act.homeIcon.isSelected() && act.homeText.isSelected());

        // Each pair is a tab view id and its page index. The list ends on home, so a return to
        // page 0 is checked as well.
        int[][] tabs = {{R.id.ll_school, 1}, {R.id.ll_mine, 2}, {R.id.ll_home, 0}};
        for (int[] tab : tabs) {
            Screens.openTab(act, tab[0], tab[1]);
            assertEquals(tab[1], act.viewPager.getCurrentItem());
            assertTrue(pages.fragments.get(tab[1]).isResumed());
            // For each index exactly one tab's icon is selected. For school and mine the label
            // must be selected along with the icon.
            assertEquals(tab[1] == 0, act.homeIcon.isSelected());
            assertEquals(tab[1] == 1, act.schoolIcon.isSelected() && act.schoolText.isSelected());
            assertEquals(tab[1] == 2, act.mineIcon.isSelected() && act.mineText.isSelected());
        }
    }

    @Test
    public void agreeingStoresItClosesTheDialogAndItDoesNotReturn() {
        Screens.launchMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppPrefs.isUserAgree());

        // A second launch creates no new dialog: the latest dialog is still the one from the first
        // launch.
        Screens.launchMain();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingStoresItAndClosesTheScreen() {
        MainAct act = Screens.launchMain();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.tv_no_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(act.isFinishing());
        // Refusing still writes the userAgree key, with the value false. The next launch shows the
        // dialog again, so only a stored true suppresses it.
        assertTrue(AppPrefs.prefs.contains("userAgree"));
        assertFalse(AppPrefs.isUserAgree());

        Screens.launchMain();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void agreementLinksOpenTheProtocolPages() {
        MainAct act = Screens.launchMain();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();

        // Each span class must occur once, cover exactly its bracketed title, and on click start
        // ProtocolActivity with the type extra userAgreement or privacyNotLogin.
        Object[][] links = {
                {MainAct.UserAgreementSpan.class, "《用户协议》", "userAgreement"},
                {MainAct.PrivacyPolicySpan.class, "《隐私政策》", "privacyNotLogin"}};
        for (Object[] link : links) {
            @SuppressWarnings("unchecked")
            ClickableSpan[] spans = text.getSpans(0, text.length(), (Class<ClickableSpan>) link[0]);
            assertEquals(1, spans.length);
            assertEquals(link[1], text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());

            // onClick is called directly with the content view, so no touch handling is involved.
            spans[0].onClick(content);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ProtocolActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(link[2], started.getStringExtra("type"));
        }
    }
}
