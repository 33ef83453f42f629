/*
 * Registers the Xiaomi push client with the app id and key, but only in the main process. It also
 * routes the push SDK's log output to Android debug logs under LOG_TAG. A static flag is raised
 * once onCreate has run.
 */
package com.dream.www.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class DreamApplication extends Application {
    public static final String LOG_TAG = "===== mi log";
    public static final String MI_APP_ID = "YOUR_MI_APP_ID";
    public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";
    /**
     * Set to true at the start of onCreate, in whichever app process is running it.
     */
    public static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        initialized = true;
        // Application.onCreate runs in each process of the app, so this check limits push
        // registration to the main one.
        if (isMainProcess()){

            MiPushClient.registerPush(this, MI_APP_ID, MI_APP_KEY);
        }

        // Placed outside the process check, so the logger is installed in every process; setTag is
        // ignored.
        Logger.setLogger(this, new LoggerInterface() {

            @Override
            public void setTag(String arg0) {

            }

            @Override
            public void log(String message, Throwable error) {
                Log.d(LOG_TAG, message, error);
            }

            @Override
            public void log(String message) {
                Log.d(LOG_TAG, message);
            }
        });

    }
    // true if the current process is main process, false otherwise
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcess = getPackageName();
        int myPid = Process.myPid();
        // A match needs both the current pid and a process name equal to the package name, which
        // is the default name of the main process.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcess.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
