/*
 * Stand-in for the backend's money side (see StubServer): deposit plans, bank cards, deposit
 * orders, withdrawals and the coin ledger. Billing is a stand-in: every order stays unpaid until a
 * test's own markPaid call, which credits the deposit and coins and buys the ordered times.
 * User.coin is the whole coin balance, gift coins included; User.giftCoin is the gift part of it.
 * A deposit paid this month is frozen; it can be withdrawn from the first of next month.
 */
package stubserver;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.StubServer.User;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Shop.after;
import static stubserver.Shop.filter;
import static stubserver.Shop.now;
import static stubserver.Shop.str;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

public class Money {

    /** Coins per yuan of deposit. */
    public static final int SCALE = 10;
    /** A deposit of at least this many yuan earns one bonus coin per yuan. */
    static final long BONUS_FROM = 100;
    static final long WITHDRAW_DAYS = 3;

    static class Bank {
        String id;
        String name;
        String letter;
        String hot;
        String[] prefixes;
    }

    public static class Order {
        public String id;
        String sn;
        String uid;
        /** "bank" (quick pay with an SMS code), "alipay" or "bindcard" (the charge of a binding). */
        String channel;
        BigDecimal amount;
        String periodId;
        int buyNum;
        String mobile;
        /** The card a binding order binds once its code is confirmed. */
        Card card;
        long ctime;
        public long paidAt;
        long yuan;
        long withdrawn;
        String buyId;
        /** Why the ordered times could not be bought once paid: 1032 the period ended, 1033 too few coins. */
        Reply buyError;
    }

    public static class Card {
        public String id;
        String uid;
        Bank bank;
        String cardNo;
        String mobile;
        String username;
        String idCard;
    }

    static class Withdrawal {
        String id;
        String uid;
        long amount;
        long ctime;
        Card card;
        /** Each part: the deposit order it comes from, and its amount. */
        final List<Object[]> parts = new ArrayList<>();
    }

    static class CoinEntry {
        String id;
        String uid;
        long amount;
        boolean in;
        String desc;
        long ctime;
    }

    final StubServer s;
    final Map<String, Bank> banks = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Card> cards = new HashMap<>();
    final Map<String, Withdrawal> withdrawals = new LinkedHashMap<>();
    final Map<String, CoinEntry> coinLog = new LinkedHashMap<>();
    private long seq = 5000;

    Money(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        Money money = new Money(s);
        s.money = money;
        money.seed();
        s.route("deposit/quickbuy", money::quickBuy);
        s.route("deposit/getPayList", money::payList);
        s.route("deposit/rechargeDesc", money::rechargeDesc);
        s.route("deposit/rechargeSendSms", money::rechargeSendSms);
        s.route("deposit/doRecharge", money::doRecharge);
        s.route("deposit/queryOrder", money::queryOrder);
        s.route("deposit/appCharge", money::appCharge);
        s.route("deposit/doWithdraw", money::doWithdraw);
        s.route("deposit/withdrawInfo", money::withdrawInfo);
        s.route("user/coinRecord", money::coinRecord);
        s.route("deposit/recordList", money::recordList);
        s.route("bindcard/cardBin", money::cardBin);
        s.route("bindcard/bankLists", money::bankLists);
        s.route("bindcard/sendsms", money::bindSendSms);
        s.route("bindcard/confirm", money::bindConfirm);
        s.route("user/bankinfo", money::bankInfo);
    }

    // ---- test-only controls ----

    /** The user's latest withdrawal, as one the back office has not split into deals yet: it lists none. */
    public void unsplitLatestWithdrawal(String uid) {
        Withdrawal latest = null;
        for (Withdrawal w : withdrawals.values()) {
            latest = w.uid.equals(uid) ? w : latest;
        }
        latest.parts.clear();
    }

    /** A rent plan's description by plan id ("1" to "6"), in place of the catalogue's. */
    public final Map<String, String> planDescs = new HashMap<>();

    /** The billing stand-in's only way to pay: marks the order paid now. */
    public void markPaid(String orderId) {
        markPaid(orderId, now());
    }

    /**
     * Marks the order paid at the given time (s): credits its deposit and coins, then buys the
     * times it orders. A time before this month makes the deposit withdrawable at once.
     */
    public void markPaid(String orderId, long paidAtSeconds) {
        synchronized (s) {
            Order o = orders.get(orderId);
            if (o == null) {
                throw new IllegalArgumentException("no order " + orderId);
            }
            if (o.paidAt != 0) {
                return;
            }
            o.paidAt = paidAtSeconds;
            User u = s.users.get(o.uid);
            o.yuan = o.amount.setScale(0, RoundingMode.DOWN).longValue();
            long coins = o.yuan * SCALE + bonus(o.yuan);
            u.deposit += o.yuan;
            u.coin += coins;
            if (coins > 0) {
                coinLog(u.id, coins, true, "租币" + coins + "梦想币");
            }
            if (o.periodId != null && o.buyNum > 0) {
                Reply r = s.shop.buy(u, s.shop.periods.get(o.periodId), o.buyNum);
                if (r.status == 200) {
                    o.buyId = String.valueOf(((Map<?, ?>) r.result).get("id"));
                } else {
                    o.buyError = fail(r.status == 1003 ? 1032 : 1033, r.info + "，梦想币已存入您的账户");
                }
            }
        }
    }

    /** Test control: the id of the user's newest order, or null. */
    public String lastOrderId(String uid) {
        synchronized (s) {
            String last = null;
            for (Order o : orders.values()) {
                last = o.uid.equals(uid) ? o.id : last;
            }
            return last;
        }
    }

    // ---- what the account endpoints may read ----

    /** The user's bound card, or null. */
    public Card card(String uid) {
        return cards.get(uid);
    }

    /** The bound card in the shape of bean.BankBean's result, or null. */
    public Map<String, Object> bankInfo(String uid) {
        Card c = cards.get(uid);
        return c == null ? null : obj("id", c.id, "bank_id", c.bank.id, "name", c.bank.name,
                "img", s.shop.url("bank" + c.bank.id + ".png"), "card_no", last4(c.cardNo));
    }

    /** Deposit (yuan) paid before this month and not withdrawn. */
    public long useableDeposit(String uid) {
        return deposit(uid, true);
    }

    /** Deposit (yuan) paid this month, withdrawable from next month. */
    public long freezeDeposit(String uid) {
        return deposit(uid, false);
    }

    /** Withdrawn deposit (yuan) that has not reached the bank card yet. */
    public long withdrawingDeposit(String uid) {
        long sum = 0;
        for (Withdrawal w : withdrawals.values()) {
            if (w.uid.equals(uid) && now() < arrival(w)) {
                sum += w.amount;
            }
        }
        return sum;
    }

    /** Adds a line to the user's coin ledger (user/coinRecord). */
    public void coinLog(String uid, long amount, boolean in, String desc) {
        CoinEntry e = new CoinEntry();
        e.id = nextId();
        e.uid = uid;
        e.amount = amount;
        e.in = in;
        e.desc = desc;
        e.ctime = now();
        coinLog.put(e.id, e);
    }

    // ---- seed ----

    private void seed() {
        addBank("工商银行", "G", "1", "622202", "622208", "955880");
        addBank("建设银行", "J", "1", "621700", "436742");
        addBank("农业银行", "N", "1", "622848", "95599");
        addBank("中国银行", "Z", "1", "621661", "456351");
        addBank("招商银行", "Z", "0", "622588", "621483");
        addBank("交通银行", "J", "0", "622260");
        s.files.put("pay1.png", Shop.png(64, 64, 0xC0392B));
        s.files.put("pay5.png", Shop.png(64, 64, 0x1E88E5));
    }

    private void addBank(String name, String letter, String hot, String... prefixes) {
        Bank b = new Bank();
        b.id = String.valueOf(banks.size() + 1);
        b.name = name;
        b.letter = letter;
        b.hot = hot;
        b.prefixes = prefixes;
        banks.put(b.id, b);
        s.files.put("bank" + b.id + ".png", Shop.png(64, 64, 0x404040 + 0x201000 * banks.size()));
    }

    // ---- deposits and recharges ----

    Reply quickBuy(Req req) {
        List<Object> list = new ArrayList<>();
        long[] deposits = {10, 20, 50, 100, 200, 500};
        for (int i = 0; i < deposits.length; i++) {
            long d = deposits[i];
            long bonus = bonus(d);
            list.add(obj("id", str(i + 1), "coin", str(d * SCALE), "coin_text", bonus > 0 ? "赠" + bonus + "币" : "",
                    "deposit", str(d), "desc", planDescs.getOrDefault(str(i + 1), d * SCALE + "梦想币<br/>押金" + d + "元"), "desc_img", "",
                    "activity_id", bonus > 0 ? "1" : "0", "is_activity", bonus > 0 ? "1" : "0",
                    "remark", bonus > 0 ? "赠" + bonus + "梦想币" : "",
                    "remark_tip", bonus > 0 ? "活动说明" : "",
                    "remark_tip_content", bonus > 0 ? "押金满" + BONUS_FROM + "元，每元押金赠1梦想币" : ""));
        }
        LocalDate today = LocalDate.now();
        LocalDate next = today.withDayOfMonth(1).plusMonths(1);
        return ok(obj("scale", str(SCALE), "list", list, "withdraw_data", obj("today", day(today),
                "month1", day(next), "month2", day(next.plusMonths(1)), "month3", day(next.plusMonths(2)),
                "arrive_day", day(next.plusDays(WITHDRAW_DAYS)))));
    }

    Reply payList(Req req) {
        return ok(obj("list", java.util.Arrays.asList(
                obj("name", "银行卡快捷支付", "platform", "bank", "type", "1", "pay_type", "1",
                        "img", s.shop.url("pay1.png")),
                obj("name", "支付宝", "platform", "alipay", "type", "2", "pay_type", "5",
                        "img", s.shop.url("pay5.png")))));
    }

    Reply rechargeDesc(Req req) {
        long coin = req.getInt("coin", 0);
        if (coin < SCALE || coin % SCALE != 0) {
            return fail(1018, "租币数量需为" + SCALE + "的整数倍");
        }
        long bonus = bonus(coin / SCALE);
        List<Object> desc = new ArrayList<>();
        if (bonus > 0) {
            desc.add(obj("value", "押金满" + BONUS_FROM + "元，另赠", "color", "#333333"));
            desc.add(obj("value", bonus + "梦想币", "color", "#ff4557"));
        }
        return ok(obj("desc", desc));
    }

    Reply rechargeSendSms(Req req) {
        User u = s.user(req);
        if (u == null) {
            return fail(1001, "请先登录");
        }
        Card c = cards.get(u.id);
        if (c == null) {
            return fail(1023, "请先绑定银行卡");
        }
        Order o = newOrder(req, u, "bank");
        if (o == null) {
            return fail(1002, "金额有误");
        }
        o.mobile = c.mobile;
        s.sendSms(c.mobile, "recharge");
        return ok(obj("id", o.id));
    }

    /** Checks the code; the bank charge then stays unpaid, so the answer is "processing". */
    Reply doRecharge(Req req) {
        Order o = myOrder(req);
        if (o == null || !"bank".equals(o.channel)) {
            return fail(1002, "订单不存在");
        }
        if (o.paidAt != 0) {
            return ok(obj("id", o.id, "sn", o.sn));
        }
        if (!req.get("sms", "").equals(s.smsCodes.get(o.mobile + ":recharge"))) {
            return fail(1013, "短信验证码错误");
        }
        return fail(1011, "支付处理中");
    }

    Reply queryOrder(Req req) {
        Order o = myOrder(req);
        if (o == null) {
            return fail(1002, "订单不存在");
        }
        return o.paidAt == 0 ? fail(1011, "订单处理中") : ok(obj("id", o.id, "sn", o.sn));
    }

    /** The Alipay stand-in: an order and the order string PayTask takes; paying is a test's call. */
    Reply appCharge(Req req) throws Exception {
        User u = s.user(req);
        if (u == null) {
            return fail(1001, "请先登录");
        }
        if (!"5".equals(req.get("pay_type"))) {
            return fail(1002, "不支持的支付方式");
        }
        Order o = newOrder(req, u, "alipay");
        if (o == null) {
            return fail(1002, "金额有误");
        }
        // Alipay's app payment takes an order string that carries app_id, method, a biz_content
        // JSON holding out_trade_no and total_amount, and a sign. This one has only these three
        // plain pairs and no signature.
        String orderString = "out_trade_no=" + o.sn + "&total_amount=" + o.amount.toPlainString()
                + "&subject=" + URLEncoder.encode("租币押金", "UTF-8");
        return ok(obj("ali_data", orderString, "order_id", o.id, "order_sn", o.sn));
    }

    Reply doWithdraw(Req req) {
        User u = s.user(req);
        if (u == null) {
            return fail(1001, "请先登录");
        }
        if (u.payPassword == null || u.payPassword.isEmpty()) {
            return fail(1021, "请先设置支付密码");
        }
        if (!u.payPassword.equals(req.get("paypassword"))) {
            return fail(1022, "支付密码错误");
        }
        Card c = cards.get(u.id);
        if (c == null) {
            return fail(1023, "请先绑定银行卡");
        }
        long amount = req.getInt("amount", 0);
        long useable = useableDeposit(u.id);
        if (useable <= 0 || amount <= 0 || amount > useable) {
            return fail(1024, "可提现押金不足");
        }
        // As the withdraw screen: a multiple of 10, all that is withdrawable, or its remainder mod 10.
        if (amount % 10 != 0 && amount != useable % 10 && amount != useable) {
            return fail(1025, "提现金额需为10的整数倍");
        }
        Withdrawal w = new Withdrawal();
        w.id = nextId();
        w.uid = u.id;
        w.amount = amount;
        w.ctime = now();
        w.card = c;
        long left = amount;
        long monthStart = monthStart();
        for (Order o : orders.values()) {
            long rest = o.yuan - o.withdrawn;
            if (left > 0 && o.uid.equals(u.id) && o.paidAt != 0 && o.paidAt < monthStart && rest > 0) {
                long part = Math.min(rest, left);
                o.withdrawn += part;
                left -= part;
                w.parts.add(new Object[]{o.id, part});
            }
        }
        u.deposit -= amount;
        withdrawals.put(w.id, w);
        return ok(obj("id", w.id));
    }

    Reply withdrawInfo(Req req) {
        Withdrawal w = withdrawals.get(req.get("id", ""));
        if (w == null || !w.uid.equals(req.get("uid"))) {
            return fail(1002, "记录不存在");
        }
        return ok(obj("card_no", last4(w.card.cardNo), "bank_name", w.card.bank.name, "amount", str(w.amount),
                "list", deals(w)));
    }

    Reply coinRecord(Req req) {
        User u = s.user(req);
        if (u == null) {
            return fail(1001, "请先登录");
        }
        List<CoinEntry> rows = filter(coinLog.values(), e -> e.uid.equals(u.id));
        Collections.reverse(rows);
        rows = after(rows, coinLog, req.get("id"), e -> e.id);
        if (rows.isEmpty()) {
            return ok(null);
        }
        List<Object> list = new ArrayList<>();
        for (CoinEntry e : rows) {
            list.add(obj("id", e.id, "uid", e.uid, "amount", str(e.amount), "pay_status", "1", "order_type", "",
                    "desc", e.desc, "source_type", e.in ? "1" : "2", "ctime", str(e.ctime),
                    "io_type", e.in ? "1" : "2"));
        }
        return ok(obj("pageSize", Shop.PAGE_SIZE, "list", list));
    }

    /** Deposits in (paid orders) and out (withdrawals), newest first. */
    Reply recordList(Req req) {
        User u = s.user(req);
        if (u == null) {
            return fail(1001, "请先登录");
        }
        Map<String, Map<String, Object>> rows = new HashMap<>();
        for (Order o : orders.values()) {
            if (o.uid.equals(u.id) && o.paidAt != 0 && o.yuan > 0) {
                rows.put(o.id, obj("id", o.id, "uid", u.id, "amount", str(o.yuan), "pay_status", "1",
                        "order_type", "1", "desc", "租赁", "source_type", o.channel, "ctime", str(o.paidAt),
                        "io_type", "1"));
            }
        }
        for (Withdrawal w : withdrawals.values()) {
            if (w.uid.equals(u.id)) {
                rows.put(w.id, obj("id", w.id, "uid", u.id, "amount", str(w.amount), "pay_status", "1",
                        "order_type", "2", "desc", "退租", "source_type", "", "ctime", str(w.ctime), "io_type", "2",
                        "list", deals(w)));
            }
        }
        List<Map<String, Object>> sorted = new ArrayList<>(rows.values());
        sorted.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("id")), Long.parseLong((String) a.get("id"))));
        Map<String, Object> known = new HashMap<>(orders);
        known.putAll(withdrawals);
        List<Map<String, Object>> page = after(sorted, known, req.get("id"), row -> (String) row.get("id"));
        return page.isEmpty() ? ok(null) : ok(obj("pageSize", Shop.PAGE_SIZE, "list", page));
    }

    // ---- bank cards ----

    Reply cardBin(Req req) {
        Bank b = bin(req.get("no", ""));
        if (b == null) {
            return fail(1019, "暂不支持该银行卡");
        }
        return ok(obj("id", b.id, "name", b.name, "img", s.shop.url("bank" + b.id + ".png")));
    }

    Reply bankLists(Req req) {
        List<Object> list = new ArrayList<>();
        for (Bank b : banks.values()) {
            list.add(obj("id", b.id, "img", s.shop.url("bank" + b.id + ".png"), "name", b.name, "hot", b.hot,
                    "letter", b.letter));
        }
        return ok(obj("list", list));
    }

    /** Starts a binding: its charge order, and an SMS code to the card's mobile. */
    Reply bindSendSms(Req req) {
        User u = s.user(req);
        if (u == null) {
            return fail(1001, "请先登录");
        }
        if (cards.containsKey(u.id)) {
            return fail(1020, "您已绑定银行卡");
        }
        String cardNo = req.get("cardno", "");
        String mobile = req.get("mobile", "");
        if (!cardNo.matches("\\d{12,19}")) {
            return fail(1002, "银行卡号格式不对");
        }
        if (req.get("username", "").isEmpty() || req.get("idcard", "").isEmpty() || !mobile.matches("1\\d{10}")) {
            return fail(1002, "请填写持卡人信息");
        }
        Bank bank = banks.containsKey(req.get("bank_id", "")) ? banks.get(req.get("bank_id")) : bin(cardNo);
        if (bank == null) {
            return fail(1019, "暂不支持该银行卡");
        }
        if (req.get("amount") == null) {
            req.form.put("amount", "0.01");
        }
        Order o = newOrder(req, u, "bindcard");
        if (o == null) {
            return fail(1002, "金额有误");
        }
        Card c = new Card();
        c.uid = u.id;
        c.bank = bank;
        c.cardNo = cardNo;
        c.mobile = mobile;
        c.username = req.get("username");
        c.idCard = req.get("idcard");
        o.card = c;
        o.mobile = mobile;
        s.sendSms(mobile, "bindcard");
        return ok(obj("id", o.id));
    }

    /** Checks the code and binds the card; the binding's charge stays unpaid. */
    Reply bindConfirm(Req req) {
        Order o = myOrder(req);
        if (o == null || o.card == null) {
            return fail(1002, "订单不存在");
        }
        if (cards.containsKey(o.uid)) {
            return fail(1020, "您已绑定银行卡");
        }
        if (!req.get("sms", "").equals(s.smsCodes.get(o.mobile + ":bindcard"))) {
            return fail(1013, "短信验证码错误");
        }
        Card c = o.card;
        c.id = nextId();
        cards.put(o.uid, c);
        User u = s.users.get(o.uid);
        if (u.realName == null || u.realName.isEmpty()) {
            u.realName = c.username;
            u.idCard = c.idCard;
        }
        return ok(o.id);
    }

    Reply bankInfo(Req req) {
        return req.get("uid") == null ? fail(1001, "请先登录") : ok(bankInfo(req.get("uid")));
    }

    // ---- helpers ----

    String nextId() {
        return String.valueOf(++seq);
    }

    static long bonus(long yuan) {
        return yuan >= BONUS_FROM ? yuan : 0;
    }

    private Order newOrder(Req req, User u, String channel) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(req.get("amount", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (amount.signum() <= 0) {
            return null;
        }
        Order o = new Order();
        o.id = nextId();
        o.uid = u.id;
        o.channel = channel;
        o.amount = amount;
        o.ctime = now();
        o.sn = "D" + o.ctime + o.id;
        o.periodId = req.get("period_id");
        o.buyNum = req.getInt("buy_num", 0);
        orders.put(o.id, o);
        return o;
    }

    private Order myOrder(Req req) {
        Order o = orders.get(req.get("id", ""));
        return o == null || !o.uid.equals(req.get("uid")) ? null : o;
    }

    /** The bank whose card-number prefix is the longest match, or null. */
    Bank bin(String cardNo) {
        Bank found = null;
        int best = 0;
        for (Bank b : banks.values()) {
            for (String prefix : b.prefixes) {
                if (cardNo.startsWith(prefix) && prefix.length() > best) {
                    found = b;
                    best = prefix.length();
                }
            }
        }
        return found;
    }

    private long deposit(String uid, boolean beforeThisMonth) {
        long sum = 0;
        long monthStart = monthStart();
        for (Order o : orders.values()) {
            if (o.uid.equals(uid) && o.paidAt != 0 && (o.paidAt < monthStart) == beforeThisMonth) {
                sum += o.yuan - o.withdrawn;
            }
        }
        return sum;
    }

    private List<Object> deals(Withdrawal w) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < w.parts.size(); i++) {
            Object[] part = w.parts.get(i);
            list.add(obj("id", w.id + "_" + i, "ctime", str(w.ctime), "amount", str((Long) part[1]),
                    "status", now() < arrival(w) ? "0" : "3", "will_arrive_time", str(arrival(w)),
                    "deposit_order_id", part[0]));
        }
        return list;
    }

    static long arrival(Withdrawal w) {
        return w.ctime + WITHDRAW_DAYS * 24 * 3600;
    }

    static long monthStart() {
        return LocalDate.now().withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static String day(LocalDate d) {
        return d.getMonthValue() + "月" + d.getDayOfMonth() + "日";
    }

    static String last4(String cardNo) {
        return cardNo.substring(cardNo.length() - 4);
    }
}
