/*
 * Covers the app shell: splash timing and push-alias binding, tab switching and back handling, the
 * self-update flow, login-dependent popups, clicked pushes and the guide dialog. Tests launch
 * SplashActivity or MainActivity against the stub backend, then read the dialogs shown, the toasts
 * and the intents started. dialogWith finds a live dialog by a view it holds, and texts flattens a
 * dialog's view tree into one string. The push test sends the MiPush receive broadcast to the
 * application and expects the app to start screens itself.
 */
package com.dream.www.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.www.AppTestBase;
import com.dream.www.R;
import com.dream.www.customview.GuideDialog;
import com.dream.www.customview.UpdateDialog;
import com.dream.www.module.dmoney.UserAccountActivity;
import com.dream.www.module.main.presenter.ConfigPresenter;
import com.dream.www.module.more.CommonWebActivity;
import com.dream.www.module.more.CookieWebActivity;
import com.dream.www.module.product.BuyRecordActivity;
import com.dream.www.module.product.DreamRecordActivity;
import com.dream.www.utils.UserPrefs;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 1-5, 9 and 10: splash, the tab shell, self-update, the popups, push clicks and the guide. */
public class MainShellTest extends AppTestBase {

    /**
     * The Robolectric application, used for permissions, broadcasts and activities started from
     * outside an activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The showing dialog that holds the view, or null. */
    static Dialog dialogWith(int viewId) {
        // Several dialogs may be up together, so the match is by a view id only that dialog holds,
        // and closed ones are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Depth-first, with each TextView's text followed by '|', so a dialog's text can be matched as
     * one string in view order.
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static Intent mainWith(String showPage) {
        // showPage names the tab MainActivity should open on.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("showPage", showPage);
    }

    @Test
    public void splashTapSkipsTheCountdownOnceAndBindsTheLoggedInUsersPushAlias() throws Exception {
        String uid = loggedIn("13800000101").id;
        // The alias is cleared first, so the later assert proves this splash set it.
        MiPushClient.alias = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(100);
        TextView skip = splash.findViewById(R.id.tv_time_down);
        // 100 ms after start, the skip label reads 2 seconds.
        assertEquals("跳过 2秒", skip.getText().toString());
        skip.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // 3.5 s is past the end of the countdown, so a live timer would have fired by now.
        idle(3500);
        assertNull("the countdown must not open home again", nextStarted(splash));
        assertEquals(uid, MiPushClient.alias);
        assertEquals("YOUR_WX_APP_ID", IWXAPI.registeredAppId);
    }

    @Test
    public void splashLeftDuringTheCountdownOpensNothingAndOnReturnOpensHomeOnce() throws Exception {
        ActivityController<SplashActivity> back = Robolectric.buildActivity(SplashActivity.class).setup();
        // Leaving and coming back mid-countdown must still open home, once only.
        back.pause().stop().restart().resume();
        idle(3500);
        assertEquals(MainActivity.class.getName(), nextStarted(back.get()).getComponent().getClassName());
        assertNull("home opens once", nextStarted(back.get()));

        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Pressing back and stopping the splash means the countdown's end must not open anything.
        left.get().onBackPressed();
        left.pause().stop();
        idle(3500);
        assertNull("a splash that was left opens nothing", nextStarted(left.get()));
    }

    @Test
    public void tabsShowOneFragmentShowPageOpensItsTabAndBackAsksAgainBeforeExiting() throws Exception {
        MainActivity main = launch(MainActivity.class, mainWith("mypage"));
        assertTrue(screen(main), screen(main).contains("登录/注册"));
        LinearLayout myTab = main.findViewById(R.id.lin_item_my);
        LinearLayout homeTab = main.findViewById(R.id.lin_item_main);
        // Child 1 of a tab is its indicator; enabled marks the selected tab.
        assertTrue(myTab.getChildAt(1).isEnabled());
        assertFalse(homeTab.getChildAt(1).isEnabled());

        click(main, R.id.lin_item_find);
        click(main, R.id.lin_item_main);
        idle(300);
        int tabs = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments from this package are tab pages; exactly three, and only the home
            // page is visible after switching back to it.
            if (f.getClass().getPackage() == MainActivity.class.getPackage()) {
                tabs++;
                assertEquals(f.getClass().getSimpleName(), f instanceof MainPageFragment, !f.isHidden());
            }
        }
        assertEquals(3, tabs);
        assertTrue(homeTab.getChildAt(1).isEnabled());
        assertTrue(screen(main), screen(main).contains("最近揭晓"));

        // dispatchKeyEvent returns false for keys the activity does not use, so volume stays with
        // the system.
        assertFalse("a volume key is left to the system",
                main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The first back press only toasts the press-again hint and leaves the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void updateAsksForStorageThenDownloadsWithProgressAndRefusesAnUnsignedPackage() throws Exception {
        MainActivity main = launch(MainActivity.class);
        // The backend offers a newer version, so a dialog with an ok button appears after launch.
        idleUntil(() -> dialogWith(R.id.tv_ok) != null);
        Dialog version = dialogWith(R.id.tv_ok);
        assertTrue(texts(version.getWindow().getDecorView()).startsWith("发现新版本 1.1|"));

        version.findViewById(R.id.tv_ok).performClick();
        // Tapping ok without storage permission first asks for WRITE_EXTERNAL_STORAGE.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Both results are denied, and the app answers with a toast sending the user to settings.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请至设置中打开存储权限", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        version.findViewById(R.id.tv_ok).performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof UpdateDialog);
        // With permission granted the download runs to the end, then the package check fails.
        assertTrue(idleUntil(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast())));
        ProgressBar progress = update.findViewById(R.id.pb);
        assertTrue(progress.getMax() > 0);
        // Progress ends at its maximum, and the saved file is exactly that many bytes, so the
        // whole package was written.
        assertEquals(progress.getMax(), progress.getProgress());
        File[] files = new File(Environment.getExternalStorageDirectory(), "download").listFiles();
        assertEquals(1, files.length);
        assertEquals(progress.getMax(), files[0].length());
        assertFalse(update.isShowing());
        // Every remaining started intent is checked, so no install view was started for the
        // package that failed the check.
        for (Intent started; (started = nextStarted(main)) != null; ) {
            assertNotEquals("no install of an unsigned package", Intent.ACTION_VIEW, started.getAction());
        }

        // With the backend stopped, a retry fails; the progress dialog closes but the version
        // dialog stays, so the user can try again.
        server.stop();
        version.findViewById(R.id.tv_ok).performClick();
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(idleUntil(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse("a failed download closes its progress", failed.isShowing());
        assertTrue(version.isShowing());
    }

    @Test
    public void loggedInUserSeesTheAnnouncementAndItsDetailOpens() throws Exception {
        loggedIn("13800000102");
        MainActivity main = launch(MainActivity.class);
        // A logged-in user gets the announcement dialog from the backend after launch.
        assertTrue(idleUntil(() -> dialogWith(R.id.tv_do) != null));
        Dialog announcement = dialogWith(R.id.tv_do);
        assertTrue(texts(announcement.getWindow().getDecorView()).startsWith("欢迎来到梦想平台|新用户注册即送10个新人币"));
        announcement.findViewById(R.id.tv_do).performClick();
        Intent detail = nextStarted(main);
        assertEquals(CookieWebActivity.class.getName(), detail.getComponent().getClassName());
        // The detail link must end in a numeric message id.
        assertTrue(detail.getStringExtra("url"), detail.getStringExtra("url").matches(".*/message/detail\\?id=\\d+"));
        assertFalse(announcement.isShowing());
    }

    @Test
    public void newUserGetsTheRegisterPopupAndAFreshRegistrationThePartakePopupOnce() throws Exception {
        // With no login and fresh prefs, launching MainActivity first opens the register popup
        // page.
        Intent popup = nextStarted(launch(MainActivity.class));
        assertEquals(CommonWebActivity.class.getName(), popup.getComponent().getClassName());
        CommonWebActivity web = launch(CommonWebActivity.class, popup);
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_common)).getLastLoadedUrl().endsWith("/index/regPopup"));

        UserPrefs prefs = UserPrefs.getInstance(app);
        prefs.putBoolean("not_new_user", true);
        prefs.putBoolean("is_register", true);
        // These flags mark a returning user who has just registered and should see the buy popup.
        prefs.putBoolean("is_show_buy", true);
        MainActivity main = launch(MainActivity.class);
        popup = nextStarted(main);
        assertTrue(popup.getStringExtra("url").endsWith("/index/partakePopup"));
        assertNull(nextStarted(main));
        // Showing the partake popup clears is_register, so the next launch opens no popup.
        assertFalse(prefs.getBoolean("is_register"));
        assertNull(nextStarted(launch(MainActivity.class)));
    }

    private static Intent push(String json) {
        // The MiPush receive-message broadcast, limited to this app's package, marked as clicked
        // and carrying the JSON as content.
        return new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage("com.dream.www")
                .putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_CONTENT, json);
    }

    @Test
    public void clickedPushOpensTheScreenItsJsonNames() throws Exception {
        loggedIn("13800000103");
        // Each case: push JSON, the screen it must open, and an extras fragment; an empty fragment
        // matches any extras.
        String[][] cases = {
                {"{\"url\":\"https://m/user/record\",\"type\":\"2\"}", UserAccountActivity.class.getName(), "type=rent"},
                {"{\"url\":\"https://m/user/win\",\"type\":\"\"}", DreamRecordActivity.class.getName(), ""},
                {"{\"url\":\"https://m/user/canyu\",\"type\":\"3\"}", BuyRecordActivity.class.getName(), "index=3"}};
        for (String[] c : cases) {
            app.sendBroadcast(push(c[0]));
            idle(50);
            // Started from the application, not an activity, so the intent must carry
            // FLAG_ACTIVITY_NEW_TASK, as checked below.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(c[1], opened.getComponent().getClassName());
            assertEquals("push", opened.getStringExtra("push"));
            assertTrue(opened.getExtras().toString(), opened.getExtras().toString().contains(c[2]));
            assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            if (c[2].startsWith("index")) {
                // Index 3 is expected to open the buy records on the revealed tab.
                assertTrue(screen(launch(BuyRecordActivity.class, opened)).contains("已揭晓"));
            }
        }
        // An unknown URL and a push without a URL must both open nothing.
        app.sendBroadcast(push("{\"url\":\"https://m/other\",\"type\":\"1\"}"));
        app.sendBroadcast(push("{\"type\":\"1\"}"));
        idle(50);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loadGuideShowsTheGuidePageInADialog() throws Exception {
        MainActivity main = launch(MainActivity.class, mainWith("find"));
        // MainActivity serves both as context and as view for the presenter; the null argument is
        // passed straight through.
        new ConfigPresenter(main, main).loadGuide(null);
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof GuideDialog));
        Dialog guide = ShadowDialog.getLatestDialog();
        WebView page = guide.findViewById(R.id.wb);
        // The guide WebView is sized to an 800:600 ratio of the screen width, e.g. 600 px wide
        // gives 800 px high.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels * 800 / 600, page.getLayoutParams().height);
        // The guide is loaded as HTML with a base URL, and that HTML points at the guide image on
        // the backend.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(server.url() + "files/guide.png"));
        assertTrue("the page's script can reach openLogin", page.getSettings().getJavaScriptEnabled());
        // The close icon dismisses the guide dialog.
        guide.findViewById(R.id.iv_dialog_close).performClick();
        assertFalse(guide.isShowing());
    }
}
