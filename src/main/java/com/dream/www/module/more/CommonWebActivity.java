/*
 * Shows the URL passed in the "url" extra in a WebView and lets the page drive native navigation.
 * initData configures the WebView, sets a token cookie from the stored user id and loads the page.
 * initListeners then installs clients that open every link in a new instance of this screen. When
 * a "json" extra is present, those clients also hand it to the page's winPopup once loading
 * finishes. For pages that CookieWebActivity.isOwnPage accepts, the @JavascriptInterface methods
 * are exposed as "androidmx"; they turn page calls into Activity launches, parsing JSON arguments
 * into Intent extras that default to empty strings.
 */
package com.dream.www.module.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.ImageView;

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

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用web界面
 */
public class CommonWebActivity extends Activity {

    private WebView webView;

    /**
     * Read for the stored "id". An empty value counts as logged out, both in the cookie setup and
     * in every login-gated bridge method.
     */
    private UserPrefs sessionStore;

    /**
     * Starting URL from the "url" extra; it decides whether the bridge object and the token cookie
     * are attached.
     */
    private String url;

    /**
     * Optional "json" extra, handed to the page's winPopup after each finished load when
     * non-empty. Links opened from this page start new instances with only "url", so those
     * instances never receive it.
     */
    private String json;
    private ImageView closeButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because initData configures webView. initListeners comes after
        // loadUrl but still inside onCreate on the main thread, so the clients are installed
        // before the main thread can deliver page callbacks.
        initViews();
        initExtras();
        initData();
        initListeners();

    }

    private void initViews() {
        setContentView(R.layout.activity_commonweb);
        setTitle("");
        webView = (WebView) findViewById(R.id.web_common);
        closeButton = (ImageView) findViewById(R.id.iv_close);

    }

    private void initExtras() {
    }

    private void initData() {
        sessionStore = UserPrefs.getInstance(this);
        url = getIntent().getStringExtra("url");
        json = getIntent().getStringExtra("json");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);

        String webUa = webView.getSettings().getUserAgentString();//原来的ua
        String newWebUa = webUa + "Platform/4";
        webView.getSettings().setUserAgentString(newWebUa);
        // The bridge is exposed only when the starting URL passes isOwnPage; other pages get no
        // androidmx object. Links open in new instances, and each runs the same check for its own
        // URL.
        if (CookieWebActivity.isOwnPage(url)) {
            webView.addJavascriptInterface(this, "androidmx");//注入js对象方法
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Blocks HTTP subresources on HTTPS pages; this mode exists only from API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //在使用WebView显示H5页面的时候使用 COOKIE
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String uid = sessionStore.getString("id");
        // Clears session cookies first, so a token set earlier without an expiry does not carry
        // over when the current id or page check fails.
        cookieManager.removeSessionCookie();
        if (!TextUtils.isEmpty(uid) && CookieWebActivity.isOwnPage(url)) {
            // The uid is encrypted with CryptoUtil and then URL-encoded so it fits in a cookie
            // value. It is set only for a logged-in user on an own page.
            String value = CryptoUtil.encrypt(uid);
            value = URLEncoder.encode(value);
            cookieManager.setCookie(url, "token=" + value + ";domain=;path=/");
        }
        // Cookies are written out before loadUrl: through CookieSyncManager.sync below Lollipop,
        // and through CookieManager.flush from Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

        webView.loadUrl(url);
        // Gives a transparent background color; setAlpha(100) out of 255 leaves the background
        // drawable about 39% opaque.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first. Only when no earlier page is left does it fall
        // through to the default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebActivity.this.finish();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty title falls back to the fixed app title.
                if (!TextUtils.isEmpty(title)) {
                    CommonWebActivity.this.setTitle("" + title);
                } else {
                    CommonWebActivity.this.setTitle("梦想免费");
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation opens a new CommonWebActivity with only the "url" extra and
                // returns true. This WebView stays on its page, and backing out of the new screen
                // returns here.
                Intent intent = new Intent(CommonWebActivity.this, CommonWebActivity.class);
                intent.putExtra("url", url);
                CommonWebActivity.this.startActivity(intent);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished load, so the json popup fires again whenever the page
                // reloads or a goBack load completes.
                if (!TextUtils.isEmpty(json)) {
                    // 转义为JS字符串字面量, 避免注入
                    webView.loadUrl("javascript:winPopup(" + JSONObject.quote(json) + ")");
                }
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
        });
    }

    /**
     * Page JavaScript calls the bridge methods on a WebView background thread. This one opens
     * login and keeps this page so the user comes back to it; register below passes "frommain" and
     * finishes instead.
     */
    @JavascriptInterface
    public void login() {
        startActivity(new Intent(this, LoginRegisterActivity.class));
    }

    @JavascriptInterface
    public void register() {
        Intent intent = new Intent(this, LoginRegisterActivity.class);
        intent.putExtra("frommain", "frommain");
        startActivity(intent);
        finish();
    }

    /**
     * Reads key as a string, amount as a double, and coin and quickbuyId as ints, forwarding them
     * all as strings with amount sent as "money". A JSONException stops the remaining reads, so
     * {"key":"a","amount":5,"coin":2} gives key "a", money "5.0", coin "2" and an empty
     * quickbuyId. RentActivity starts even on empty or bad input, and this page stays open.
     */
    @JavascriptInterface
    public void recharge(String json) {
        String key = "";
        String amount = "";
        String coin = "";
        String quickbuyId = "";
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                key = jsonObject.getString("key");
                amount = "" + jsonObject.getDouble("amount");
                coin = "" + jsonObject.getInt("coin");
                quickbuyId = "" + jsonObject.getInt("quickbuyId");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Intent intent = new Intent(this, RentActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("money", amount);
        intent.putExtra("coin", coin);
        intent.putExtra("quickbuyId", quickbuyId);
        startActivity(intent);
    }

    /**
     * money is read as a double, so 20 becomes "20.0", and missing or bad input sends an empty
     * string. Unlike recharge, this page finishes.
     */
    @JavascriptInterface
    public void withdraw(String json) {
        String money = "";
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                money = "" + jsonObject.getDouble("money");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(this, RetreatActivity.class);
        intent.putExtra("money", money);
        startActivity(intent);
        finish();
    }

    /**
     * key and channel must be JSON ints; a failure on either leaves it and any later value empty.
     * The constant "addbank" extra is always sent.
     */
    @JavascriptInterface
    public void fromBindCard(String json) {
        String key = "";
        String channel = "";
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                key = "" + jsonObject.getInt("key");
                channel = "" + jsonObject.getInt("channel");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(this, AddBankCardActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("channel", channel);
        intent.putExtra("addbank", "addbank");
        startActivity(intent);
    }

    /**
     * The "id" extra is added only when period_id parses. Since goods_id is read first, a missing
     * goods_id leaves both values empty and no id extra is sent.
     */
    @JavascriptInterface
    public void fromGoodsDetail(String json) {
        String goodsId = "";
        String id = "";
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                goodsId = "" + jsonObject.getInt("goods_id");
                id = "" + jsonObject.getInt("period_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(this, GoodsDetailsActivity.class);
        intent.putExtra("goods_id", goodsId);
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra("id", id);
        }
        startActivity(intent);
    }

    @JavascriptInterface
    public void fromPartRecord(String json) {
        String index = "";
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                index = "" + jsonObject.getInt("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(this, BuyRecordActivity.class);
        // The JSON type maps to an int index: 1, 2 and 3 pass through, and anything else becomes
        // 0. That includes 0, 4, a missing field or no JSON at all.
        if ("1".equals(index)) {
            intent.putExtra("index", 1);

        } else if ("2".equals(index)) {
            intent.putExtra("index", 2);
        } else if ("3".equals(index)) {
            intent.putExtra("index", 3);
        } else {
            intent.putExtra("index", 0);
        }
        startActivity(intent);
        finish();
    }

    @JavascriptInterface
    public void fromMySun() {

        // An empty stored id opens login and keeps this page. Otherwise the target opens and this
        // page finishes; fromAddress and fromDreamRecord make the same check but keep the page
        // open.
        if (TextUtils.isEmpty(sessionStore.getString("id"))) {
            startActivity(new Intent(this, LoginRegisterActivity.class));
        } else {
            startActivity(new Intent(this, MyShareWinActivity.class));
            finish();
        }
    }

    @JavascriptInterface
    public void fromAccountOrder() {
        if (TextUtils.isEmpty(sessionStore.getString("id"))) {
            startActivity(new Intent(this, LoginRegisterActivity.class));
        } else {
            startActivity(new Intent(this, UserAccountActivity.class));
            finish();
        }
    }

    @JavascriptInterface
    public void fromAddress() {
        if (TextUtils.isEmpty(sessionStore.getString("id"))) {
            startActivity(new Intent(this, LoginRegisterActivity.class));
        } else {
            startActivity(new Intent(this, AddressListActivity.class));
        }
    }

    @JavascriptInterface
    public void fromSet() {
        if (TextUtils.isEmpty(sessionStore.getString("id"))) {
            startActivity(new Intent(this, LoginRegisterActivity.class));
        } else {
            startActivity(new Intent(this, PersonalActivity.class));
            finish();
        }
    }

    @JavascriptInterface
    public void fromDreamRecord() {
        if (TextUtils.isEmpty(sessionStore.getString("id"))) {
            startActivity(new Intent(this, LoginRegisterActivity.class));
        } else {
            startActivity(new Intent(this, DreamRecordActivity.class));
        }
    }

    @JavascriptInterface
    public void fromIndex() {
        // MainActivity gets a "showPage" extra: "find" here and "mypage" in fromUser, while
        // fromFind sends none.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("showPage", "find");
        startActivity(intent);
        finish();
    }

    @JavascriptInterface
    public void fromUser() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("showPage", "mypage");
        startActivity(intent);
        finish();
    }

    @JavascriptInterface
    public void fromFind() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @JavascriptInterface
    public void fromGlorySun() {
        Intent intent = new Intent(this, GloryShareActivity.class);
        startActivity(intent);
        finish();
    }

    @JavascriptInterface
    public void fromProblem() {
        // Opens the fixed help URL in CookieWebActivity and keeps this page.
        Intent intent = new Intent(this, CookieWebActivity.class);
        intent.putExtra("url", "https://m.app.example/help/index");
        startActivity(intent);
    }

    @JavascriptInterface
    public void instantInvolve() {
        finish();
    }

    @JavascriptInterface
    public void close() {
        finish();
    }


}
