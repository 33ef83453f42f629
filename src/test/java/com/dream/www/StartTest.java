/*
 * Runs the real launch path from AppStart against the stub from AppTestBase. It checks that the
 * app lands on MainActivity and shows two product names that the stub serves.
 */
package com.dream.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dream.www.module.main.MainActivity;

import org.junit.Test;

/** Jobs 1 and 6: the launcher's splash counts down into the home screen, which lists the backend's goods. */
public class StartTest extends AppTestBase {

    @Test
    public void splashCountsDownIntoHomeWithTheBackendsGoods() throws Exception {
        // AppStart.launch starts no server of its own; it uses the one the base class started
        // before this test.
        Activity home = AppStart.launch();
        assertEquals(MainActivity.class, home.getClass());
        String screen = screen(home);
        assertTrue(screen, screen.contains("智能手机 64G"));
        assertTrue(screen, screen.contains("平板电脑"));
    }
}
