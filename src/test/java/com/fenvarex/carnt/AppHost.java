/*
 * Walks the app's start-up chain: it builds and starts each activity in turn, runs the main looper
 * past the splash delay, and takes the next activity that screen started, until a screen starts
 * none or fails to start. The last activity reached is treated as the home screen; its visible
 * text views are printed depth-first, and its content view is laid out at 1080×1920 and drawn into
 * the PNG.
 */
package com.fenvarex.carnt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (README): runs the launcher activity from the manifest against the stand-in server,
 * follows the app as a user would to its home screen, prints the activity shown with its visible texts and writes
 * a screenshot to target/app-start.png. Left out of the test run (pom.xml); run by name.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends AppTestBase {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher activity starts the chain; its class is loaded by name below.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        while (intent != null) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            activity = controller.get();
            System.out.println("shown: " + activity.getClass().getName());
            try {
                // setup runs create, start, post-create, resume and visible, so a failure in any
                // of these lands in the catch.
                controller.setup();
            } catch (RuntimeException e) { // say what stopped the screen, and show what it has
                System.out.println("stopped while starting: " + e);
                for (StackTraceElement at : e.getStackTrace()) {
                    // Only the first frame inside the app's own package is printed, pointing at
                    // the app line where the screen broke.
                    if (at.getClassName().startsWith("com.fenvarex.carnt")) {
                        System.out.println("  at " + at);
                        break;
                    }
                }
                // Leaving the loop keeps the failed activity as the one printed and captured.
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the splash counts down 5 s
            // A condition that is already true makes waitFor idle the main looper just once.
            waitFor(() -> true);
            ViewPager guide = activity.findViewById(R.id.viewpager);
            // The class name check keeps any other screen with a viewpager of this id from being
            // swiped.
            if (guide != null && activity.getClass().getSimpleName().equals("UseGuideActivity")) {
                guide.setCurrentItem(guide.getAdapter().getCount() - 1); // swipe to the last page
                waitFor(() -> true);
                // Each page view held by the pager is searched; clicking the visible go-now button
                // starts the next screen.
                for (int i = 0; i < guide.getChildCount(); i++) {
                    View goNow = guide.getChildAt(i).findViewById(R.id.img_go_now);
                    if (goNow != null && goNow.getVisibility() == View.VISIBLE) goNow.performClick();
                }
            }
            // Null here, when nothing was started, ends the loop with this activity as the result.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View root = activity.findViewById(android.R.id.content);
        System.out.println("home screen: " + activity.getClass().getName());
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("visible texts:" + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/app-start.png");
    }

    /**
     * Invisible and gone views are skipped together with all their children; the rest are visited
     * depth-first, so texts come out in layout order.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
