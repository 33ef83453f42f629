/*
 * Wraps a plain Dialog around the loading layout, whose image spins with a rotate animation. show
 * and dismiss act only while the owning Activity exists and is not finishing, and they print any
 * exception instead of throwing. The back key goes through the same dismiss. The constructor needs
 * an Activity context because of the cast.
 */
package com.dream.www.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dream.www.R;
import com.dream.www.commons.AnimUtils;

public class LoadingDialog {
    private ImageView imageView;
    private Activity activity;
    private Animation rotateAnimation;
    private Dialog dialog;

    public LoadingDialog(Context context) {
        activity = (Activity) context;
        View v = LayoutInflater.from(context).inflate(R.layout.loading, null);
        imageView = (ImageView) v.findViewById(R.id.iv);
        rotateAnimation = AnimUtils.loadAnimation(context, R.anim.rotate);
        // The animation is started here and again in show, so it restarts each time the dialog
        // appears.
        imageView.startAnimation(rotateAnimation);
        dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed by returning true, so the Dialog's own cancel does not run and
                // dismiss applies its activity check. Other keys fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    public void show() {
        try {
            // show is skipped when the activity is null or finishing.
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
                imageView.startAnimation(rotateAnimation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            if (activity != null && !activity.isFinishing()) {
                // The isShowing check makes a second dismiss call do nothing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
