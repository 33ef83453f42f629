/*
 * Base for the screen tests. Before each test it starts a stub server and points ApiClient at it,
 * and after each test it stops it. Helpers wait on the main looper, fake a stored login, launch
 * activities, read their visible texts and click views, mostly by delegating to AppStart.
 */
package com.dream.www;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dream.www.download.ApiClient;
import com.dream.www.utils.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** What the job tests share: the stub backend in-process, the app pointed at it, the main looper run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a fresh stub server, so users and SMS codes never leak between tests.
        server = StubServer.start(0);
        ApiClient.setHost(server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, and real time for background HTTP, for about the given millis. */
    protected static void idle(long millis) throws InterruptedException {
        AppStart.idle(millis);
    }

    /** Idles until the condition holds, for 10 s at the most; false if it never did. */
    protected static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms make the 10 s limit.
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return true;
            }
            idle(50);
        }
        // A last check after the final idle, so a condition met during that idle still counts.
        return condition.call();
    }

    /** A registered user, logged in as the app stores a login. */
    protected StubServer.User loggedIn(String mobile) {
        StubServer.User user = server.addUser(mobile, "abc123");
        // This uses the test's application context, so the app's own UserPrefs.getInstance calls
        // get this same instance.
        UserPrefs prefs = UserPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("id", user.id);
        prefs.putString("tel", mobile);
        prefs.putBoolean("not_new_user", true);
        return user;
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // A short idle lets onCreate's first requests go out before the test acts.
        idle(300);
        return activity;
    }

    protected static <T extends Activity> T launch(Class<T> cls) throws Exception {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The texts a user sees on the activity, list rows included. */
    protected static List<String> texts(Activity activity) {
        return AppStart.visibleTexts(activity.getWindow().getDecorView());
    }

    protected static String screen(Activity activity) {
        // Joining with "|" lets a test assert that texts appear next to each other, for example
        // "6217 0012 3456 7890|建设银行".
        return String.join("|", texts(activity));
    }

    protected static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent from the recorded queue, so a second call
        // returns the following one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next activity the given one starts, once it has. */
    protected static Intent started(Activity activity) throws Exception {
        // peek waits without consuming the intent, and a 10 s timeout fails the test through
        // assertTrue.
        assertTrue(idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return nextStarted(activity);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Runs whatever the click posted without advancing the clock. A missing id makes
        // findViewById return null and the click throw.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
