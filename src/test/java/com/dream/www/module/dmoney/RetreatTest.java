/*
 * Covers deposit withdrawal and the account records. RetreatActivity shows the card and the
 * withdrawable deposit and checks the typed amount, RetreatPwdActivity checks the pay password
 * with the stub server, and RetreatOkActivity shows how the sum splits over deposits.
 * UserAccountActivity lists coin and deposit records. depositor builds the shared state through
 * MoneyTestBase: a bound card, a pay password set on the stub user, and two deposits dated over a
 * year back. Each screen is launched with the intent the one before it started, so tests step
 * through the flow by hand.
 */
package com.dream.www.module.dmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dream.www.R;
import com.dream.www.module.bankcard.AddBankCardActivity;
import com.dream.www.module.setting.SetPayPwdActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 32 and 33: withdrawing deposit with the pay password, its progress, and the account records. */
public class RetreatTest extends MoneyTestBase {

    /** Paid before this month, so withdrawable at once. */
    private static final long LAST_YEAR = System.currentTimeMillis() / 1000 - 400L * 24 * 3600;

    /** A user with a card, pay password 123456 and 135 yuan of withdrawable deposit (100 + 35). */
    private StubServer.User depositor(String mobile) throws Exception {
        StubServer.User user = loggedIn(mobile);
        boundCard(user, "6217001234567890", "13900000002");
        // Set directly on the stub user instead of through the password setup screen.
        user.payPassword = "123456";
        // Dated LAST_YEAR, so both deposits are withdrawable now.
        paidDeposit(user, "100", LAST_YEAR);
        paidDeposit(user, "35", LAST_YEAR);
        return user;
    }

    private static Intent withdraw(RetreatActivity retreat, String amount) {
        ((EditText) retreat.findViewById(R.id.ed_money)).setText(amount);
        click(retreat, R.id.btn_ok);
        // Null when the screen starts nothing, as on an amount or state it refuses.
        return nextStarted(retreat);
    }

    @Test
    public void withdrawWithThePayPasswordShowsEachDepositItComesFrom() throws Exception {
        StubServer.User user = depositor("13800000021");
        RetreatActivity retreat = launch(RetreatActivity.class);
        awaitScreen(retreat, "建设银行\n储蓄卡(7890)|押金总额(元):|135.00");
        // 7 is neither a multiple of ten nor the 5 yuan remainder, so it is refused with a toast.
        assertNull(withdraw(retreat, "7"));
        assertEquals("提现金额需为10的整数倍", ShadowToast.getTextOfLatestToast());

        RetreatPwdActivity pwd = launch(RetreatPwdActivity.class, withdraw(retreat, "120"));
        assertTrue(screen(pwd), screen(pwd).contains("¥120.00|建设银行(7890)"));
        EditText password = pwd.findViewById(R.id.ed_pwd);
        password.setText("111111");
        assertTrue(idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast())));
        password.setText("123456");
        assertTrue(idleUntil(() -> shadowOf(pwd).peekNextStartedActivity() != null));
        // The right password makes the stub take 120 from 135, leaving 15.
        assertEquals(15, user.deposit);

        RetreatOkActivity done = launch(RetreatOkActivity.class, nextStarted(pwd));
        // 120 is drawn as 100 from the first deposit and 20 from the 35 yuan one, each on its own
        // row.
        awaitScreen(done, "提现金额:|120元|到账银行卡:|建设银行(7890)|预约提现|100.00元");
        assertTrue(screen(done), screen(done).contains("预约提现|20.00元"));
    }

    @Test
    public void withdrawTakesATenMultipleAllOrTheRemainderAndWaitsForThisMonthsDeposit() throws Exception {
        StubServer.User user = depositor("13800000022");
        // A deposit paid now is withdrawable only next month, so 135 stays available and the 50 is
        // shown as waiting.
        paidDeposit(user, "50", System.currentTimeMillis() / 1000);
        RetreatActivity retreat = launch(RetreatActivity.class);
        awaitScreen(retreat, "储蓄卡(7890)");
        assertTrue(screen(retreat), screen(retreat).contains("当前可预约提现押金:135.00元|有50.00元押金可下个月预约提现"));
        // 5 passes because it is the remainder of 135 after the tens; 135 is the whole sum.
        assertEquals("5", withdraw(retreat, "5").getStringExtra("amount"));
        assertEquals("135", withdraw(retreat, "135").getStringExtra("amount"));
        // An amount above the withdrawable 135 goes out as 135.
        assertEquals("135", withdraw(retreat, "150").getStringExtra("amount"));
    }

    @Test
    public void withdrawAsksForACardThenForAPayPassword() throws Exception {
        StubServer.User user = loggedIn("13800000023");
        paidDeposit(user, "100", LAST_YEAR);
        RetreatActivity noCard = launch(RetreatActivity.class);
        // Without a card, a dialog with a confirm button appears once the reply arrives;
        // confirming opens card binding marked addbank.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Intent add = nextStarted(noCard);
        assertEquals(AddBankCardActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("addbank", add.getStringExtra("addbank"));

        boundCard(user, "6217001234567890", "13900000003");
        RetreatActivity noPassword = launch(RetreatActivity.class);
        awaitScreen(noPassword, "储蓄卡(7890)");
        // With a card but no pay password, the amount starts nothing; the dialog's tv_do opens the
        // password setup.
        assertNull(withdraw(noPassword, "100"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_do).performClick();
        assertEquals(SetPayPwdActivity.class.getName(), nextStarted(noPassword).getComponent().getClassName());
    }

    /** Job 33: a withdrawal not split into deals yet lists with the other deposit records. */
    @Test
    public void aWithdrawalWithoutDealsListsInTheAccountRecords() throws Exception {
        StubServer.User user = depositor("13800000025");
        // Withdraws through the backend directly, then has the stub record the withdrawal without
        // deals before the account screen loads.
        post("deposit/doWithdraw", "uid", user.id, "paypassword", "123456", "amount", "120");
        server.money.unsplitLatestWithdrawal(user.id);
        awaitScreen(launch(UserAccountActivity.class), "-120.00元");
    }

    @Test
    public void accountRecordsListCoinsAndDepositsAndExpandAWithdrawal() throws Exception {
        StubServer.User user = depositor("13800000024");
        // The 120 withdrawal leaves a 15 yuan deposit, and the account shows the 120 as in
        // progress.
        post("deposit/doWithdraw", "uid", user.id, "paypassword", "123456", "amount", "120");
        UserAccountActivity account = launch(UserAccountActivity.class);
        awaitScreen(account, "+35.00元");
        awaitScreen(account, "+1100币");
        String screen = screen(account);
        assertTrue(screen, screen.contains("我的梦想币|1460|币|明细|租币350梦想币"));
        assertTrue(screen, screen.contains("押金总额|租赁合同|15.00|元|共120.00元提现中|明细|退租"));
        assertTrue(screen, screen.contains("-120.00元|租赁") && screen.contains("+35.00元|租赁"));

        ListView deposits = null;
        // Picks the page whose type argument is deposit. If none matches, deposits stays null and
        // the next line throws.
        for (Fragment page : account.getSupportFragmentManager().getFragments()) {
            if ("deposit".equals(page.getArguments().getString("type"))) {
                deposits = page.getView().findViewById(R.id.listView);
            }
        }
        // Skips the header views, so the index points at the first record.
        int first = deposits.getHeaderViewsCount();
        View row = deposits.getAdapter().getView(first, null, deposits);
        assertEquals(View.GONE, row.findViewById(R.id.llay_rent_out).getVisibility());
        // The click changes the row's state in the adapter, so getView is called again to see the
        // expanded parts.
        row.findViewById(R.id.llay_money_info).performClick();
        row = deposits.getAdapter().getView(first, null, deposits);
        assertEquals(View.VISIBLE, row.findViewById(R.id.llay_rent_out).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.llay_rent_no_out).getVisibility());
    }
}
