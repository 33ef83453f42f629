/*
 * Covers buying times in a period: the details screen, the buy dialog's rules, paying a coin
 * shortfall through order verify, and the result screen. The helpers `buyAs`, `details`,
 * `openBuyDialog`, `submit`, `started`, `tap` and `post` are called against the test server. The
 * server's shop and money objects let a test reveal periods and mark orders paid directly.
 * `PayTask`'s paid flag is static and shared by all tests, so it is reset to unpaid after each
 * one.
 */
package com.dream.www.module.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.dream.www.R;
import com.dream.www.module.bankcard.AddBankCardActivity;
import com.dream.www.module.dmoney.RentActivity;
import com.dream.www.module.dmoney.RentMoneyPwdActivity;
import com.dream.www.module.login.LoginRegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

/** Jobs 19 to 22: a period's details, buying times with coins, paying a shortfall, the result. */
public class GoodsBuyingTest extends ProductTestBase {

    /**
     * ME is the logged-in buyer; OTHER buys through the server to fill periods.
     */
    private static final String ME = "13800000001";
    private static final String OTHER = "13800000002";

    @After
    public void billingUnpaid() {
        // Without this reset, a test that set the flag to paid would make Alipay succeed in later
        // tests.
        PayTask.setPaidForTest(false);
    }

    /** Job 19: a running period's gallery, progress, my part, and its participants newest first. */
    @Test
    public void detailsShowGalleryProgressMyPartAndParticipants() throws Exception {
        server.addUser(OTHER, "abc123").coin = 100;
        loggedIn(ME);
        // OTHER's 20 and ME's 5 make 25 times, which the screen shows as 50%.
        buyAs(OTHER, "2", 20);
        buyAs(ME, "2", 5);

        GoodsDetailsActivity details = launch(GoodsDetailsActivity.class, details("2"));
        assertTrue(idleUntil(() -> screen(details).contains("您已参与")));
        String screen = screen(details);
        assertTrue(screen, screen.contains("蓝牙耳机") && screen.contains("第1期") && screen.contains("50%"));
        assertTrue(screen, screen.contains("您已参与 |5币"));
        assertEquals(2, ((ViewPager) details.findViewById(R.id.vp_image)).getAdapter().getCount());
        // The gallery tab's list holds the two pictures; it loads after the header, hence the
        // wait.
        assertTrue(idleUntil(() -> detailRows(details) == 2));

        tap(details, "参与记录");
        screen = screen(details);
        assertTrue(screen, screen.contains("参与记录 (2)"));
        // Participants are newest first: ME's later 5-coin buy is listed before OTHER's masked
        // mobile.
        assertTrue(screen, screen.indexOf("参与5币") < screen.indexOf("138****0002"));
        assertTrue(screen, screen.contains("参与20币"));
    }

    /**
     * Jobs 20 and 19: a new user's gift coins buy the last times of goods that take them; the period
     * counts down (a page that showed it running reloads to the countdown alone; a page left while it
     * runs loads nothing at its end), reveals a winner, and the next one opens.
     */
    @Test
    public void giftCoinsBuyTheLastTimesThenThePeriodRevealsAWinnerAndTheNextOpens() throws Exception {
        server.addUser(OTHER, "abc123").coin = 100;
        StubServer.User me = loggedIn(ME);
        // The running period is saved, since buying its last times makes the goods' current period
        // move on.
        String first = server.shop.currentPeriod("2");
        // OTHER's 45 times leave 5, which ME buys below to sell the period out.
        buyAs(OTHER, "2", 45);
        GoodsDetailsActivity buying = launch(GoodsDetailsActivity.class, details("2"));
        // A second page on the explicit period id is built through a controller so that it can be
        // paused and resumed later.
        ActivityController<GoodsDetailsActivity> shownRunning = Robolectric.buildActivity(GoodsDetailsActivity.class,
                details("2", first)).setup();
        assertTrue(idleUntil(() -> screen(shownRunning.get()).contains("揭晓进度")));
        Dialog buy = openBuyDialog(buying);
        // The balance shown is 10 coins for the new user.
        assertTrue(idleUntil(() -> textOf(buy.getWindow().getDecorView()).contains("余额：|10币")));
        submit(buy, "5");
        assertEquals(BuySuccessActivity.class.getName(), started(buying).getComponent().getClassName());
        assertEquals(5, me.coin);
        // Both balances read 5 after the 5-coin buy.
        assertEquals(5, me.giftCoin);

        // Pausing and resuming reloads the page, which now shows only the countdown.
        shownRunning.pause().resume();
        assertTrue(idleUntil(() -> screen(shownRunning.get()).contains("揭晓倒计时")));
        assertFalse(screen(shownRunning.get()).contains("揭晓进度"));
        // This page is destroyed while the period is still counting down, so it must load nothing
        // when the countdown ends.
        shownRunning.pause().stop().destroy();
        GoodsDetailsActivity soldOut = launch(GoodsDetailsActivity.class, details("2", first));
        assertTrue(idleUntil(() -> screen(soldOut).contains("揭晓倒计时")));
        assertTrue(screen(soldOut).contains("前往最新一期"));
        server.shop.revealNow(first);
        // 181 seconds of main-looper time take the countdown past its end, so the page reloads and
        // shows the winner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertTrue(idleUntil(() -> screen(soldOut).contains("获奖者：")));
        // Either buyer may win; the lucky code is 1000 followed by four digits.
        assertTrue(screen(soldOut), screen(soldOut).matches(".*\\|138\\*\\*\\*\\*000[12]\\|.*幸运号码: 1000\\d{4}.*"));
        click(soldOut, R.id.tv_owner_name); // the winner the countdown shows, before the details reload

        // The buy-next button starts details for the period that opened; it shows period 2 with no
        // times sold.
        click(soldOut, R.id.btn_buy_next);
        GoodsDetailsActivity next = launch(GoodsDetailsActivity.class, started(soldOut));
        assertTrue(idleUntil(() -> screen(next).contains("第2期")));
        assertTrue(screen(next).contains("0%"));
        assertTrue(idleUntil(() -> detailRows(next) == 2));
        tap(next, "往期揭晓");
        // The past-reveals tab lists period 1 with its winner, lucky code and coins.
        assertTrue(screen(next), screen(next).matches(".*第1期.*获奖者.*幸运梦想码: 1000\\d{4}\\|参与\\d+币.*"));
    }

    /** The rows of the details' tab list below its headers: the gallery pictures on the first tab. */
    private static int detailRows(GoodsDetailsActivity details) {
        // The list's adapter is wrapped for its header views; the inner adapter counts only the
        // tab's own rows.
        ListView list = details.findViewById(R.id.listView);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Job 20's checks: the dialog opens its agreement, totals its coins and plus carries on from a
     * typed amount; a count off the times unit or over the period is refused; no login goes to log in.
     */
    @Test
    public void countsOffTheUnitOrOverTheLimitAreRefusedAndGuestsLogInFirst() throws Exception {
        GoodsDetailsActivity guest = launch(GoodsDetailsActivity.class, details("2"));
        // Waits until the buy button is shown before clicking it as a guest.
        idleUntil(() -> guest.findViewById(R.id.btn).getVisibility() == View.VISIBLE);
        click(guest, R.id.btn);
        assertEquals(LoginRegisterActivity.class.getName(), started(guest).getComponent().getClassName());

        StubServer.User me = loggedIn(ME);
        me.coin = 100;
        GoodsDetailsActivity tenCoin = launch(GoodsDetailsActivity.class, details("4"));
        Dialog buy = openBuyDialog(tenCoin);
        // Goods "4" is a ten-coin goods; the dialog states the multiple-of-ten rule and starts
        // with a total of 10 coins.
        assertTrue(textOf(buy.getWindow().getDecorView()).contains("十币区商品每次参与币数为10的倍数|共需：|10币|"));
        buy.findViewById(R.id.tv_protocol).performClick();
        assertEquals("https://m.shop.example/user/agreement", started(tenCoin).getStringExtra("url"));
        EditText coins = buy.findViewById(R.id.ed_buy_num);
        coins.setText("50");
        buy.findViewById(R.id.tv_add).performClick();
        // Plus continues from the typed 50, adding one step of 10.
        assertEquals("a typed amount is where plus carries on from", "60", coins.getText().toString());
        submit(buy, "15");
        // 15 is not a multiple of 10 and is refused before reaching the server.
        assertEquals("输入币数不合规则", ShadowToast.getTextOfLatestToast());

        GoodsDetailsActivity earphones = launch(GoodsDetailsActivity.class, details("2"));
        Dialog overLimit = openBuyDialog(earphones);
        // 60 times exceed the 50 the period holds. The server refuses, the coins stay at 100 and
        // the dialog remains open.
        submit(overLimit, "60");
        assertTrue(idleUntil(() -> "参与次数有误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(100, me.coin);
        assertTrue(overLimit.isShowing());
    }

    /**
     * Job 21: coins short go to order verify, the shortfall rounded up to whole yuan (15 coins: 2.00); no
     * card goes to bind one, Alipay answers unpaid until paid.
     */
    @Test
    public void coinsShortGoToOrderVerifyWhichPaysByAlipayOrBindsACard() throws Exception {
        StubServer.User me = loggedIn(ME);
        me.coin += 5;
        OrderVerifyActivity verify = orderVerifyForTwentyCoinsOfTenCoinGoods();
        String screen = screen(verify);
        assertTrue(screen, screen.contains("十币区商品") && screen.contains("合计参与20币"));
        // A user short of coins is sent to order verify, which asks for 2.00 and needs a bound
        // card.
        assertTrue(screen, screen.contains("还需支付2.00元押金") && screen.contains("需绑定银行卡"));

        click(verify, R.id.tv_rent);
        Intent bind = started(verify);
        assertEquals(AddBankCardActivity.class.getName(), bind.getComponent().getClassName());
        // With no card bound, paying goes to bind one and passes the needed amount as "buy_num".
        assertEquals("2", bind.getStringExtra("buy_num"));

        ListView pays = verify.findViewById(R.id.lv_pays);
        // This picks the second payment row. `PayTask` answers unpaid, so the result is a cancel
        // toast and the coins stay at 15.
        pays.performItemClick(null, 1, 1);
        click(verify, R.id.tv_rent);
        assertTrue(idleUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(15, me.coin);

        PayTask.setPaidForTest(true);
        click(verify, R.id.tv_rent);
        // Once `PayTask` answers paid, the verify starts the result with an order id. The server
        // only reports the order paid after `markPaid`.
        Intent paid = started(verify);
        server.money.markPaid(paid.getStringExtra("order_id"));
        BuySuccessActivity success = launch(BuySuccessActivity.class, paid);
        assertTrue(idleUntil(() -> screen(success).contains("10000002")));
        assertEquals(15, me.coin);
    }

    /** Job 21: with a bound card the shortfall is paid by quick pay with the card's SMS code; the verify closes. */
    @Test
    public void aBoundCardPaysTheShortfallByQuickPay() throws Exception {
        loggedIn(ME);
        String uid = server.userByMobile(ME).id;
        // Binding a card takes two server steps: send the SMS, then confirm with the code the
        // server sent. Afterwards verify shows the card's bank and last four digits.
        String binding = post("bindcard/sendsms", "uid=" + uid + "&cardno=6222021234567890&mobile=" + ME
                + "&username=Li&idcard=110101199001011234").getAsJsonObject("result").get("id").getAsString();
        post("bindcard/confirm", "uid=" + uid + "&id=" + binding + "&sms=" + server.lastSms(ME));
        OrderVerifyActivity verify = orderVerifyForTwentyCoinsOfTenCoinGoods();
        assertTrue(screen(verify).contains("工商银行(7890)"));

        click(verify, R.id.tv_rent);
        RentMoneyPwdActivity pay = launch(RentMoneyPwdActivity.class, started(verify));
        // The pay screen requests an SMS code on its own; the code is stored under the mobile with
        // a ":recharge" suffix.
        assertTrue(idleUntil(() -> server.smsCodes.containsKey(ME + ":recharge")));
        ((EditText) pay.findViewById(R.id.ed_msg_code)).setText(server.lastSms(ME));
        assertTrue(idleUntil(() -> "支付处理中".equals(ShadowToast.getTextOfLatestToast())));
        // The order id is read from the screen's private field by reflection so that the server
        // can mark that exact order paid.
        Field orderId = RentMoneyPwdActivity.class.getDeclaredField("orderId");
        orderId.setAccessible(true);
        server.money.markPaid((String) orderId.get(pay));

        BuySuccessActivity success = launch(BuySuccessActivity.class, started(pay));
        // Starting the result also finishes the order verify behind it.
        assertTrue(verify.isFinishing());
        assertTrue(idleUntil(() -> screen(success).contains("10000002")));
    }

    private OrderVerifyActivity orderVerifyForTwentyCoinsOfTenCoinGoods() throws Exception {
        GoodsDetailsActivity details = launch(GoodsDetailsActivity.class, details("4"));
        // Twenty coins of a ten-coin goods are more than the balance, so submitting shows the
        // shortfall toast and starts order verify with needMoney "2".
        submit(openBuyDialog(details), "20");
        Intent intent = started(details);
        assertEquals("梦想币不足", ShadowToast.getTextOfLatestToast());
        assertEquals("2", intent.getStringExtra("needMoney"));
        OrderVerifyActivity verify = launch(OrderVerifyActivity.class, intent);
        idleUntil(() -> screen(verify).contains("支付宝"));
        return verify;
    }

    /** Job 22: the result shows four codes, all on a tap, and a first-rent banner that opens renting. */
    @Test
    public void theResultShowsTheCodesAndTheFirstRentBanner() throws Exception {
        loggedIn(ME).coin = 12;
        // Twelve times are bought directly through the server; the result screen is then opened
        // with the buy id alone.
        String buyId = post("goods/buy", "uid=" + server.userByMobile(ME).id + "&goods_id=2&times=12")
                .getAsJsonObject("result").get("id").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuySuccessActivity.class);
        BuySuccessActivity success = launch(BuySuccessActivity.class, intent.putExtra("id", buyId));
        // The result shows codes up to 10000004 at first; tapping iv_show reveals all twelve, up
        // to 10000012.
        assertTrue(idleUntil(() -> screen(success).contains("10000004")));
        assertTrue(screen(success).contains("12币"));
        assertFalse(screen(success).contains("10000005"));

        click(success, R.id.iv_show);
        assertTrue(screen(success).contains("10000012"));
        assertEquals(View.VISIBLE, success.findViewById(R.id.iv_banner).getVisibility());
        click(success, R.id.iv_banner);
        assertEquals(RentActivity.class.getName(), started(success).getComponent().getClassName());
    }

    /** Job 22's error path: a paid order whose period sold out meanwhile shows the failure panel. */
    @Test
    public void anOrderPaidAfterThePeriodSoldOutShowsTheFailure() throws Exception {
        server.addUser(OTHER, "abc123").coin = 100;
        loggedIn(ME);
        // A shortfall order for 20 times is created while the period is still open.
        String order = post("deposit/appCharge", "uid=" + server.userByMobile(ME).id + "&pay_type=5&amount=2"
                + "&goods_id=2&buy_num=20&period_id=" + server.shop.currentPeriod("2"))
                .getAsJsonObject("result").get("order_id").getAsString();
        // OTHER buys all 50 times before the order is paid, so the paid order finds the period
        // sold out.
        buyAs(OTHER, "2", 50);
        server.money.markPaid(order);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuySuccessActivity.class);
        BuySuccessActivity result = launch(BuySuccessActivity.class,
                intent.putExtra("order_id", order).putExtra("goods_id", "2"));
        assertTrue(idleUntil(() -> screen(result).contains("再试一次")));
        assertTrue(screen(result).contains("参与未成功"));
        assertEquals(30, server.userByMobile(ME).coin);
    }
}
