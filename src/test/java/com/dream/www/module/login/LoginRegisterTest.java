/*
 * Tests login and registration against the stub server. Login saves the user in UserPrefs and then
 * opens the jump target or posts a refresh event. The register path passes the phone and password
 * on to RegisterMsgCodeActivity for the SMS code. RegisterActivity asks for an image captcha once
 * the day's SMS limit is reached. The public static helpers type text, read fields, wait for
 * toasts and collect EventBus flags. Replies come back on the main looper, so each check after a
 * request idles until its toast appears.
 */
package com.dream.www.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.dream.www.AppTestBase;
import com.dream.www.R;
import com.dream.www.bean.EventBean;
import com.dream.www.customview.MsgVerifyDialog;
import com.dream.www.module.product.BuyRecordActivity;
import com.dream.www.utils.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Jobs 11 and 12: log in, register with an SMS code, and the image captcha past the day's SMS limit. */
public class LoginRegisterTest extends AppTestBase {

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String field(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** Idles until the latest toast reads text (HTTP replies come back on the main looper). */
    public static boolean toasted(String text) throws Exception {
        // Returns false on timeout instead of failing, so callers wrap it in assertTrue.
        return idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity the given one starts, once a reply has made it start one. */
    /** A code of six digits other than the one sent. */
    public static String wrongCode(String sent) {
        // Gives 000000 unless that was the sent code, then 111111, so the result always differs
        // from sent.
        return "000000".equals(sent) ? "111111" : "000000";
    }

    public static UserPrefs prefs() {
        return UserPrefs.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Collects the flags of the EventBean events posted while registered. */
    public static class Events {
        /**
         * Flags in posting order. The instance must be registered on the default EventBus before
         * the action and unregistered in finally, or it keeps collecting in later tests.
         */
        public final List<String> flags = new ArrayList<>();

        @Subscribe
        public void onEvent(EventBean event) {
            flags.add(event.flag);
        }
    }

    @Test
    public void loginStoresTheUserThenOpensTheJumpTarget() throws Exception {
        // The stub creates the user, and login must save this id.
        String uid = server.addUser("13900000001", "abc123").id;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginRegisterActivity.class)
                .putExtra("jump_type", "BuyRecord1");
        LoginRegisterActivity login = launch(LoginRegisterActivity.class, intent);
        type(login, R.id.ed_login_tel, "13900000001");
        click(login, R.id.tv_login);
        // A missing password is checked without a request, so the toast is already there without
        // idling.
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.ed_login_pwd, "abc123");
        click(login, R.id.tv_login);
        assertTrue(toasted("登录成功"));
        assertEquals(uid, prefs().getString("id"));
        assertEquals("13900000001", prefs().getString("tel"));
        // Opening the target and finishing happen only after this much looper time.
        idle(1200);
        Intent next = nextStarted(login);
        assertEquals(BuyRecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("index", 0));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordIsRefusedAndAPlainLoginPostsRefresh() throws Exception {
        server.addUser("13900000002", "abc123");
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            LoginRegisterActivity login = launch(LoginRegisterActivity.class);
            type(login, R.id.ed_login_tel, "13900000002");
            type(login, R.id.ed_login_pwd, "abc124");
            click(login, R.id.tv_login);
            assertTrue(toasted("密码错误"));
            // A refused login leaves the stored id empty.
            assertEquals("", prefs().getString("id"));

            type(login, R.id.ed_login_pwd, "abc123");
            click(login, R.id.tv_login);
            assertTrue(toasted("登录成功"));
            idle(1200);
            // Without a jump target, login posts exactly one refresh event, starts nothing and
            // finishes.
            assertEquals("[refresh]", events.flags.toString());
            assertNull(nextStarted(login));
            assertTrue(login.isFinishing());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void aNewUserRegistersWithTheSmsCodeAfterAWrongOne() throws Exception {
        LoginRegisterActivity login = launch(LoginRegisterActivity.class);
        type(login, R.id.ed_login_tel, "13900000003");
        type(login, R.id.ed_login_pwd, "abc123");
        click(login, R.id.tv_register);
        // The login screen starts the code screen with the typed phone and password, and that
        // intent launches it here.
        RegisterMsgCodeActivity code = launch(RegisterMsgCodeActivity.class, started(login));
        // The phone number is shown grouped 3-4-4.
        assertTrue(screen(code), screen(code).contains("139 0000 0003"));

        String sms = server.lastSms("13900000003");
        type(code, R.id.ed_msg_code, wrongCode(sms));
        assertTrue(toasted("短信验证码错误"));
        // A wrong code creates no user and clears the code field.
        assertNull(server.userByMobile("13900000003"));
        assertEquals("", field(code, R.id.ed_msg_code));

        type(code, R.id.ed_msg_code, sms);
        assertTrue(toasted("注册成功"));
        StubServer.User user = server.userByMobile("13900000003");
        assertEquals("abc123", user.password);
        assertEquals(user.id, prefs().getString("id"));
        // Registration sets is_register and stores the new user's id.
        assertTrue(prefs().getBoolean("is_register"));
        idle(1200);
        assertTrue(code.isFinishing());
        // Both the code screen and the login screen beneath it finish.
        assertTrue(login.isFinishing());
    }

    /** RegisterActivity, the other first step: past the limit the code needs the captcha's digits. */
    @Test
    public void pastTheDaysSmsLimitTheCodeWaitsForTheImageCaptcha() throws Exception {
        // A limit of zero makes even the first code request wait for the captcha.
        server.smsDayLimit = 0;
        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.ed_telphone, "13900000004");
        type(register, R.id.ed_pwd, "abc123");
        click(register, R.id.btn_msg_code);
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MsgVerifyDialog));
        Dialog captcha = ShadowDialog.getLatestDialog();
        assertTrue(captcha.isShowing());

        String first = server.lastCaptcha("13900000004");
        ((EditText) captcha.findViewById(R.id.ed_rent)).setText("0000".equals(first) ? "1111" : "0000");
        captcha.findViewById(R.id.tv_ok).performClick();
        assertTrue(toasted("图形验证码错误"));
        assertNull(server.lastSms("13900000004"));
        // A failed captcha sends no SMS and replaces the captcha.
        assertFalse(first.equals(server.lastCaptcha("13900000004")));

        ((EditText) captcha.findViewById(R.id.ed_rent)).setText(server.lastCaptcha("13900000004"));
        captcha.findViewById(R.id.tv_ok).performClick();
        Intent next = started(register);
        assertEquals(RegisterMsgCodeActivity.class.getName(), next.getComponent().getClassName());
        // The password typed on the register screen travels on as loginPwd.
        assertEquals("abc123", next.getStringExtra("loginPwd"));
        assertTrue(server.lastSms("13900000004") != null);
        // A correct captcha sends the code, opens the code screen and closes the dialog.
        assertFalse(captcha.isShowing());
    }
}
