/*
 * Shared steps for the Robolectric screen tests: a cleared preference store, a main-looper pump,
 * the main activity, tab switching and capture of the intent a click starts. Each step that
 * changes the UI calls idle before it returns, so posted work has run before the test reads views,
 * adapters or started intents.
 */
package com.dalterel.lovetalk.screens;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalterel.lovetalk.act.MainAct;
import com.dalterel.lovetalk.adapter.PageAdapter;
import com.dalterel.lovetalk.utils.AppPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Shared steps of the screen tests: a fresh preference store and the main screen as the app opens it. */
final class Screens {
    private Screens() {}

    /** AppPrefs keeps the store of the first App it saw; each test gets a fresh, empty one. */
    static void freshPrefs() {
        // Points the static store at the test application's app_data file. commit then clears it
        // synchronously, so the wipe has finished before the next step reads the store.
        AppPrefs.prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_data", Context.MODE_PRIVATE);
        AppPrefs.prefs.edit().clear().commit();
    }

    /** Runs queued work, layout passes and item animations. */
    static void idle() {
        // Moves the paused main looper's clock forward by one second, so messages delayed within
        // that window also run, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static MainAct launchMain() {
        // setup() takes the activity through create, start and resume and makes it visible before
        // the looper is pumped.
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        idle();
        return act;
    }

    /** Taps the bottom tab and returns the page it shows. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T openTab(MainAct act, int tabId, int page) {
        act.findViewById(tabId).performClick();
        idle();
        // The page is read from the adapter's fragment list by index, not from the tab id, so page
        // must be the tab's position. The cast to T is unchecked and fails only where the caller
        // assigns the result.
        return (T) ((PageAdapter) act.viewPager.getAdapter()).fragments.get(page);
    }

    static Intent click(View root, int id) {
        root.findViewById(id).performClick();
        // Returns the next activity intent recorded by the shadow application and removes it from
        // that queue. It is null when the click started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
