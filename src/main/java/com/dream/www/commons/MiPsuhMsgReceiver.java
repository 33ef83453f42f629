/*
 * Receives callbacks from the Xiaomi push SDK. The three message callbacks log the content and
 * record where it came from. The command callbacks store the registration id, alias, topic or
 * accepted time window, but only when the command succeeded. Only a notification click acts on the
 * payload: it parses the payload as JSON and opens an activity chosen by its url and type. No
 * field is read outside the callback that has just set it.
 */
package com.dream.www.commons;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dream.www.module.dmoney.UserAccountActivity;
import com.dream.www.module.product.BuyRecordActivity;
import com.dream.www.module.product.DreamRecordActivity;
import com.dream.www.utils.LogUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPsuhMsgReceiver extends PushMessageReceiver {

    private String mRegId;//服务器返回这台手机的regId
    private long mResultCode = -1;//服务器返回的结果码，0为注册成功
    private String mReason;//服务器返回结果的描述，“成功”或者错误原因
    private String mCommand;//服务器返回的目标消息，用于确定反馈结果属于哪条指令
    private String mMessage;//穿透消息的内容
    private String mTopic;//服务器返回的键值对中的topic
    private String mAlias;//服务器返回的键值对中的alias
    private String mUserAccount;//服务器返回的键值对中的userAccount
    private String mStartTime;//服务器返回的键值对中config.startTime
    private String mEndTime;//服务器返回的键值对中config.endTime

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Only the first non-empty value among topic, alias and user account is stored, in that
        // order. The other two keep whatever values they held before.
        mMessage = message.getContent();
        LogUtils.log("===== mi msg1", mMessage + "");
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        LogUtils.log("===== mi msg2", mMessage + "");
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }

        // A null or empty payload skips parsing, so clicking such a notification opens nothing.
        if (!TextUtils.isEmpty(mMessage)) {
            try {
                JSONObject jsonObject = new JSONObject(mMessage);
                // getString throws JSONException when url or type is missing. The catch below
                // swallows it, so a payload without either key opens no screen.
                String url = "" + jsonObject.getString("url");
                String type = "" + jsonObject.getString("type");
                Intent intent = null;
                // The checks run in this order and match substrings, so a url containing both
                // "record" and "win" opens the account screen. A url that matches none of them
                // leaves intent null.
                if (url.contains("record")) {
                    intent = new Intent(context, UserAccountActivity.class);
                    // Type 1 adds no extra and type 2 adds type=rent. Any other type also opens
                    // the screen with no extra.
                    if (type.equals("1")) {
                    } else if (type.equals("2")) {
                        intent.putExtra("type", "rent");
                    }
                } else if (url.contains("win")) {
                    intent = new Intent(context, DreamRecordActivity.class);
                } else if (url.contains("canyu")) {
                    intent = new Intent(context, BuyRecordActivity.class);
                    // Types 1 to 3 map to index 1 to 3, and any other non-empty type maps to 0. An
                    // empty type adds no index extra at all.
                    if (!TextUtils.isEmpty(type)) {
                        if (type.equals("1")) {
                            intent.putExtra("index", 1);
                        } else if (type.equals("2")) {
                            intent.putExtra("index", 2);
                        } else if (type.equals("3")) {
                            intent.putExtra("index", 3);
                        } else {
                            intent.putExtra("index", 0);
                        }
                    }
                }
                // Every intent that gets started carries the push extra, which marks the launch as
                // coming from a notification.
                if (intent != null) {
                    intent.putExtra("push", "push");
                    // NEW_TASK is required because the receiver's context is not an Activity, and
                    // Android needs this flag to start an activity from such a context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        LogUtils.log("===== mi msg3", mMessage + "");
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or short argument lists yield null instead of an index error. Register, alias
        // and topic commands use only the first argument, while accept-time uses both.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Each branch acts only on result code 0. Any other code is dropped without logging.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                LogUtils.log("=====mi id", mRegId + "");
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
                LogUtils.log("=====mi mAlias", mAlias + "");
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
                LogUtils.log("=====mi UNSET mAlias", mAlias + "");
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
                LogUtils.log("=====mi mTopic", mTopic + "");
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
                LogUtils.log("=====mi un mTopic", mTopic + "");
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                // The first and second arguments are taken as the start and end of the accepted
                // time window.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                LogUtils.log("=====mi Time", mStartTime + " " + mEndTime);
            }
        }
    }

    /**
     * Repeats the register branch of onCommandResult, so a successful registration reported
     * through either callback stores and logs the same id.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                LogUtils.log("=====mi id", mRegId + "");
            }
        }
    }
}
