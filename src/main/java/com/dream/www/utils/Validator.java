/*
 * Checks user input against fixed whole-string patterns for mobile numbers, passwords, SMS codes,
 * ID numbers and bank cards. Several public names are aliases that call the same check.
 */
package com.dream.www.utils;

import java.util.regex.Pattern;

/**
 * 输入格式校验。null 一律不通过。
 */
public class Validator {

    /** 手机号：1 开头的 11 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /** 登录密码：6-16 位字母或数字 */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    /** 短信验证码：6 位数字 */
    private static final Pattern SMS_CODE = Pattern.compile("^\\d{6}$");
    /** 18 位身份证号，末位可为 X（15 位的由调用方另行放行） */
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    /** 银行卡号：16-19 位数字 */
    private static final Pattern BANK_CARD = Pattern.compile("^\\d{16,19}$");

    private static boolean matches(Pattern pattern, String s) {
        // Pattern.matches needs the entire string to match, so "13800000001" passes MOBILE while
        // "+8613800000001" and the ten-digit "1380000000" fail. In Java, \d matches only ASCII
        // digits here.
        return s != null && pattern.matcher(s).matches();
    }

    public static boolean isMobile(String s) {
        return matches(MOBILE, s);
    }

    public static boolean isPhone(String s) {
        return isMobile(s);
    }

    public static boolean isPassword(String s) {
        return matches(PASSWORD, s);
    }

    public static boolean isValidPassword(String s) {
        return isPassword(s);
    }

    public static boolean isSmsCode(String s) {
        return matches(SMS_CODE, s);
    }

    public static boolean isValidCode(String s) {
        return isSmsCode(s);
    }

    public static boolean isVerifyCode(String s) {
        return isSmsCode(s);
    }

    public static boolean isIdCard(String s) {
        // "11010119900101123X" passes, but a 15-digit number always fails this check.
        return matches(ID_CARD, s);
    }

    public static boolean isBankCard(String s) {
        // A card number with spaces, such as "6217 0012 3456 7890", fails because only bare digits
        // are allowed.
        return matches(BANK_CARD, s);
    }
}
