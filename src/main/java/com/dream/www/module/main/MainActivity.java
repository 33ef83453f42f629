/*
 * Hosts the three bottom tabs (main, find and my) and the dialogs shown at start-up. onCreate
 * binds the tabs. initData then asks ConfigPresenter for messages when a user id is stored, and
 * for version info once per set of DreamApplication.initialized; the results come back through the
 * MainInfoCallback methods and open the message or version dialog. Fragments are added once and
 * afterwards only hidden and shown. The version dialog leads to a permission check, an APK
 * download, a signature check against the installed app and finally the system installer. Pressing
 * back twice within 1600 ms exits the process.
 */
package com.dream.www.module.main;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dream.www.R;
import com.dream.www.base.DreamApplication;
import com.dream.www.bean.GuideBean;
import com.dream.www.bean.MainMsgBean;
import com.dream.www.bean.VersionBean;
import com.dream.www.commons.AppManager;
import com.dream.www.customview.ActionDialog;
import com.dream.www.customview.GuideDialog;
import com.dream.www.customview.UpdateDialog;
import com.dream.www.download.ApiClient;
import com.dream.www.download.DownloadListener;
import com.dream.www.module.main.presenter.ConfigPresenter;
import com.dream.www.module.main.callback.MainInfoCallback;
import com.dream.www.module.more.CommonWebActivity;
import com.dream.www.module.more.CookieWebActivity;
import com.dream.www.utils.ErrorToastUtils;
import com.dream.www.utils.LogUtils;
import com.dream.www.utils.MoneyUtils;
import com.dream.www.utils.StatusBarUtils;
import com.dream.www.utils.ToastUtils;
import com.dream.www.utils.UserPrefs;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, ActionDialog.OnDialogViewClickListener, MainInfoCallback {

    /**
     * Tabs are indexed 0 main, 1 find and 2 my. updateTabs depends on tabLayouts and tabIcons
     * being filled in this same order.
     */
    private LinearLayout mainTab, findTab, myTab;
    private ImageView iconMain, iconFind, iconMy;
    private List<LinearLayout> tabLayouts = new ArrayList<LinearLayout>();
    private List<ImageView> tabIcons = new ArrayList<ImageView>();
    private FragmentManager fragmentManager;
    private Fragment mainFragment, findFragment, myFragment;
    private ActionDialog mainDialog, versionDialog;
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        StatusBarUtils.setStatusBarMode(this, false);
        // Registering with AppManager lets exitApp's finishAll close this activity together with
        // the others.
        AppManager.getInstance().addActivity(this);
        // prefs must be set before initData, which reads the stored id and the not_new_user flag
        // from it.
        prefs = UserPrefs.getInstance(this);
        mainTab = (LinearLayout) findViewById(R.id.lin_item_main);
        findTab = (LinearLayout) findViewById(R.id.lin_item_find);
        myTab = (LinearLayout) findViewById(R.id.lin_item_my);
        iconMain = (ImageView) findViewById(R.id.iv_item1_bg);
        iconFind = (ImageView) findViewById(R.id.iv_item2_bg);
        iconMy = (ImageView) findViewById(R.id.iv_item3_bg);
        mainTab.setOnClickListener(this);
        findTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
        tabLayouts.add(mainTab);
        tabLayouts.add(findTab);
        tabLayouts.add(myTab);
        tabIcons.add(iconMain);
        tabIcons.add(iconFind);
        tabIcons.add(iconMy);
        initData();
        initFragments();
    }

    private void initData() {
        platformParams = new HashMap<String, String>();
        requestParams = new HashMap<String, String>();
        configPresenter = new ConfigPresenter(this, this);
        String userId = prefs.getString("id");
        versionNo = MoneyUtils.getVersionName(this);
        platformParams.put("platform", "4");
        platformParams.put("version_no", versionNo);
        // Messages are requested only when a user id is stored. The uid goes into requestParams,
        // kept apart from the platform and version parameters.
        if (!TextUtils.isEmpty(userId)){
            requestParams.put("uid", userId);
            configPresenter.loadMessage(requestParams);
        }
        // The static flag is cleared before the request, so the version check runs once each time
        // the flag is set, even if this activity is recreated.
        if (DreamApplication.initialized) {
            DreamApplication.initialized = false;
            configPresenter.loadVersion(platformParams);
        }
        // Each ActionDialog receives the ids of the views whose clicks go to OnDialogViewClick:
        // close and action for the message dialog, and close and confirm for the version dialog.
        mainDialog = new ActionDialog(this, R.layout.dialog_main_msg, new int[]{R.id.iv_dialog_close, R.id.tv_do});
        mainDialog.setListener(this);
        versionDialog = new ActionDialog(this, R.layout.dialog_version_up, new int[]{R.id.iv_close, R.id.tv_ok});
        versionDialog.setListener(this);
        // Until not_new_user is stored as true, every creation of this activity opens the
        // registration popup page with the frommain marker.
        if (!prefs.getBoolean("not_new_user")) {
            Intent intent = new Intent(this, CommonWebActivity.class);
            intent.putExtra("url", "https://m.site.example/index/regPopup");
            intent.putExtra("frommain", "frommain");
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initFragments() {
        // The showPage extra picks the first tab: "find" or "mypage". Any other value, or no
        // extra, shows the main fragment. In that case updateTabs is not called here, so the tab
        // look comes from the layout.
        String showPage = getIntent().getStringExtra("showPage");
        fragmentManager = getSupportFragmentManager();
        mainFragment = new MainPageFragment();
        findFragment = new FindPageFragment();
        myFragment = new MyPageFragment();
        if ("find".equals(showPage)) {
            updateTabs(1);
            switchFragment(findFragment);
        } else if ("mypage".equals(showPage)) {
            updateTabs(2);
            switchFragment(myFragment);
        } else {
            switchFragment(mainFragment);
        }
    }

    private Fragment currentFragment;

    /**
     * Hides the current fragment and shows the target in one transaction. The target is added to
     * frag_container the first time it is shown. Picking the fragment already shown does nothing,
     * so fragments stay alive between switches instead of being recreated.
     */
    private void switchFragment(Fragment targetFragment) {
        if (targetFragment != currentFragment) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            // currentFragment is updated before commit runs asynchronously, so a quick second
            // click already compares against the new target.
            currentFragment = targetFragment;
            if (!targetFragment.isAdded()) {
                ft.add(R.id.frag_container, targetFragment).show(targetFragment).commit();
            } else {
                ft.show(targetFragment).commit();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_item_main:
                currentTab = 0;
                // The main and my fragments get a visible hint before they are switched to. The
                // find tab is switched without one.
                mainFragment.setUserVisibleHint(true);
                updateTabs(0);
                switchFragment(mainFragment);
                break;
            case R.id.lin_item_find:
                switchFragment(findFragment);
                currentTab = 1;
                updateTabs(1);
                break;
            case R.id.lin_item_my:
                currentTab = 2;
                myFragment.setUserVisibleHint(true);
                updateTabs(2);
                switchFragment(myFragment);
                break;
            default:
                break;
        }
    }

    /**
     * For the selected index, the tab's second child is enabled and the highlighted icon is set;
     * every other tab is disabled and gets its plain icon. For example, updateTabs(1) highlights
     * find and resets main and my. An index outside 0–2 leaves all three unselected.
     */
    private void updateTabs(int idx) {
        for (int i = 0; i < tabLayouts.size(); i++) {
            LinearLayout tab = tabLayouts.get(i);
            ImageView icon = tabIcons.get(i);
            if (idx == i) {
                tab.getChildAt(1).setEnabled(true);
                if (i == 0) {
                    icon.setImageResource(R.mipmap.tab_icon_home_up);
                } else if (i == 1)
                    icon.setImageResource(R.mipmap.tab_icon_find_up);
                else if (i == 2)
                    icon.setImageResource(R.mipmap.tab_icon_me_up);
            } else {
                tab.getChildAt(1).setEnabled(false);
                if (i == 0) {
                    icon.setImageResource(R.mipmap.tab_icon_home);
                } else if (i == 1)
                    icon.setImageResource(R.mipmap.tab_icon_find);
                else if (i == 2)
                    icon.setImageResource(R.mipmap.tab_icon_me);
            }
        }
    }

    /**
     * Static, so the flag is shared by every instance. A Timer thread resets it 1600 ms after the
     * first press.
     */
    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed here, so it never reaches the default handling that would
            // finish the activity.
            exitBy2Click();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    UserPrefs prefs;
    Map<String, String> platformParams, requestParams;
    ConfigPresenter configPresenter;
    String versionNo;

    private void exitBy2Click() {
        // The first press sets isExit, shows the press-again toast and schedules the reset. A
        // second press before the reset calls exitApp. For example, presses at 0 and 1000 ms exit;
        // presses at 0 and 2000 ms only show the toast again.
        if (!isExit) {
            isExit = true;
            ErrorToastUtils.show(this, "再按一次退出");
            Timer tExit;
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 1600);
        } else {
            exitApp();
        }
    }

    private void exitApp() {
        // Tells MobclickAgent the process is ending, finishes all activities registered in
        // AppManager, asks the system to kill this package's background processes, then ends the
        // VM. If any step throws, the press-again toast is shown and the app keeps running.
        try {
            MobclickAgent.onKillProcess(this);
            AppManager.getInstance().finishAll();
            ActivityManager activityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(getPackageName());
            System.exit(0);
        } catch (Exception e) {
            ErrorToastUtils.show(this, "再按一次退出");
        }
    }

    /**
     * messageId is set by showMainMessage and read when the message dialog's action is tapped.
     * downloadUrl is set by showVersion and read by downloadApk.
     */
    String messageId;
    String downloadUrl;

    @Override
    public void OnDialogViewClick(ActionDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                //下载最新的版本程序
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Without write permission, both storage permissions are requested and the
                    // download continues in onRequestPermissionsResult. With it, the download
                    // starts at once.
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                    }, REQUEST_CODE_PERMISSION_WRITE);
                } else {
                    downloadApk();
                }
                break;
            case R.id.iv_close:
                versionDialog.dismiss();
                break;
            case R.id.iv_dialog_close:
                mainDialog.dismiss();
                break;
            case R.id.tv_do:
                Intent intent = new Intent(MainActivity.this, CookieWebActivity.class);
                // The detail page opens for the id stored by the latest showMainMessage.
                intent.putExtra("url", "https://m.site.example/message/detail?id=" + messageId);
                startActivity(intent);
                mainDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_PERMISSION_WRITE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_WRITE: {
                // Only the first result is checked, which is the write permission because it is
                // listed first. An empty result, such as after a cancelled request, counts as
                // denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadApk();
                } else {
                    ToastUtils.show(this, "请至设置中打开存储权限");
                }
                break;
            }
            default:
                break;
        }
    }

    private void downloadApk() {
        // A new progress dialog is created for each download and given the stored updateStatus.
        // The file name ends with the current time in milliseconds, so every download gets a new
        // name.
        final UpdateDialog updateDialog = new UpdateDialog(this);
        updateDialog.show();
        updateDialog.setUpdateType(updateStatus);
        final String fileName = "dream" + System.currentTimeMillis() + ".apk";
        ErrorToastUtils.show(this, "开始下载");
        ApiClient.download(this, downloadUrl, fileName, new DownloadListener() {
            @Override
            public void onFailure() {
                updateDialog.dismiss();
                ErrorToastUtils.show(MainActivity.this, "下载失败，请重试");
            }

            @Override
            public void onProgress(long total, long current) {
                updateDialog.updateProgress(total, current);
            }

            @Override
            public void onSuccess() {
                //安装
                updateDialog.dismiss();
                // The file is looked for under download/ on external storage with the same name
                // given to ApiClient.download, so the two locations must agree.
                File apkFile = new File(Environment
                        .getExternalStorageDirectory() + "/download/" + fileName);
                // A package whose signatures cannot be read, or differ from the installed app's,
                // is rejected before the installer is opened.
                if (!hasSameSignature(apkFile)) {
                    ErrorToastUtils.show(MainActivity.this, "安装包校验失败");
                    return;
                }
                Intent installApk = new Intent(Intent.ACTION_VIEW);
                installApk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From Android 7.0 a file URI may not be handed to another app, so a content URI
                // from the app's FileProvider authority is used and read access is granted.
                // Earlier versions get the file URI directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //已经进入7.0
                    installApk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = FileProvider.getUriForFile(MainActivity.this, "com.dream.www.fileprovider", apkFile); // 通过Fileprovider创建一个content类型的Uri，进行封装
                    installApk.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    installApk.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    installApk.setDataAndType(Uri.fromFile(apkFile),
                            "application/vnd.android.package-archive");
                }
                startActivity(installApk);
            }
        });
    }

    /**
     * Returns true only when the archive yields at least one signature, the installed app's
     * signatures are present, and both arrays match element by element in the same order. An
     * unreadable archive or a package that is not found gives false.
     */
    private boolean hasSameSignature(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || installedInfo.signatures == null) {
                return false;
            }
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void showGuide(GuideBean.GuideData guideData) {
        GuideDialog guideDialog = new GuideDialog(this);
        guideDialog.show();
        // Width and height arrive as strings, and a non-numeric value throws NumberFormatException
        // here. The guide is fitted to the screen width while keeping its ratio. For example, 750
        // by 1000 gives a scale of 0.75, so a screen 1080 pixels wide gets a height of 1440.
        float width = Float.parseFloat(guideData.width);
        float height = Float.parseFloat(guideData.height);
        float scale = width / height;
        int screenWidth = MoneyUtils.getScreenWidth(this);
        int contentHeight = (int) (screenWidth / scale);
        LogUtils.d("====", screenWidth + "  h " + contentHeight);
        guideDialog.loadHtml(guideData.content, screenWidth, contentHeight);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showMainMessage(MainMsgBean.MainMsgData mainMsgData) {
        // The id is kept for the action button. The title is set as plain text and the content is
        // rendered as HTML.
        messageId = mainMsgData.id;
        mainDialog.show();
        mainDialog.setTextById(R.id.tv_title, mainMsgData.title);
        mainDialog.setHtmlById(R.id.tv_content, mainMsgData.content);
    }

    @Override
    public void showError(int status, String error) {

    }

    @Override
    public void showFailure(int status, String error) {

    }

    @Override
    public void showFailureMessage(String failureReason) {

    }

    String updateStatus;

    @Override
    public void showVersion(VersionBean.VersionData versionData) {
        // updateStatus is also read later by downloadApk's progress dialog. Status "2" is a forced
        // update: the close icon is hidden and back dismisses the dialog and exits the app, so the
        // user can only update or leave.
        updateStatus = versionData.status;
        versionDialog.show();
        if ("2".equals(updateStatus)) {
            //强制更新
            versionDialog.hideViewById(R.id.iv_close);
            versionDialog.setOnKeyListener(dialogKeyListener);
        }
        // The URL is stored for downloadApk, which runs only after the confirm button is tapped.
        downloadUrl = versionData.url;
        versionDialog.setTextById(R.id.tv_title, versionData.title);
        versionDialog.setTextById(R.id.tv_content, versionData.content);
    }

    /**
     * 强制更新时按返回键关闭对话框并退出应用
     */
    private DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            int action = event.getAction();
            // Only the back key's ACTION_DOWN triggers the exit, so the ACTION_UP that follows
            // does not run it a second time. Returning false leaves the key to the dialog's own
            // handling too.
            if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
                dismissVersionDialog();
            }
            return false;
        }
    };

    public void dismissVersionDialog() {
        // Nothing runs while the activity is finishing, and the app exits only when the version
        // dialog was actually showing.
        if (!isFinishing()) {
            if (versionDialog != null && versionDialog.isShowing()) {
                versionDialog.dismiss();
                //退出应用
                exitApp();
            }
        }
    }

    @Override
    public void showCancelError(int status, String message) {

    }

    @Override
    public void showCancelMessage(String message) {

    }
}
