/*
 * Serves the stub backend's user, SMS, captcha, message, address and app-config routes from
 * in-memory state. register makes one Accounts, stores it on the server, loads the region tree and
 * seeds files and the welcome announcement. It then maps each route to a handler that reads a Req
 * and answers through ok or fail. Users, SMS codes and files live on StubServer; send counts,
 * captchas, messages, announcements and regions live here. info and the win-aware message routes
 * settle the shop before reading periods, and ids for messages, avatar files and addresses all
 * come from the one counter nextId.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Address;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.StubServer.User;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

/**
 * Endpoints of the stub backend (see StubServer): users and passwords, the SMS gateway stand-in
 * with its image captcha, addresses, messages and the app's config (banners, plugin, guide,
 * version). Codes and captchas are random; a test reads them through StubServer's own calls.
 */
class Accounts {

    /** Coins a new user gets, usable only on goods of property "1" (gift_fresh_coin). */
    static final int GIFT_FRESH_COIN = 10;
    /**
     * The version offered as an update: versionUp compares against it, and seed names the apk file
     * and writes version.txt inside it from it, so one change moves all three.
     */
    static final String LATEST_VERSION = "1.1";
    /**
     * Base of the H5 links built here: announcement and win details, the plugin banner, the guide
     * banner and the invite link.
     */
    static final String H5 = "https://m.app.example/";

    /** 5x7 glyphs of the digits 0-9, one bit mask a row, for the captcha (needs no fonts). */
    private static final int[][] DIGITS = {
            {14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31},
            {31, 2, 4, 2, 1, 17, 14}, {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14},
            {6, 8, 16, 30, 17, 17, 14}, {31, 1, 2, 4, 8, 8, 8}, {14, 17, 17, 14, 17, 17, 14},
            {14, 17, 17, 15, 1, 2, 12}};

    /** A message delivered to one user; its announcement is what the message card shows. */
    static class Msg {
        String id;
        String uid;
        /**
         * "1" is an announcement copied to a user at sign-up, "2" a win notice made by noteWins;
         * announcementPush serves only type 1 and winMessage only type 2, while messageList lists
         * both.
         */
        String type;
        Map<String, Object> announce;
        /**
         * Key into announces for type 1 messages; win notices carry an empty string and their own
         * announce map.
         */
        String announceId;
        long ctime = System.currentTimeMillis();
        /**
         * Set only by messageList once the row has been listed, so that row itself still shows the
         * earlier value.
         */
        boolean read;
        /**
         * Set the first time announcementPush or winMessage hands the message out, which keeps
         * those routes from handing it out twice.
         */
        boolean pushed;
    }

    /** A row of area.json: type 1 province, 2 city, 3 district. */
    static class Region {
        String id;
        String name;
        /**
         * Filled from the nesting depth by addRegions, not from a field of the file.
         */
        String type;
        /**
         * Id of the enclosing region, "0" for a province; the regions route and saveAddress walk
         * the tree through it.
         */
        String parent;
    }

    /**
     * The server whose users, files, SMS codes, money and shop state these handlers read and
     * change.
     */
    final StubServer s;
    final SecureRandom random = new SecureRandom();
    /**
     * Mobile to codes sent on the day held in today; rollDay clears it when the date moves on, and
     * sendSms counts only sends that went through.
     */
    final Map<String, Integer> sentToday = new HashMap<>();
    LocalDate today = LocalDate.now();
    /** verify_id -> {mobile, captcha text}; each captcha is good for one answer. */
    final Map<String, String[]> captchas = new HashMap<>();
    /**
     * Mobile to the text of the captcha made for it most recently; unlike captchas, answering does
     * not remove the entry.
     */
    final Map<String, String> lastCaptcha = new HashMap<>();
    final List<Msg> messages = new ArrayList<>();
    /**
     * Announcement id to its card, kept in insertion order so a new user receives them oldest
     * first.
     */
    final Map<String, Map<String, Object>> announces = new LinkedHashMap<>();
    /** Periods whose win notice has been made. */
    final Set<String> notedWins = new HashSet<>();
    /**
     * Region id to region, in the depth-first order addRegions reads them, so each list the
     * regions route gives keeps the file's order.
     */
    final Map<String, Region> regions = new LinkedHashMap<>();
    /**
     * One counter for message ids, avatar file names and address ids; it only grows, so each value
     * it issues is new within this Accounts.
     */
    int nextId = 1;

    Accounts(StubServer s) {
        this.s = s;
    }

    /**
     * Regions are loaded and seed files stored before any route is mapped. A failed area.json read
     * only leaves regions empty, after which the regions route answers empty lists and every
     * saveAddress fails with 1002.
     */
    static void register(StubServer s) {
        Accounts a = new Accounts(s);
        s.accounts = a;
        a.loadRegions();
        a.seed();
        s.route("sms/send", a::sendSms);
        s.route("user/register", a::registerUser);
        s.route("user/login", a::login);
        s.route("user/logout", r -> ok(null));
        s.route("user/findpwd", a::findPwd);
        s.route("user/modifyPwd", a::modifyPwd);
        s.route("bindcard/addPaypwd", a::addPayPwd);
        s.route("user/modifyPaypwd", a::modifyPayPwd);
        s.route("user/findPaypwd", a::findPayPwd);
        s.route("user/info", a::info);
        s.route("user/assets", a::assets);
        s.route("user/setinfo", a::setInfo);
        s.route("user/setNickname", a::setNickname);
        s.route("user/setHeadimg", a::setHeadimg);
        s.route("user/versionUp", a::versionUp);
        // The guide HTML points at guide.png, which seed has put into s.files.
        s.route("window/guide", r -> ok(obj("width", "600", "height", "800",
                "content", "<img src=\"" + s.url() + "files/guide.png\" width=\"100%\"/>")));
        s.route("banner/lists", a::banners);
        // Its img is plugin.png from seed; its url opens an H5 deposit page.
        s.route("banner/plugin", r -> ok(obj("platform", "4", "type", "1", "keyword", "首充",
                "goods_id", "", "url", H5 + "deposit/aboutmxb", "img", s.url() + "files/plugin.png")));
        s.route("goods/getActype", r -> ok(obj("list", List.of(obj("id", "1", "name", "人气"),
                obj("id", "2", "name", "十元")))));
        s.route("message/announcementPush", a::announcementPush);
        s.route("message/winMessage", a::winMessage);
        s.route("message/lists", a::messageList);
        s.route("message/share", a::share);
        s.route("message/getTips", a::tips);
        s.route("address/lists", a::addressList);
        s.route("address/addAddress", r -> a.saveAddress(r, true));
        s.route("address/setAddress", r -> a.saveAddress(r, false));
        s.route("address/delAddress", a::delAddress);
        s.route("address/setDefault", a::setDefault);
        s.route("address/getAddress", a::getAddress);
        s.route("address/regions", a::regions);
    }

    void seed() {
        s.files.put("banner1.png", Shop.png(720, 300, 0xFF4557));
        s.files.put("banner2.png", Shop.png(720, 300, 0x3A7BD5));
        s.files.put("plugin.png", Shop.png(180, 180, 0xFED700));
        s.files.put("guide.png", Shop.png(600, 800, 0x4CAF50));
        s.files.put("share.png", Shop.png(200, 200, 0xFF9800));
        s.files.put("dream_" + LATEST_VERSION + ".apk", apk());
        // The welcome becomes announcement "1"; createUser copies every announcement into each
        // user it makes, so users made from here on receive it.
        announce("欢迎来到梦想平台", "新用户注册即送" + GIFT_FRESH_COIN + "个新人币，可用于新手专区商品。");
    }

    Map<String, Object> announce(String title, String content) {
        // Ids count up from 1 by the map's size, so the first is "1" and the next "2"; no code
        // here removes an entry, so a new id does not collide.
        String id = String.valueOf(announces.size() + 1);
        Map<String, Object> a = obj("type", "1", "url", H5 + "message/detail?id=" + id, "title", title,
                "content", content, "img", "");
        announces.put(id, a);
        return a;
    }

    // ---- users

    User byMobile(String mobile) {
        // Linear scan returning the first match; a null mobile matches nobody, because a stored
        // mobile never equals null.
        for (User u : s.users.values()) {
            if (u.mobile != null && u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** Creates a user with the new-user gift coins and tells them so in a message. */
    User createUser(String mobile, String password) {
        User u = new User();
        // Ids start at 10001 plus the user count and step past taken ones: with users 10001, 10002
        // and 10004, n starts at 10004, which is taken, so the new id is 10005.
        int n = 10001 + s.users.size();
        while (s.users.containsKey(String.valueOf(n))) {
            n++;
        }
        u.id = String.valueOf(n);
        u.mobile = mobile;
        u.password = password;
        // The balance holds the gift coins too; giftCoin is the part only goods_property "1" takes.
        u.coin = GIFT_FRESH_COIN;
        u.giftCoin = GIFT_FRESH_COIN;
        s.users.put(u.id, u);
        // Each announcement made so far becomes a type 1 message for the new user, in announcement
        // order.
        for (String id : announces.keySet()) {
            addMessage(u.id, "1", id, announces.get(id));
        }
        return u;
    }

    static Reply noUser() {
        // The answer every handler here gives when s.user finds no user for the request.
        return fail(1001, "请先登录");
    }

    static boolean validPassword(String password) {
        // Any characters count; lengths 6 and 20 are both allowed, null is not.
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    static boolean validPayPassword(String password) {
        // Exactly six ASCII digits, so "012345" passes while "12345a" or a seven-digit string
        // fails.
        return password != null && password.matches("\\d{6}");
    }

    Reply registerUser(Req r) {
        String mobile = r.get("mobile");
        String password = r.get("password");
        // Checks run in the order 1004, 1002, 1013, and the code is consumed only in the last
        // step, so a rejected password leaves the SMS code usable for a retry.
        if (byMobile(mobile) != null) {
            return fail(1004, "该手机号已注册");
        }
        if (!validPassword(password)) {
            return fail(1002, "登录密码格式错误");
        }
        if (!useCode(mobile, "1", r.get("sms"))) {
            return fail(1013, "短信验证码错误");
        }
        return ok(obj("id", createUser(mobile, password).id));
    }

    Reply login(Req r) {
        User u = byMobile(r.get("mobile"));
        if (u == null) {
            return fail(1004, "该手机号未注册");
        }
        // Plain string comparison of the stored and sent passwords; a successful login answers
        // with just the user id.
        if (!u.password.equals(r.get("password"))) {
            return fail(1003, "密码错误");
        }
        return ok(obj("id", u.id));
    }

    /** Without a password it only checks the code (empty result); with one it resets. */
    Reply findPwd(Req r) {
        User u = byMobile(r.get("mobile"));
        if (u == null) {
            return fail(1004, "该手机号未注册");
        }
        String password = r.get("password");
        // The check step uses codeOk, which leaves the code stored, so the same code can then be
        // sent with the new password; only the reset step consumes it.
        if (password == null) {
            return codeOk(u.mobile, "2", r.get("sms")) ? ok(null) : fail(1013, "短信验证码错误");
        }
        if (!validPassword(password)) {
            return fail(1002, "登录密码格式错误");
        }
        if (!useCode(u.mobile, "2", r.get("sms"))) {
            return fail(1013, "短信验证码错误");
        }
        u.password = password;
        return ok(null);
    }

    Reply modifyPwd(Req r) {
        User u = s.user(r);
        if (u == null) {
            return noUser();
        }
        // The old password must match before the new one is looked at, and the new one only needs
        // validPassword's length rule, so it may equal the old one.
        if (!u.password.equals(r.get("password"))) {
            return fail(1003, "原密码错误");
        }
        if (!validPassword(r.get("newpassword"))) {
            return fail(1002, "新密码格式错误");
        }
        u.password = r.get("newpassword");
        return ok(obj("id", u.id));
    }

    Reply addPayPwd(Req r) {
        User u = s.user(r);
        if (u == null) {
            return noUser();
        }
        // A pay password is set only once here; changing it later goes through modifyPayPwd or
        // findPayPwd.
        if (u.payPassword != null) {
            return fail(1006, "支付密码已设置");
        }
        if (!validPayPassword(r.get("paypwd"))) {
            return fail(1002, "支付密码须为6位数字");
        }
        u.payPassword = r.get("paypwd");
        return ok(obj("id", u.id));
    }

    /** Checks the old pay password; when the new one is sent too, sets it. */
    Reply modifyPayPwd(Req r) {
        User u = s.user(r);
        if (u == null) {
            return noUser();
        }
        if (u.payPassword == null) {
            return fail(1021, "请先设置支付密码");
        }
        if (!u.payPassword.equals(r.get("paypwd"))) {
            return fail(1022, "支付密码错误");
        }
        // Without newpaypwd this only verifies the current pay password; with it, both new fields
        // must agree and be six digits before it is replaced.
        Reply bad = newPayPassword(u, r);
        return bad != null ? bad : ok(obj("id", u.id));
    }

    /** Checks name, ID card and the type 4 SMS code; when the new pay password is sent too, sets it. */
    Reply findPayPwd(Req r) {
        User u = s.user(r);
        if (u == null) {
            return noUser();
        }
        Reply bad = checkIdentity(u, r);
        if (bad != null) {
            return bad;
        }
        // codeOk leaves the type 4 code in place, so verifying identity and code first and sending
        // the new password later can reuse one code.
        if (!codeOk(u.mobile, "4", r.get("sms"))) {
            return fail(1013, "短信验证码错误");
        }
        bad = newPayPassword(u, r);
        if (bad != null) {
            return bad;
        }
        // The code is removed only after a new pay password was actually set; a mismatch or format
        // error returned earlier and kept it.
        if (r.get("newpaypwd") != null) {
            s.smsCodes.remove(u.mobile + ":sms4");
        }
        return ok(obj("id", u.id));
    }

    /** Sets newpaypwd when it is sent; null when that went well or nothing was sent. */
    static Reply newPayPassword(User u, Req r) {
        String pwd = r.get("newpaypwd");
        if (pwd == null) {
            return null;
        }
        // Agreement is checked before format, so "123456" against "123465" gets the mismatch
        // message even though both are six digits.
        if (!pwd.equals(r.get("renewpaypwd"))) {
            return fail(1002, "两次输入的支付密码不一致");
        }
        if (!validPayPassword(pwd)) {
            return fail(1002, "支付密码须为6位数字");
        }
        u.payPassword = pwd;
        return null;
    }

    static Reply checkIdentity(User u, Req r) {
        if (u.realName == null || u.idCard == null) {
            return fail(1007, "您尚未实名认证");
        }
        // Missing fields become "", which never matches a stored value. The name must match
        // exactly after trimming; the ID card number ignores case, so a final x and X compare
        // equal.
        String card = r.get("id_card_no", "").trim();
        if (!u.realName.equals(r.get("id_card_name", "").trim()) || !u.idCard.equalsIgnoreCase(card)) {
            return fail(1007, "姓名或身份证号不正确");
        }
        return null;
    }

    /** The My page: balances, and how many of the user's periods run, await and are revealed. */
    Reply info(Req r) {
        User u = s.user(r);
        if (u == null) {
            return noUser();
        }
        // Settling first brings period statuses up to date before they are counted.
        s.shop.settle();
        int[] counts = new int[3];
        for (Shop.Record record : s.shop.records.values()) {
            if (record.user == u) {
                // Status "1", "2" and "3" land in counts 0, 1 and 2; each record counts, so two
                // records of the user in one period count twice.
                counts[Integer.parseInt(record.period.status) - 1]++;
            }
        }
        return ok(obj("is_bindcard", flag(s.money.card(u.id) != null), "headimgurl", u.headimg,
                "nickname", u.nickname, "mobile", u.mobile, "deposit", String.valueOf(u.deposit),
                "withdraw_deposit", String.valueOf(s.money.withdrawingDeposit(u.id)), "coin", String.valueOf(u.coin),
                "gift_coin", String.valueOf(u.giftCoin), "orderNum", obj("status_conduct", String.valueOf(counts[0]),
                        "status_announce", String.valueOf(counts[1]), "status_announced", String.valueOf(counts[2]))));
    }

    /** Deposit paid this month is frozen until the first of next month; a withdrawal arrives in days. */
    Reply assets(Req r) {
        User u = s.user(r);
        if (u == null) {
            return noUser();
        }
        LocalDate today = LocalDate.now();
        // freeze_withdraw_date is the 1st of next month, so any day in December gives the 1st of
        // January of the next year; useable_withdraw_date is today plus Money.WITHDRAW_DAYS.
        return ok(obj("withdraw_deposit", String.valueOf(s.money.withdrawingDeposit(u.id)),
                "freeze_deposit", String.valueOf(s.money.freezeDeposit(u.id)),
                "useable_deposit", String.valueOf(s.money.useableDeposit(u.id)),
                "total_deposit", String.valueOf(u.deposit), "coin", String.valueOf(u.coin),
                "gift_fresh_coin", String.valueOf(u.giftCoin), "isBindcard", flag(s.money.card(u.id) != null),
                "isSetPaypwd", flag(u.payPassword != null),
                "freeze_withdraw_date", Money.day(today.withDayOfMonth(1).plusMonths(1)),
                "useable_withdraw_date", Money.day(today.plusDays(Money.WITHDRAW_DAYS))));
    }

    Reply setInfo(Req r) {
        User u = s.user(r);
        if (u == null) {
            return noUser();
        }
        return ok(obj("mobile", u.mobile, "headimgurl", u.headimg, "isSetPaypwd", flag(u.payPassword != null),
                "bankcard", s.money.bankInfo(u.id), "nickname", u.nickname));
    }

    Reply setNickname(Req r) {
        User u = s.user(r);
        if (u == null) {
            return noUser();
        }
        String nickname = r.get("nickname", "").trim();
        // Length counts UTF-16 units after trimming, so sixteen Chinese characters pass and an
        // all-space nickname fails.
        if (nickname.isEmpty() || nickname.length() > 16) {
            return fail(1002, "昵称须为1-16个字符");
        }
        u.nickname = nickname;
        return ok(obj("nickname", nickname));
    }

    /** Multipart: uid and the picture in "file"; the picture is served back at files/<name>. */
    Reply setHeadimg(Req r) {
        User u = s.user(r);
        if (u == null) {
            return noUser();
        }
        byte[] picture = r.files.get("file");
        if (picture == null || picture.length == 0) {
            return fail(1002, "请选择头像图片");
        }
        // nextId keeps each upload's name new; earlier avatars stay in s.files, so an old headimg
        // URL still serves the old picture.
        String name = "avatar_" + u.id + "_" + (nextId++) + ".jpg";
        s.files.put(name, picture);
        u.headimg = s.url() + "files/" + name;
        return ok(obj("headimg", u.headimg));
    }

    /** A newer version than version_no gets its download; an up-to-date app gets an empty result. */
    Reply versionUp(Req r) {
        // A missing version_no counts as "0" and so gets the update; "1.0.9" compares below "1.1"
        // and gets it, while "1.1.0" equals "1.1" and gets an empty result.
        if (compareVersions(r.get("version_no", "0"), LATEST_VERSION) >= 0) {
            return ok(null);
        }
        return ok(obj("title", "发现新版本 " + LATEST_VERSION, "content", "1. 修复已知问题\n2. 优化购买体验",
                "status", "1", "url", s.url() + "files/dream_" + LATEST_VERSION + ".apk"));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        // Parts compare as numbers, a missing part counting as 0: "1.10" against "1.9" compares 10
        // with 9 and is newer, which a plain string comparison would order the other way.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            // A part that is not a whole number, such as "beta" or an empty string, counts as 0.
            return 0;
        }
    }

    Reply banners(Req r) {
        List<Object> list = new ArrayList<>();
        list.add(obj("img", s.url() + "files/banner1.png", "type", "1", "url", H5 + "h5/guide",
                "keyword", "新手指南", "goods_id", ""));
        // The goods banner (type 3) appears only when the shop has goods and names the first one
        // s.shop.goods yields.
        if (!s.shop.goods.isEmpty()) {
            Shop.Goods g = s.shop.goods.values().iterator().next();
            list.add(obj("img", s.url() + "files/banner2.png", "type", "3", "url", "", "keyword", g.name,
                    "goods_id", g.id));
        }
        return ok(obj("list", list, "shipper_isopen", "1", "phone", "400-123-4567"));
    }

    // ---- SMS and captcha

    void rollDay() {
        // Called only from sendSms, so counts reset at the first send of a new day rather than at
        // midnight.
        if (!LocalDate.now().equals(today)) {
            today = LocalDate.now();
            sentToday.clear();
        }
    }

    /**
     * Type 1 registers (mobile must be new), 2 finds the login password (mobile must be known),
     * 4 finds the pay password (the logged-in user's mobile, after name and ID card match). Past
     * the day's limit a code needs the captcha: 1015 without an answer, 1016 for a wrong one.
     */
    Reply sendSms(Req r) {
        String type = r.get("type", "1");
        String mobile = r.get("mobile");
        if ("4".equals(type)) {
            User u = s.user(r);
            if (u == null) {
                return noUser();
            }
            Reply bad = checkIdentity(u, r);
            if (bad != null) {
                return bad;
            }
            // For type 4 the mobile parameter is ignored and the code goes to the logged-in user's
            // own number.
            mobile = u.mobile;
        }
        // Eleven digits starting with 1.
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return fail(1002, "手机号格式错误");
        }
        // Only types 1 and 2 get these registration checks; any other type goes straight on to the
        // limit check.
        if ("1".equals(type) && byMobile(mobile) != null) {
            return fail(1004, "该手机号已注册");
        }
        if ("2".equals(type) && byMobile(mobile) == null) {
            return fail(1004, "该手机号未注册");
        }
        rollDay();
        int sent = sentToday.getOrDefault(mobile, 0);
        Map<String, Object> result = obj("mobile", mobile, "type", type,
                "user_sms_day_limit", String.valueOf(s.smsDayLimit));
        // With a limit of 3, the first three sends of the day pass; the fourth (sent is 3) and
        // every later one need a captcha answer.
        if (sent >= s.smsDayLimit) {
            String verifyId = r.get("verify_id");
            String answer = r.get("verify");
            if (verifyId == null || answer == null) {
                return fail(1015, "请输入图形验证码", newCaptcha(mobile, result));
            }
            // Removal comes before comparing, so a captcha is spent by any answer, right or wrong;
            // a wrong one, or one made for another mobile, gets 1016 with a fresh captcha in the
            // result.
            String[] captcha = captchas.remove(verifyId);
            if (captcha == null || !captcha[0].equals(mobile) || !captcha[1].equalsIgnoreCase(answer.trim())) {
                return fail(1016, "图形验证码错误", newCaptcha(mobile, result));
            }
        }
        // Only a send that passed every check is counted.
        sentToday.put(mobile, sent + 1);
        // codeOk later looks the code up as mobile + ":sms" + type, which lines up with the name
        // passed here.
        s.sendSms(mobile, "sms" + type);
        return ok(result);
    }

    Map<String, Object> newCaptcha(String mobile, Map<String, Object> result) {
        StringBuilder text = new StringBuilder();
        // Four random digits, the only characters captchaPng can draw.
        for (int i = 0; i < 4; i++) {
            text.append(random.nextInt(10));
        }
        // Masking clears the sign bit so the hex id never starts with a minus.
        String verifyId = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        captchas.put(verifyId, new String[]{mobile, text.toString()});
        lastCaptcha.put(mobile, text.toString());
        // result is changed in place, so the same map sendSms puts in its fail reply carries the
        // picture and the id.
        result.put("verify_img", "data:image/png;base64,"
                + Base64.getEncoder().encodeToString(captchaPng(text.toString())));
        result.put("verify_id", verifyId);
        return result;
    }

    /** Whether sms is the code sent to the mobile for sms/send of this type. */
    boolean codeOk(String mobile, String type, String sms) {
        // Only the sent code is trimmed, and a null sms fails; for type 2 the key is the mobile
        // followed by ":sms2".
        return sms != null && sms.trim().equals(s.smsCodes.get(mobile + ":sms" + type));
    }

    /** As codeOk, and a right code is used up. */
    boolean useCode(String mobile, String type, String sms) {
        // && short-circuits, so the code is removed only after it matched.
        return codeOk(mobile, type, sms) && s.smsCodes.remove(mobile + ":sms" + type) != null;
    }

    /** The digits drawn 4x from the 5x7 glyphs, each a little shifted, over noise lines. */
    byte[] captchaPng(String text) {
        // 120 by 44 pixels on a light grey fill.
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        fill(image, 0, 0, 120, 44, 0xF2F2F2);
        for (int line = 0; line < 4; line++) {
            int y = random.nextInt(44);
            // Slope runs from -2 to 2 per 30 pixels, so a noise line drifts at most 7 pixels
            // across the width (2 * 119 / 30); pixels off the image are skipped.
            int slope = random.nextInt(5) - 2;
            for (int x = 0; x < 120; x++) {
                int yy = y + slope * x / 30;
                if (yy >= 0 && yy < 44) {
                    image.setRGB(x, yy, 0x9E9E9E);
                }
            }
        }
        // Digits are drawn after the noise, so the lines pass behind them.
        for (int i = 0; i < text.length(); i++) {
            // text must hold only the digits 0 to 9, each picking its row masks from DIGITS.
            int[] glyph = DIGITS[text.charAt(i) - '0'];
            // Each glyph cell is a 4x4 block, so a glyph is 20 by 28 pixels; the fourth digit's
            // left edge reaches at most 8 + 84 + 4 = 96, ending by 116, and its top at most 12,
            // ending by 40, inside 120 by 44.
            int left = 8 + i * 28 + random.nextInt(5);
            int top = 4 + random.nextInt(9);
            int color = new int[]{0x1565C0, 0xC62828, 0x2E7D32, 0x4A148C}[random.nextInt(4)];
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    // Bit 4 is the leftmost column, so shifting by 4 - col reads each row from
                    // left to right.
                    if ((glyph[row] >> (4 - col) & 1) != 0) {
                        fill(image, left + col * 4, top + row * 4, 4, 4, color);
                    }
                }
            }
        }
        return encode(image);
    }

    static void fill(BufferedImage image, int x0, int y0, int w, int h, int rgb) {
        // Clipped only at the right and bottom edges, so x0 and y0 must not be negative.
        for (int y = y0; y < Math.min(y0 + h, image.getHeight()); y++) {
            for (int x = x0; x < Math.min(x0 + w, image.getWidth()); x++) {
                image.setRGB(x, y, rgb);
            }
        }
    }

    static byte[] encode(BufferedImage image) {
        // Asks AWT for headless mode so writing a PNG needs no display; the property has effect
        // only if AWT has not started yet in this JVM.
        System.setProperty("java.awt.headless", "true");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The downloadable file of the newer version: a zip, as an APK is. */
    static byte[] apk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Closing the zip stream writes its central directory, so the bytes are taken only
            // after the try block has closed it.
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(("versionName=" + LATEST_VERSION + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- messages

    Msg addMessage(String uid, String type, String announceId, Map<String, Object> announce) {
        Msg m = new Msg();
        // Ids come from the shared counter, so later messages have larger ids, which messageList's
        // paging relies on.
        m.id = String.valueOf(nextId++);
        m.uid = uid;
        m.type = type;
        m.announceId = announceId;
        m.announce = announce;
        messages.add(m);
        return m;
    }

    /** The newest message not yet pushed to the user, once. */
    Reply announcementPush(Req r) {
        User u = s.user(r);
        if (u == null) {
            return noUser();
        }
        // Scans from the end, so the newest unpushed announcement goes out first; each later call
        // returns the next older one, and when none are left the result is empty.
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            if (m.uid.equals(u.id) && !m.pushed && "1".equals(m.type)) {
                m.pushed = true;
                return ok(obj("id", m.id, "title", m.announce.get("title"), "content", m.announce.get("content"),
                        "is_read", flag(m.read), "announce_id", m.announceId));
            }
        }
        return ok(null);
    }

    /** Turns each period the user has won since into a win notice (a type 2 message). */
    void noteWins(User u) {
        // Settling first gives a just-decided period its winner before the scan.
        s.shop.settle();
        for (Shop.Period p : s.shop.periods.values()) {
            // notedWins.add is false for a period already noted, so each won period gives one
            // notice however often this runs.
            if (p.winner != null && p.winner.user == u && notedWins.add(p.id)) {
                // The message is made first because its detail url needs the id addMessage
                // assigns.
                Msg m = addMessage(u.id, "2", "", null);
                m.announce = obj("type", "2", "url", H5 + "message/detail?id=" + m.id, "title", "中奖通知",
                        "content", "恭喜您获得 " + p.goods.name + " 第" + p.number + "期，幸运号码 " + p.luckyCode
                                + "，请确认收货地址。", "img", "");
            }
        }
    }

    /** The user's win notices not shown yet (type 2 messages): the newest and how many. */
    Reply winMessage(Req r) {
        User u = s.user(r);
        if (u == null) {
            return noUser();
        }
        noteWins(u);
        Msg newest = null;
        int count = 0;
        // Every unpushed win notice is marked at once, and newest ends as the last in list order:
        // three new wins give the third's text with count "3", and the next call returns empty.
        for (Msg m : messages) {
            if (m.uid.equals(u.id) && "2".equals(m.type) && !m.pushed) {
                m.pushed = true;
                newest = m;
                count++;
            }
        }
        if (newest == null) {
            return ok(null);
        }
        return ok(obj("title", newest.announce.get("title"), "content", newest.announce.get("content"),
                "url", newest.announce.get("url"), "count", String.valueOf(count)));
    }

    /** Newest first, ten a page after the row id given; rows listed are read from then on. */
    Reply messageList(Req r) {
        User u = s.user(r);
        if (u == null) {
            return noUser();
        }
        noteWins(u);
        // id is an exclusive upper bound on message ids; with none given the page starts at the
        // newest, and the next page is asked for with the smallest id of the current one.
        int before = r.getInt("id", Integer.MAX_VALUE);
        // Formats in the JVM's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<Object> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && list.size() < 10; i--) {
            Msg m = messages.get(i);
            if (m.uid.equals(u.id) && Integer.parseInt(m.id) < before) {
                list.add(obj("id", m.id, "title", m.announce.get("title"), "is_read", flag(m.read),
                        "content", m.announce.get("content"), "type", m.type, "announce_id", m.announceId,
                        "ctime", format.format(new Date(m.ctime)), "announce", m.announce));
                // Marked after its row is built, so the row still reports whether it was read
                // before this listing.
                m.read = true;
            }
        }
        // An empty page is answered with no data rather than an empty list.
        return list.isEmpty() ? ok(null) : ok(obj("list", list));
    }

    /** What the app shares to invite friends; the link carries the inviter's id. */
    Reply share(Req r) {
        User u = s.user(r);
        // Works without a logged-in user; the link then has no invite_id.
        String link = H5 + "index/regPopup" + (u == null ? "" : "?invite_id=" + u.id);
        return ok(obj("two_img", s.url() + "files/share.png", "img", s.url() + "files/share.png",
                "title", "一起来梦想平台", "content", "注册即送" + GIFT_FRESH_COIN + "个新人币", "url", link));
    }

    /** The coins a paid deposit order gave, and a tip (two lines, ';') for its bonus coins. */
    Reply tips(Req r) {
        User u = s.user(r);
        if (u == null) {
            return noUser();
        }
        // A missing id becomes "", which names no order, so it gets 1002 just as another user's
        // order does.
        Money.Order order = s.money.orders.get(r.get("id", ""));
        if (order == null || !order.uid.equals(u.id)) {
            return fail(1002, "订单不存在");
        }
        // paidAt 0 marks an order not paid yet, answered with 1011.
        if (order.paidAt == 0) {
            return fail(1011, "订单处理中");
        }
        long bonus = Money.bonus(order.yuan);
        // The coin figure includes the bonus; with no bonus the tips text is empty.
        return ok(obj("coin", String.valueOf(order.yuan * Money.SCALE + bonus),
                "tips", bonus > 0 ? "押金满" + Money.BONUS_FROM + "元，另赠" + bonus + "梦想币;已存入您的账户" : ""));
    }

    // ---- addresses

    void loadRegions() {
        // Tried first relative to the working directory.
        File file = new File("src/main/assets/area.json");
        try {
            if (!file.exists()) {
                // From target/test-classes (or classes) back to the project.
                File classes = new File(Accounts.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                file = new File(classes, "../../src/main/assets/area.json");
            }
            JsonObject root = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8), JsonObject.class);
            addRegions(root.getAsJsonArray("area"), "0", 1);
        } catch (Exception e) {
            System.out.println("[stub] no regions: " + e);
        }
    }

    void addRegions(JsonArray list, String parent, int type) {
        // A region without "child" ends the recursion there.
        if (list == null) {
            return;
        }
        for (JsonElement element : list) {
            JsonObject o = element.getAsJsonObject();
            Region region = new Region();
            region.id = o.get("id").getAsString();
            region.name = o.get("name").getAsString();
            // Depth gives the type: top-level entries are "1" with parent "0", their children "2"
            // and grandchildren "3".
            region.type = String.valueOf(type);
            region.parent = parent;
            // A repeated id replaces the earlier region's value.
            regions.put(region.id, region);
            addRegions(o.getAsJsonArray("child"), region.id, type + 1);
        }
    }

    /** The children of region id (provinces for none or "0"). */
    Reply regions(Req r) {
        String parent = r.get("id", "0");
        List<Object> list = new ArrayList<>();
        // Linear scan of every region per call, in load order.
        for (Region region : regions.values()) {
            if (region.parent.equals(parent)) {
                list.add(obj("id", region.id, "name", region.name, "type", region.type));
            }
        }
        return ok(obj("list", list));
    }

    static Map<String, Object> row(Address a) {
        return obj("id", a.id, "name", a.name, "mobile", a.mobile, "address", a.address,
                "province_id", a.provinceId, "city_id", a.cityId, "district_id", a.districtId,
                "province", a.province, "city", a.city, "district", a.district, "is_default", flag(a.isDefault));
    }

    Reply addressList(Req r) {
        User u = s.user(r);
        if (u == null) {
            return noUser();
        }
        List<Object> list = new ArrayList<>();
        for (Address a : u.addresses) {
            // The default is moved to the front; the others keep the order they were added in.
            if (a.isDefault) {
                list.add(0, row(a));
            } else {
                list.add(row(a));
            }
        }
        return ok(obj("list", list));
    }

    static Address find(User u, String id) {
        for (Address a : u.addresses) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** addAddress (create) or setAddress (the address named by id); is_default "1" makes it the default. */
    Reply saveAddress(Req r, boolean create) {
        User u = s.user(r);
        if (u == null) {
            return noUser();
        }
        // For create the new Address is added only after all checks pass, and for update no field
        // is written before they pass, so a rejected request changes nothing.
        Address a = create ? new Address() : find(u, r.get("id"));
        if (a == null) {
            return fail(1008, "地址不存在");
        }
        String name = r.get("name", "").trim();
        String mobile = r.get("mobile", "").trim();
        String address = r.get("address", "").trim();
        if (name.isEmpty() || address.isEmpty() || !mobile.matches("1\\d{10}")) {
            return fail(1002, "请填写收货人、手机号和详细地址");
        }
        Region province = regions.get(r.get("province_id", ""));
        Region city = regions.get(r.get("city_id", ""));
        Region district = regions.get(r.get("district_id", ""));
        // The chain must hold: a province of type 1, a city whose parent is that province and a
        // district whose parent is that city, which alone makes them types 2 and 3. A city from
        // another province gets 1002.
        if (province == null || city == null || district == null || !"1".equals(province.type)
                || !city.parent.equals(province.id) || !district.parent.equals(city.id)) {
            return fail(1002, "请选择省市区");
        }
        a.name = name;
        a.mobile = mobile;
        a.address = address;
        a.provinceId = province.id;
        a.province = province.name;
        a.cityId = city.id;
        a.city = city.name;
        a.districtId = district.id;
        a.district = district.name;
        if (create) {
            // Only a new address gets an id.
            a.id = String.valueOf(nextId++);
            u.addresses.add(a);
        }
        // The first address becomes default by itself; is_default "0" never clears a default, so
        // updating the default keeps it.
        if (u.addresses.size() == 1 || "1".equals(r.get("is_default"))) {
            makeDefault(u, a);
        }
        return ok(obj("id", a.id));
    }

    static void makeDefault(User u, Address chosen) {
        for (Address a : u.addresses) {
            // Every address is rewritten, so when chosen belongs to the user exactly one ends up
            // default.
            a.isDefault = a == chosen;
        }
    }

    Reply delAddress(Req r) {
        User u = s.user(r);
        if (u == null) {
            return noUser();
        }
        Address a = find(u, r.get("id"));
        if (a == null) {
            return fail(1008, "地址不存在");
        }
        u.addresses.remove(a);
        // Deleting the default promotes the oldest remaining address; deleting the last one leaves
        // none, and getAddress then answers 1008.
        if (a.isDefault && !u.addresses.isEmpty()) {
            makeDefault(u, u.addresses.get(0));
        }
        return ok(obj("id", a.id));
    }

    Reply setDefault(Req r) {
        User u = s.user(r);
        if (u == null) {
            return noUser();
        }
        Address a = find(u, r.get("id"));
        if (a == null) {
            return fail(1008, "地址不存在");
        }
        makeDefault(u, a);
        return ok(obj("id", a.id));
    }

    /** The default address; a user without one gets 1008. */
    Reply getAddress(Req r) {
        User u = s.user(r);
        if (u == null) {
            return noUser();
        }
        Address a = u.defaultAddress();
        return a == null ? fail(1008, "请设置收货地址") : ok(row(a));
    }

    static String flag(boolean value) {
        // Booleans go to clients as "1" or "0".
        return value ? "1" : "0";
    }
}
