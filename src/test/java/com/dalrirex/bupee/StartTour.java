/*
 * Walks the app screen by screen from its launcher entry and records each one. It starts the
 * ApiServer, builds each activity under Robolectric, renders its window to a PNG and prints its
 * visible texts, then follows the intent that screen started. One Intent is carried from screen to
 * screen, and settle runs after setup so that background answers are applied before the capture.
 * The walk stops after six screens or when a screen starts nothing.
 */
package com.dalrirex.bupee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import stubs.server.ApiServer;

/**
 * The start command (README): starts the API stand-in, points the app at it, launches the launcher activity as
 * Android's launcher would, follows each activity that a screen starts, and for each screen writes a PNG under
 * target/start/ and prints the texts it shows. Not a test: surefire runs it only when named (-Dtest=StartTour).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTour {
    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start().pointApp();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.dalrirex.bupee", SplashScreenActivity.class.getName());
        new File("target/start").mkdirs();
        // The cap of six ends the walk even if screens keep starting one another; a null intent
        // ends it as soon as a screen starts no activity.
        for (int n = 1; next != null && n <= 6; n++) {
            // The class named by the intent's component is loaded and narrowed to Activity; a
            // target that is not an Activity throws ClassCastException and ends the run.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives create, start and resume, and visible attaches the window, so the decor
            // view is laid out at the configured 360x640dp; at xhdpi that is 720x1280 pixels.
            Activity activity = Robolectric.buildActivity(type, next).setup().visible().get();
            settle();
            View root = activity.getWindow().getDecorView();
            // createBitmap throws if the decor view has a zero width or height, so the view must
            // already be laid out here.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // For example, the first screen gives target/start/1-SplashScreenActivity.png; the
            // number keeps the files in visit order and keeps them apart when one activity shows
            // twice.
            String name = "target/start/" + n + "-" + type.getSimpleName() + ".png";
            try (FileOutputStream out = new FileOutputStream(name)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("== " + type.getSimpleName() + " -> " + name + "\n" + texts);
            // getNextStartedActivity removes the intent from the shadow's queue and returns null
            // when the screen started nothing, which ends the loop.
            next = shadowOf(activity).getNextStartedActivity();
        }
        server.stop();
    }

    /** Runs the main looper until the app's background calls to the stand-in have answered. */
    private static void settle() throws InterruptedException {
        // 40 rounds of idle plus 50 ms sleep give the app about two seconds. In PAUSED looper
        // mode, posted tasks run only when idled, and the sleep lets background threads post their
        // results between rounds.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first, in child order; a view that is not VISIBLE is skipped together with its whole
     * subtree, and every non-empty TextView, Buttons included, adds one line indented by two
     * spaces.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append("  ").append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
    }
}
