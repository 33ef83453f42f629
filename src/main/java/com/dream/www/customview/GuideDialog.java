/*
 * Shows an HTML snippet in a WebView inside a centered dialog, and lets the page's script open the
 * login screen. onCreate sizes the window to four fifths of the screen width, binds the close
 * button and registers this dialog as the JavaScript object "androidmx". loadHtml then sizes the
 * WebView and loads the markup; it uses the view found in onCreate, so it must come after it. A
 * page call to androidmx.openLogin() starts LoginRegisterActivity from the dialog's context.
 */
package com.dream.www.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dream.www.R;
import com.dream.www.module.login.LoginRegisterActivity;
import com.dream.www.utils.MoneyUtils;

public class GuideDialog extends Dialog {
    private Context context;
    private ImageView closeView;
    private LinearLayout rootLayout, webLayout;
    private WebView webView;

    public GuideDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide_layout);
        getWindow().setGravity(Gravity.CENTER);
        // The cast requires an Activity context.
        int screenWidth = MoneyUtils.getScreenWidth((Activity) context);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // Example: a 1080 px wide screen gives 864 px.
        wl.width = screenWidth * 4 / 5;
        // 设置窗口的属性
        getWindow().setAttributes(wl);
        setCanceledOnTouchOutside(false);

        closeView = (ImageView) findViewById(R.id.iv_dialog_close);
        webView = (WebView) findViewById(R.id.wb);
        rootLayout = (LinearLayout) findViewById(R.id.llay);
        webLayout = (LinearLayout) findViewById(R.id.llay1);

        bindListeners();

        // Only methods marked @JavascriptInterface, here openLogin, can be reached from page
        // script, which runs once JavaScript is on. The bridge is in place before loadHtml loads
        // anything.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "androidmx");
    }

    private void bindListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * weight and height go into fresh LinearLayout params, with height in pixels and width kept at
     * wrap_content. These params replace any set in the layout file.
     */
    public void loadHtml(String html, int weight, int height) {
        LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = weight;
        params.height = height;
        webView.setLayoutParams(params);
        // The markup is loaded as UTF-8 text/html with no base URL and no history URL.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    // Called from the page's JavaScript through the "androidmx" bridge
    @JavascriptInterface
    public void openLogin() {
        // Bridge methods run on the WebView's JavaScript bridge thread, not the main thread. The
        // activity starts from the dialog's context, and the dialog itself stays open.
        context.startActivity(new Intent(context, LoginRegisterActivity.class));
    }
}
