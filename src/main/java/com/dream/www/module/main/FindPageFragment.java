/*
 * Shows a web page in a WebView as one tab of the main screen and passes the signed-in user's
 * stored id to that page as an encrypted cookie. onCreateView binds the views, installs the
 * listeners and sets url before calling initWebView, because initWebView writes the cookie for url
 * and then loads it. Every link tapped inside the page opens in a separate CookieWebActivity
 * instead of this WebView. The loading layout is replaced by the page once loading finishes. The
 * message icon opens the message page when an id is stored, and the login screen otherwise.
 */
package com.dream.www.module.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dream.www.R;
import com.dream.www.download.CryptoUtil;
import com.dream.www.module.login.LoginRegisterActivity;
import com.dream.www.module.more.CookieWebActivity;
import com.dream.www.utils.AnalyticsUtils;
import com.dream.www.utils.UserPrefs;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

public class FindPageFragment extends Fragment {
    private WebView webView;
    private LinearLayout loadingLayout;
    private String url;
    private LayoutInflater inflater;
    private UserPrefs prefs;
    private ImageView msgImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_findpage, container, false);
        prefs = UserPrefs.getInstance(getActivity());
        this.inflater = inflater;
        bindViews(view);
        initListeners();
        // url must be set before initWebView, which both sets the cookie for this address and
        // loads it.
        url = "https://m.site.example/find/index";
        initWebView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start and end calls pair with onResume and onPause, so MobclickAgent times this
        // fragment as a page named FindPageFragment.
        MobclickAgent.onPageStart("FindPageFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FindPageFragment");
    }

    private void initListeners() {
        msgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty stored id counts as signed in. Without one, the login screen opens
                // with jump_type set to MyMsg instead of the message page.
                if (!TextUtils.isEmpty(prefs.getString("id"))) {
                    AnalyticsUtils.logEvent(getActivity(), AnalyticsUtils.EVENT_MESSAGE);
                    Intent intent = new Intent(getActivity(), CookieWebActivity.class);
                    intent.putExtra("url", "https://m.site.example/message/index");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                    intent.putExtra("jump_type", "MyMsg");
                    startActivity(intent);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                Intent intent = new Intent(getActivity(), CookieWebActivity.class);
                intent.putExtra("url", urlNewString);
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only here is the WebView shown and the loading layout hidden. Until the first
                // page finishes, the loading layout stays on screen.
                webView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void bindViews(View view) {
        webView = (WebView) view.findViewById(R.id.web_common);
        loadingLayout = (LinearLayout) view.findViewById(R.id.llay_loading);
        msgImage = (ImageView) view.findViewById(R.id.iv_msg);
    }

    private void initWebView() {
        UserPrefs sharedPrefs = UserPrefs.getInstance(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        String ua = webView.getSettings().getUserAgentString();
        // The existing user agent is kept, and the suffix is appended directly without a
        // separating space.
        webView.getSettings().setUserAgentString(ua + "Platform/4");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTP content inside an HTTPS page is blocked. The setting does not
            // exist below that level, hence the guard.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        CookieSyncManager.createInstance(getActivity());
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        String token = sharedPrefs.getString("id");
        // The token cookie set below has no expiry, so it is itself a session cookie. Clearing
        // session cookies first means no earlier token is left behind when no id is stored now.
        manager.removeSessionCookie();
        if (!TextUtils.isEmpty(token)) {
            // The stored id is encrypted with CryptoUtil and then URL-encoded, so that characters
            // in the encrypted text do not break the cookie's name=value syntax.
            String value = CryptoUtil.encrypt(token);
            value = URLEncoder.encode(value);
            manager.setCookie(url, "token=" + value + ";domain=;path=/");
        }
        // Cookies are persisted through CookieSyncManager before Lollipop and through
        // CookieManager.flush from Lollipop on. The page is loaded only after this step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
        webView.loadUrl(url);
    }


}
