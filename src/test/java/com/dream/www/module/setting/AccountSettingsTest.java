/*
 * Tests of the account screens each create a user on the server, drive the screens by typing and
 * clicking, and then check both the toasts and the fields the server stores. A screen started by
 * another is launched by hand from the intent the earlier screen started, so a flow across several
 * activities is rebuilt one step at a time. Typing, field reads, toast waits, preferences and
 * wrong SMS codes come from helpers shared with the login tests.
 */
package com.dream.www.module.setting;

import static com.dream.www.module.login.LoginRegisterTest.field;
import static com.dream.www.module.login.LoginRegisterTest.prefs;
import static com.dream.www.module.login.LoginRegisterTest.toasted;
import static com.dream.www.module.login.LoginRegisterTest.type;
import static com.dream.www.module.login.LoginRegisterTest.wrongCode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.dream.www.AppTestBase;
import com.dream.www.R;
import com.dream.www.module.login.RegisterMsgCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.StubServer;

/** Jobs 13 to 18: find the login password, the personal screen, and the login and pay passwords. */
public class AccountSettingsTest extends AppTestBase {

    /**
     * Used where a test must add extras before launching, as with the entrance of the pay password
     * screen.
     */
    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    @Test
    public void aForgottenLoginPasswordIsResetWithTheSmsCode() throws Exception {
        StubServer.User user = server.addUser("13900000011", "abc123");
        FindLoginPwdActivity find = launch(FindLoginPwdActivity.class);
        type(find, R.id.ed_telphone, "13900000011");
        click(find, R.id.btn_get_code);
        RegisterMsgCodeActivity code = launch(RegisterMsgCodeActivity.class, started(find));
        String sms = server.lastSms("13900000011");
        // The code is checked as soon as it is typed, with no button, and a wrong code empties the
        // field.
        type(code, R.id.ed_msg_code, wrongCode(sms));
        assertTrue(toasted("短信验证码错误"));
        assertEquals("", field(code, R.id.ed_msg_code));

        // Typing the right code alone starts the new password screen.
        type(code, R.id.ed_msg_code, sms);
        SetNewLoginPwdActivity set = launch(SetNewLoginPwdActivity.class, started(code));
        type(set, R.id.ed_pwd, "new123");
        click(set, R.id.btn_ok);
        assertTrue(toasted("找回密码成功"));
        assertEquals("new123", user.password);
        // Success finishes the whole chain of three screens, not only the last one.
        assertTrue(set.isFinishing() && code.isFinishing() && find.isFinishing());
    }

    @Test
    public void thePersonalScreenRenamesUploadsTheAvatarAndLogsOut() throws Exception {
        StubServer.User user = loggedIn("13900000012");
        // Built through a controller so pause and resume can make the screen reload the new
        // nickname.
        ActivityController<PersonalActivity> controller = Robolectric.buildActivity(PersonalActivity.class).setup();
        PersonalActivity personal = controller.get();
        assertTrue(idleUntil(() -> screen(personal).contains("13900000012")));

        click(personal, R.id.llay_user_name);
        NickNameActivity nick = launch(NickNameActivity.class, nextStarted(personal));
        // A name made only of spaces counts as empty.
        type(nick, R.id.ed_name, "  ");
        click(nick, R.id.btn_ok);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.ed_name, "小明");
        click(nick, R.id.btn_ok);
        assertTrue(idleUntil(nick::isFinishing));
        controller.pause().resume();
        assertTrue(idleUntil(() -> screen(personal).contains("小明")));

        File image = pickAvatar(personal);
        assertTrue(idleUntil(() -> !user.headimg.isEmpty()));
        // The server keeps uploads under the last path segment of headimg, so the stored bytes are
        // compared with the picked file.
        assertArrayEquals(Files.readAllBytes(image.toPath()),
                server.files.get(user.headimg.substring(user.headimg.lastIndexOf('/') + 1)));

        // A screen left while its upload runs: the upload still ends, and the gone screen is left alone.
        ActivityController<PersonalActivity> left = Robolectric.buildActivity(PersonalActivity.class).setup();
        // The first path is kept so the wait below ends only when the second upload replaces it.
        String first = user.headimg;
        pickAvatar(left.get());
        left.pause().stop().destroy();
        assertTrue(idleUntil(() -> !user.headimg.equals(first)));
        // The extra idle lets any late callback for the destroyed screen run inside the test,
        // where an exception would fail it.
        idle(300);

        click(personal, R.id.llay_login_out);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_ok).performClick();
        assertTrue(idleUntil(personal::isFinishing));
        // Logging out leaves the stored id empty and not_new_user false.
        assertEquals("", prefs().getString("id"));
        assertFalse(prefs().getBoolean("not_new_user"));
    }

    /** Picks a new avatar from the gallery on the personal screen; the picked file. */
    private static File pickAvatar(PersonalActivity personal) throws Exception {
        click(personal, R.id.llay_user_logo);
        ArrayList<View> gallery = new ArrayList<>();
        // The gallery choice is looked up by its text in the latest dialog, so the avatar chooser
        // must be the latest dialog shown.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(gallery, "从相册选择", View.FIND_VIEWS_WITH_TEXT);
        gallery.get(0).performClick();
        // The pick request comes from the for-result queue, and its intent is reused so the reply
        // carries the request code the screen expects.
        ShadowActivity.IntentForResult pick = shadowOf(personal).getNextStartedActivityForResult();
        File image = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 16 by 16 PNG gives the upload a readable image file that can be compared byte
            // for byte.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult delivers RESULT_OK with the file's uri, as if the gallery had returned it.
        shadowOf(personal).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return image;
    }

    @Test
    public void theLoginPasswordChangesOnlyAfterTheOldOneChecks() throws Exception {
        StubServer.User user = loggedIn("13900000013");
        ModifyLoginPwdActivity modify = launch(ModifyLoginPwdActivity.class);
        type(modify, R.id.ed_old_pwd, "abc124");
        type(modify, R.id.ed_new_pwd, "xyz123");
        type(modify, R.id.ed_confirm_pwd, "xyz12");
        click(modify, R.id.btn_ok);
        // The five-character confirmation is rejected on the screen before any request: the toast
        // is read at once, with no wait.
        assertEquals("确认密码格式错误", ShadowToast.getTextOfLatestToast());

        type(modify, R.id.ed_confirm_pwd, "xyz123");
        click(modify, R.id.btn_ok);
        assertTrue(toasted("原密码错误"));
        // A wrong old password leaves the stored password as it was.
        assertEquals("abc123", user.password);

        type(modify, R.id.ed_old_pwd, "abc123");
        click(modify, R.id.btn_ok);
        assertTrue(toasted("修改成功"));
        assertEquals("xyz123", user.password);
        assertTrue(modify.isFinishing());
    }

    @Test
    public void thePayPasswordIsSetBySixDigitsTypedTwice() throws Exception {
        StubServer.User user = loggedIn("13900000014");
        SetPayPwdActivity set = launch(SetPayPwdActivity.class,
                intent(SetPayPwdActivity.class).putExtra("entrance", "setnewpwd"));
        // Six digits alone move to the confirming step, with no button.
        type(set, R.id.ed_pwd, "123456");
        idle(100);
        assertTrue(screen(set), screen(set).contains("请再次输入支付密码以确认"));
        type(set, R.id.ed_pwd, "123450");
        // A second entry that differs is rejected; the idle after it lets the screen finish
        // handling the mismatch before the next entry.
        assertEquals("两次输入的支付密码不一致", ShadowToast.getTextOfLatestToast());
        idle(100);

        // After a mismatch the password is typed twice again, as a new pair.
        type(set, R.id.ed_pwd, "246810");
        idle(100);
        type(set, R.id.ed_pwd, "246810");
        assertTrue(toasted("设置支付密码成功"));
        assertEquals("246810", user.payPassword);
        assertTrue(set.isFinishing());
    }

    @Test
    public void thePayPasswordChangesAfterTheOldOneChecks() throws Exception {
        StubServer.User user = loggedIn("13900000015");
        // The old pay password is set on the server directly rather than through the app.
        user.payPassword = "123456";
        ModifyPayPwdActivity modify = launch(ModifyPayPwdActivity.class);
        type(modify, R.id.ed_pwd, "654321");
        assertTrue(toasted("支付密码错误"));

        // The right old password leads, with no button, to the step asking for the new one.
        type(modify, R.id.ed_pwd, "123456");
        assertTrue(idleUntil(() -> screen(modify).contains("请输入新的6位支付密码")));
        type(modify, R.id.ed_pwd, "777777");
        idle(100);
        type(modify, R.id.ed_pwd, "777777");
        // A changed pay password ends with the personal screen being started.
        Intent next = started(modify);
        assertEquals(PersonalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("777777", user.payPassword);
    }

    /** The stub knows the user's name and ID card from a bound card. */
    @Test
    public void aForgottenPayPasswordIsResetWithNameIdCardAndSms() throws Exception {
        StubServer.User user = loggedIn("13900000016");
        user.payPassword = "123456";
        // Only the name differs from what the server holds in the first try; the ID card is the
        // same.
        user.realName = "张三";
        user.idCard = "11010119900307663X";
        FindPayPwdActivity find = launch(FindPayPwdActivity.class);
        type(find, R.id.ed_name, "张四");
        type(find, R.id.ed_user_card, "11010119900307663X");
        click(find, R.id.btn_msg);
        assertTrue(toasted("姓名或身份证号不正确"));

        // Only the name is retyped; the ID card field keeps its earlier value.
        type(find, R.id.ed_name, "张三");
        click(find, R.id.btn_msg);
        assertTrue(idleUntil(() -> screen(find).contains("发送验证码至13900000016")));
        type(find, R.id.ed_msg_code, server.lastSms("13900000016"));
        click(find, R.id.btn_find);
        Intent next = started(find);
        // The findpwd entrance is what makes the pay password screen finish the reset, with its
        // own success toast.
        assertEquals("findpwd", next.getStringExtra("entrance"));

        SetPayPwdActivity set = launch(SetPayPwdActivity.class, next);
        type(set, R.id.ed_pwd, "888888");
        idle(100);
        type(set, R.id.ed_pwd, "888888");
        assertTrue(toasted("找回支付密码成功"));
        assertEquals("888888", user.payPassword);
        // Success finishes both the find screen and the set screen.
        assertTrue(set.isFinishing() && find.isFinishing());
    }
}
