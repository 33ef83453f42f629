// Stand-in for Xiaomi push's PushMessageReceiver: a BroadcastReceiver that hands each broadcast to one
// callback. The broadcast's extras:
//   action com.xiaomi.mipush.MESSAGE_ARRIVED -> onNotificationMessageArrived
//   action com.xiaomi.mipush.RECEIVE_MESSAGE, by String extra "type":
//     "clicked" -> onNotificationMessageClicked, "pass_through" (or none) -> onReceivePassThroughMessage,
//     "command" -> onCommandResult, "register" -> onReceiveRegisterResult
//   a message: String extras "content", "topic", "alias", "user_account"
//   a command: String "command", String ArrayList "command_arguments", long "result_code" (0 = success)
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_CLICKED = "clicked";
    public static final String TYPE_PASS_THROUGH = "pass_through";
    public static final String TYPE_COMMAND = "command";
    public static final String TYPE_REGISTER = "register";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_TOPIC = "topic";
    public static final String EXTRA_ALIAS = "alias";
    public static final String EXTRA_USER_ACCOUNT = "user_account";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_COMMAND_ARGUMENTS = "command_arguments";
    public static final String EXTRA_RESULT_CODE = "result_code";

    /**
     * The callbacks run right here, on the thread that runs onReceive; the SDK runs them on a
     * background thread instead.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, new MiPushMessage(intent));
        } else if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            String type = intent.getStringExtra(EXTRA_TYPE);
            if (TYPE_CLICKED.equals(type)) {
                onNotificationMessageClicked(context, new MiPushMessage(intent));
            } else if (TYPE_COMMAND.equals(type)) {
                onCommandResult(context, new MiPushCommandMessage(intent));
            } else if (TYPE_REGISTER.equals(type)) {
                onReceiveRegisterResult(context, new MiPushCommandMessage(intent));
            } else {
                onReceivePassThroughMessage(context, new MiPushMessage(intent));
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
