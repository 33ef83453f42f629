/*
 * Shows a list of number strings in a grid inside a centered dialog sized to four fifths of the
 * screen width. onCreate looks up the close button and the grid, so showNums must come after it
 * (first show or create). A touch outside does not close the dialog; the close button dismisses
 * it.
 */
package com.dream.www.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.dream.www.R;
import com.dream.www.adapter.NumsGridAdapter;
import com.dream.www.utils.MoneyUtils;

import java.util.ArrayList;

public class DreamNumDialog extends Dialog {
    private Context context;
    private ImageView closeView;
    private GridView numsGrid;

    public DreamNumDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dreamnum);
        getWindow().setGravity(Gravity.CENTER);
        // The cast requires the dialog's context to be an Activity.
        int screenWidth = MoneyUtils.getScreenWidth((Activity) context);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // Integer math: a 1080 px wide screen gives a dialog 864 px wide.
        wl.width = screenWidth * 4 / 5;
        // 设置窗口的属性
        getWindow().setAttributes(wl);
        setCanceledOnTouchOutside(false);

        closeView = (ImageView) findViewById(R.id.iv_dialog_close);
        numsGrid = (GridView) findViewById(R.id.gv_nums);

        bindListeners();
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
     * Each call replaces the grid's adapter with a new NumsGridAdapter over the given list.
     * Calling it again redraws the grid from the new list.
     */
    public void showNums(ArrayList<String> numArrayList) {
        NumsGridAdapter nums = new NumsGridAdapter(context, numArrayList);
        numsGrid.setAdapter(nums);
    }
}
