/*
 * Drives a real app start under Robolectric against an in-process stub backend. launch resolves
 * the manifest's launcher, runs it and builds the activity it started. idle interleaves fake-clock
 * and real time, and visibleTexts walks the view tree. AppTestBase and StartTest reuse these
 * helpers.
 */
package com.dream.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dream.www.download.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The app's start under its host, Robolectric: `mvn -q test -Dtest=AppStart`. It starts the stub
 * backend, points the app's API host at it, launches the manifest's MAIN/LAUNCHER activity, lets the
 * splash countdown run into the next screen and prints that screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            // The host is set before anything launches, so the splash screen's first requests
            // already reach the stub.
            ApiClient.setHost(server.url());
            Activity home = launch();
            System.out.println("== " + home.getClass().getSimpleName());
            for (String text : visibleTexts(home.getWindow().getDecorView())) {
                System.out.println(text);
            }
        } finally {
            // The stub is stopped even when the launch or the printing throws.
            server.stop();
        }
    }

    /** Launches the launcher activity, follows the activity it starts and waits for its replies. */
    static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher is found from the manifest rather than a fixed class, so the test follows
        // whatever MAIN/LAUNCHER activity is declared.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Activity splash = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        // The wait must outlast the splash countdown. Otherwise no started intent exists and
        // next.getComponent() throws a NullPointerException.
        idle(4000);
        // Robolectric only records the started intent, so the next activity is built here by hand
        // from it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Leaves time for the home screen's HTTP replies to arrive and render.
        idle(3000);
        return home;
    }

    /** Runs the main looper, and real time for background HTTP, for about the given millis. */
    static void idle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            // Advancing the fake clock runs posted and delayed callbacks, while the real sleep
            // lets background HTTP threads finish. For example, 4000 ms is 80 steps, and a value
            // that is not a multiple of 50 rounds up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // An INVISIBLE or GONE view cuts off its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Texts are gathered depth-first, parent before children, and empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            // A list's rows as a user scrolling through it sees them, not only those on screen.
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each row is inflated fresh, with a null convertView, so rows far off screen are
                // read too. The list's own child views are not walked in this branch.
                texts.addAll(visibleTexts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
