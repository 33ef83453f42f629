/*
 * Checks the two H5 page activities. Each loads the page given in its "url" extra and sets a token
 * cookie built from the logged-in uid. Each refuses mixed content and hands links to other sites
 * to a fresh activity that gets neither the cookie nor the bridge. Each method on the "androidmx"
 * JavaScript interface starts the screen it names, with extras taken from its JSON argument.
 * Bridge methods are called directly on the registered object, and `jump()` reads the next started
 * intent afterwards, so every call is checked before the next one. The finishing calls come last,
 * on fresh pages.
 */
package com.dream.www.module.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dream.www.AppTestBase;
import com.dream.www.R;
import com.dream.www.download.CryptoUtil;
import com.dream.www.module.bankcard.AddBankCardActivity;
import com.dream.www.module.dmoney.RentActivity;
import com.dream.www.module.dmoney.RetreatActivity;
import com.dream.www.module.dmoney.UserAccountActivity;
import com.dream.www.module.login.LoginRegisterActivity;
import com.dream.www.module.main.MainActivity;
import com.dream.www.module.product.BuyRecordActivity;
import com.dream.www.module.product.DreamRecordActivity;
import com.dream.www.module.product.GoodsDetailsActivity;
import com.dream.www.module.setting.AddressListActivity;
import com.dream.www.module.setting.PersonalActivity;
import com.dream.www.utils.UserPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/** Job 43: H5 pages get the encrypted-uid cookie, and the androidmx bridge opens what each call names. */
public class WebBridgeTest extends AppTestBase {

    private static final String PAGE = "https://m.app.example/h5/guide";
    private static final String OUTSIDE = "https://news.other.example/a";

    /**
     * Every page under test opens the same address through the "url" extra.
     */
    private static <T extends Activity> T open(Class<T> cls) throws Exception {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("url", PAGE));
    }

    /** The object the page added to its WebView as "androidmx", as the page's scripts reach it. */
    private static Object bridge(Activity page) {
        // Returns null when nothing is registered under that name, which the outside-page check
        // relies on.
        return shadowOf((WebView) page.findViewById(R.id.web_common)).getJavascriptInterface("androidmx");
    }

    private static Intent jump(Activity page, Class<?> expected) {
        // Any work the bridge call posted to the main looper runs before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = nextStarted(page);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Mixed content is blocked; a tapped link to another site opens a page with no cookie and no bridge. */
    private static void keepsOutsidePagesOut(Activity page, Class<? extends Activity> cls) throws Exception {
        WebView view = page.findViewById(R.id.web_common);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        // Returning true means the WebView does not load the outside address itself; the page
        // starts an activity for it instead, which is read next.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, OUTSIDE));
        Activity outside = launch(cls, nextStarted(page));
        assertEquals(OUTSIDE, shadowOf((WebView) outside.findViewById(R.id.web_common)).getLastLoadedUrl());
        // No cookie is set for the other site's host, only for the page's own.
        assertNull(CookieManager.getInstance().getCookie(OUTSIDE));
        assertNull(bridge(outside));
    }

    private static String token(String uid) throws Exception {
        // The cookie is compared as a whole, so this pair must be the only cookie the page's host
        // carries.
        return "token=" + URLEncoder.encode(CryptoUtil.encrypt(uid), "UTF-8");
    }

    @Test
    public void aCookiePageCarriesTheEncryptedUidAndItsBridgeOpensWhatEachCallNames() throws Exception {
        String uid = loggedIn("13800000031").id;
        // The service number saved here is what `callPhone` later dials.
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("service_tel", "4001234567");
        CookieWebActivity page = open(CookieWebActivity.class);
        assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.web_common)).getLastLoadedUrl());
        assertEquals(token(uid), CookieManager.getInstance().getCookie(PAGE));
        keepsOutsidePagesOut(page, CookieWebActivity.class);
        // The registered bridge object is the page activity itself.
        CookieWebActivity js = (CookieWebActivity) bridge(page);

        js.login("{\"mobile\":\"13800000031\",\"password\":\"abc123\"}");
        assertEquals("13800000031", jump(page, LoginRegisterActivity.class).getStringExtra("mobile"));
        js.recharge("{\"key\":\"k1\",\"amount\":10.5,\"coin\":105,\"quickbuyId\":3}");
        Intent rent = jump(page, RentActivity.class);
        // Numbers in the JSON arrive as string extras; 10.5 stays "10.5" and quickbuyId 3 becomes
        // "3".
        assertEquals("k1 10.5 105 3", rent.getStringExtra("key") + " " + rent.getStringExtra("money") + " "
                + rent.getStringExtra("coin") + " " + rent.getStringExtra("quickbuyId"));
        js.fromGoodsDetail("{\"goods_id\":4,\"period_id\":1007}");
        Intent goods = jump(page, GoodsDetailsActivity.class);
        // period_id is passed on under the "id" extra.
        assertEquals("4 1007", goods.getStringExtra("goods_id") + " " + goods.getStringExtra("id"));
        js.fromPartRecord("{\"type\":2}");
        // The type is passed as an int extra "index", unlike the string extras above.
        assertEquals(2, jump(page, BuyRecordActivity.class).getIntExtra("index", -1));
        js.fromBindCard("{\"key\":5,\"channel\":1}");
        assertEquals("5", jump(page, AddBankCardActivity.class).getStringExtra("key"));
        js.fromAddress();
        jump(page, AddressListActivity.class);
        js.fromDreamRecord();
        jump(page, DreamRecordActivity.class);
        js.fromProblem();
        // `fromProblem` opens another cookie page.
        jump(page, CookieWebActivity.class);
        js.share("{\"title\":\"梦想\",\"desc\":\"一元梦想\",\"imgUrl\":\"https://m.app.example/i.png\",\"link\":\"" + PAGE + "\"}");
        Intent share = jump(page, DreamShareActivity.class);
        assertEquals("梦想 " + PAGE, share.getStringExtra("title") + " " + share.getStringExtra("link"));
        js.fromMySun();
        jump(page, MyShareWinActivity.class);
        js.fromAccountOrder();
        jump(page, UserAccountActivity.class);
        js.fromSet();
        jump(page, PersonalActivity.class);
        js.fromGlorySun();
        jump(page, GloryShareActivity.class);
        js.fromIndex();
        // `fromIndex` and `fromUser` both open MainActivity and differ only in the showPage extra.
        assertEquals("find", jump(page, MainActivity.class).getStringExtra("showPage"));
        js.fromUser();
        assertEquals("mypage", jump(page, MainActivity.class).getStringExtra("showPage"));

        // `callPhone` first shows a confirmation dialog; dialling starts only after tv_ok, and the
        // dialog closes.
        js.callPhone();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定拨打客服号吗?", ((TextView) confirm.findViewById(R.id.tv_info)).getText().toString());
        confirm.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = nextStarted(page);
        assertEquals(Intent.ACTION_DIAL + " tel:4001234567", dial.getAction() + " " + dial.getData());
        assertFalse(confirm.isShowing());

        js.withdraw("{\"money\":20}");
        // The amount is passed on as "20.0". `withdraw` also finishes the page, which is why it
        // comes last and `close()` is tried on a fresh page.
        assertEquals("20.0", jump(page, RetreatActivity.class).getStringExtra("money"));
        assertTrue(page.isFinishing());
        CookieWebActivity other = open(CookieWebActivity.class);
        ((CookieWebActivity) bridge(other)).close();
        assertTrue(other.isFinishing());
    }

    @Test
    public void theUsersOwnJumpsAskALoggedOutUserToLogInFirst() throws Exception {
        CookieWebActivity page = open(CookieWebActivity.class);
        // With no login, no cookie is set for the page.
        assertNull(CookieManager.getInstance().getCookie(PAGE));
        CookieWebActivity js = (CookieWebActivity) bridge(page);
        // Each jump to the user's own screens goes to login instead, and the page stays open.
        js.fromMySun();
        jump(page, LoginRegisterActivity.class);
        js.fromAccountOrder();
        jump(page, LoginRegisterActivity.class);
        js.fromAddress();
        jump(page, LoginRegisterActivity.class);
        js.fromSet();
        jump(page, LoginRegisterActivity.class);
        js.fromDreamRecord();
        jump(page, LoginRegisterActivity.class);
        assertFalse(page.isFinishing());
    }

    /** The popup page MainActivity opens, and the about screen. */
    @Test
    public void aCommonPageCarriesTheCookieAndItsBridgeLogsInRegistersAndCloses() throws Exception {
        String uid = loggedIn("13800000032").id;
        CommonWebActivity page = open(CommonWebActivity.class);
        assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.web_common)).getLastLoadedUrl());
        assertEquals(token(uid), CookieManager.getInstance().getCookie(PAGE));
        keepsOutsidePagesOut(page, CommonWebActivity.class);
        CommonWebActivity js = (CommonWebActivity) bridge(page);
        // This page's `login` takes no argument, unlike the cookie page's.
        js.login();
        jump(page, LoginRegisterActivity.class);
        js.recharge("{\"key\":\"k2\",\"amount\":5,\"coin\":50,\"quickbuyId\":1}");
        assertEquals("50", jump(page, RentActivity.class).getStringExtra("coin"));
        js.register();
        // `register` marks the login screen with "frommain" and finishes the page.
        assertEquals("frommain", jump(page, LoginRegisterActivity.class).getStringExtra("frommain"));
        assertTrue(page.isFinishing());
        CommonWebActivity other = open(CommonWebActivity.class);
        // The close icon finishes this page as the bridge's close call does on the other page.
        click(other, R.id.iv_close);
        assertTrue(other.isFinishing());

        AboutDreamActivity about = launch(AboutDreamActivity.class);
        assertTrue(screen(about), screen(about).contains("梦想平台|版本 1.0|返回|关于"));
    }
}
