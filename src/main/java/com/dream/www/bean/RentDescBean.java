/*
 * Rule text response: result wraps a desc list whose entries pair a value with a color string.
 */
package com.dream.www.bean;

import java.util.ArrayList;

/**
 * @功能描述 规则描述类
 */

public class RentDescBean extends BaseObj {
    public RentDesc result;

    public class RentDesc {
        public ArrayList<RentDescData> desc;
    }

    public class RentDescData{
        public String value;
        public String color;
    }
}
