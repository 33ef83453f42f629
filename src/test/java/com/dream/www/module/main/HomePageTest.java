/*
 * Drives MainActivity's home, find and my tabs against the stub backend and checks the visible
 * text and the screens the taps open. Helpers let a test act as another device: buyer gives a
 * logged-in user coins, buy posts a purchase straight to the backend, and revealed buys a period
 * and has the shop reveal it. Tests set up backend state first, then launch MainActivity and poll
 * its flattened screen text with idleUntil until the data arrives. Started intents are taken one
 * at a time with nextStarted and checked by assertOpens.
 */
package com.dream.www.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dream.www.AppTestBase;
import com.dream.www.R;
import com.dream.www.module.login.LoginRegisterActivity;
import com.dream.www.module.more.CommonWebActivity;
import com.dream.www.module.more.CookieWebActivity;
import com.dream.www.module.product.BuyRecordActivity;
import com.dream.www.module.product.GoodsDetailsActivity;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer;

/** Jobs 6-8: the home, find and my tabs against the stub backend. */
public class HomePageTest extends AppTestBase {

    /** A user with coins who buys times on the backend, as another phone would. */
    private StubServer.User buyer(String mobile) {
        // Coins are set on the backend's user record directly, so later purchases are not limited
        // by the balance.
        StubServer.User user = loggedIn(mobile);
        user.coin = 1000;
        return user;
    }

    private void buy(StubServer.User user, String goodsId, int times) throws Exception {
        // Talks to the stub over plain HTTP instead of through the app, as a second client would.
        HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + "goods/buy").openConnection();
        // Enabling output makes this a POST, and the form body is written before the response is
        // read.
        conn.setDoOutput(true);
        conn.getOutputStream().write(("uid=" + user.id + "&goods_id=" + goodsId + "&times=" + times)
                .getBytes(StandardCharsets.UTF_8));
        // Reading the response sends the request; a purchase counts only if the reply JSON has
        // status 200.
        assertTrue(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"status\":200"));
    }

    /** Sells out the goods' period and reveals it at once. */
    private void revealed(StubServer.User user, String goodsId, int times) throws Exception {
        // The period is read before buying, so the reveal below names the period the purchase went
        // into.
        String period = server.shop.currentPeriod(goodsId);
        buy(user, goodsId, times);
        server.shop.revealNow(period);
    }

    /**
     * Depth-first, parent before children, collecting every view of the given type into out, which
     * it also returns.
     */
    private static <T extends View> List<T> views(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views(((ViewGroup) root).getChildAt(i), type, out);
        }
        return out;
    }

    private static void touch(View view, int action, float y) {
        // X is fixed at 100, so only the vertical position varies, as a pull gesture needs.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void assertOpens(MainActivity main, Class<?> screen, String extras) {
        // Takes the next started intent, so each call checks the next screen in order.
        Intent intent = nextStarted(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Extras are matched as text in the Bundle's toString, so extras is written as key=value;
        // the bundle text is also the message on failure.
        assertTrue(intent.getExtras().toString(), intent.getExtras().toString().contains(extras));
    }

    @Test
    public void homeShowsBannersNoticesAndGoodsAndTapsOpenThem() throws Exception {
        // One reveal of goods 6 makes a winner notice appear on the home page.
        revealed(buyer("13800000201"), "6", 60);
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shown.get();
        // The notice masks the middle four digits of the buyer's number and reports the reveal as
        // 0 minutes ago.
        assertTrue(idleUntil(() -> screen(main).contains("恭喜138****0201 0分钟前获得话费充值卡50元")));
        String home = screen(main);
        // Goods rows come in pairs, name, progress and join button for each, which is why the
        // flattened text runs straight into the next goods name.
        assertTrue(home, home.contains("智能手机 64G|揭晓进度 |0%|参与|蓝牙耳机"));
        assertTrue(home, home.contains("平板电脑|揭晓进度 |0%|参与|十元\n专区"));

        ViewPager pager = main.findViewById(R.id.banner).findViewById(R.id.vp);
        // The pager holds the current banner and both neighbours, so at least three child pages
        // exist for two banners.
        assertTrue("the two banners' page and both neighbours each show one", pager.getChildCount() >= 3);
        List<ImageView> banners = views(main.findViewById(R.id.banner), ImageView.class, new ArrayList<>());
        // The first banner is a web link and opens the cookie web screen; the second is a goods
        // banner and opens goods 1.
        banners.get(0).performClick();
        assertOpens(main, CookieWebActivity.class, "url=https://m.app.example/h5/guide");
        banners.get(1).performClick();
        assertOpens(main, GoodsDetailsActivity.class, "goods_id=1");
        main.findViewById(R.id.iv_btn).performClick();
        assertOpens(main, CookieWebActivity.class, "url=https://m.app.example/deposit/aboutmxb");
        ListView list = main.findViewById(R.id.gridView);
        // The first adapter position after the headers is the first goods row; its right cell is
        // the second goods, id 2.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.flay_right).performClick();
        assertOpens(main, GoodsDetailsActivity.class, "goods_id=2");
        main.findViewById(R.id.llay_shaidan).performClick();
        assertEquals("com.dream.www.module.more.GloryShareActivity", nextStarted(main).getComponent().getClassName());

        // The home is destroyed before the timer check, so any later banner scroll would come from
        // a leaked timer.
        shown.pause().stop().destroy();
        int page = pager.getCurrentItem();
        // Nine seconds of main-looper time is enough for any banner auto-scroll to run if one were
        // still set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("a closed home scrolls its banner no more", page, pager.getCurrentItem());
    }

    @Test
    public void pullToRefreshReloadsTheGoodsAndLoadMoreEndsTheList() throws Exception {
        StubServer.User user = buyer("13800000202");
        // A visible notice is awaited first, so the list has loaded before the backend changes
        // under it.
        revealed(user, "6", 60);
        MainActivity main = launch(MainActivity.class);
        assertTrue(idleUntil(() -> screen(main).contains("话费充值卡50元")));
        // The extra 150 times on goods 1 are bought after the first load, so only a refresh can
        // show the new progress.
        buy(user, "1", 150);
        ListView list = main.findViewById(R.id.gridView);
        // Down at y 100, moves in 50 px steps to 600, then up: a 500 px downward pull on the list.
        touch(list, MotionEvent.ACTION_DOWN, 100);
        for (int y = 150; y <= 600; y += 50) {
            touch(list, MotionEvent.ACTION_MOVE, y);
        }
        touch(list, MotionEvent.ACTION_UP, 600);
        assertTrue(screen(main), idleUntil(() -> screen(main).contains("智能手机 64G|揭晓进度 |50%")));

        // The list ends in a load-more footer row; the next line taps it by using the last adapter
        // position.
        assertTrue(screen(main).contains("|查看更多|"));
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        // With no further page on the backend, the footer text changes to the end-of-list text.
        assertTrue(screen(main), idleUntil(() -> screen(main).contains("|没有更多了|")));
    }

    @Test
    public void revealCountdownEndReloadsTheLatestListWithTheWinner() throws Exception {
        StubServer.User user = buyer("13800000203");
        // The period is read before the purchase, so the goods detail opened at the end can be
        // matched by its id.
        String period = server.shop.currentPeriod("2");
        buy(user, "2", 50);
        MainActivity main = launch(MainActivity.class);
        idle(500);
        // The third title on the indicator switches the list to the latest-reveals view, where
        // goods 2 shows a countdown.
        views(main.findViewById(R.id.magic_indicator), SimplePagerTitleView.class, new ArrayList<>()).get(2).performClick();
        assertTrue(screen(main), screen(main).contains("蓝牙耳机|揭晓倒计时 |查看更多"));

        server.shop.revealNow(period);
        // After the backend reveals, 181 s of looper time lets the countdown run out and trigger
        // the reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        // The reloaded row shows the masked winner and the 50 coins they joined with.
        assertTrue(screen(main), idleUntil(() -> screen(main).contains("蓝牙耳机|获奖者：|138****0203|参与50币获得|揭晓时间: ")));
        ListView list = main.findViewById(R.id.gridView);
        list.performItemClick(null, 1, 0);
        // Position 1 falls in the header rows, and a header click must start nothing.
        assertNull("a header row opens nothing", nextStarted(main));
        // The first item after the headers opens the goods detail for the revealed period.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertOpens(main, GoodsDetailsActivity.class, "id=" + period);
    }

    @Test
    public void findTabLoadsItsPageWithTheEncryptedUidCookieAndOpensLinksInCookieWeb() throws Exception {
        String uid = loggedIn("13800000204").id;
        // showPage "find" makes MainActivity start on the find tab.
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("showPage", "find"));
        WebView page = main.findViewById(R.id.web_common);
        assertEquals("https://m.site.example/find/index", shadowOf(page).getLastLoadedUrl());
        // The find page's WebView must refuse mixed HTTP content on its HTTPS page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        String cookie = CookieManager.getInstance().getCookie("https://m.site.example/find/index");
        // The cookie for the find page starts with "token=", so its value begins after six
        // characters.
        assertTrue(cookie, cookie.startsWith("token="));
        // The backend's side of the cookie: AES with the shared key, Base64, URL-encoded.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("dreamwww20170101".getBytes(StandardCharsets.US_ASCII), "AES"));
        // The cookie value is URL-decoded and then Base64-decoded to get the raw cipher bytes.
        byte[] token = Base64.decode(URLDecoder.decode(cookie.substring(6), "UTF-8"), Base64.DEFAULT);
        // Decrypting the token must give back the logged-in uid exactly.
        assertEquals(uid, new String(cipher.doFinal(token), StandardCharsets.UTF_8));

        // Links inside the find page are handled by the app, which returns true and opens them in
        // the cookie web screen.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://m.site.example/find/a"));
        assertOpens(main, CookieWebActivity.class, "url=https://m.site.example/find/a");
    }

    @Test
    public void myTabShowsAssetsCountsAndTheWinAndGatesEntriesByLogin() throws Exception {
        Intent myPage = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("showPage", "mypage");
        // Launched with no one logged in, so the entry taps below go to login instead.
        MainActivity guest = launch(MainActivity.class, myPage);
        guest.findViewById(R.id.llay_jinxing).performClick();
        // jump_type tells the login screen where to go after login; each entry passes its own
        // value.
        assertOpens(guest, LoginRegisterActivity.class, "jump_type=BuyRecord1");
        guest.findViewById(R.id.llay_money_back).performClick();
        assertOpens(guest, LoginRegisterActivity.class, "jump_type=Retreat");

        StubServer.User user = buyer("13800000205");
        // Goods 6 revealed after 60 times plus 2 times on goods 1: 1000 − 60 − 2 = 938 coins are
        // left.
        revealed(user, "6", 60);
        buy(user, "1", 2);
        MainActivity main = launch(MainActivity.class, myPage);
        assertTrue(screen(main), idleUntil(() -> screen(main).contains(
                "13800000205|梦想币：|938|我的押金|押金0.00元|")));
        // One record in progress (goods 1), none waiting and one revealed (goods 6).
        assertTrue(screen(main), screen(main).contains("|1|进行中|0|待揭晓|1|已揭晓|"));
        Intent win = null;
        // All started intents are drained, and the last one carrying a json extra is kept as the
        // win notice opened on its own.
        for (Intent started; (started = nextStarted(main)) != null; ) {
            win = started.hasExtra("json") ? started : win;
        }
        assertEquals(CommonWebActivity.class.getName(), win.getComponent().getClassName());
        assertTrue(win.getStringExtra("url").contains("/message/detail?id="));
        assertTrue(win.getStringExtra("json"), win.getStringExtra("json").contains("恭喜您获得 话费充值卡50元 第1期"));
        main.findViewById(R.id.llay_jinxing).performClick();
        assertOpens(main, BuyRecordActivity.class, "index=1");
        assertFalse(main.findViewById(R.id.llay_unlogin).isShown());
    }
}
