/*
 * Shows the loading layout in a centered dialog; a touch outside does not close it, but the back
 * key still does.
 */
package com.dream.www.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.dream.www.R;

public class Loading extends Dialog {

    public Loading(Context context) {
        super(context, R.style.DialogStylePwd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
    }
}
