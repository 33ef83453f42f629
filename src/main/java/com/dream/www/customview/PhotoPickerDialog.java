/*
 * Builds its three rows in code in onCreate, then docks the window at the bottom at full width.
 * All rows share one click handler, which tells the gallery and camera rows apart by identity
 * against the stored fields. Any other view dismisses the dialog.
 */
package com.dream.www.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.www.R;

/**
 * Bottom sheet that offers the gallery or the camera for a photo. The choice goes to the listener,
 * which dismisses the dialog itself; cancel just closes it.
 */
public class PhotoPickerDialog extends Dialog implements View.OnClickListener {
    private OnPhotoPickedListener listener;
    private TextView galleryButton;
    private TextView cameraButton;

    public PhotoPickerDialog(Context context) {
        super(context, R.style.DialogStylePwd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFEEEEEE);
        galleryButton = addButton(content, "从相册选择", R.color.c_333333);
        cameraButton = addButton(content, "拍照", R.color.c_333333);
        // The cancel row is not stored, because onClick treats every view other than the two kept
        // buttons as cancel.
        addButton(content, "取消", R.color.c_999999);
        setContentView(content);

        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);
        // Full width with wrap-content height makes the sheet span the bottom edge; setAttributes
        // applies the edited parameters.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private TextView addButton(LinearLayout parent, String text, int colorId) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(getContext().getResources().getColor(colorId));
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        // Rows are 50dp tall: 50 times the density, so 150 pixels at density 3.0.
        int height = (int) (50 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // The 1-pixel gap under each row lets the grey layout background show through as a
        // divider.
        lp.bottomMargin = 1;
        button.setOnClickListener(this);
        parent.addView(button, lp);
        return button;
    }

    public void setOnPhotoPickedListener(OnPhotoPickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, gallery and camera taps do nothing at all, not even close the
        // dialog.
        if (v == galleryButton) {
            if (listener != null) {
                listener.onGalleryClick();
            }
        } else if (v == cameraButton) {
            if (listener != null) {
                listener.onCameraClick();
            }
        } else {
            dismiss();
        }
    }

    public interface OnPhotoPickedListener {
        void onGalleryClick();

        void onCameraClick();
    }
}
