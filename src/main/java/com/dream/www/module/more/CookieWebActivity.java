/*
 * Hosts a WebView page whose URL arrives in the "url" intent extra, and lets scripts on the app's
 * own https hosts drive native screens. initViews binds the WebView. initListeners configures it
 * and attaches the androidmx bridge only when isOwnPage passes. initExtras installs the title,
 * loading and link clients, and onResume writes the login token cookie before every load. Every
 * link the page follows opens a fresh instance of this activity, so each instance keeps one start
 * URL. Bridge methods parse a small JSON argument, fall back to empty strings on bad JSON, and
 * start the matching activity; callPhone goes through the handler to reach the UI thread.
 */
package com.dream.www.module.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dream.www.R;
import com.dream.www.base.BaseActivity;
import com.dream.www.customview.ActionDialog;
import com.dream.www.customview.Loading;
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
import com.dream.www.utils.LogUtils;

import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the dialog click listener so the call-confirmation dialog built in initListeners
 * reports its OK and close taps back here.
 */
public class CookieWebActivity extends BaseActivity implements ActionDialog.OnDialogViewClickListener {

    private WebView webView;
    /**
     * Start URL from the intent; onResume reads it again on every resume, and isOwnPage checks it
     * for both the bridge and the cookie decision.
     */
    private String url;
    /**
     * Non-null only when the opener passed "frommain", and login forwards it; instances started by
     * shouldOverrideUrlLoading or fromProblem leave it null.
     */
    private String fromMain;

    private ActionDialog dialog;
    private Loading pageLoading;

    /** Hosts of the app's own H5 pages: only these get the token cookie and the androidmx bridge. */
    private static final String[] OWN_HOSTS = {"m.app.example", "m.site.example", "m.shop.example",
            "m.rentcoin.example", "m.shop-site.example"};

    static boolean isOwnPage(String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        return "https".equals(uri.getScheme()) && Arrays.asList(OWN_HOSTS).contains(uri.getHost());
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_cookieweb);
        setTitle("");

        // initListeners, initExtras and onResume all dereference webView, so this must run before
        // any of them.
        webView = (WebView) findViewById(R.id.web_common);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        fromMain = intent.getStringExtra("frommain");

        // JavaScript must be on for pages to call the bridge methods below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.setHorizontalScrollBarEnabled(false); //水平不显示
        webView.setHorizontalFadingEdgeEnabled(false); //水平无渐变
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);

        // Appends "Platform/4" straight after the default user agent, with no space added, so
        // every request from this view carries it.
        String ua = webView.getSettings().getUserAgentString();
        ua = ua + "Platform/4";
        webView.getSettings().setUserAgentString(ua);

        // Decided once, from the intent URL; later navigation inside this view keeps whatever
        // bridge state is set here.
        if (isOwnPage(url)) {
            webView.addJavascriptInterface(this, "androidmx");
        }

        // On API 21 and later an https page may not load http subresources; older releases keep
        // the platform default.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // One dialog is reused for every callPhone request; clicks on tv_ok and iv_dialog_close
        // are the ones that reach OnDialogViewClick.
        dialog = new ActionDialog(context, R.layout.dialog_confirm, new int[]{R.id.tv_ok, R.id.iv_dialog_close});
        dialog.setListener(this);

        pageLoading = new Loading(CookieWebActivity.this);

        // Stays hidden until onPageFinished, so a half-loaded page is never shown while
        // pageLoading is up.
        webView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // createInstance must have run before CookieSyncManager.getInstance() is used for the
        // pre-21 sync below.
        CookieSyncManager.createInstance(CookieWebActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        String uid = prefs.getString("id");

        // Clears session cookies first, so a token from an earlier login is dropped; it is written
        // again only when a user id is still stored.
        cookieManager.removeSessionCookie();

        // With no stored id or a foreign host the page loads without any token cookie.
        if (!TextUtils.isEmpty(uid) && isOwnPage(url)) {
            // The id is encrypted, then URL-encoded so characters such as ';' or '=' in the cipher
            // text cannot split the cookie string.
            uid = CryptoUtil.encrypt(uid);
            uid = URLEncoder.encode(uid);

            cookieManager.setCookie(url, "token=" + uid + ";domain=;path=/");
        }

        // Cookies are pushed to storage before loadUrl so the first request already carries the
        // token.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

        // Runs on every resume, so coming back from a native screen reloads the page with the
        // current login state.
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page's own history first; only when there is none does the key fall
        // through and close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initExtras() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Uses the document title, or the fixed app title when the page reports an empty
                // one.
                if (!TextUtils.isEmpty(title)) {
                    setTitle("" + title);
                } else {
                    setTitle("梦想免费");
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every followed link opens in a new page of this activity
                Intent intent = new Intent(context, CookieWebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                // Returning true stops this WebView from loading the link itself, so its page
                // stays as is and Back returns to it; the new instance gets only "url", not
                // "frommain".
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Each page start shows pageLoading and each finish dismisses it, so a redirect
                // chain shows and hides it once per page.
                pageLoading.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                pageLoading.dismiss();

                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * Called from page script off the UI thread. For {"mobile":"m"} mobile is filled, the missing
     * "password" throws and password stays empty; malformed JSON leaves both empty.
     */
    @JavascriptInterface
    public void login(final String json) {
        Intent intent = new Intent(context, LoginRegisterActivity.class);

        if (!TextUtils.isEmpty(fromMain)) {
            intent.putExtra("frommain", "frommain");
        }

        String mobile = "";
        String password = "";

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                mobile = (String) jo.get("mobile"); //手机号
                password = (String) jo.get("password");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        intent.putExtra("mobile", mobile);
        intent.putExtra("password", password);

        startActivity(intent);
    }

    /**
     * channel and invite_id are read as ints and passed as strings, so
     * {"key":"k","mobile":"m","channel":3,"invite_id":12} gives "3" and "12". Fields after the
     * first missing one stay empty, since parsing stops at the exception.
     */
    @JavascriptInterface
    public void register(final String json) {
        String key = "";
        String mobile = "";
        String channel = "";
        String invite_id = "";

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                key = (String) jo.get("key");
                mobile = (String) jo.get("mobile");
                channel = "" + jo.getInt("channel");
                invite_id = "" + jo.getInt("invite_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(this, LoginRegisterActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("mobile", mobile);
        intent.putExtra("channel", channel);
        intent.putExtra("invite_id", invite_id);
        startActivity(intent);
    }

    /**
     * Opens DreamShareActivity only when all four fields parse; any missing field or bad JSON
     * means no share screen opens.
     */
    @JavascriptInterface
    public void share(final String json) {
        LogUtils.log("====j", "" + json);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                String title = (String) jo.get("title");
                String desc = (String) jo.get("desc");
                String imgUrl = (String) jo.get("imgUrl");
                String link = (String) jo.get("link");

                Intent intent = new Intent(context, DreamShareActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("desc", desc);
                intent.putExtra("imgUrl", imgUrl);
                intent.putExtra("link", link);
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * amount goes through getDouble, so 50 becomes "50.0" and is passed under the "money" extra
     * rather than "amount".
     */
    @JavascriptInterface
    public void recharge(final String json) {
        String key = "";
        String amount = "";
        String coin = "";
        String quickbuyId = "";

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                key = jo.getString("key");
                amount = "" + jo.getDouble("amount");
                coin = "" + jo.getInt("coin");
                quickbuyId = "" + jo.getInt("quickbuyId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(context, RentActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("money", amount);
        intent.putExtra("coin", coin);
        intent.putExtra("quickbuyId", quickbuyId);

        startActivity(intent);
    }

    /**
     * Reads the "money" key, so 20 becomes "20.0"; this page closes once the withdraw screen is
     * started.
     */
    @JavascriptInterface
    public void withdraw(final String json) {
        String amount = "";
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                amount = "" + jo.getDouble("money");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(context, RetreatActivity.class);
        intent.putExtra("money", amount);
        startActivity(intent);
        finish();
    }

    /**
     * key is read as an int here, unlike the string key in register and recharge; the "addbank"
     * extra is always set.
     */
    @JavascriptInterface
    public void fromBindCard(final String json) {
        String key = "";
        String channel = "";

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                key = "" + jo.getInt("key");
                channel = "" + jo.getInt("channel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(context, AddBankCardActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("channel", channel);
        intent.putExtra("addbank", "addbank");
        startActivity(intent);
    }

    /**
     * goods_id is read first, so when it is missing period_id is never read and no "id" extra is
     * added.
     */
    @JavascriptInterface
    public void fromGoodsDetail(final String json) {
        String goods_id = "";
        String period_id = "";

        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                goods_id = "" + jo.getInt("goods_id");
                period_id = "" + jo.getInt("period_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(context, GoodsDetailsActivity.class);
        intent.putExtra("goods_id", goods_id);

        if (!TextUtils.isEmpty(period_id)) {
            intent.putExtra("id", period_id);
        }
        startActivity(intent);
    }

    /**
     * type 1, 2 or 3 selects that index; missing type, bad JSON or any other number falls back to
     * index 0.
     */
    @JavascriptInterface
    public void fromPartRecord(final String json) {
        String type = "";
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                type = "" + jo.getInt("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(context, BuyRecordActivity.class);

        if ("1".equals(type)) {
            intent.putExtra("index", 1);
        } else if ("2".equals(type)) {
            intent.putExtra("index", 2);
        } else if ("3".equals(type)) {
            intent.putExtra("index", 3);
        } else {
            intent.putExtra("index", 0);
        }
        startActivity(intent);
    }

    /**
     * Same rule as the next four methods: with no stored user id the login screen opens over this
     * page; otherwise the target opens, and only fromMySun, fromAccountOrder and fromSet also
     * close this page.
     */
    @JavascriptInterface
    public void fromMySun() {
        if (TextUtils.isEmpty(prefs.getString("id"))) {
            Intent intent = new Intent(context, LoginRegisterActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, MyShareWinActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @JavascriptInterface
    public void fromAccountOrder() {
        if (TextUtils.isEmpty(prefs.getString("id"))) {
            Intent intent = new Intent(context, LoginRegisterActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, UserAccountActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @JavascriptInterface
    public void fromAddress() {
        if (TextUtils.isEmpty(prefs.getString("id"))) {
            Intent intent = new Intent(context, LoginRegisterActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, AddressListActivity.class);
            startActivity(intent);
        }
    }

    @JavascriptInterface
    public void fromSet() {
        if (TextUtils.isEmpty(prefs.getString("id"))) {
            Intent intent = new Intent(context, LoginRegisterActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, PersonalActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @JavascriptInterface
    public void fromDreamRecord() {
        if (TextUtils.isEmpty(prefs.getString("id"))) {
            Intent intent = new Intent(context, LoginRegisterActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, DreamRecordActivity.class);
            startActivity(intent);
        }
    }

    /**
     * fromIndex, fromUser and fromFind all return to MainActivity and close this page; "showPage"
     * picks what MainActivity shows, and fromFind sends none.
     */
    @JavascriptInterface
    public void fromIndex() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("showPage", "find");
        startActivity(intent);
        finish();
    }

    @JavascriptInterface
    public void fromUser() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("showPage", "mypage");
        startActivity(intent);
        finish();
    }

    @JavascriptInterface
    public void fromFind() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @JavascriptInterface
    public void fromGlorySun() {
        Intent intent = new Intent(context, GloryShareActivity.class);
        startActivity(intent);
        finish();
    }

    @JavascriptInterface
    public void fromProblem() {
        // The help URL's host is in OWN_HOSTS, so the new instance gets both the token cookie and
        // the bridge.
        Intent intent = new Intent(context, CookieWebActivity.class);
        intent.putExtra("url", "https://m.shop-site.example/help/index");
        startActivity(intent);
    }

    /**
     * Same effect as close: the page just ends this activity.
     */
    @JavascriptInterface
    public void instantInvolve() {
        finish();
    }

    @JavascriptInterface
    public void close() {
        finish();
    }

    /**
     * Bridge calls arrive off the UI thread, so the dialog is shown through handler rather than
     * directly.
     */
    @JavascriptInterface
    public void callPhone() {
        Message message = new Message();
        message.what = 0x1110;
        handler.sendMessage(message);
    }

    /**
     * Built in a field initializer, so it is bound to the main thread that constructs the
     * activity. 0x1110 shows the confirm dialog, 0x1111 dismisses it and dials the stored
     * service_tel, and 0x1112 only dismisses.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x1110:
                    dialog.show();
                    dialog.setTextById(R.id.tv_info, "确定拨打客服号吗?");
                    break;
                case 0x1111:
                    String tel = prefs.getString("service_tel");
                    dialog.dismiss();
                    dialPhone(tel);
                    break;
                case 0x1112:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends dialog taps through the same handler as callPhone, so every dialog change happens in
     * handleMessage.
     */
    @Override
    public void OnDialogViewClick(ActionDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                Message message = new Message();
                message.what = 0x1111;
                handler.sendMessage(message);
                break;
            case R.id.iv_dialog_close:
                Message message2 = new Message();
                message2.what = 0x1112;
                handler.sendMessage(message2);
                break;
        }
    }

    /**
     * 打电话
     */
    private void dialPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
