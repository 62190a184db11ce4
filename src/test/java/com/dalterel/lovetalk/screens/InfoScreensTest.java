/*
 * Robolectric tests build the contact, about, info and web screens, click their controls, and
 * check the clipboard, toasts, whether the screen finishes, and the URL each WebView was asked to
 * load. Preferences are reset before each test. No server is needed, since the WebView shadow only
 * records the URL it was given.
 */
package com.dalterel.lovetalk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.act.AboutAct;
import com.dalterel.lovetalk.act.ConnectAct;
import com.dalterel.lovetalk.act.ThirdMessageActivity;
import com.dalterel.lovetalk.act.WebLoadAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Before
    public void setUp() {
        Screens.freshPrefs();
    }

    /**
     * Returns the text of the TextView with the given id. It throws ClassCastException if the id
     * belongs to another kind of view.
     */
    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void contactCopiesTheEmailAddress() {
        ConnectAct act = Robolectric.buildActivity(ConnectAct.class).setup().get();
        act.findViewById(R.id.tv_email).performClick();
        // Screens.idle runs before the checks so that work posted by the click has completed.
        Screens.idle();

        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip must equal the email string resource, and a
        // copy_success toast must have been shown.
        assertEquals(act.getString(R.string.email), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast(act.getString(R.string.copy_success)));
    }

    @Test
    public void aboutShowsTheVersionAndGoesBack() {
        AboutAct act = Robolectric.buildActivity(AboutAct.class).setup().get();
        // The version is compared as a literal string, so this check has to change whenever the
        // app's version name does.
        assertEquals("1.0.6", text(act, R.id.tv_version));

        act.findViewById(R.id.ib_back).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void infoPagesShowTheTitleAndAddressOfTheirType() {
        // Each row pairs a urlType extra with the expected title and a path fragment that the
        // loaded URL must contain. third maps to /app/userInfo? and share maps to /app/thirdSDK?.
        String[][] pages = {
                {"third", RuntimeEnvironment.getApplication().getString(R.string.person_message), "/app/userInfo?"},
                {"share", RuntimeEnvironment.getApplication().getString(R.string.third_message_share_list), "/app/thirdSDK?"}};
        for (String[] page : pages) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdMessageActivity.class).putExtra("urlType", page[0]);
            ThirdMessageActivity act = Robolectric.buildActivity(ThirdMessageActivity.class, intent).setup().get();
            assertEquals(page[1], text(act, R.id.third_title));
            assertTrue(shadowOf(act.webView).getLastLoadedUrl().contains(page[2]));

            // Back must finish the screen. A new activity is built for each type, so nothing
            // carries over between the two pages.
            act.findViewById(R.id.third_back).performClick();
            assertTrue(act.isFinishing());
        }
    }

    @Test
    public void webPageShowsTheTitleAndLoadsTheAddress() {
        // The url only goes to the WebView shadow, which records it, so nothing has to listen on
        // that port.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebLoadAct.class)
                .putExtra("title", "活动说明")
                .putExtra("url", "http://127.0.0.1:8866/page.html");
        WebLoadAct act = Robolectric.buildActivity(WebLoadAct.class, intent).setup().get();

        assertEquals("活动说明", text(act, R.id.tv_title));
        WebView web = act.findViewById(R.id.web_main);
        assertEquals("http://127.0.0.1:8866/page.html", shadowOf(web).getLastLoadedUrl());
        // JavaScript must be switched on in the settings of the WebView that loaded the page.
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
