/*
 * The class hooks start ContentServer before launch runs and stop it afterwards. launch builds the
 * activity the launch intent names, then pumps the main looper so answers posted by network
 * threads are applied. It draws the window's decor view into a bitmap, overlays the latest showing
 * dialog centred on top, and gathers visible texts from both views in drawing order. Both outputs
 * go to files under target, and each text is also echoed to standard output.
 */
package com.dalterel.lovetalk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import stubs.contentserver.ContentServer;

/**
 * The start command (see README): starts the app under Robolectric as Android would (App, then the
 * manifest's launcher activity) against the content stand-in, writes target/first-screen.png and prints
 * the texts shown. Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    private static ContentServer server;

    @BeforeClass
    public static void startContentServer() throws Exception {
        // Started before the activity exists, so requests the app makes at launch can be answered.
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopContentServer() {
        server.stop();
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Twenty rounds of a 100 ms sleep plus a main-looper idle give about two seconds for
        // background replies to be posted and run before capture.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        View root = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the picture size; the dialog is drawn into this same
        // bitmap below.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            canvas.save();
            // Centres the dialog: a 1080×1920 root and a 900×600 dialog translate by
            // ((1080-900)/2, (1920-600)/2) = (90, 660).
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
            canvas.restore();
            collectTexts(dialogRoot, texts);
        }
        // The path is relative to the working directory, so opening it fails if the target folder
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter("target/first-screen.txt", "UTF-8")) {
            for (String text : texts) {
                out.println(text);
                System.out.println("shown: " + text);
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view hides its whole subtree, so recursion stops here; texts are
        // collected depth-first in child-index order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text is skipped; subclasses of TextView such as buttons are collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
