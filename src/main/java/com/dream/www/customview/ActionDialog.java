/*
 * Shows a centred dialog built from a layout the caller chooses, four fifths of the screen wide,
 * and forwards clicks on a caller-given list of view ids to one listener, passing the dialog as
 * well. The layout and the ids are only applied in onCreate, so the text and visibility helpers
 * need the dialog to have been created first.
 */
package com.dream.www.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.utils.MoneyUtils;

public class ActionDialog extends Dialog implements View.OnClickListener {

    private int layoutId;
    private int[] clickIds;
    private OnDialogViewClickListener listener;
    private Context context;

    public ActionDialog(Context context, int layoutId, int[] clickIds) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.layoutId = layoutId;
        this.clickIds = clickIds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(layoutId);
        // The context is cast to Activity, so the dialog must be built with an Activity context.
        // On a 1080-pixel-wide screen the window becomes 1080 * 4 / 5 = 864 pixels wide.
        int screenWidth = MoneyUtils.getScreenWidth((Activity) context);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = screenWidth * 4 / 5;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
        // Each id must exist in the layout, because the result of findViewById is used directly.
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setListener(OnDialogViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener gets the dialog too, so one handler can tell which view was hit and dismiss
        // the dialog itself. setListener must be called before any registered view is clicked.
        listener.OnDialogViewClick(this, v);
    }

    public void setTextById(int id, String str) {
        ((TextView) findViewById(id)).setText(str);
    }

    /**
     * 设置Html文本
     */
    public void setHtmlById(int id, String str) {
        // The text is wrapped in html and body tags before parsing, so both plain text and inline
        // markup render in the TextView.
        String html = "<html><body>" + str + "</body></html>";
        CharSequence text = Html.fromHtml(html);
        ((TextView) findViewById(id)).setText(text);
    }

    public void hideViewById(int id) {
        findViewById(id).setVisibility(View.GONE);
    }

    public interface OnDialogViewClickListener {
        void OnDialogViewClick(ActionDialog dialog, View view);
    }
}
