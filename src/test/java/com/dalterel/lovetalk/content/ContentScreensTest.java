/*
 * Robolectric tests build the home tab, talk detail, unfashionable talks, emoji gallery and avatar
 * gallery as real activities, click their views, and check three things: what the screens show,
 * which activities they start, and what AppPrefs records. setUp gives each test fresh preferences
 * and a ContentServer held in server. tearDown stops that server and tears down Glide, so no
 * request or image load carries over into the next test. Content arrives asynchronously, so every
 * read of an adapter or file follows a Content.waitFor condition. The last test swaps the server
 * for a socket that holds back its answer, which fixes the order of cached and fresh data.
 */
package com.dalterel.lovetalk.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.act.EmoAct;
import com.dalterel.lovetalk.act.HeadPicAct;
import com.dalterel.lovetalk.act.MainAct;
import com.dalterel.lovetalk.act.TalkDetailAct;
import com.dalterel.lovetalk.act.UnfashionableTalkAct;
import com.dalterel.lovetalk.adapter.EmoPageAdapter;
import com.dalterel.lovetalk.adapter.HomeAdapter;
import com.dalterel.lovetalk.adapter.PageAdapter;
import com.dalterel.lovetalk.adapter.CollectionTalkDetailAdapter;
import com.dalterel.lovetalk.adapter.CollectionTuTalkDetailAdapter;
import com.dalterel.lovetalk.adapter.TalkDetailSubAdapter;
import com.dalterel.lovetalk.bean.TalkJsonBean;
import com.dalterel.lovetalk.frg.EmoPageFrg;
import com.dalterel.lovetalk.frg.HomeFrg;
import com.dalterel.lovetalk.utils.AppPrefs;

import com.dalterel.lovetalk.net.ApiConstants;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.contentserver.ContentServer;
import stubs.mediastore.StubMediaStore;

/** The content screens, through the activities as the app opens them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    /**
     * Replaced in every setUp and stopped in tearDown. The late-gallery test also stops it early
     * so that its own socket serves the gallery request.
     */
    private ContentServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Preferences are reset before anything loads, and several checks count on it. For
        // example, the tu-talk test asserts that the talk collection is still empty.
        Content.freshPrefs();
        server = Content.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Glide.tearDown discards Glide's singleton, so the next test's application gets a new
        // instance instead of one bound to this test's context.
        Glide.tearDown();
    }

    @Test
    public void homeTabShowsFourStagesAndOpensItsScreens() throws Exception {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        // Fragment 0 of the PageAdapter is the home tab. Its adapter is filled asynchronously, so
        // the test waits for exactly four stages before reading names.
        HomeFrg home = (HomeFrg) ((PageAdapter) act.viewPager.getAdapter()).fragments.get(0);
        Content.waitFor(() -> home.adapter != null && home.adapter.getCount() == 4);

        String[] stages = {"第一阶段", "第二阶段", "第三阶段", "第四阶段"};
        for (int i = 0; i < 4; i++) {
            assertEquals(stages[i], home.adapter.getItem(i).name);
        }
        // Row 0 shows the number 1 for position 0, and its nested list lays its sub-items out
        // three per row.
        HomeAdapter.HomeViewHolder row = (HomeAdapter.HomeViewHolder) home.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("1", row.numberView.getText().toString());
        assertEquals(3, ((GridLayoutManager) row.subRecyclerView.getLayoutManager()).getSpanCount());

        // Clicking the first sub-item starts TalkDetailAct with that item's name and cid extras.
        // The intent is read back from the shadow application's queue of started activities.
        row.subRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(TalkDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals("开场白", detail.getStringExtra("name"));
        assertEquals("c101", detail.getStringExtra("cid"));

        // Tiles and the activities they open are paired by index. getNextStartedActivity removes
        // one intent per call, so each check sees only its own tile's launch.
        int[] tiles = {R.id.fl_emo, R.id.fl_head, R.id.fl_to};
        Class<?>[] opens = {EmoAct.class, HeadPicAct.class, UnfashionableTalkAct.class};
        for (int i = 0; i < tiles.length; i++) {
            home.requireView().findViewById(tiles[i]).performClick();
            assertEquals(opens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void talkDetailShowsSentAndReceivedLinesAndTogglesTheTalkCollection() throws Exception {
        // The intent carries the same name and cid extras the home tab sends, so the detail screen
        // is built as if opened from row 0.
        Intent intent = new Intent(app, TalkDetailAct.class).putExtra("name", "开场白").putExtra("cid", "c101");
        TalkDetailAct act = Robolectric.buildActivity(TalkDetailAct.class, intent).setup().get();
        assertEquals("开场白", act.titleText.getText().toString());
        Content.waitFor(() -> act.adapter.getCount() == 2);
        // After loading, AppPrefs holds the detail for c101, and its filePath ends in
        // /talks/c101.json. This shows the stored detail is keyed by the cid extra.
        assertTrue(AppPrefs.getTalkDetail("c101").data.filePath.endsWith("/talks/c101.json"));

        CollectionTalkDetailAdapter.CollectionTalkDetailViewHolder row = (CollectionTalkDetailAdapter.CollectionTalkDetailViewHolder) act.recyclerView.findViewHolderForAdapterPosition(0);
        TalkJsonBean talk = act.adapter.getItem(0);
        RecyclerView lines = row.recyclerView;
        assertEquals(3, lines.getAdapter().getItemCount());
        assertEquals(TalkDetailSubAdapter.TYPE_SEND, lines.getAdapter().getItemViewType(0));
        assertEquals(TalkDetailSubAdapter.TYPE_RECEIVE, lines.getAdapter().getItemViewType(1));
        TextView received = lines.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content);
        assertEquals(talk.list.get(1).content, received.getText().toString());

        // The first click adds the talk to the talk collection at index 0 and leaves the tu-talk
        // collection without it (-1 means absent). The second click removes it again.
        row.collectionIcon.performClick();
        assertEquals(0, AppPrefs.indexOfTalk(talk.list));
        assertEquals(-1, AppPrefs.indexOfTuTalk(talk.list));
        row.collectionIcon.performClick();
        assertEquals(-1, AppPrefs.indexOfTalk(talk.list));
    }

    @Test
    public void unfashionableTalksToggleTheTuTalkCollection() throws Exception {
        UnfashionableTalkAct act = Robolectric.buildActivity(UnfashionableTalkAct.class).setup().get();
        // The test waits until both talks are in the adapter, and by then mainLayout must be
        // visible.
        Content.waitFor(() -> act.talkAdapter.getCount() == 2);
        assertEquals(View.VISIBLE, act.mainLayout.getVisibility());

        // Row 1's collection icon writes only to the tu-talk list. That list ends with one entry,
        // the clicked talk at index 0, while the talk list stays empty.
        CollectionTuTalkDetailAdapter.CollectionTuTalkDetailViewHolder row = (CollectionTuTalkDetailAdapter.CollectionTuTalkDetailViewHolder) act.talkRecyclerView.findViewHolderForAdapterPosition(1);
        TalkJsonBean talk = act.talkAdapter.getItem(1);
        assertEquals(3, row.recyclerView.getAdapter().getItemCount());
        row.collectionIcon.performClick();
        assertEquals(1, AppPrefs.getTuTalkList().size());
        assertEquals(0, AppPrefs.indexOfTuTalk(talk.list));
        assertTrue(AppPrefs.getTalkList().isEmpty());
    }

    @Test
    public void emojiGalleryCollectsAndDownloadsToTheGallery() throws Exception {
        // StubMediaStore.install and the granted media and storage permissions let the download
        // step below write into MediaStore, where the test queries the result back.
        StubMediaStore.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EmoAct act = Robolectric.buildActivity(EmoAct.class).setup().get();
        // Tabs are read only after coordinatorLayout becomes visible. The gallery then has two
        // groups, the first titled cute.
        Content.waitFor(() -> act.coordinatorLayout.getVisibility() == View.VISIBLE);
        assertEquals(2, act.tabLayout.getTabCount());
        assertEquals("cute", act.tabLayout.getTitleView(0).getText().toString());

        // Page 0 is the cute group laid out three per row. Item 2's full address is the adapter
        // keyword joined with the item's file name, which must equal HOST + "/emoji/cute/3.gif".
        EmoPageFrg page = ((EmoPageAdapter) act.viewPager.getAdapter()).pageFragments.get(0);
        RecyclerView grid = page.requireView().findViewById(R.id.rv_main);
        Content.waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        String url = ApiConstants.HOST + "/emoji/cute/3.gif";
        assertEquals(url, page.adapter.getKeyword() + page.adapter.getItem(2));

        // Clicking the item opens a dialog. Its collection icon marks the url as a collected emoji
        // only, not as a collected avatar.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_collection).performClick();
        assertTrue(AppPrefs.isEmoCollected(url));
        assertFalse(AppPrefs.isHeadCollected(url));

        // The save completes asynchronously, so the success toast is awaited before querying
        // MediaStore. The first saved image must carry the gif MIME type that matches 3.gif.
        dialog.findViewById(R.id.iv_download).performClick();
        Content.waitFor(() -> ShadowToast.showedToast(act.getString(R.string.save_success)));
        try (Cursor saved = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.MIME_TYPE}, null, null, null)) {
            assertTrue(saved.moveToFirst());
            assertEquals("image/gif", saved.getString(0));
        }
        // A second emoji is written beside the first in the file that a new process loads.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_collection).performClick();
        String first = ApiConstants.HOST + "/emoji/cute/1.png";
        // app_data.xml is read repeatedly until both collected urls appear, since the write may
        // still be pending when the click returns.
        File prefs = new File(app.getDataDir(), "shared_prefs/app_data.xml");
        Content.waitFor(() -> fileText(prefs).contains(url) && fileText(prefs).contains(first));
    }

    @Test
    public void avatarGalleryTogglesTheAvatarCollection() throws Exception {
        HeadPicAct act = Robolectric.buildActivity(HeadPicAct.class).setup().get();
        Content.waitFor(() -> act.coordinatorLayout.getVisibility() == View.VISIBLE);
        assertEquals(3, act.tabLayout.getTabCount());

        EmoPageFrg page = ((EmoPageAdapter) act.viewPager.getAdapter()).pageFragments.get(0);
        RecyclerView grid = page.requireView().findViewById(R.id.rv_main);
        Content.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        // Positions 0 and 1 are collected in turn, each through the dialog that its own click
        // opened, taken from ShadowDialog.getLatestDialog.
        for (int position : new int[]{0, 1}) {
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.iv_collection).performClick();
        }
        String url = ApiConstants.HOST + "/head/couple/1.png";
        String second = ApiConstants.HOST + "/head/couple/2.png";
        // Avatar and emoji collections are kept apart, so the avatar url is collected as a head
        // only.
        assertTrue(AppPrefs.isHeadCollected(url));
        assertFalse(AppPrefs.isEmoCollected(url));
        // Each toggle reaches the file that a new process loads the store from.
        File saved = new File(app.getDataDir(), "shared_prefs/app_data.xml");
        Content.waitFor(() -> fileText(saved).contains(url) && fileText(saved).contains(second));

        // Clicking position 0 again toggles it off. The file must lose the first url but keep the
        // second.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_collection).performClick();
        Content.waitFor(() -> !fileText(saved).contains(url) && fileText(saved).contains(second));
    }

    @Test
    public void newerGalleryArrivingLateReplacesEveryCachedPage() throws Exception {
        // The cache holds two groups, and group a has two files. The response below has three
        // groups, so the tab count reaching 3 shows that the newer gallery replaced the cached
        // one.
        AppPrefs.saveEmoCache("{\"updateTime\":\"old\",\"host\":\"h/\",\"data\":[{\"name\":\"a\",\"list\":[\"a1.png\",\"a2.png\"]},"
                + "{\"name\":\"b\",\"list\":[\"b1.png\"]}]}");
        String newer = "{\"updateTime\":\"new\",\"host\":\"h/\",\"data\":[{\"name\":\"x\",\"list\":[\"x1.png\",\"x2.png\",\"x3.png\"]},"
                + "{\"name\":\"y\",\"list\":[\"y1.png\"]},{\"name\":\"z\",\"list\":[\"z1.png\",\"z2.png\"]}]}";
        // The regular server is stopped so that only the socket opened below can answer this
        // test's gallery request.
        server.stop();
        // The app's request waits for its answer until the cached pages are on screen.
        CountDownLatch shown = new CountDownLatch(1);
        byte[] body = newer.getBytes(StandardCharsets.UTF_8);
        // Each connection blocks on the latch until the cached page is on screen. It then reads
        // the request and writes a minimal HTTP/1.0 response whose Content-Length is the UTF-8
        // byte count of newer, not its character count.
        try (ServerSocket late = Content.answerAll(socket -> {
            shown.await();
            socket.getInputStream().read(new byte[8192]);
            socket.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            socket.getOutputStream().write(body);
        })) {
            EmoAct act = Robolectric.buildActivity(EmoAct.class).setup().get();
            EmoPageFrg cached = ((EmoPageAdapter) act.viewPager.getAdapter()).pageFragments.get(0);
            // The first page shows group a's two cached files before the latch opens, so the later
            // update has to replace a page that is already built.
            Content.waitFor(() -> cached.getView() != null && cached.adapter.getCount() == 2);
            shown.countDown();
            Content.waitFor(() -> act.tabLayout.getTabCount() == 3);
            EmoPageAdapter pages = (EmoPageAdapter) act.viewPager.getAdapter();
            // Each of the three pages is brought on screen with setCurrentItem and must show its
            // own group. The keyword is h/ + name + /, for example h/x/, and the count and last
            // item must match that group's list: x has 3 files, the last being x3.png.
            for (int i = 0; i < 3; i++) {
                EmoPageFrg page = pages.pageFragments.get(i);
                act.viewPager.setCurrentItem(i);
                Content.waitFor(() -> page.getView() != null && page.getView().getParent() == act.viewPager);
                List<String> group = pages.emojiBean.data.get(i).list;
                assertEquals("h/" + pages.emojiBean.data.get(i).name + "/", page.adapter.getKeyword());
                assertEquals(group.size(), page.adapter.getCount());
                assertEquals(group.get(group.size() - 1), page.adapter.getItem(group.size() - 1));
            }
        }
    }

    /** The file's text, or "" while it is missing (SharedPreferences moves it aside as it writes). */
    private static String fileText(File file) {
        // Any IOException, not only a missing file, yields "", so a caller's contains check stays
        // false until a full read succeeds.
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
