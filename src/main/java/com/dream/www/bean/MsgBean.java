/*
 * Verification response carrying mobile, type, a daily limit value and verify_img with its
 * verify_id.
 */
package com.dream.www.bean;

public class MsgBean extends BaseObj {
    public MsgData result;

    public class MsgData {
        public String mobile;
        public String type;
        public String user_sms_day_limit;
        public String verify_img;
        public String verify_id;
    }
}
