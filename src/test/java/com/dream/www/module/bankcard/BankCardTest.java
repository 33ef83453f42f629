/*
 * Runs the bank card screens against the stub. The tests bind a card, looking up its bank,
 * confirming a 0.01 yuan charge and entering the SMS code. Other tests choose the opening bank by
 * activity result, handle a chooser whose list cannot load, and show a bound card with its service
 * phone. Each step's started intent is launched by hand, and the stub's stored state is checked.
 */
package com.dream.www.module.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;

import com.dream.www.R;
import com.dream.www.customview.PasswordView;
import com.dream.www.module.dmoney.MoneyTestBase;
import com.dream.www.module.main.MainActivity;
import com.dream.www.module.setting.SetPayPwdActivity;
import com.dream.www.utils.UserPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 34-36: binding a bank card, choosing its opening bank, and the bound card's screen. */
public class BankCardTest extends MoneyTestBase {

    /**
     * The card's reserved phone differs from the login mobile, and the SMS codes for binding are
     * read for this number.
     */
    private static final String CARD_MOBILE = "13900000031";

    /** The binding form as the personal screen opens it, filled in, with the card looked up on leaving its field. */
    private AddBankCardActivity filledForm(String cardNo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBankCardActivity.class);
        intent.putExtra("addbank", "addbank");
        AddBankCardActivity form = launch(AddBankCardActivity.class, intent);
        ((EditText) form.findViewById(R.id.ed_user_name)).setText("李四");
        ((EditText) form.findViewById(R.id.ed_user_card)).setText("110101199001011234");
        EditText number = form.findViewById(R.id.ed_bank_num);
        // Focus goes to the card number before typing and then moves to the mobile field, which
        // takes it away from the number.
        number.requestFocus();
        number.setText(cardNo);
        EditText mobile = form.findViewById(R.id.ed_user_tel);
        mobile.requestFocus();
        mobile.setText(CARD_MOBILE);
        return form;
    }

    /** Confirms the 0.01 yuan check charge; the SMS code screen it opens. */
    private BankMsgCodeActivity submit(AddBankCardActivity form) throws Exception {
        click(form, R.id.btn_next);
        // OK in the latest dialog confirms the check charge.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null));
        // The SMS screen is built from the intent the form recorded.
        return launch(BankMsgCodeActivity.class, nextStarted(form));
    }

    private static void enterCode(BankMsgCodeActivity sms, String code) {
        ((PasswordView) sms.findViewById(R.id.ed_msg_code)).setText(code);
    }

    @Test
    public void bindCardLooksUpTheBankConfirmsBySmsThenSetsThePayPassword() throws Exception {
        StubServer.User user = loggedIn("13800000031");
        // "12345" first fails the bank lookup and then the format check on Next.
        AddBankCardActivity bad = filledForm("12345");
        assertTrue(idleUntil(() -> "暂不支持该银行卡".equals(ShadowToast.getTextOfLatestToast())));
        click(bad, R.id.btn_next);
        assertEquals("银行卡号格式不对", ShadowToast.getTextOfLatestToast());

        AddBankCardActivity form = filledForm("6217001234567890");
        // The stub's lookup puts the card in groups of four beside the bank it names.
        awaitScreen(form, "6217 0012 3456 7890|建设银行");
        BankMsgCodeActivity sms = submit(form);
        // The reserved phone is shown in 3-4-4 groups.
        assertTrue(screen(sms), screen(sms).contains("139 0000 0031"));
        // A wrong code must bring up an error toast before the real one is tried.
        enterCode(sms, "000000");
        assertTrue(idleUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        enterCode(sms, server.lastSms(CARD_MOBILE));
        assertTrue(idleUntil(() -> sms.isFinishing()));
        // The stub's stored bank name proves the binding reached the backend.
        assertEquals("建设银行", server.money.bankInfo(user.id).get("name"));

        SetPayPwdActivity payPassword = launch(SetPayPwdActivity.class, nextStarted(sms));
        EditText password = payPassword.findViewById(R.id.ed_pwd);
        // The same six digits are entered twice with a pause between, and the second entry lets
        // the screen finish.
        password.setText("123456");
        idle(100);
        password.setText("123456");
        assertTrue(idleUntil(() -> payPassword.isFinishing()));
        assertEquals("123456", user.payPassword);
        AddBankSuccessActivity done = launch(AddBankSuccessActivity.class, nextStarted(payPassword));
        assertTrue(screen(done), screen(done).contains("银行卡绑定成功"));
    }

    @Test
    public void choosingTheOpeningBankReplacesTheLookedUpOne() throws Exception {
        StubServer.User user = loggedIn("13800000032");
        AddBankCardActivity form = filledForm("6217001234567890");
        awaitScreen(form, "建设银行");
        click(form, R.id.tv_bank);
        // The chooser is opened for a result, with request code 257.
        Intent choose = nextStarted(form);
        assertEquals(257, shadowOf(form).getNextStartedActivityForResult().requestCode);
        ChooseOpenBankActivity banks = launch(ChooseOpenBankActivity.class, choose);
        awaitScreen(banks, "工商银行|建设银行|农业银行|中国银行|招商银行|交通银行");
        ((ListView) banks.findViewById(R.id.lv_city)).performItemClick(null, 2, 2);
        // The third row, position 2, is picked, and its result code is 2.
        assertEquals(2, shadowOf(banks).getResultCode());
        // Robolectric does not deliver results between activities, so the chooser's result is
        // passed to the form by hand.
        shadowOf(form).receiveResult(choose, 2, shadowOf(banks).getResultIntent());
        assertTrue(screen(form), screen(form).contains("6217 0012 3456 7890|农业银行"));

        BankMsgCodeActivity sms = submit(form);
        enterCode(sms, server.lastSms(CARD_MOBILE));
        assertTrue(idleUntil(() -> sms.isFinishing()));
        assertEquals("农业银行", server.money.bankInfo(user.id).get("name"));
    }

    @Test
    public void theOpeningBankChooserSaysWhenItsListCannotLoad() throws Exception {
        // Stopping the stub first makes the chooser's list request fail.
        server.stop();
        launch(ChooseOpenBankActivity.class);
        assertTrue(idleUntil(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void myBankCardShowsTheMaskedCardAndDialsTheServicePhone() throws Exception {
        StubServer.User user = loggedIn("13800000033");
        boundCard(user, "6222021234567890123", CARD_MOBILE);
        // The main screen is opened first because it fetches and stores "service_num", which the
        // card screen shows.
        launch(MainActivity.class);
        UserPrefs prefs = UserPrefs.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(idleUntil(() -> !TextUtils.isEmpty(prefs.getString("service_num"))));

        MyBankCardActivity card = launch(MyBankCardActivity.class);
        // Only the last four digits, 0123 of 6222021234567890123, stay visible.
        awaitScreen(card, "工商银行|储蓄卡|**** **** **** 0123|银行卡更换请拨打 400-123-4567");
        click(card, R.id.llay_service_num);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Intent dial = nextStarted(card);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the number without dashes, so 400-123-4567 becomes
        // tel:4001234567.
        assertEquals("tel:4001234567", dial.getDataString());
    }
}
