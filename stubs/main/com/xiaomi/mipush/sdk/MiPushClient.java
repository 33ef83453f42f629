// Stand-in for Xiaomi push's MiPushClient. No push server is reached: registerPush records the app's
// credentials, and setAlias records the alias and reports the "set-alias" command result (code 0) to the
// app's PushMessageReceiver by broadcast, as described in PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class MiPushClient {
    /** The last values passed in; read by tests. */
    public static volatile String registeredAppId;
    public static volatile String alias;

    /**
     * Unlike the SDK, no register result is broadcast afterwards, so a receiver's
     * onReceiveRegisterResult never runs after this call.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppId = appId;
        Logger.log("registerPush " + appId);
    }

    public static void setAlias(Context context, String alias, String category) {
        MiPushClient.alias = alias;
        Logger.log("setAlias " + alias);
        ArrayList<String> arguments = new ArrayList<>();
        arguments.add(alias);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_COMMAND)
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, "set-alias")
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_COMMAND_ARGUMENTS, arguments)
                .putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L);
        context.sendBroadcast(intent);
    }
}
