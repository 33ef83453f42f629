/*
 * Drives coin rental against the stub backend across several screens. RentActivity lists plans and
 * pay methods, RentMoneyActivity offers tiles or a typed amount, RentMoneyPwdActivity takes a card
 * payment's SMS code and checks the order, and RentSuccessActivity shows the result. The helpers
 * chain: userWithCard logs in and binds a card, rentScreen waits for both lists, and confirmPlan
 * taps rent and returns the started intent. payScreen builds the pay screen from that intent and
 * waits for its new charge order. payController keeps the latest pay screen's controller so a test
 * can tear that screen down.
 */
package com.dream.www.module.dmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.dream.www.R;
import com.dream.www.customview.PasswordView;
import com.dream.www.module.bankcard.AddBankCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 28-31: renting coins against a deposit, paying by the bound card or Alipay, and the result. */
public class RentTest extends MoneyTestBase {

    /**
     * Payment codes go to this reserved mobile, so tests read them back with
     * server.lastSms(CARD_MOBILE).
     */
    private static final String CARD_MOBILE = "13900000001";

    /**
     * Overwritten by every payScreen call, so it only ever controls the most recent pay screen.
     */
    private ActivityController<RentMoneyPwdActivity> payController;

    private StubServer.User userWithCard(String mobile) throws Exception {
        StubServer.User user = loggedIn(mobile);
        // The screens show this card by its last four digits, 0123.
        boundCard(user, "6222021234567890123", CARD_MOBILE);
        return user;
    }

    /** The rent screen once its plans and pay methods have loaded. */
    private RentActivity rentScreen(Intent intent) throws Exception {
        RentActivity rent = launch(RentActivity.class, intent);
        // Requires exactly two pay methods and six plans, so a test never acts on half-loaded
        // lists.
        assertTrue(idleUntil(() -> ((ListView) rent.findViewById(R.id.lv_pays)).getAdapter().getCount() == 2
                && ((ListView) rent.findViewById(R.id.lv_types)).getAdapter().getCount() == 6));
        return rent;
    }

    /**
     * performItemClick with a null view still fires the list's item listener for that position,
     * choosing a row without a laid-out child.
     */
    private static void pick(Activity screen, int id, int position) {
        ((ListView) screen.findViewById(id)).performItemClick(null, position, position);
    }

    /** Plan `plan` (the default when -1) confirmed on the rent screen; the screen it opens. */
    private Intent confirmPlan(int plan) throws Exception {
        RentActivity rent = rentScreen(new Intent(RuntimeEnvironment.getApplication(), RentActivity.class));
        // A negative plan keeps the screen's own default selection.
        if (plan >= 0) {
            pick(rent, R.id.lv_types, plan);
        }
        click(rent, R.id.tv_rent);
        // With a bound card this is the pay screen's intent; without one it is the card binding
        // screen's.
        return nextStarted(rent);
    }

    /** The SMS code screen of a card payment, once its charge order and code are out. */
    private RentMoneyPwdActivity payScreen(StubServer.User user, int plan) throws Exception {
        // A bound card has already made an order, so this is not null. The wait below compares
        // against it to spot the order the pay screen creates; with no earlier order, equals would
        // throw.
        String before = server.money.lastOrderId(user.id);
        // setup runs create, start and resume. The controller is stored so a test can later pause,
        // stop and destroy this screen.
        payController = Robolectric.buildActivity(RentMoneyPwdActivity.class, confirmPlan(plan)).setup();
        RentMoneyPwdActivity pay = payController.get();
        assertTrue(idleUntil(() -> !server.money.lastOrderId(user.id).equals(before)));
        // Extra looper time lets replies that follow the new order reach the screen before a code
        // is typed.
        idle(300);
        return pay;
    }

    /**
     * Mimics the web page's preset: 1000 coins for 100.0 yuan under plan 4 with key k1. The rent
     * screens pass these on unchanged unless the user picks or types another amount.
     */
    private static Intent preset(Class<?> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("key", "k1");
        intent.putExtra("money", "100.0");
        intent.putExtra("coin", "1000");
        intent.putExtra("quickbuyId", "4");
        return intent;
    }

    private void enterCode(RentMoneyPwdActivity pay, String code, String toast) throws Exception {
        ((PasswordView) pay.findViewById(R.id.ed_msg_code)).setText(code);
        // Setting the PasswordView text is what submits the code. The wait ends when the latest
        // toast reads toast.
        assertTrue(idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Taps "rent" on the tile screen; the screen the bank card reply opens. */
    private static Intent buy(RentMoneyActivity rent) throws Exception {
        click(rent, R.id.btn_buy);
        // The next screen opens only after the bank card reply arrives, so the looper must idle
        // until something is started.
        assertTrue(idleUntil(() -> shadowOf(rent).peekNextStartedActivity() != null));
        return nextStarted(rent);
    }

    /** Types a coin amount on the tile screen and waits for its gift description. */
    private static void typeCoins(RentMoneyActivity rent, String coins) throws Exception {
        ((EditText) rent.findViewById(R.id.ed_rent)).setText(coins);
        // The gift line appears only once the typed amount is priced, so a later buy uses that
        // amount.
        awaitScreen(rent, "押金满100元，另赠");
    }

    @Test
    public void rentScreenListsPlansAndPaysTheChosenOneByTheBoundCard() throws Exception {
        userWithCard("13800000001");
        // The <br/> must not show as text: the expected screen has the description end right at a
        // separator.
        server.money.planDescs.put("1", "100梦想币<br/>");
        RentActivity rent = rentScreen(new Intent(RuntimeEnvironment.getApplication(), RentActivity.class));
        String screen = screen(rent);
        assertTrue(screen, screen.contains("100梦想币|"));
        assertTrue(screen, screen.contains("1000梦想币") && screen.contains("押金500元") && screen.contains("工商银行(0123)"));
        assertTrue(screen, screen.contains("支付宝") && screen.contains("确认支付20元押金"));

        // Position 3 is the 1000 coin plan at 100 yuan with quickbuyId 4, as the asserts below pin
        // down.
        pick(rent, R.id.lv_types, 3);
        click(rent, R.id.tv_rent);
        Intent pay = nextStarted(rent);
        assertEquals(RentMoneyPwdActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("100", pay.getStringExtra("amount"));
        assertEquals("1000", pay.getStringExtra("dmoney"));
        assertEquals("4", pay.getStringExtra("quickbuyId"));
    }

    @Test
    public void withoutACardTheRentGoesToBindingOne() throws Exception {
        loggedIn("13800000002");
        // Position 4 costs 200 yuan with quickbuyId 5. Without a card, confirming it opens the
        // binding screen carrying these values.
        Intent bind = confirmPlan(4);
        assertEquals(AddBankCardActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("200", bind.getStringExtra("amount"));
        assertEquals("5", bind.getStringExtra("quickbuyId"));
    }

    @Test
    public void alipayAnswersUnpaidUntilPaidThenOpensTheResult() throws Exception {
        StubServer.User user = loggedIn("13800000003");
        RentActivity rent = rentScreen(new Intent(RuntimeEnvironment.getApplication(), RentActivity.class));
        pick(rent, R.id.lv_pays, 1);
        click(rent, R.id.tv_rent);
        // With the test switch off, PayTask answers unpaid: the screen only toasts and starts
        // nothing.
        assertTrue(idleUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(nextStarted(rent));

        // The switch is static, so finally resets it; left on, it would make every later Alipay
        // payment succeed.
        PayTask.setPaidForTest(true);
        try {
            click(rent, R.id.tv_rent);
            assertTrue(idleUntil(() -> rent.isFinishing()));
        } finally {
            PayTask.setPaidForTest(false);
        }
        // The result screen gets the id of the latest order, the one this Alipay payment created.
        assertEquals(server.money.lastOrderId(user.id), nextStarted(rent).getStringExtra("id"));
    }

    @Test
    public void aPresetFromTheWebPageIsPaidUnlessTheUserTypesOrPicksAnother() throws Exception {
        userWithCard("13800000004");
        RentActivity rent = rentScreen(preset(RentActivity.class));
        // The preset amount shows with two decimals, while the extras keep the preset strings
        // exactly as given.
        assertTrue(screen(rent), screen(rent).contains("需支付100.00元押金"));
        click(rent, R.id.tv_rent);
        Intent kept = nextStarted(rent);
        assertEquals("1000", kept.getStringExtra("dmoney"));
        assertEquals("100.0", kept.getStringExtra("amount"));
        assertEquals("k1", kept.getStringExtra("key"));

        ((EditText) rent.findViewById(R.id.ed_rent)).setText("500");
        click(rent, R.id.tv_rent);
        Intent typed = nextStarted(rent);
        assertEquals("500", typed.getStringExtra("dmoney"));
        assertEquals("50", typed.getStringExtra("amount"));

        // Picking plan 1 (200 coins) then overrides the typed amount.
        pick(rent, R.id.lv_types, 1);
        click(rent, R.id.tv_rent);
        assertEquals("200", nextStarted(rent).getStringExtra("dmoney"));

        // The tile screen takes the same preset, and a typed 2000 coins likewise replaces it at
        // 200 yuan.
        RentMoneyActivity tiles = launch(RentMoneyActivity.class, preset(RentMoneyActivity.class));
        awaitScreen(tiles, "押金 500元");
        typeCoins(tiles, "2000");
        Intent tile = buy(tiles);
        assertEquals("2000", tile.getStringExtra("dmoney"));
        assertEquals("200", tile.getStringExtra("amount"));
    }

    @Test
    public void cardPayChecksTheSmsCodeStaysProcessingUntilPaidThenCreditsTheCoins() throws Exception {
        StubServer.User user = userWithCard("13800000005");
        // Read before paying, so the last check can expect 1000 rented coins plus the 100 coin
        // gift of a 100 yuan deposit.
        long coins = user.coin;
        RentMoneyPwdActivity pay = payScreen(user, 3);
        assertTrue(screen(pay), screen(pay).contains("租赁1000梦想币|¥100.00|工商银行(0123)"));
        enterCode(pay, "000000", "短信验证码错误");
        enterCode(pay, server.lastSms(CARD_MOBILE), "支付处理中");
        // Three seconds of checks while the order is still unpaid must not close the screen.
        idleFast(3000);
        assertFalse(pay.isFinishing());

        String order = server.money.lastOrderId(user.id);
        // Once the order is marked paid, the next check finishes the screen and opens the result
        // with this order id.
        server.money.markPaid(order);
        assertTrue(idleUntil(() -> pay.isFinishing()));
        Intent result = nextStarted(pay);
        assertEquals(RentSuccessActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(order, result.getStringExtra("id"));
        assertEquals(coins + 1000 + 100, user.coin);
    }

    @Test
    public void aNewCodeEntryPollsTheOrderAgainAfterTheEarlierPollsRanOut() throws Exception {
        StubServer.User user = userWithCard("13800000006");
        RentMoneyPwdActivity pay = payScreen(user, -1);
        enterCode(pay, "000000", "短信验证码错误");
        // Runs the clock well past the checks started by the wrong code. The screen finishing
        // below shows that the right code starts checking again.
        idleFast(20000);
        enterCode(pay, server.lastSms(CARD_MOBILE), "支付处理中");
        server.money.markPaid(server.money.lastOrderId(user.id));
        assertTrue(idleUntil(() -> pay.isFinishing()));
    }

    @Test
    public void aPaidOrALeftCodeScreenChecksTheOrderNoMore() throws Exception {
        StubServer.User user = userWithCard("13800000009");
        // A one-element array lets the lambda count calls to the order query route.
        int[] checks = {0};
        StubServer.Route queryOrder = server.routes.get("deposit/queryOrder");
        // Wraps the stub's own route, counting each query and then answering as before.
        server.route("deposit/queryOrder", req -> {
            checks[0]++;
            return queryOrder.handle(req);
        });
        RentMoneyPwdActivity paid = payScreen(user, -1);
        // Paid before the code is typed, so the screen finishes without a single order query; the
        // count stays zero even after five more seconds.
        server.money.markPaid(server.money.lastOrderId(user.id));
        ((PasswordView) paid.findViewById(R.id.ed_msg_code)).setText(server.lastSms(CARD_MOBILE));
        assertTrue(idleUntil(() -> paid.isFinishing()));
        assertEquals(RentSuccessActivity.class.getName(), nextStarted(paid).getComponent().getClassName());
        idleFast(5000);
        assertEquals(0, checks[0]);

        RentMoneyPwdActivity left = payScreen(user, -1);
        enterCode(left, server.lastSms(CARD_MOBILE), "支付处理中");
        // payController now belongs to left, since the second payScreen call replaced it. After
        // destruction, paying the order must start nothing.
        payController.pause().stop().destroy();
        server.money.markPaid(server.money.lastOrderId(user.id));
        idleFast(5000);
        assertNull(nextStarted(left));
    }

    @Test
    public void withoutThePlansATypedAmountIsNotPricedAndNothingIsRented() throws Exception {
        loggedIn("13800000010");
        // With the stub server stopped every request fails, so the plans never load.
        server.stop();
        RentActivity rent = launch(RentActivity.class);
        ((EditText) rent.findViewById(R.id.ed_rent)).setText("500");
        click(rent, R.id.tv_rent);
        assertNull(nextStarted(rent));

        RentMoneyActivity tiles = launch(RentMoneyActivity.class);
        // Without plans the first tile row stays hidden.
        assertTrue(idleUntil(() -> tiles.findViewById(R.id.llay_rent1).getVisibility() == View.GONE));
        click(tiles, R.id.btn_buy);
        // With nothing picked or priced, buying only toasts.
        assertEquals("请选择或输入梦想币", ShadowToast.getTextOfLatestToast());
        ((EditText) tiles.findViewById(R.id.ed_rent)).setText("500");
        // The button keeps its plain label, showing that the typed 500 was not priced.
        assertEquals("我要租币", ((Button) tiles.findViewById(R.id.btn_buy)).getText().toString());
    }

    @Test
    public void rentResultShowsTheCoinsAndAnyGiftTip() throws Exception {
        StubServer.User user = loggedIn("13800000007");
        Intent big = new Intent(RuntimeEnvironment.getApplication(), RentSuccessActivity.class);
        // paidDeposit creates a 100 yuan order and marks it paid now; the result screen loads it
        // by this id.
        big.putExtra("id", paidDeposit(user, "100", System.currentTimeMillis() / 1000));
        // A 100 yuan deposit yields 1000 coins plus a 100 coin gift, shown together as 1100 with
        // the gift line.
        awaitScreen(launch(RentSuccessActivity.class, big), "恭喜您成功租赁1100梦想币|押金满100元，另赠100梦想币\n已存入您的账户");

        Intent small = new Intent(RuntimeEnvironment.getApplication(), RentSuccessActivity.class);
        // A 50 yuan deposit is expected to show 500 coins; only that text is awaited.
        small.putExtra("id", paidDeposit(user, "50", System.currentTimeMillis() / 1000));
        RentSuccessActivity result = launch(RentSuccessActivity.class, small);
        awaitScreen(result, "成功租赁500梦想币");
        click(result, R.id.tv_record);
        // The record button opens the account screen.
        assertEquals(UserAccountActivity.class.getName(), nextStarted(result).getComponent().getClassName());
    }

    @Test
    public void sixTilesRentAPlanOrATypedMultipleOfTen() throws Exception {
        userWithCard("13800000008");
        RentMoneyActivity rent = launch(RentMoneyActivity.class);
        // Once plans load, the tiles show, among others, 5000 coins for a 500 yuan deposit with a
        // 500 coin gift.
        awaitScreen(rent, "5000|押金 500元|赠500币|可获得梦想币:|100");
        // The fourth tile holds the same plan as list position 3: 1000 coins, 100 yuan, quickbuyId
        // 4.
        click(rent, R.id.llay_rent4);
        Intent tile = buy(rent);
        assertEquals("100", tile.getStringExtra("amount"));
        assertEquals("1000", tile.getStringExtra("dmoney"));
        assertEquals("4", tile.getStringExtra("quickbuyId"));

        EditText typed = rent.findViewById(R.id.ed_rent);
        // 305 is not a multiple of ten, so the screen toasts and a buy tap starts nothing.
        typed.setText("305");
        assertTrue(idleUntil(() -> "租币数量需为10的整数倍".equals(ShadowToast.getTextOfLatestToast())));
        click(rent, R.id.btn_buy);
        idle(500);
        assertNull(nextStarted(rent));
        typeCoins(rent, "3000");
        // A typed 3000 coins gets a 300 coin gift line.
        assertTrue(screen(rent), screen(rent).contains("|押金满100元，另赠300梦想币|"));
        Intent typedPlan = buy(rent);
        assertEquals("3000", typedPlan.getStringExtra("dmoney"));
        // A typed amount goes out with an empty quickbuyId rather than a plan id.
        assertEquals("", typedPlan.getStringExtra("quickbuyId"));
    }
}
