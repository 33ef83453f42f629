// Stand-in for Xiaomi push's MiPushMessage: a received message, read from the extras named in
// PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Intent;

public class MiPushMessage {
    private final String content;
    private final String topic;
    private final String alias;
    private final String userAccount;

    /**
     * The SDK's message also has id, title, description and extras; this stub keeps four.
     */
    MiPushMessage(Intent intent) {
        content = intent.getStringExtra(PushMessageReceiver.EXTRA_CONTENT);
        topic = intent.getStringExtra(PushMessageReceiver.EXTRA_TOPIC);
        alias = intent.getStringExtra(PushMessageReceiver.EXTRA_ALIAS);
        userAccount = intent.getStringExtra(PushMessageReceiver.EXTRA_USER_ACCOUNT);
    }

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }
}
