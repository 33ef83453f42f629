/*
 * Shows and edits the stored user's profile settings. onResume asks SettingInfoPresenter for the
 * settings of the stored user id, and showSettingInfo fills in the avatar, name, phone, bank card
 * row and pay-password rows. Taps on each row open other screens, and logout goes through a
 * confirm dialog whose OK calls presenter.logout. A new avatar goes through the TakePhoto camera
 * or gallery crop-and-compress flow, and takeSuccess then uploads the compressed file on an
 * AsyncTask and shows the image that comes back. hasBankCard and mobile are written by
 * showSettingInfo and read later by onClick.
 */
package com.dream.www.module.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dream.www.R;
import com.dream.www.bean.SetInfoBean;
import com.dream.www.commons.AppManager;
import com.dream.www.commons.GlideCircleTransform;
import com.dream.www.customview.ActionDialog;
import com.dream.www.customview.Loading;
import com.dream.www.customview.PhotoPickerDialog;
import com.dream.www.download.ApiClient;
import com.dream.www.module.bankcard.AddBankCardActivity;
import com.dream.www.module.bankcard.MyBankCardActivity;
import com.dream.www.module.setting.presenter.SettingInfoPresenter;
import com.dream.www.module.setting.view.SettingInfoView;
import com.dream.www.utils.LogUtils;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.UserPrefs;
import com.foamtrace.photopicker.ImageCaptureManager;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息设置
 */
public class PersonalActivity extends TakePhotoActivity
        implements View.OnClickListener, PhotoPickerDialog.OnPhotoPickedListener,
        ActionDialog.OnDialogViewClickListener, SettingInfoView {

    /**
     * Holds this activity; it is used for dialogs, toasts, Glide and intents, including from the
     * inner upload task.
     */
    private Context context;
    private SettingInfoPresenter presenter;

    /**
     * Request parameters built once in initData with the stored "uid"; the same map is sent on
     * every onResume reload.
     */
    private Map<String, String> params;
    private UserPrefs prefs;
    private ActionDialog confirmDialog;
    /**
     * Written by showSettingInfo; onClick uses it to choose between the card list and the add-card
     * screen.
     */
    private boolean hasBankCard;
    /**
     * Last phone number from showSettingInfo; it is passed to FindPayPwdActivity and is null until
     * the first result arrives.
     */
    private String mobile;

    private LinearLayout titleBackLayout;
    private LinearLayout logoLayout;
    private LinearLayout nameLayout;
    private LinearLayout bankLayout;
    private LinearLayout loginPwdLayout;
    private LinearLayout payPwdLayout;
    private LinearLayout findPayPwdLayout;
    private LinearLayout addrLayout;
    private LinearLayout logoutLayout;
    private LinearLayout payPwdSetLayout;

    private ImageView userLogoView;
    private TextView userNameView;
    private TextView bankNameView;
    private ImageView bankLogoView;
    private TextView telView;

    private PhotoPickerDialog photoPickerDialog;
    private static final int pickRequestCode = 11;
    /**
     * Created lazily by getTakePhoto; startPick reads this field directly, so it relies on
     * getTakePhoto having run before a pick starts.
     */
    private TakePhoto takePhoto;
    private ImageCaptureManager captureManager;
    private Loading loadingDialog;
    /**
     * Holds the latest avatar upload so onDestroy can cancel it.
     */
    private AvatarUploadTask uploadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs must be set before initData, which reads the stored id from it.
        prefs = UserPrefs.getInstance(this);
        context = this;
        AppManager.getInstance().addActivity(this);
        // Views are looked up before bindListeners attaches click handlers to them.
        initViews();
        initPresenter();
        initData();
        bindListeners();
    }

    private void initViews() {
        setContentView(R.layout.activity_personal);
        titleBackLayout = (LinearLayout) findViewById(R.id.llayout_left_title);
        logoLayout = (LinearLayout) findViewById(R.id.llay_user_logo);
        nameLayout = (LinearLayout) findViewById(R.id.llay_user_name);
        bankLayout = (LinearLayout) findViewById(R.id.llay_user_bank);
        loginPwdLayout = (LinearLayout) findViewById(R.id.llay_login_pwd_modify);
        payPwdLayout = (LinearLayout) findViewById(R.id.llay_pay_pwd_modify);
        findPayPwdLayout = (LinearLayout) findViewById(R.id.llay_find_pay_pwd);
        addrLayout = (LinearLayout) findViewById(R.id.llay_user_addr);
        logoutLayout = (LinearLayout) findViewById(R.id.llay_login_out);
        payPwdSetLayout = (LinearLayout) findViewById(R.id.llay_set_paypwd);
        userLogoView = (ImageView) findViewById(R.id.iv_user_logo);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        bankNameView = (TextView) findViewById(R.id.tv_bank_name);
        bankLogoView = (ImageView) findViewById(R.id.iv_bank_logo);
        telView = (TextView) findViewById(R.id.tv_user_tel);
    }

    private void initPresenter() {
        presenter = new SettingInfoPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the front, so changes made in the screens opened from here show
        // up when the user comes back.
        presenter.loadSettingInfo(params);
    }

    /**
     * An avatar upload still running goes on to the server, but its result no longer reaches the
     * gone screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uploadTask != null) {
            uploadTask.cancel(false);
        }
    }

    private void initData() {
        loadingDialog = new Loading(context);
        params = new HashMap<>();
        params.put("uid", prefs.getString("id"));

        // The OK and close view ids given here are the ones OnDialogViewClick handles.
        confirmDialog = new ActionDialog(context, R.layout.dialog_confirm, new int[]{R.id.tv_ok, R.id.iv_dialog_close});
        confirmDialog.setListener(this);

    }

    private void bindListeners() {
        titleBackLayout.setOnClickListener(this);
        logoLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        loginPwdLayout.setOnClickListener(this);
        payPwdLayout.setOnClickListener(this);
        findPayPwdLayout.setOnClickListener(this);
        addrLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        payPwdSetLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Dispatches on the tapped view's id; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.llayout_left_title:
                finish();
                break;

            case R.id.llay_user_logo:
                // A new dialog is built on each tap, and the field keeps the latest so startPick
                // can dismiss it.
                photoPickerDialog = new PhotoPickerDialog(context);
                photoPickerDialog.setOnPhotoPickedListener(this);
                photoPickerDialog.show();
                break;

            case R.id.llay_user_name:
                startActivity(new Intent(context, NickNameActivity.class));
                break;

            // hasBankCard stays false until showSettingInfo has run, so a tap before the first
            // result opens the add-card screen.
            case R.id.llay_user_bank:
                if (hasBankCard) {
                    startActivity(new Intent(context, MyBankCardActivity.class));
                } else {
                    intent = new Intent(context, AddBankCardActivity.class);
                    intent.putExtra("addbank", "addbank");
                    startActivity(intent);
                }
                break;

            case R.id.llay_login_pwd_modify:
                startActivity(new Intent(context, ModifyLoginPwdActivity.class));
                break;

            case R.id.llay_set_paypwd:
                intent = new Intent(context, SetPayPwdActivity.class);
                intent.putExtra("entrance", "setnewpwd");
                startActivity(intent);
                break;

            case R.id.llay_pay_pwd_modify:
                startActivity(new Intent(context, ModifyPayPwdActivity.class));
                break;

            case R.id.llay_find_pay_pwd:
                intent = new Intent(context, FindPayPwdActivity.class);
                // Sends whatever showSettingInfo stored last, which is null before the first load.
                intent.putExtra("mobile", mobile);
                startActivity(intent);
                break;

            case R.id.llay_user_addr:
                startActivity(new Intent(context, AddressListActivity.class));
                break;

            case R.id.llay_login_out:
                confirmDialog.show();
                confirmDialog.setTextById(R.id.tv_info, "确认退出登录吗?");
                break;
        }
    }

    @Override
    public void OnDialogViewClick(ActionDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // The dialog stays open until onLogoutSuccess dismisses it; any other outcome
                // comes back through showLogoutError or showLogoutNetworkError.
                presenter.logout(null);
                break;

            case R.id.iv_dialog_close:
                confirmDialog.dismiss();
                break;
        }
    }

    /**
     * Only the stored id is blanked here. showLogoutError with code 200 also clears every
     * preference.
     */
    @Override
    public void onLogoutSuccess() {
        confirmDialog.dismiss();
        prefs.putString("id", "");
        finish();
    }

    /**
     * A network error during logout shows nothing, and the confirm dialog stays up.
     */
    @Override
    public void showLogoutNetworkError(String msg) {

    }

    @Override
    public void showNetworkError(String msg) {
        ToastUtils.show(context, msg);
    }

    @Override
    public void showError(int code, String msg) {
        ToastUtils.show(context, msg);
    }

    @Override
    public void showSettingInfo(SetInfoBean.SetInfoData result) {
        // An isSetPaypwd of "1" shows the find and modify pay-password rows; no branch here hides
        // them again.
        String isPay = result.isSetPaypwd;
        if ("1".equals(isPay)) {
            findPayPwdLayout.setVisibility(View.VISIBLE);
            payPwdLayout.setVisibility(View.VISIBLE);
        }
        String name = result.nickname;
        mobile = result.mobile;
        telView.setText("" + mobile);
        // An empty or null nickname falls back to showing the phone number as the name.
        if (TextUtils.isEmpty(name)) {
            userNameView.setText(result.mobile);
        } else {
            userNameView.setText(result.nickname);
        }
        Glide.with(context).load(result.headimgurl)
                .transform(new GlideCircleTransform(context))
                .into(userLogoView);
        // With a card, its number is stored under "banknum" and the label reads name(card_no),
        // e.g. name "ABC" and card_no "1234" give "ABC(1234)". The set-pay-password row shows only
        // when isPay is "0". Without a card, the row shows the bind prompt and the
        // set-pay-password row is left as it was.
        SetInfoBean.BankInfo bankInfo = result.bankcard;
        if (bankInfo != null) {
            hasBankCard = true;
            bankLayout.setVisibility(View.VISIBLE);
            prefs.putString("banknum", bankInfo.card_no);
            bankNameView.setText(bankInfo.name + "(" + bankInfo.card_no + ")");
            Glide.with(context).load(bankInfo.img).into(bankLogoView);
            if ("0".equals(isPay)) {
                payPwdSetLayout.setVisibility(View.VISIBLE);
            } else {
                payPwdSetLayout.setVisibility(View.GONE);
            }
        } else {
            bankLayout.setVisibility(View.VISIBLE);
            hasBankCard = false;
            bankNameView.setText("立即绑卡");
        }
    }

    @Override
    public void showLogoutError(int code, String msg) {
        // Code 200 counts as a finished logout even on this error path, so it wipes all
        // preferences and closes; any other code only shows the message.
        if (code == 200) {
            prefs.putString("id", "");
            UserPrefs.clearAll();
            finish();
        } else {
            ToastUtils.show(context, msg);
        }
    }

    @Override
    public void onGalleryClick() {
        startPick(false);
    }

    @Override
    public void onCameraClick() {
        startPick(true);
    }

    @Override
    public TakePhoto getTakePhoto() {
        // Builds the TakePhotoImpl behind a TakePhotoInvocationHandler proxy once and returns the
        // same instance afterwards.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this)
                    .bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    private void startPick(boolean isFromCamera) {
        // Names the crop output after the current time in milliseconds, so each pick gets its own
        // file under the dream folder on external storage.
        File file = new File(Environment.getExternalStorageDirectory(),
                "/dream/" + System.currentTimeMillis() + ".png");
        // Creates the folder if needed so the cropped image can be written there.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);

        if (photoPickerDialog != null && photoPickerDialog.isShowing()) {
            photoPickerDialog.dismiss();
        }

        // Compression and photo options are applied again on every pick, before the camera or
        // gallery is opened.
        enableCompress(takePhoto);
        configTakePhotoOptions(takePhoto);

        if (isFromCamera) {
            // Both sources crop into imageUri with the same 320 by 320 options.
            takePhoto.onPickFromCaptureWithCrop(imageUri, buildCropOptions());
        } else {
            takePhoto.onPickFromGalleryWithCrop(imageUri, buildCropOptions());
        }
    }

    /**
     * Both sides are 320, so the output is a 320 by 320 image even though aspectY goes to X and
     * aspectX goes to Y.
     */
    private CropOptions buildCropOptions() {
        String height = "320";
        String width = "320";
        int aspectX = Integer.parseInt(width);
        int aspectY = Integer.parseInt(height);
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(aspectY).setOutputY(aspectX);
        builder.setWithOwnCrop(false);
        return builder.create();
    }

    /**
     * Limits are a max size of 51200 and a max pixel size equal to the larger of width and height;
     * with 320 and 320 that is 320.
     */
    private void enableCompress(TakePhoto takePhoto) {
        String maxSize = "51200";
        String width = "320";
        String height = "320";
        boolean showProgressBar = true;
        CompressConfig config;
        int size = Integer.parseInt(maxSize);
        int w = Integer.parseInt(width);
        int h = Integer.parseInt(height);
        // If building the default config throws, a Luban config with the same width, height and
        // size limits is used instead; both keep the raw file.
        try {
            config = new CompressConfig.Builder()
                    .setMaxSize(size)
                    .setMaxPixel(w >= h ? w : h)
                    .enableReserveRaw(true)
                    .create();
        } catch (Exception e) {
            LubanOptions options = new LubanOptions.Builder()
                    .setMaxHeight(h)
                    .setMaxWidth(w)
                    .setMaxSize(size)
                    .create();
            config = CompressConfig.ofLuban(options);
            config.enableReserveRaw(true);
        }
        takePhoto.onEnableCompress(config, showProgressBar);
    }

    private void configTakePhotoOptions(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * Cancel and failure only pass on to the base class; the loading dialog is not yet shown at
     * these points, so there is nothing to dismiss.
     */
    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    /**
     * Assumes the result holds at least one image. The last image's compressed path is uploaded.
     * The loading dialog shown here is dismissed in onAvatarUploaded on both outcomes, unless the
     * screen is destroyed first.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        loadingDialog.show();
        ArrayList<TImage> images = result.getImages();
        String path = images.get(images.size() - 1).getCompressPath();
        // The stored user id goes with the file path as the upload's second parameter.
        String userId = prefs.getString("id");
        // passed as a String[] so doInBackground can cast its parameters back
        uploadTask = new AvatarUploadTask();
        uploadTask.execute(new String[]{path, userId});
    }

    /**
     * Raw AsyncTask, so parameters arrive as Object[] and the result as Object. The upload runs on
     * a background thread, and onPostExecute runs on the UI thread.
     */
    class AvatarUploadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            String[] p = (String[]) params;
            return uploadAvatar(p);
        }

        @Override
        protected void onPostExecute(Object o) {
            // The result is the String returned by ApiClient.uploadAvatar.
            onAvatarUploaded((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String uploadAvatar(String... params) {
            // params[0] is the compressed image path and params[1] is the user id.
            return ApiClient.uploadAvatar(params[0], params[1]);
        }

        protected void onAvatarUploaded(String result) {
            // The string "error" marks a failed upload, which is only logged. Anything else is
            // loaded as the new avatar image with a circle transform.
            if (!"error".equals(result)) {
                Glide.with(context).load(result)
                        .transform(new GlideCircleTransform(context))
                        .into(userLogoView);
            } else {
                LogUtils.error("=====", result);
            }
            // Runs on both branches, so the dialog shown in takeSuccess always closes once the
            // upload finishes.
            loadingDialog.dismiss();
        }
    }

}
