/*
 * Tests of the buy records, win records, shipping and another user's center, each of which first
 * builds its data on the server. buyAs and winAll place buys as other devices would, and revealNow
 * or ship move periods and prizes along. Each test then opens a screen, waits with idleUntil until
 * the loaded texts appear, and checks the flattened text from screen or page. A dialog is always
 * taken relative to the one shown before an action, so a leftover dialog is never mistaken for the
 * new one.
 */
package com.dream.www.module.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dream.www.R;
import com.dream.www.customview.Loading;
import com.dream.www.download.CryptoUtil;
import com.dream.www.module.bankcard.AddBankCardActivity;
import com.dream.www.module.more.ShareWinActivity;
import com.dream.www.module.setting.AddAddrActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/** Jobs 23 to 27: my buy records by tab, a record's codes, wins and their shipping, another user's center. */
public class RecordsTest extends ProductTestBase {

    /**
     * ME is the user logged into the app; OTHER buys alongside, so periods can sell out and have a
     * winner.
     */
    private static final String ME = "13800000001";
    private static final String OTHER = "13800000002";

    /** The texts of the records page whose fragment argument "type" has this value. */
    private static String page(FragmentActivity activity, String type) {
        // Only fragments that have a view count, so pages not yet built are passed over; if
        // several match, the first in the manager's list wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getView() != null && type.equals(fragment.getArguments().getString("type"))) {
                return textOf(fragment.getView());
            }
        }
        // A missing page fails outright instead of giving an empty text, which would pass the
        // assertFalse checks.
        throw new AssertionError("no page " + type);
    }

    /** My records, newest first: 蓝牙耳机 sold out and awaiting, 话费 revealed, 智能手机 running. */
    private void recordsOfEachStatus() throws Exception {
        server.addUser(OTHER, "abc123").coin = 1000;
        // ME's buys below spend 3 + 5 + 5 = 13 of these 100 coins, leaving 87, so the 追加 of 7 in
        // the tab test brings the count to the 80 it asserts.
        loggedIn(ME).coin = 100;
        buyAs(ME, "1", 3);
        // The 话费 period is read before the buys, so revealNow reveals the period they went into
        // even if another period is current by then.
        String card = server.shop.currentPeriod("6");
        // ME buys before OTHER in this period, so ME holds its first codes, which the record
        // detail test relies on.
        buyAs(ME, "6", 5);
        buyAs(OTHER, "6", 55);
        server.shop.revealNow(card);
        buyAs(ME, "2", 5);
        buyAs(OTHER, "2", 45);
    }

    /**
     * Job 23, and 追加 from it (job 20): each tab lists its status; a running record buys more, and coins
     * short go to order verify with the shortfall rounded up to whole yuan.
     */
    @Test
    public void buyRecordTabsListByStatusAndARunningRecordBuysMore() throws Exception {
        recordsOfEachStatus();
        BuyRecordActivity records = launch(BuyRecordActivity.class);
        // Waiting for 追加 on the running page makes sure the lists have loaded before the pages are
        // read.
        assertTrue(idleUntil(() -> page(records, "1").contains("追加")));
        String all = page(records, "0");
        // The index order checks newest first: 蓝牙耳机 was bought last and 智能手机 first.
        assertTrue(all, all.indexOf("蓝牙耳机") < all.indexOf("话费") && all.indexOf("话费") < all.indexOf("智能手机"));
        String running = page(records, "1");
        assertTrue(running, running.contains("智能手机") && running.contains("揭晓进度1%"));
        assertFalse(running, running.contains("蓝牙耳机") || running.contains("话费"));
        String awaiting = page(records, "2");
        assertTrue(awaiting, awaiting.contains("蓝牙耳机|") && awaiting.contains("揭晓倒计时"));
        assertFalse(awaiting, awaiting.contains("智能手机") || awaiting.contains("话费"));
        String revealed = page(records, "3");
        // Either user may win, so the masked mobile may end in 1 or 2; the escaped separators make
        // the winner line match as one whole text.
        assertTrue(revealed, revealed.matches(".*话费充值卡50元.*\\|获奖者:138\\*{4}000[12]   \\d+币\\|.*"));
        assertFalse(revealed, revealed.contains("智能手机") || revealed.contains("蓝牙耳机"));

        // Switching to the running tab first makes it the shown page when tap searches for 追加.
        tap(records, "进行中");
        Dialog before = ShadowDialog.getLatestDialog();
        tap(records, "追加");
        submit(buyDialogAfter(before), "7");
        assertEquals(BuySuccessActivity.class.getName(), started(records).getComponent().getClassName());
        assertEquals(80, server.userByMobile(ME).coin);

        before = ShadowDialog.getLatestDialog();
        tap(records, "追加");
        submit(buyDialogAfter(before), "95");
        Intent verify = started(records);
        // Both extras are compared as one string, so a failure shows the shortfall in coins and
        // the rounded-up yuan together.
        assertEquals("8 coins short: 1 yuan", "8 1", verify.getStringExtra("coinNeed") + " " + verify.getStringExtra("needMoney"));
    }

    /** Job 24: a record's numbers, with the lucky code once revealed. */
    @Test
    public void aRecordListsMyCodesAndTheLuckyCode() throws Exception {
        recordsOfEachStatus();
        BuyRecordActivity records = launch(BuyRecordActivity.class);
        assertTrue(idleUntil(() -> page(records, "3").contains("查看我的号码")));
        tap(records, "已揭晓");
        tap(records, "查看我的号码");
        Intent intent = started(records);
        assertEquals("buyrecord", intent.getStringExtra("entrance"));
        // The started intent is only recorded, so the detail screen is launched by hand from it.
        RecordDetailActivity detail = launch(RecordDetailActivity.class, intent);
        assertTrue(idleUntil(() -> screen(detail).contains("10000005")));
        String screen = screen(detail);
        assertTrue(screen, screen.matches("话费充值卡50元\\|期号: 1\\|本期幸运号码:1000\\d{4}\\|揭晓时间:.*"));
        assertTrue(screen, screen.contains("|我已参与了5币，以下是参与记录|"));
        // ME's five codes came first in the period, so 10000001 is listed while 10000006, OTHER's
        // first code, is not.
        assertTrue(screen, screen.contains("10000001") && !screen.contains("10000006"));
    }

    /** The user wins the whole of a period; the id of the win record. */
    private String winAll(String goodsId, int times) throws Exception {
        // The period is taken before the buy, so revealNow reveals the one the buy went into.
        String period = server.shop.currentPeriod(goodsId);
        buyAs(ME, goodsId, times);
        server.shop.revealNow(period);
        // The first item of the win list is taken as the newest win; the later share check, which
        // expects the id of the second winAll, relies on this order.
        return post("user/winRecord", "uid=" + server.userByMobile(ME).id).getAsJsonObject("result")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** Job 25: set an address, claim a gift prize with a card, confirm a shipped prize's receipt, then share. */
    @Test
    public void winRecordsAskForAnAddressClaimConfirmReceiptAndShare() throws Exception {
        loggedIn(ME).coin = 160;
        winAll("2", 50);
        String charger = winAll("4", 10);
        // Built through a controller instead of launch, so pause and resume can later make the
        // screen reload after the prize ships.
        ActivityController<DreamRecordActivity> controller = Robolectric.buildActivity(DreamRecordActivity.class).setup();
        DreamRecordActivity wins = controller.get();
        // With null as the earlier dialog, any showing dialog other than Loading qualifies; here
        // that is the address prompt.
        Dialog address = shownAfter(null);
        assertTrue(textOf(address.getWindow().getDecorView()).contains("请您立即设置真实有效的收货地址"));
        address.findViewById(R.id.tv_ok).performClick();
        assertEquals(AddAddrActivity.class.getName(), started(wins).getComponent().getClassName());
        String screen = screen(wins);
        // 移动电源, the later win, comes first; the 蓝牙耳机 win shows 福利 and the 领取 button.
        assertTrue(screen, screen.matches(".*移动电源.*我已参与：100币.*待发货\\|福利\\|蓝牙耳机.*待发货\\|领取.*"));

        tap(wins, "领取");
        // The dialog shown after the address prompt is the claim dialog, and its tv_do leads to
        // adding a bank card.
        shownAfter(address).findViewById(R.id.tv_do).performClick();
        assertEquals(AddBankCardActivity.class.getName(), started(wins).getComponent().getClassName());

        server.shop.ship(charger, "顺丰速运", "SF1234567890");
        // Pausing and resuming makes the screen load the win list again, now with the shipment.
        controller.pause().resume();
        assertTrue(idleUntil(() -> screen(wins).contains("确认收货")));
        assertTrue(screen(wins).contains("已发货|查看物流"));
        tap(wins, "确认收货");
        assertTrue(idleUntil(() -> screen(wins).contains("交易完成")));
        tap(wins, "我要晒单");
        // The share screen is started for a result, so it is read from the for-result queue rather
        // than through started.
        Intent share = shadowOf(wins).getNextStartedActivityForResult().intent;
        assertEquals(ShareWinActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(charger, share.getStringExtra("id"));
    }

    /** Job 25: a shipped prize of another goods type shows only 我要晒单, and the tap opens the share. */
    @Test
    public void aShippedPrizeOfAnotherTypeSharesFromItsButton() throws Exception {
        loggedIn(ME).coin = 110;
        // The goods type is changed before the win, so the shipped prize gets the layout that has
        // no 查看物流.
        server.shop.setType("4", "2");
        String charger = winAll("4", 10);
        server.shop.ship(charger, "顺丰速运", "SF1234567890");
        DreamRecordActivity wins = launch(DreamRecordActivity.class);
        assertTrue(idleUntil(() -> screen(wins).contains("我要晒单")));
        assertFalse(screen(wins).contains("查看物流"));
        tap(wins, "我要晒单");
        assertEquals(charger, shadowOf(wins).getNextStartedActivityForResult().intent.getStringExtra("id"));
    }

    /** A dialog shown after the given one. */
    private static Dialog shownAfter(Dialog before) throws Exception {
        // Loading is excluded so that a spinner shown during a request is not taken for the dialog
        // under test.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof Loading)));
        return ShadowDialog.getLatestDialog();
    }

    /** Job 26: a shipped prize's carrier, tracking number and traces. */
    @Test
    public void shippingDetailShowsCarrierTrackingNumberAndTraces() throws Exception {
        loggedIn(ME).coin = 110;
        server.shop.ship(winAll("4", 10), "顺丰速运", "SF1234567890");
        DreamRecordActivity wins = launch(DreamRecordActivity.class);
        assertTrue(idleUntil(() -> screen(wins).contains("查看物流")));
        tap(wins, "查看物流");
        // The intent the wins screen started is launched by hand to reach the shipping screen.
        ShipDetailActivity ship = launch(ShipDetailActivity.class, started(wins));
        assertTrue(idleUntil(() -> screen(ship).contains("已发货")));
        String screen = screen(ship);
        assertTrue(screen, screen.contains("移动电源|承运公司: 顺丰速运|运单编号: SF1234567890"));
    }

    /** Job 27, and 跟买 from it (job 20): a winner's records, wins and shares; following a running buy, then one short of coins. */
    @Test
    public void anotherUsersCenterListsRecordsWinsAndSharesAndFollowsABuy() throws Exception {
        String winner = server.addUser(OTHER, "abc123").id;
        server.users.get(winner).coin = 100;
        loggedIn(ME);
        String won = server.shop.currentPeriod("2");
        buyAs(OTHER, "2", 50);
        buyAs(OTHER, "6", 4);
        server.shop.revealNow(won);
        String record = post("user/winRecord", "uid=" + winner).getAsJsonObject("result")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
        // The share is sent the way the test expects the app to send it: a JSON string encrypted
        // with CryptoUtil in a params field, URL-encoded for the form body.
        String params = CryptoUtil.encrypt("{\"uid\":\"" + winner + "\",\"id\":\"" + record + "\",\"content\":\"真的中了\"}");
        post("user/addShare", "params=" + URLEncoder.encode(params, "UTF-8"));

        GoodsDetailsActivity details = launch(GoodsDetailsActivity.class, details("2", won));
        assertTrue(idleUntil(() -> screen(details).contains("获奖者：")));
        click(details, R.id.tv_owner_name);
        Intent intent = started(details);
        assertEquals(winner, intent.getStringExtra("cid"));
        PersonalCenterActivity center = launch(PersonalCenterActivity.class, intent);
        // Waiting for both the share text and 跟买 makes sure the records list and the shares list
        // have both loaded.
        assertTrue(idleUntil(() -> screen(center).contains("真的中了") && screen(center).contains("跟买")));
        String screen = screen(center);
        assertTrue(screen, screen.contains("138****0002|ID:" + winner));
        // 跟买 sits between the running 话费 record and the sold-out 蓝牙耳机 one, so only the running
        // record offers it.
        assertTrue(screen, screen.matches(".*话费充值卡50元\\|参与期号1\\|TA已参与4币.*跟买.*蓝牙耳机\\|参与期号1\\|TA已参与50币.*"));
        assertTrue(screen, screen.matches(".*蓝牙耳机\\|参与期号: 1\\|幸运号码: 1000\\d{4}\\|本期参与: 50币.*"));

        Dialog before = ShadowDialog.getLatestDialog();
        tap(center, "跟买");
        // Following a buy uses the same buy dialog as 追加, found relative to the dialog seen before
        // the tap.
        submit(buyDialogAfter(before), "3");
        assertEquals(BuySuccessActivity.class.getName(), started(center).getComponent().getClassName());
        assertEquals(7, server.userByMobile(ME).coin);

        before = ShadowDialog.getLatestDialog();
        tap(center, "跟买");
        submit(buyDialogAfter(before), "22");
        Intent verify = started(center);
        // The message gives the shortfall expected from asking for 22 coins and how it rounds up
        // to yuan.
        assertEquals("12 coins short: 2 yuan", "12 2", verify.getStringExtra("coinNeed") + " " + verify.getStringExtra("needMoney"));
    }
}
