/*
 * Shows download progress for an app update in a centred dialog. The user can close it and leave
 * the download running, or cancel the download through ApiClient. Progress arrives through
 * updateProgress, which sets the bar at once and again on the handler's thread, where the label
 * shows current over total in whole megabytes. setUpdateType with "2" hides both leave controls
 * and makes the back key do nothing. Any other non-empty type shows them, and back then dismisses
 * with a background-download toast. Both setters touch views found in onCreate, so the dialog must
 * be created first.
 */
package com.dream.www.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.download.ApiClient;
import com.dream.www.utils.ErrorToastUtils;
import com.dream.www.utils.LogUtils;
import com.dream.www.utils.MoneyUtils;

public class UpdateDialog extends Dialog {

    private OnUpdateListener listener;
    private Context          context;
    private ProgressBar      progressBar;
    private TextView         progressText;
    private String updateType  ;
    /**
     * The last total passed to updateProgress, in bytes; the handler below divides it into
     * megabytes.
     */
    private long        totalSize    = 0;
    private TextView    tipView;
    private ImageView   closeView;
    private TextView    cancelView;
    /**
     * Built with no Looper argument, so it delivers on the thread that constructs the dialog. Its
     * handleMessage path reads a "current" long from the message bundle and writes total before
     * current, the reverse of the label that updateProgress posts.
     */
    private Handler    progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            long progress = data.getLong("current");
            progressBar.setProgress((int) progress);
            // 1048576 bytes is one megabyte, and long division drops the remainder: 5,000,000
            // bytes gives 4.
            long totalMb = totalSize / 1048576;
            long currentMb = progress / 1048576;
            progressText.setText(totalMb + "MB" + "/" + currentMb + "MB");
        }
    };


    public UpdateDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    public void setListener(OnUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_version_update);
        getWindow().setGravity(Gravity.CENTER);
        int screenWidth = MoneyUtils.getScreenWidth((Activity) context);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = screenWidth * 4 / 5;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressText = (TextView) findViewById(R.id.tv_progress);
        cancelView =(TextView)findViewById(R.id.tv_cancle);
        closeView = (ImageView)findViewById(R.id.iv_close);
        bindListeners();
    }

    private void bindListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog. The download is not cancelled, and the toast
                // says it carries on in the background.
                ErrorToastUtils.show(context,"后台下载中");
              dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download is cancelled through ApiClient before the dialog is dismissed.
                ApiClient.cancel();
                dismiss();
            }
        });
        setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                }
        );
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts once per press, on the down event only.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!TextUtils.isEmpty(updateType)) {
                        LogUtils.debug("====", updateType);
                        if (updateType.equals("2")) {
                            // Returning true consumes the back key, so for type "2" the dialog
                            // stays on screen.
                            return true;
                        }else {
                            ErrorToastUtils.show(context,"后台下载中");
                        }

                    }

                }

                // For other types, and when updateType is empty, returning false leaves the back
                // key to the dialog's default handling, which cancels the dialog while it is
                // cancelable.
                return false;
            }
        });
    }

    public void updateProgress(final long total,final long current) {
        this.totalSize = total;
        // The bar's maximum is the total in bytes, so its progress is current bytes out of total
        // bytes.
        progressBar.setMax((int) total);
        progressBar.setProgress((int) current);
        // The label is written inside the posted block, on the handler's thread, after the bar has
        // already been set directly.
        this.progressHandler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress((int) current);
                // The long division runs before the float conversion, so values are whole MB shown
                // with ".0": 3,500,000 bytes shows "3.0MB". Here current comes first, then total.
                float totalMb = total / 1048576;
                float currentMb = current / 1048576;
                progressText.setText(currentMb + "MB" + "/" + totalMb + "MB");
            }
        });
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
        if (!TextUtils.isEmpty(updateType)) {
            LogUtils.debug("====", updateType);
            // "2" hides both ways of leaving, while an empty or null type leaves visibility as it
            // is.
            if (updateType.equals("2")) {
                closeView.setVisibility(View.GONE);
                 cancelView.setVisibility(View.GONE);

            }else {
                closeView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.VISIBLE);
            }

        }
    }


    public interface OnUpdateListener {
        void onUpdate();
    }
}
