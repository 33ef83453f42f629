/*
 * Data holder for a list of earlier draw records. result wraps WinBefore, whose list holds
 * WinBeforeData entries, and each entry carries its own Owner and OwnerOrder. Every value is kept
 * as a String, numbers and times included.
 */
package com.dream.www.bean;

import java.util.ArrayList;

public class WinBeforeBean extends BaseObj {
    public WinBefore result;

    public class WinBefore{
        public ArrayList<WinBeforeData> list;
    }

    public class WinBeforeData {
        public String id;
        public String period;
        public String goods_id;
        public String lucky_code;
        public String status;
        public String mobile;
        public String reveal_time;
        public Owner owner;
        public OwnerOrder ownerOrder;
    }

    public class Owner{
        public String headimgurl;
        public String nickname;
        public String mobile;
    }

    public class OwnerOrder{
        public String buy_num;
    }

}
