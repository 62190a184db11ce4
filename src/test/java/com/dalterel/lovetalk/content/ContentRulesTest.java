/*
 * setUp gives each test a cleared preference store and a ContentServer on the API port. tearDown
 * stops any server still set and restores NetUtils.timeoutMillis to 10000 ms. Screens are built
 * with Robolectric and driven through Content.waitFor until their adapters, tabs, cache or toasts
 * reach the expected state. Failure tests stop the server and null the field so tearDown skips it,
 * and may then script raw replies with Content.answerAll. assertFailure calls a TalkApi request
 * directly and checks the message and code passed to onFailure.
 */
package com.dalterel.lovetalk.content;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.act.EmoAct;
import com.dalterel.lovetalk.act.HeadPicAct;
import com.dalterel.lovetalk.act.MainAct;
import com.dalterel.lovetalk.act.TalkDetailAct;
import com.dalterel.lovetalk.act.UnfashionableTalkAct;
import com.dalterel.lovetalk.adapter.PageAdapter;
import com.dalterel.lovetalk.bean.BaseModel;
import com.dalterel.lovetalk.bean.TalkListBean;
import com.dalterel.lovetalk.frg.HomeFrg;
import com.dalterel.lovetalk.utils.AppPrefs;

import com.dalterel.lovetalk.net.ApiConstants;
import com.dalterel.lovetalk.net.NetUtils;
import com.dalterel.lovetalk.net.RequestCallback;
import com.dalterel.lovetalk.net.TalkApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import stubs.contentserver.ContentServer;

/** The rules the content screens rest on: stages, cache-first and updateTime, failure kinds. */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {

    private ContentServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Content.freshPrefs();
        server = Content.startServer();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // Restored every time because eachFailureKindGivesItsOwnMessage lowers this static field
        // to 300 ms.
        NetUtils.timeoutMillis = 10000;
    }

    private HomeFrg launchHome() {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        // Reaches into MainAct's ViewPager: page 0 of its PageAdapter is the HomeFrg whose adapter
        // holds one entry per stage.
        return (HomeFrg) ((PageAdapter) act.viewPager.getAdapter()).fragments.get(0);
    }

    private static List<String> names(TalkListBean.DataBean stage) {
        List<String> names = new ArrayList<>();
        for (TalkListBean.DataBean.CategoriesBean c : stage.categories) {
            names.add(c.name);
        }
        return names;
    }

    @Test
    public void stagesKeepDropAndRenameCategoriesByGroup() throws Exception {
        HomeFrg home = launchHome();
        Content.waitFor(() -> home.adapter.getCount() == 4);
        // Group 0 drops the six listed names, 1 and 3 keep listed names (renamed), 2 drops one, group 4 is ignored.
        assertEquals(List.of("开场白", "幽默开场"), names(home.adapter.getItem(0)));
        assertEquals(List.of("生活分享", "有趣话题", "语录"), names(home.adapter.getItem(1)));
        assertEquals(List.of("表白话术", "恋爱相处"), names(home.adapter.getItem(2)));
        assertEquals(List.of("幽默", "语录"), names(home.adapter.getItem(3)));
        // The cache keeps the server's names.
        assertEquals("冷读语录", AppPrefs.getTalkCaCache().data.get(1).categories.get(2).name);

        // A null list leaves the shown stages as they were, while an empty bean clears them: the
        // count stays 4, then drops to 0.
        home.showTalkList(null);
        assertEquals(4, home.adapter.getCount());
        home.showTalkList(new TalkListBean());
        assertEquals(0, home.adapter.getCount());
    }

    @Test
    public void cachedTalksShowFirstAndStayWhileTheAnswerIsOnlySaved() throws Exception {
        // Only one cached group exists, yet four stages are expected, with the cached category in
        // stage 0.
        AppPrefs.saveTalkCaCache("{\"data\":[{\"name\":\"g\",\"categories\":[{\"name\":\"缓存分类\",\"cid\":\"c101\"}]}]}");
        HomeFrg home = launchHome();
        Content.waitFor(() -> home.adapter.getCount() == 4);
        assertEquals(List.of("缓存分类"), names(home.adapter.getItem(0)));

        // The server's reply replaces the cache with five groups, but the screen must keep showing
        // the cached category.
        Content.waitFor(() -> AppPrefs.getTalkCaCache().data.size() == 5);
        assertEquals(List.of("缓存分类"), names(home.adapter.getItem(0)));
    }

    @Test
    public void withoutCacheAFailureShowsItsToast() throws Exception {
        // With the server stopped and the field nulled, the port is closed and tearDown has
        // nothing to stop.
        server.stop();
        server = null;
        HomeFrg home = launchHome();
        Content.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.connect_error)));
        // With no cache and no data, the adapter stays empty after the toast.
        assertEquals(0, home.adapter.getCount());
    }

    @Test
    public void galleryCacheIsReplacedOnlyWhenUpdateTimeDiffers() throws Exception {
        // The two cache versions differ only in updateTime: the one matching the server keeps its
        // cached tab, and the other is replaced by the server's two tabs.
        String cached = "{\"updateTime\":\"%s\",\"host\":\"h/\",\"data\":[{\"name\":\"cached\",\"list\":[\"1.png\"]}]}";
        AppPrefs.saveEmoCache(String.format(cached, "2024-05-01"));
        EmoAct same = Robolectric.buildActivity(EmoAct.class).setup().get();
        assertEquals("cached", same.tabLayout.getTitleView(0).getText().toString());

        AppPrefs.saveEmoCache(String.format(cached, "2000-01-01"));
        EmoAct changed = Robolectric.buildActivity(EmoAct.class).setup().get();
        Content.waitFor(() -> changed.tabLayout.getTabCount() == 2);
        assertEquals("cute", changed.tabLayout.getTitleView(0).getText().toString());
        assertEquals("2024-05-01", AppPrefs.getEmoCache().updateTime);
        // The pause and one idle pass let any late reply to the first screen arrive; that screen
        // must still show its single cached tab.
        Thread.sleep(300);
        Content.waitFor(() -> true);
        assertEquals(1, same.tabLayout.getTabCount());
    }

    @Test
    public void eachFailureKindGivesItsOwnMessage() throws Exception {
        // An unknown cid must come back as code 404 with the connect_error message, not a code of
        // its own.
        assertFailure(R.string.connect_error, 404, cb -> TalkApi.getTalkDetail("no-such-cid", cb));
        server.stop();
        server = null;
        assertFailure(R.string.connect_error, TalkApi.CODE_CONNECT, TalkApi::getTalks);
        Content.Answer[] answer = new Content.Answer[1];
        // answerAll takes the freed port, and answer[0] is swapped between requests, so one socket
        // server scripts every later failure kind.
        try (ServerSocket raw = Content.answerAll(socket -> answer[0].answer(socket))) {
            // Closing the socket at once gives a dropped connection, reported as CODE_NETWORK.
            answer[0] = Socket::close;
            assertFailure(R.string.bad_network, TalkApi.CODE_NETWORK, TalkApi::getTalks);
            NetUtils.timeoutMillis = 300;
            // Sleeping 1500 ms, past the 300 ms timeout, yields CODE_TIMEOUT.
            answer[0] = socket -> Thread.sleep(1500);
            assertFailure(R.string.connect_timeout, TalkApi.CODE_TIMEOUT, TalkApi::getTalks);
            // A well-formed 200 reply whose 8-byte body is not JSON yields CODE_PARSE.
            answer[0] = socket -> socket.getOutputStream().write(
                    "HTTP/1.1 200 OK\r\nContent-Length: 8\r\n\r\nnot json".getBytes(StandardCharsets.UTF_8));
            assertFailure(R.string.parse_error, TalkApi.CODE_PARSE, TalkApi::getTalks);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReplyThatIsNoJsonCountsAsNoData() throws Exception {
        server.stop();
        server = null;
        // Both cache entries point filePath at a file on the API host, so each screen requests it
        // from the raw socket below.
        String detail = "{\"data\":{\"filePath\":\"" + ApiConstants.HOST + "/talks/c101.json\"}}";
        AppPrefs.saveCacheValue(ApiConstants.defaultTalkId, detail);
        AppPrefs.saveCacheValue("c101", detail);
        try (ServerSocket raw = Content.answerAll(socket -> socket.getOutputStream().write(
                "HTTP/1.1 200 OK\r\nContent-Length: 14\r\n\r\n<html>0</html>".getBytes(StandardCharsets.UTF_8)))) {
            for (Class<?> screen : new Class<?>[]{UnfashionableTalkAct.class, TalkDetailAct.class, EmoAct.class, HeadPicAct.class}) {
                // Resetting the toast record keeps an earlier screen's toast from satisfying this
                // screen's wait.
                ShadowToast.reset();
                Robolectric.buildActivity((Class<Activity>) screen, new Intent().putExtra("cid", "c101")).setup();
                Content.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.connect_error)));
            }
        }
    }

    private void assertFailure(int messageId, int code, Consumer<RequestCallback> request) throws Exception {
        // One-element arrays let the anonymous callback store results that the enclosing method
        // reads after waiting.
        String[] message = new String[1];
        int[] got = new int[1];
        request.accept(new RequestCallback() {
            @Override
            public void onSuccess(BaseModel model) {
                // A success also ends the wait, and then fails the message check below.
                message[0] = "success";
            }

            @Override
            public void onFailure(String msg, int c) {
                message[0] = msg;
                got[0] = c;
            }
        });
        // Waits until either callback has run; got stays 0 when onSuccess was called.
        Content.waitFor(() -> message[0] != null);
        assertEquals(app.getString(messageId), message[0]);
        assertEquals(code, got[0]);
    }
}
