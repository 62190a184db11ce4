/*
 * The school tab of MainAct is tested against the entries bundled in assets/talk.json. The tests
 * cover the kept and renamed titles, the trimmed talks, search by button and keyboard, stored view
 * counts, the detail screen and the like toggle. openSchool launches MainAct, with agreement
 * stored in setUp, and switches to tab 1. titles, row and search read and drive the fragment's
 * adapter and views. View counts live in AppPrefs as a list of twenty numbers.
 */
package com.dalterel.lovetalk.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.act.MainAct;
import com.dalterel.lovetalk.act.SchoolDetailAct;
import com.dalterel.lovetalk.bean.SchoolBean;
import com.dalterel.lovetalk.bean.WatchNumBean;
import com.dalterel.lovetalk.frg.SchoolFrg;
import com.dalterel.lovetalk.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchoolTest {

    /** The kept entries of assets/talk.json, in order, under the titles loadSchools gives them. */
    private static final List<String> KEPT = Arrays.asList(
            "对话聊天", "即时聊天：下班后的问候", "创意话术", "创意话术", "幽默聊天", "幽默有趣", "文案话术",
            "聊天对白：第一次约会", "兴趣声明：一起去看展", "对话聊天", "即时聊天：早安怎么说", "幽默聊天",
            "文案话术", "幽默有趣");

    @Before
    public void setUp() {
        Screens.freshPrefs();
        AppPrefs.saveUserAgree(true);
    }

    private SchoolFrg openSchool() {
        MainAct act = Screens.launchMain();
        return Screens.openTab(act, R.id.ll_school, 1);
    }

    private static List<String> titles(SchoolFrg frg) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < frg.adapter.getCount(); i++) {
            out.add(frg.adapter.getItem(i).title);
        }
        return out;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so
     * callers only pass positions that are on screen.
     */
    private static View row(SchoolFrg frg, int position) {
        RecyclerView.ViewHolder holder = frg.recyclerView.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    /**
     * Sets the query, clicks the search button, and idles so the filtered list is in the adapter
     * before the caller reads it.
     */
    private static void search(SchoolFrg frg, String key) {
        frg.searchEditText.setText(key);
        frg.requireView().findViewById(R.id.tv_search).performClick();
        Screens.idle();
    }

    @Test
    public void schoolTabShowsTheKeptEntriesInATwoColumnGrid() {
        SchoolFrg frg = openSchool();

        // The entries sit in a two-column staggered grid. Row 0 shows its title, the first stored
        // view count, and the image res_1.
        assertEquals(KEPT, titles(frg));
        assertEquals(2, ((StaggeredGridLayoutManager) frg.recyclerView.getLayoutManager()).getSpanCount());
        View first = row(frg, 0);
        assertEquals("对话聊天", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(String.valueOf(AppPrefs.getWatchNums().num.get(0)),
                ((TextView) first.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(R.drawable.res_1,
                shadowOf(((android.widget.ImageView) first.findViewById(R.id.iv_main)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void loadSchoolsTrimsTheTalksOfDialogueAndInterestEntries() {
        SchoolFrg frg = openSchool();
        // 聊天对白 holds four talks in the asset and keeps one; 兴趣声明 holds three and keeps two.
        assertEquals(1, frg.adapter.getItem(7).talk.size());
        assertEquals(2, frg.adapter.getItem(8).talk.size());
        // The first kept talk of entry 8 must open with this exact line.
        assertEquals("周末有个插画展，你感兴趣吗", frg.adapter.getItem(8).talk.get(0).list.get(0).content);
    }

    @Test
    public void searchMatchesRenamedTitlesByButtonAndKeyboard() {
        SchoolFrg frg = openSchool();

        // The key 创意 keeps only the two entries titled 创意话术, in their original order.
        search(frg, "创意");
        assertEquals(Arrays.asList("创意话术", "创意话术"), titles(frg));

        // Clearing the text alone restores the full list, without any click.
        frg.searchEditText.setText("");
        assertEquals(KEPT, titles(frg));

        // Clicking search with an empty field shows the input_key toast.
        frg.requireView().findViewById(R.id.tv_search).performClick();
        Screens.idle();
        assertTrue(ShadowToast.showedToast(frg.getString(R.string.input_key)));

        // 共谋与赞美 is shown as 对话聊天, so its old title matches nothing and the list stays.
        search(frg, "共谋");
        // When nothing matches, the no_content toast is shown and the full list stays in place.
        assertTrue(ShadowToast.showedToast(frg.getString(R.string.no_content)));
        assertEquals(KEPT, titles(frg));

        // The keyboard's search action filters in the same way as the button, and the result is
        // read without an idle call.
        frg.searchEditText.setText("幽默");
        frg.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("幽默聊天", "幽默有趣", "幽默聊天", "幽默有趣"), titles(frg));
    }

    @Test
    public void viewCountsAreSeededOnceAndKeptAfterwards() {
        // On first open, twenty counts are seeded, each between 3000 and 3999.
        SchoolFrg frg = openSchool();
        List<Integer> seeded = AppPrefs.getWatchNums().num;
        assertEquals(20, seeded.size());
        for (int n : seeded) {
            assertTrue(n >= 3000 && n < 4000);
        }

        // Stored counts take precedence over seeding: reopening keeps all twenty 7s, and the first
        // row shows 7.
        WatchNumBean stored = new WatchNumBean();
        stored.num = new ArrayList<>(Collections.nCopies(20, 7));
        AppPrefs.saveWatchNums(stored);
        frg = openSchool();
        assertEquals(stored.num, AppPrefs.getWatchNums().num);
        assertEquals("7", ((TextView) row(frg, 0).findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void tappingAnEntryCountsTheViewAndOpensItsDetail() {
        SchoolFrg frg = openSchool();
        // After searching 兴趣, one entry remains at row 0. Clicking it raises stored count 0 by
        // one, for example from 3456 to 3457, both in AppPrefs and in the row's text.
        search(frg, "兴趣");
        int before = AppPrefs.getWatchNums().num.get(0);

        row(frg, 0).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Screens.idle();
        assertEquals(before + 1, (int) AppPrefs.getWatchNums().num.get(0));
        assertEquals(String.valueOf(before + 1), ((TextView) row(frg, 0).findViewById(R.id.tv_num)).getText().toString());
        assertEquals(SchoolDetailAct.class.getName(), started.getComponent().getClassName());

        // School detail: the title and one row per talk, each listing its lines.
        SchoolDetailAct detail = Robolectric.buildActivity(SchoolDetailAct.class, started).setup().get();
        Screens.idle();
        assertEquals("兴趣声明：一起去看展", detail.titleText.getText().toString());
        assertEquals(2, detail.adapter.getCount());
        // The first talk's nested list lays out its two lines as children, which are read in
        // order.
        RecyclerView lines = detail.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_main);
        assertEquals(2, lines.getChildCount());
        assertEquals("周末有个插画展，你感兴趣吗", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("感兴趣！", ((TextView) lines.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void heartTogglesTheEntryInTheSchoolCollection() {
        SchoolFrg frg = openSchool();
        // Item 1 is captured before toggling so its id can be compared with the stored collection.
        SchoolBean second = frg.adapter.getItem(1);

        // The first click stores the entry's id and switches the heart background to heart3. The
        // second click empties the collection and restores heart2.
        row(frg, 1).findViewById(R.id.iv_like).performClick();
        Screens.idle();
        assertEquals(Collections.singletonList(second.id), AppPrefs.getSchoolList().collection);
        assertEquals(R.drawable.heart3, shadowOf(row(frg, 1).findViewById(R.id.iv_like).getBackground()).getCreatedFromResId());

        row(frg, 1).findViewById(R.id.iv_like).performClick();
        Screens.idle();
        assertTrue(AppPrefs.getSchoolList().collection.isEmpty());
        assertEquals(R.drawable.heart2, shadowOf(row(frg, 1).findViewById(R.id.iv_like).getBackground()).getCreatedFromResId());
    }
}
