/*
 * String constants shared across the app: the display label, package name and third-party app
 * identifiers, followed by storage key names and page-tag values. Their meaning comes from the
 * code that reads them.
 */
package com.dream.www.commons;

public class AppConstants {

    public static final String APP_LABEL = "梦想平台";
    public static final String PACKAGE_NAME = "com.dream.www";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * These are key names, not values. Any code that stores data and any code that reads it back
     * must use the same constant for the lookup to match.
     */
    public static final String VERSION_KEY = "version";
    public static final String ID_KEY = "id";
    public static final String NOT_NEW_USER_KEY = "not_new_user";
    public static final String IS_REGISTER_KEY = "is_register";
    public static final String TEL_KEY = "tel";
    public static final String BANK_NUM_KEY = "banknum";

    /**
     * These flags are stored under plain keys, so renaming a string here loses any value already
     * saved under the old name.
     */
    public static final String FIRST_OPEN_KEY = "firstopen";
    public static final String IS_SHOW_BUY_KEY = "is_show_buy";

    public static final String SERVICE_NUM_KEY = "service_num";
    public static final String SERVICE_TEL_KEY = "service_tel";

    /**
     * Page tags are plain identifiers compared as strings, so each must stay distinct from every
     * other tag it is checked against.
     */
    public static final String RENT_MONEY_PAGE = "RentMoney";
    public static final String RETREAT_PAGE = "Retreat";

    /**
     * The numbered variants share the BuyRecord prefix but are separate values, and an equality
     * check on any one of them does not match the others.
     */
    public static final String BUY_RECORD = "BuyRecord";
    public static final String BUY_RECORD_1 = "BuyRecord1";
    public static final String BUY_RECORD_2 = "BuyRecord2";
    public static final String BUY_RECORD_3 = "BuyRecord3";

    public static final String DREAM_RECORD = "DreamRecord";

    public static final String MY_SHARE_WIN = "MyShareWin";

    public static final String MY_MSG = "MyMsg";
    public static final String MY_MSG_PER = "MyMsgPer";

}
