/*
 * Names the app's analytics events and records each one only by writing its id to the Android log
 * at info level under the tag analytics. The Context parameter is accepted but never used, and
 * logEvent behaves exactly like onEvent.
 */
package com.dream.www.utils;

import android.content.Context;
import android.util.Log;

/**
 * 统计事件。事件只记入日志，不发往任何统计服务。
 */
public class AnalyticsUtils {

    private static final String TAG = "analytics";

    /**
     * Event ids for onEvent, grouped by prefix; each value is exactly the text that is written to
     * the log.
     */
    public static final String REGISTER_PHONE_PAGE = "register_phone_page";
    public static final String REGISTER_SMS = "register_sms";
    public static final String REGISTER_CODE_PAGE = "register_code_page";
    public static final String REGISTER_SUCCESS = "register_success";
    public static final String MY_MSG = "my_msg";
    public static final String MY_MSG_PER = "my_msg_per";
    public static final String MY_MSG_PERSONAL = "my_msg_personal";
    public static final String MESSAGE_CLICK = "message_click";
    public static final String EVENT_MESSAGE = "event_message";
    public static final String EVENT_MY_MSG = "event_my_msg";
    public static final String EVENT_BIND_CARD = "event_bind_card";
    public static final String EVENT_ADD_CARD = "event_add_card";
    public static final String EVENT_BIND_CARD_SMS = "event_bind_card_sms";
    public static final String EVENT_ADD_CARD_SMS = "event_add_card_sms";
    public static final String P_BANK_GUIDE_TO_PAY = "p_bank_guide_to_pay";
    public static final String P_ADD_BANK_PAY_PWD = "p_add_bank_pay_pwd";
    public static final String P_ADD_BANK_PAY_PWD_SUCCESS = "p_add_bank_pay_pwd_success";
    public static final String P_ADD_BANK_DONE_PAY = "p_add_bank_done_pay";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, eventId);
    }

    public static void logEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }
}
