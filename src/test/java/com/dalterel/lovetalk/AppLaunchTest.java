/*
 * Checks under Robolectric that the process runs App as its Application and that the package's
 * launch intent resolves to MainAct. It then builds that activity through its full lifecycle,
 * compares the three tab labels with their string resources, and checks that the mine tab
 * container is visible.
 */
package com.dalterel.lovetalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalterel.lovetalk.act.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    public void startsAppThenLauncherActivityWithThreeTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof App);

        // getLaunchIntentForPackage reads the manifest's launcher entry, so this checks the
        // manifest as well as MainAct.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainAct.class.getName(), intent.getComponent().getClassName());
        // setup() drives create, start, resume and window attachment, so the tab views exist
        // before findViewById.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();

        assertEquals(context.getString(R.string.home), text(activity, R.id.tv_home));
        assertEquals(context.getString(R.string.school), text(activity, R.id.tv_school));
        assertEquals(context.getString(R.string.mine), text(activity, R.id.tv_mine));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_mine).getVisibility());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
