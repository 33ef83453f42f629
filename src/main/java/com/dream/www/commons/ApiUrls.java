/*
 * Central table of network addresses. Two hosts are defined. The *_H5_URL constants are full
 * addresses built by prefixing H5_HOST. The *_API constants are bare relative paths with no host.
 * API_HOST ends in a slash and no path starts with one, so joining them by plain concatenation
 * gives exactly one separator; for example API_HOST + LOGIN_API ends in "/user/login". Every
 * member is a static final String, so the class holds no state and needs no instance.
 */
package com.dream.www.commons;

public class ApiUrls {

    /**
     * Base for the relative *_API paths below. Nothing in this class prefixes those paths with it,
     * so the code that sends a request must join the two itself.
     */
    public static final String API_HOST = "https://api.app.example/";
    /**
     * Base for every *_H5_URL constant. Each of those concatenates it in its own initialiser, so
     * changing this one value moves all the H5 pages at once.
     */
    public static final String H5_HOST = "https://m.app.example/";
    public static final String AGREEMENT_H5_URL = H5_HOST + "user/agreement";
    public static final String ABOUT_MXB_H5_URL = H5_HOST + "deposit/aboutmxb";
    public static final String CONTRACT_H5_URL = H5_HOST + "user/contract";
    public static final String MESSAGE_INDEX_H5_URL = H5_HOST + "message/index";
    public static final String GUIDE_H5_URL = H5_HOST + "h5/guide";
    public static final String FIND_H5_URL = H5_HOST + "find/index";
    public static final String HELP_H5_URL = H5_HOST + "help/index";
    /**
     * From here on the paths are service-relative, and the first segment groups them: user, sms,
     * banner, goods, deposit, bindcard, message, address and window. The suffix of each name, _API
     * or _H5_URL, tells whether a host is already included.
     */
    public static final String LOGIN_API = "user/login";
    public static final String REGISTER_API = "user/register";
    public static final String SEND_SMS_API = "sms/send";
    public static final String USER_INFO_API = "user/info";
    public static final String BANNER_LIST_API = "banner/lists";
    public static final String GOODS_LIST_API = "goods/lists";
    public static final String ANNOUNCE_API = "goods/announce";
    /**
     * The deposit group covers recharge, withdrawal, quick buy, order query and pay lists. These
     * constants are spread through the table rather than kept together, so search by prefix rather
     * than by position.
     */
    public static final String DO_RECHARGE_API = "deposit/doRecharge";
    public static final String DO_WITHDRAW_API = "deposit/doWithdraw";
    public static final String WITHDRAW_INFO_API = "deposit/withdrawInfo";
    public static final String ASSETS_API = "user/assets";
    public static final String QUICK_BUY_API = "deposit/quickbuy";
    public static final String RECHARGE_SEND_SMS_API = "deposit/rechargeSendSms";
    public static final String BUY_API = "goods/buy";
    public static final String BUY_RECORD_API = "goods/buyrecord";
    public static final String GOODS_DETAILS_API = "goods/details";
    public static final String BUY_BEFORE_API = "goods/buybefore";
    public static final String GALLERY_API = "goods/getGallery";
    /**
     * The bindcard group covers SMS sending, confirmation, the bank list, pay-password creation
     * and card BIN lookup. The last two sit further down the table.
     */
    public static final String BIND_CARD_SEND_SMS_API = "bindcard/sendsms";
    public static final String BIND_CARD_CONFIRM_API = "bindcard/confirm";
    public static final String BANK_LISTS_API = "bindcard/bankLists";
    /**
     * Holds the same string as BANK_INFO_API further down, so the two constants are
     * interchangeable as values.
     */
    public static final String BANK_INFO_ALT_API = "user/bankinfo";
    public static final String FIND_PWD_API = "user/findpwd";
    public static final String ADD_PAY_PWD_API = "bindcard/addPaypwd";
    public static final String FIND_PAY_PWD_API = "user/findPaypwd";
    public static final String MODIFY_PAY_PWD_API = "user/modifyPaypwd";
    public static final String MODIFY_PWD_API = "user/modifyPwd";
    /**
     * message/announcementPush is a relative API path. The similarly named MESSAGE_INDEX_H5_URL
     * and MESSAGE_DETAIL_H5_URL are full H5 addresses.
     */
    public static final String ANNOUNCEMENT_PUSH_API = "message/announcementPush";
    public static final String REVEAL_LIST_API = "goods/revealList";
    public static final String BANK_INFO_API = "user/bankinfo";
    public static final String SET_INFO_API = "user/setinfo";
    public static final String RECORD_API = "user/record";
    /**
     * The address group covers region lookup, listing, adding, editing, deleting, fetching and
     * setting the default. GET_ADDRESS_API appears near the end of the table.
     */
    public static final String REGIONS_API = "address/regions";
    public static final String ADDRESS_LIST_API = "address/lists";
    public static final String SET_DEFAULT_ADDRESS_API = "address/setDefault";
    public static final String SET_ADDRESS_API = "address/setAddress";
    public static final String ADD_ADDRESS_API = "address/addAddress";
    public static final String DEL_ADDRESS_API = "address/delAddress";
    public static final String WIN_RECORD_API = "user/winRecord";
    public static final String PERSONAL_WIN_API = "user/personalWin";
    public static final String COIN_RECORD_API = "user/coinRecord";
    public static final String DEPOSIT_RECORD_LIST_API = "deposit/recordList";
    public static final String MESSAGE_LIST_API = "message/lists";
    public static final String SET_NICKNAME_API = "user/setNickname";
    public static final String SET_HEADIMG_API = "user/setHeadimg";
    /**
     * H5 addresses are mixed in among the API paths from here on. Only the name suffix, not the
     * position, shows which kind a constant is.
     */
    public static final String MESSAGE_DETAIL_H5_URL = H5_HOST + "message/detail";
    public static final String ADD_SHARE_API = "user/addShare";
    public static final String SHARE_API = "user/share";
    public static final String SHARE_DETAIL_API = "user/shareDetail";
    public static final String SHIP_DETAIL_API = "user/shipDetail";
    public static final String LOGOUT_API = "user/logout";
    public static final String SHARE_ALL_API = "user/shareall";
    /**
     * Two separate calculation pages are kept, with identical paths apart from the trailing 2.
     */
    public static final String CALCULATION_H5_URL = H5_HOST + "h5/calculation";
    public static final String CALCULATION2_H5_URL = H5_HOST + "h5/calculation2";
    /**
     * Unlike the other H5 addresses, this one names a file with an .html extension.
     */
    public static final String ABOUT_H5_URL = H5_HOST + "about/index.html";
    public static final String REG_POPUP_H5_URL = H5_HOST + "index/regPopup";
    public static final String PARTAKE_POPUP_H5_URL = H5_HOST + "index/partakePopup";
    public static final String CONFIRM_API = "user/confirm";
    public static final String RECORD_DETAIL_API = "user/recordDetail";
    public static final String QUERY_ORDER_API = "deposit/queryOrder";
    public static final String WIN_LIST_API = "goods/winList";
    /**
     * The path is sent exactly as written here. The constant name and the path text are spelled
     * differently, so search the path string itself when matching it against server routes.
     */
    public static final String GET_WINNER_API = "goods/getWiner";
    public static final String VERSION_UP_API = "user/versionUp";
    public static final String GUIDE_API = "window/guide";
    public static final String MESSAGE_SHARE_API = "message/share";
    public static final String CARD_BIN_API = "bindcard/cardBin";
    /**
     * banner/plugin shares the banner segment with BANNER_LIST_API but is a different route.
     */
    public static final String PLUGIN_BANNER_API = "banner/plugin";
    public static final String GET_ACTYPE_API = "goods/getActype";
    public static final String RECHARGE_DESC_API = "deposit/rechargeDesc";
    public static final String GET_TIPS_API = "message/getTips";
    public static final String GET_ADDRESS_API = "address/getAddress";
    public static final String BUY_DETAILS_API = "goods/buyDetails";
    public static final String WIN_MESSAGE_API = "message/winMessage";
    public static final String APP_CHARGE_API = "deposit/appCharge";
    public static final String PAY_LIST_API = "deposit/getPayList";

}
