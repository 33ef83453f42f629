/*
 * Stand-in for the backend's goods side (see StubServer): a seeded catalogue whose periods are
 * sold in "times" for coins, sequential codes, a reveal by a fixed rule once a period sells out,
 * win records with their shipping, and shares. State is kept in this object, one per StubServer.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;
import stubserver.StubServer.User;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;

public class Shop {

    static final int PAGE_SIZE = 10;
    /** The first code of every period; codes follow in the order the times are sold. */
    static final long FIRST_CODE = 10000001L;
    /** Seconds between a period selling out and its reveal. */
    static final long REVEAL_DELAY = 180;
    /** The lucky code is (sum of the last LUCKY_BUYS buy times in ms) mod total times + FIRST_CODE. */
    static final int LUCKY_BUYS = 10;
    static final String SHARE_KEY = "dreamwww20170101";

    static class Goods {
        String id;
        String name;
        String flag;
        /** "1": gift coins may pay for it. */
        String property;
        String type = "1";
        String status = "1";
        int unit;
        int totalTimes;
        String img;
        final List<String> gallery = new ArrayList<>();
        Period current;
    }

    public static class Period {
        public String id;
        Goods goods;
        int number;
        int total;
        int existing;
        /** "1" running, "2" sold out and waiting for the reveal, "3" revealed. */
        String status = "1";
        long ctime;
        long soldTime;
        long revealTime;
        long luckyCode;
        Record winner;
        final List<Buy> buys = new ArrayList<>();
        final Map<String, Record> records = new LinkedHashMap<>();
    }

    /** One user's part in one period: all their buys and codes there, and, if it won, the prize. */
    static class Record {
        String id;
        User user;
        Period period;
        int times;
        long coins;
        final List<Buy> buys = new ArrayList<>();
        /** "0" waiting, "1" shipped, "2" received. */
        String shippingStatus = "0";
        String shipper = "";
        String trackingNumber = "";
        long shipTime;
        final List<Map<String, Object>> traces = new ArrayList<>();
        Share share;
    }

    static class Buy {
        String id;
        User user;
        Record record;
        int times;
        long coins;
        long ctimeMs;
        long firstCode;
        boolean partial;
    }

    static class Share {
        String id;
        Record record;
        String content;
        long ctime;
        final List<String> pics = new ArrayList<>();
        final List<int[]> sizes = new ArrayList<>();
    }

    final StubServer s;
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final Map<String, Period> periods = new LinkedHashMap<>();
    final Map<String, Record> records = new LinkedHashMap<>();
    final Map<String, Buy> buys = new LinkedHashMap<>();
    final Map<String, Share> shares = new LinkedHashMap<>();
    /** One sequence for every id here, so an id of one kind is never taken for another. */
    private long seq = 1000;

    Shop(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        Shop shop = new Shop(s);
        s.shop = shop;
        shop.seed();
        s.route("goods/lists", shop::lists);
        s.route("goods/revealList", shop::revealList);
        s.route("goods/announce", shop::announce);
        s.route("goods/details", shop::details);
        s.route("goods/getGallery", shop::gallery);
        s.route("goods/buybefore", shop::buyBefore);
        s.route("goods/buy", shop::buy);
        s.route("goods/buyrecord", shop::buyRecord);
        s.route("goods/winList", shop::winList);
        s.route("goods/getWiner", shop::winner);
        s.route("goods/buyDetails", shop::buyDetails);
        s.route("user/record", shop::userRecord);
        s.route("user/recordDetail", shop::recordDetail);
        s.route("user/winRecord", req -> shop.wins(req, s.user(req)));
        s.route("user/personalWin", req -> shop.wins(req, shop.cidOrUser(req)));
        s.route("user/confirm", shop::confirm);
        s.route("user/shipDetail", shop::shipDetail);
        s.route("user/share", req -> {
            User u = shop.cidOrUser(req);
            return u == null ? fail(1001, "请先登录") : shop.shares(req, u);
        });
        s.route("user/shareall", req -> shop.shares(req, null));
        s.route("user/shareDetail", shop::shareDetail);
        s.route("user/addShare", shop::addShare);
    }

    // ---- test-only controls (a test's own calls; the app never reaches them) ----

    /** The id of the goods' current period, the latest one opened. */
    public String currentPeriod(String goodsId) {
        synchronized (s) {
            return goods.get(goodsId).current.id;
        }
    }

    /** Brings a sold-out period's reveal time to now and reveals it. */
    public void revealNow(String periodId) {
        synchronized (s) {
            Period p = periods.get(periodId);
            if (p != null && "2".equals(p.status)) {
                p.revealTime = now();
                settle();
            }
        }
    }

    /** Stands in for the back office: sets the goods' goods_type ("1" is the only one with logistics). */
    public void setType(String goodsId, String type) {
        synchronized (s) {
            goods.get(goodsId).type = type;
        }
    }

    /** Stands in for the back office: ships a won record, which user/confirm can then confirm. */
    public void ship(String recordId, String shipper, String trackingNumber) {
        synchronized (s) {
            Record r = records.get(recordId);
            if (r == null || r.period.winner != r) {
                throw new IllegalArgumentException("not a won record: " + recordId);
            }
            r.shippingStatus = "1";
            r.shipper = shipper;
            r.trackingNumber = trackingNumber;
            r.shipTime = now();
            r.traces.add(0, obj("remark", shipper, "accept_time", str(r.shipTime), "accept_station", "已发货"));
        }
    }

    // ---- catalogue ----

    private void seed() {
        addGoods("智能手机 64G", "", "0", 1, 300, 0x3F7FBF);
        addGoods("蓝牙耳机", "新手专享", "1", 1, 50, 0x3FBF7F);
        addGoods("电饭煲", "", "0", 1, 200, 0xBF7F3F);
        addGoods("移动电源", "十元专区", "0", 10, 100, 0xBF3F7F);
        addGoods("平板电脑", "十元专区", "0", 10, 1000, 0x7F3FBF);
        addGoods("话费充值卡50元", "新手专享", "1", 1, 60, 0x7FBF3F);
    }

    private void addGoods(String name, String flag, String property, int unit, int price, int rgb) {
        Goods g = new Goods();
        g.id = String.valueOf(goods.size() + 1);
        g.name = name;
        g.flag = flag;
        g.property = property;
        g.unit = unit;
        g.totalTimes = price / unit;
        g.img = "goods" + g.id + ".png";
        s.files.put(g.img, png(200, 200, rgb));
        for (int i = 0; i < 2; i++) {
            String pic = "goods" + g.id + "_" + i + ".png";
            s.files.put(pic, png(300, 300 + 100 * i, rgb ^ (0x202020 << i)));
            g.gallery.add(pic);
        }
        goods.put(g.id, g);
        openPeriod(g);
    }

    private void openPeriod(Goods g) {
        Period p = new Period();
        p.id = nextId();
        p.goods = g;
        p.number = g.current == null ? 1 : g.current.number + 1;
        p.total = g.totalTimes;
        p.ctime = now();
        periods.put(p.id, p);
        g.current = p;
    }

    // ---- buying and revealing ----

    /**
     * Buys times of a running period with the user's coins; gift coins count only for goods_property
     * "1". Takes what remains when fewer times are left. The result carries the buy id.
     */
    Reply buy(User u, Period p, int times) {
        settle();
        if (p == null || !"1".equals(p.status)) {
            return fail(1003, "本期已结束，请参与最新一期");
        }
        if (times < 1 || times > p.total) {
            return fail(1002, "参与次数有误");
        }
        int bought = Math.min(times, p.total - p.existing);
        long cost = (long) bought * p.goods.unit;
        boolean giftUsable = "1".equals(p.goods.property);
        long spendable = giftUsable ? u.coin : u.coin - u.giftCoin;
        if (spendable < cost) {
            return fail(1010, "梦想币不足");
        }
        if (giftUsable) {
            u.giftCoin -= Math.min(u.giftCoin, cost);
        }
        u.coin -= cost;

        Record r = p.records.get(u.id);
        if (r == null) {
            r = new Record();
            r.id = nextId();
            r.user = u;
            r.period = p;
            p.records.put(u.id, r);
            records.put(r.id, r);
        }
        Buy b = new Buy();
        b.id = nextId();
        b.user = u;
        b.record = r;
        b.times = bought;
        b.coins = cost;
        b.partial = bought < times;
        // Buy times (ms) strictly increase within a period, so they keep the order of the buys.
        long lastMs = p.buys.isEmpty() ? 0 : p.buys.get(p.buys.size() - 1).ctimeMs;
        b.ctimeMs = Math.max(System.currentTimeMillis(), lastMs + 1);
        b.firstCode = FIRST_CODE + p.existing;
        p.existing += bought;
        p.buys.add(b);
        r.buys.add(b);
        r.times += bought;
        r.coins += cost;
        buys.put(b.id, b);
        s.money.coinLog(u.id, cost, false, "参与" + p.goods.name + " 第" + p.number + "期");
        if (p.existing == p.total) {
            p.status = "2";
            p.soldTime = now();
            p.revealTime = p.soldTime + REVEAL_DELAY;
            if ("1".equals(p.goods.status)) {
                openPeriod(p.goods);
            }
        }
        return ok(obj("id", b.id));
    }

    /** Reveals every sold-out period whose reveal time has come. */
    public void settle() {
        long now = now();
        for (Period p : periods.values()) {
            if ("2".equals(p.status) && p.revealTime <= now) {
                long sum = 0;
                for (int i = Math.max(0, p.buys.size() - LUCKY_BUYS); i < p.buys.size(); i++) {
                    sum += p.buys.get(i).ctimeMs;
                }
                p.luckyCode = FIRST_CODE + sum % p.total;
                for (Buy b : p.buys) {
                    if (p.luckyCode >= b.firstCode && p.luckyCode < b.firstCode + b.times) {
                        p.winner = b.record;
                    }
                }
                p.status = "3";
            }
        }
    }

    // ---- goods endpoints ----

    Reply lists(Req req) {
        settle();
        boolean tenCoin = "2".equals(req.get("type"));
        List<Period> rows = new ArrayList<>();
        for (Goods g : goods.values()) {
            if ("1".equals(g.current.status) && (!tenCoin || g.unit == 10)) {
                rows.add(g.current);
            }
        }
        if (!tenCoin) {
            // Popular: the periods nearest to selling out first.
            rows.sort(Comparator.comparingDouble((Period p) -> -(double) p.existing / p.total));
        }
        return mainList(page(rows, req));
    }

    Reply revealList(Req req) {
        settle();
        List<Period> rows = filter(periods.values(), p -> !"1".equals(p.status));
        rows.sort(Comparator.comparingLong((Period p) -> -p.soldTime).thenComparingLong(p -> -Long.parseLong(p.id)));
        return mainList(page(rows, req));
    }

    private Reply mainList(List<Period> rows) {
        if (rows.isEmpty()) {
            return ok(null);
        }
        List<Object> list = new ArrayList<>();
        long now = now();
        for (Period p : rows) {
            Map<String, Object> row = obj("id", p.id, "goods_id", p.goods.id, "status", p.status,
                    "existing_times", str(p.existing), "remain_times", str(p.total - p.existing),
                    "total_times", str(p.total), "rate", str((long) p.existing * 10000 / p.total),
                    "reveal_time", str(p.revealTime), "owner_id", p.winner == null ? "" : p.winner.user.id,
                    "time", str(now),
                    "goods", obj("img", url(p.goods.img), "flag", p.goods.flag, "name", p.goods.name,
                            "goods_type", p.goods.type));
            if (p.winner != null) {
                Map<String, Object> owner = person(p.winner.user);
                owner.put("buy_num", str(p.winner.times));
                owner.put("coin_amount", str(p.winner.coins));
                row.put("owner", owner);
            }
            list.add(row);
        }
        return ok(obj("time", str(now), "list", list));
    }

    Reply announce(Req req) {
        settle();
        List<Period> rows = filter(periods.values(), p -> "3".equals(p.status));
        rows.sort(Comparator.comparingLong((Period p) -> -p.revealTime).thenComparingLong(p -> -Long.parseLong(p.id)));
        List<Object> list = new ArrayList<>();
        for (Period p : rows.subList(0, Math.min(PAGE_SIZE, rows.size()))) {
            Map<String, Object> owner = person(p.winner.user);
            owner.remove("headimgurl");
            list.add(obj("id", p.id, "reveal_time", str(p.revealTime), "owner_id", p.winner.user.id,
                    "goods_id", p.goods.id, "owner", owner,
                    "goods", obj("img", url(p.goods.img), "name", p.goods.name)));
        }
        return ok(obj("time", str(now()), "pageSize", str(PAGE_SIZE), "list", list));
    }

    Reply details(Req req) {
        settle();
        Period p = periods.get(req.get("id", ""));
        if (p == null) {
            Goods g = goods.get(req.get("goods_id", ""));
            if (g == null) {
                return fail(1003, "商品不存在");
            }
            p = g.current;
        }
        Goods g = p.goods;
        List<Object> banner = new ArrayList<>();
        for (String pic : g.gallery) {
            banner.add(obj("url", url(pic)));
        }
        Map<String, Object> d = obj("id", p.id, "status", p.status,
                "goods", obj("status", g.status, "flag", g.flag, "name", g.name, "goods_property", g.property,
                        "goods_type", g.type, "times_unit", str(g.unit)),
                "banner", banner, "period", str(p.number), "total_times", str(p.total),
                "existing_times", str(p.existing), "remain_rate", str((long) p.existing * 100 / p.total),
                "reveal_time", str(p.revealTime), "ctime", str(p.ctime),
                "total_coin", str((long) p.total * g.unit), "time", str(now()));
        if (p.winner != null) {
            Map<String, Object> owner = person(p.winner.user);
            owner.put("id", p.winner.user.id);
            StubServer.Address a = p.winner.user.defaultAddress();
            owner.put("address", a == null ? "" : a.province + " " + a.city);
            owner.put("buy_num", str(p.winner.times));
            owner.put("coin_amount", str(p.winner.coins));
            d.put("owner", owner);
            d.put("owner_id", p.winner.user.id);
            d.put("lucky_code", str(p.luckyCode));
        }
        User u = s.user(req);
        Record mine = u == null ? null : p.records.get(u.id);
        d.put("isJoined", mine == null ? "0" : "1");
        if (mine != null) {
            List<Object> codes = new ArrayList<>();
            for (long[] c : codes(mine)) {
                codes.add(obj("code", str(c[0])));
            }
            d.put("buy_details_id", mine.id);
            d.put("buy_num", str(mine.times));
            d.put("coin_amount", str(mine.coins));
            d.put("userRecordCode", codes);
            d.put("headimgurl", u.headimg);
        }
        return ok(d);
    }

    Reply gallery(Req req) {
        Goods g = goods.get(req.get("id", ""));
        if (g == null) {
            return fail(1003, "商品不存在");
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < g.gallery.size(); i++) {
            int[] size = size(s.files.get(g.gallery.get(i)));
            list.add(obj("id", g.id + "_" + i, "goods_id", g.id, "url", url(g.gallery.get(i)),
                    "width", size[0], "height", size[1], "sort", str(i + 1)));
        }
        return ok(obj("pageSize", PAGE_SIZE, "count", str(list.size()), "list", list));
    }

    Reply buyBefore(Req req) {
        settle();
        Goods g = goods.get(req.get("id", ""));
        if (g == null || !"1".equals(g.current.status)) {
            return fail(1003, "商品已下架");
        }
        int remain = g.current.total - g.current.existing;
        return ok(obj("scale", str(Money.SCALE), "single_limit_num", str(remain),
                "default_buy_num", str(Math.min(remain, g.unit == 1 ? 10 : 1)), "buy_unit", str(g.unit),
                "quick_buy", "1"));
    }

    Reply buy(Req req) {
        User u = s.user(req);
        if (u == null) {
            return fail(1001, "请先登录");
        }
        Period p = periods.get(req.get("id", ""));
        if (p == null && goods.containsKey(req.get("goods_id", ""))) {
            p = goods.get(req.get("goods_id")).current;
        }
        return buy(u, p, req.getInt("times", 0));
    }

    Reply buyRecord(Req req) {
        Period p = periods.get(req.get("id", ""));
        if (p == null && goods.containsKey(req.get("goods_id", ""))) {
            p = goods.get(req.get("goods_id")).current;
        }
        if (p == null) {
            return fail(1003, "本期不存在");
        }
        List<Buy> rows = new ArrayList<>(p.buys);
        Collections.reverse(rows);
        rows = after(rows, buys, req.get("record_id"), b -> b.id);
        if (rows.isEmpty()) {
            return ok(null);
        }
        List<Object> list = new ArrayList<>();
        for (Buy b : rows) {
            Map<String, Object> row = person(b.user);
            row.put("id", b.id);
            row.put("cid", b.user.id);
            row.put("buy_num", str(b.times));
            row.put("coin_amount", str(b.coins));
            // The server only listens on the loopback, so every buyer comes from there.
            row.put("ip", "127.0.0.1");
            row.put("city", "");
            row.put("ctime", str(b.ctimeMs / 1000));
            row.put("millis", String.format("%03d", b.ctimeMs % 1000));
            list.add(row);
        }
        return ok(obj("stime", str(p.ctime), "pageSize", PAGE_SIZE, "count", str(p.buys.size()), "list", list));
    }

    Reply winList(Req req) {
        settle();
        Goods g = goods.get(req.get("id", ""));
        if (g == null) {
            return fail(1003, "商品不存在");
        }
        List<Period> rows = filter(periods.values(), p -> p.goods == g && !"1".equals(p.status));
        Collections.reverse(rows);
        rows = after(rows, periods, req.get("record_id"), p -> p.id);
        if (rows.isEmpty()) {
            return ok(null);
        }
        List<Object> list = new ArrayList<>();
        for (Period p : rows) {
            Map<String, Object> row = obj("id", p.id, "goods_id", g.id, "period", str(p.number),
                    "status", p.status, "reveal_time", str(p.revealTime), "ctime", str(p.ctime));
            if (p.winner != null) {
                row.put("lucky_code", str(p.luckyCode));
                row.put("owner_id", p.winner.user.id);
                row.put("owner", person(p.winner.user));
                row.put("ownerOrder", obj("coin_amount", str(p.winner.coins), "buy_num", str(p.winner.times)));
            }
            list.add(row);
        }
        return ok(obj("pageSize", PAGE_SIZE, "list", list));
    }

    Reply winner(Req req) {
        settle();
        Period p = periods.get(req.get("id", ""));
        if (p == null || p.winner == null) {
            return ok(null);
        }
        Map<String, Object> w = person(p.winner.user);
        w.put("buy_num", str(p.winner.times));
        w.put("coin_amount", str(p.winner.coins));
        w.put("lucky_code", str(p.luckyCode));
        w.put("period", str(p.number));
        w.put("reveal_time", str(p.revealTime));
        StubServer.Address a = p.winner.user.defaultAddress();
        w.put("address", obj("province", a == null ? "" : a.province, "city", a == null ? "" : a.city));
        return ok(w);
    }

    Reply buyDetails(Req req) {
        Buy b = buys.get(req.get("id", ""));
        if (b == null && req.get("order_id") != null) {
            Money.Order o = s.money.orders.get(req.get("order_id"));
            if (o == null) {
                return fail(1002, "订单不存在");
            }
            if (o.paidAt == 0) {
                return fail(1011, "订单处理中");
            }
            b = buys.get(o.buyId);
            if (b == null) {
                return o.buyError == null ? fail(1002, "记录不存在") : fail(o.buyError.status, o.buyError.info);
            }
        }
        User u = s.user(req);
        if (b == null || u == null || b.user != u) {
            return fail(1002, "记录不存在");
        }
        Period p = b.record.period;
        List<Object> codes = new ArrayList<>();
        for (int i = 0; i < b.times; i++) {
            codes.add(obj("code", str(b.firstCode + i)));
        }
        // A user who has never rented coins is shown the first-rent activity (type 5: the rent screen).
        Map<String, Object> activity = u.deposit > 0 ? null : obj("platform", "4", "type", "5", "keyword", "首充",
                "goods_id", "", "url", "", "img", s.url() + "files/plugin.png");
        return ok(obj("goods_id", p.goods.id, "goods_period_id", p.id, "buy_num", str(b.times),
                "coin_amount", str(b.coins), "period", str(p.number), "buy_status", b.partial ? "4" : "1",
                "goods", obj("name", p.goods.name), "code", codes, "activity", activity));
    }

    // ---- the user's records, wins and shipping ----

    Reply userRecord(Req req) {
        settle();
        User u = cidOrUser(req);
        if (u == null) {
            return fail(1001, "请先登录");
        }
        String type = req.get("type", "0");
        List<Record> rows = filter(records.values(),
                r -> r.user == u && ("0".equals(type) || type.equals(r.period.status)));
        Collections.reverse(rows);
        rows = req.get("id") != null ? after(rows, records, req.get("id"), r -> r.id) : page(rows, req);
        if (rows.isEmpty()) {
            return ok(null);
        }
        List<Object> list = new ArrayList<>();
        long now = now();
        for (Record r : rows) {
            Period p = r.period;
            Map<String, Object> row = obj("id", r.id, "goods_id", p.goods.id, "goods_period_id", p.id,
                    "period", str(p.number), "total_times", str(p.total), "remain_times", str(p.total - p.existing),
                    "reveal_time", str(p.revealTime), "status", p.status,
                    "remain_rate", str((long) p.existing * 100 / p.total),
                    "goods", obj("name", p.goods.name, "img", url(p.goods.img), "times_unit", str(p.goods.unit),
                            "goods_property", p.goods.property),
                    "buy_num", str(r.times), "coin_amount", str(r.coins), "time", str(now));
            if (p.winner != null) {
                row.put("owner_id", p.winner.user.id);
                Map<String, Object> owner = person(p.winner.user);
                owner.remove("headimgurl");
                owner.put("buy_num", str(p.winner.times));
                owner.put("coin_amount", str(p.winner.coins));
                row.put("owner", owner);
            }
            list.add(row);
        }
        return ok(obj("pageSize", PAGE_SIZE, "list", list));
    }

    Reply recordDetail(Req req) {
        settle();
        Record r = records.get(req.get("id", ""));
        if (r == null) {
            return fail(1002, "记录不存在");
        }
        Period p = r.period;
        List<Object> detail = new ArrayList<>();
        for (long[] c : codes(r)) {
            detail.add(obj("code", str(c[0]), "ctime", str(c[1])));
        }
        Map<String, Object> period = obj("id", p.id, "period", str(p.number), "status", p.status,
                "reveal_time", str(p.revealTime));
        if (p.winner != null) {
            period.put("lucky_code", str(p.luckyCode));
        }
        return ok(obj("id", r.id, "goods_id", p.goods.id, "goods_period_id", p.id, "buy_num", str(r.times),
                "coin_amount", str(r.coins), "goods", obj("name", p.goods.name), "detail", detail, "period", period));
    }

    Reply wins(Req req, User u) {
        settle();
        if (u == null) {
            return fail(1001, "请先登录");
        }
        List<Record> rows = filter(records.values(), r -> r.user == u && r.period.winner == r);
        Collections.reverse(rows);
        rows = after(rows, records, req.get("id"), r -> r.id);
        if (rows.isEmpty()) {
            return ok(null);
        }
        Money.Card card = s.money.card(u.id);
        List<Object> list = new ArrayList<>();
        for (Record r : rows) {
            Period p = r.period;
            Goods g = p.goods;
            list.add(obj("id", r.id, "goods_period_id", p.id, "goods_id", g.id,
                    "share_status", r.share == null ? "0" : "1", "share_id", r.share == null ? "0" : r.share.id,
                    "shipping_status", r.shippingStatus, "shipping_id", "0".equals(r.shippingStatus) ? "0" : r.id,
                    "buy_num", str(r.times), "coin_amount", str(r.coins),
                    "bindcard", obj("id", card == null ? "0" : card.id),
                    "goods", obj("id", g.id, "img", url(g.img), "name", g.name, "flag", g.flag,
                            "goods_type", g.type, "goods_property", g.property),
                    "period", obj("id", p.id, "period", str(p.number), "lucky_code", str(p.luckyCode),
                            "total_times", str(p.total), "reveal_time", str(p.revealTime))));
        }
        return ok(obj("pageSize", PAGE_SIZE, "list", list));
    }

    Reply confirm(Req req) {
        Record r = myWin(req);
        if (r == null) {
            return fail(1002, "记录不存在");
        }
        if (!"1".equals(r.shippingStatus)) {
            return fail(1004, "商品尚未发货");
        }
        r.shippingStatus = "2";
        r.traces.add(0, obj("remark", r.shipper, "accept_time", str(now()), "accept_station", "已签收"));
        return ok(null);
    }

    Reply shipDetail(Req req) {
        Record r = myWin(req);
        if (r == null) {
            return fail(1002, "记录不存在");
        }
        Map<String, Object> d = obj("shipping_id", "0".equals(r.shippingStatus) ? "0" : r.id,
                "shipping_status", r.shippingStatus, "goods_period_id", r.period.id,
                "goods_id", r.period.goods.id, "reveal_time", str(r.period.revealTime),
                "goods", obj("img", url(r.period.goods.img), "name", r.period.goods.name),
                "traces", r.traces);
        if (!"0".equals(r.shippingStatus)) {
            d.put("shipping", obj("shipper_id", r.shipper, "status", r.shippingStatus, "ctime", str(r.shipTime),
                    "tracking_number", r.trackingNumber));
            d.put("shipper", obj("name", r.shipper, "phone", ""));
        }
        return ok(d);
    }

    private Record myWin(Req req) {
        Record r = records.get(req.get("id", ""));
        User u = s.user(req);
        return r == null || u == null || r.user != u || r.period.winner != r ? null : r;
    }

    // ---- shares ----

    Reply addShare(Req req) {
        JsonObject params;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SHARE_KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(req.get("params", "")));
            params = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return fail(1002, "参数错误");
        }
        User u = s.users.get(text(params, "uid"));
        Record r = records.get(text(params, "id"));
        String content = text(params, "content");
        if (u == null) {
            return fail(1001, "请先登录");
        }
        if (r == null || r.user != u || r.period.winner != r) {
            return fail(1002, "记录不存在");
        }
        if (r.share != null) {
            return fail(1004, "已晒单");
        }
        if (content.trim().isEmpty()) {
            return fail(1002, "请填写分享中奖感言");
        }
        Share sh = new Share();
        sh.id = nextId();
        sh.record = r;
        sh.content = content.trim();
        sh.ctime = now();
        // file0..fileN, in their number order.
        Map<Integer, byte[]> photos = new TreeMap<>();
        for (Map.Entry<String, byte[]> f : req.files.entrySet()) {
            try {
                photos.put(Integer.parseInt(f.getKey().replaceAll("\\D", "")), f.getValue());
            } catch (NumberFormatException e) {
                photos.put(1000 + photos.size(), f.getValue());
            }
        }
        for (byte[] photo : photos.values()) {
            boolean isPng = photo.length > 3 && photo[1] == 'P' && photo[2] == 'N' && photo[3] == 'G';
            String name = "share" + sh.id + "_" + sh.pics.size() + (isPng ? ".png" : ".jpg");
            s.files.put(name, photo);
            sh.pics.add(name);
            sh.sizes.add(size(photo));
        }
        r.share = sh;
        shares.put(sh.id, sh);
        return ok(obj("id", sh.id));
    }

    Reply shares(Req req, User u) {
        List<Share> rows = filter(shares.values(), sh -> u == null || sh.record.user == u);
        Collections.reverse(rows);
        rows = after(rows, shares, req.get("id"), sh -> sh.id);
        if (rows.isEmpty()) {
            return ok(null);
        }
        List<Object> list = new ArrayList<>();
        for (Share sh : rows) {
            Period p = sh.record.period;
            List<Object> pics = new ArrayList<>();
            for (String pic : sh.pics) {
                pics.add(obj("url", url(pic)));
            }
            list.add(obj("id", sh.id, "goods_period_id", p.id, "ctime", str(sh.ctime), "goods_name", p.goods.name,
                    "goods_id", p.goods.id, "content", sh.content, "period", str(p.number),
                    "title", p.goods.name + " 第" + p.number + "期",
                    "owner", obj("headimgurl", sh.record.user.headimg, "nickname", nick(sh.record.user)),
                    "pic", pics));
        }
        Map<String, Object> result = obj("pageSize", PAGE_SIZE, "list", list);
        if (u != null) {
            result.put("headimgurl", u.headimg);
            result.put("nickname", nick(u));
        }
        return ok(result);
    }

    Reply shareDetail(Req req) {
        Share sh = shares.get(req.get("id", ""));
        if (sh == null) {
            return fail(1002, "晒单不存在");
        }
        Record r = sh.record;
        Period p = r.period;
        List<Object> pics = new ArrayList<>();
        for (int i = 0; i < sh.pics.size(); i++) {
            pics.add(obj("url", url(sh.pics.get(i)), "width", sh.sizes.get(i)[0], "height", sh.sizes.get(i)[1]));
        }
        return ok(obj("goods_id", p.goods.id, "content", sh.content, "goods_name", p.goods.name,
                "uid", r.user.id, "ctime", str(sh.ctime), "goods_period_id", p.id, "goods_order_id", r.id,
                "buy_num", str(r.times), "coin_amount", str(r.coins),
                "period", obj("reveal_time", str(p.revealTime), "id", p.id, "period", str(p.number),
                        "lucky_code", str(p.luckyCode)),
                "owner", obj("headimgurl", r.user.headimg, "nickname", nick(r.user)), "pic", pics));
    }

    // ---- helpers ----

    String nextId() {
        return String.valueOf(++seq);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String str(long n) {
        return String.valueOf(n);
    }

    User cidOrUser(Req req) {
        User other = s.users.get(req.get("cid", ""));
        return other != null ? other : s.user(req);
    }

    /** Each of the record's codes with the time (s) of the buy that got it. */
    static List<long[]> codes(Record r) {
        List<long[]> codes = new ArrayList<>();
        for (Buy b : r.buys) {
            for (int i = 0; i < b.times; i++) {
                codes.add(new long[]{b.firstCode + i, b.ctimeMs / 1000});
            }
        }
        return codes;
    }

    static Map<String, Object> person(User u) {
        String m = u.mobile == null ? "" : u.mobile;
        return obj("nickname", nick(u), "mobile", m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m,
                "headimgurl", u.headimg == null ? "" : u.headimg);
    }

    static String nick(User u) {
        return u.nickname == null ? "" : u.nickname;
    }

    String url(String file) {
        return s.url() + "files/" + file;
    }

    static <T> List<T> filter(Iterable<T> all, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : all) {
            if (keep.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    /** The page named by the "page" field (from 1). */
    static <T> List<T> page(List<T> rows, Req req) {
        int from = Math.max(0, req.getInt("page", 1) - 1) * PAGE_SIZE;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    /**
     * The page after the row with id cursor, for rows newest (highest id) first. A cursor that names
     * no row of this kind (a first request may carry some other id) starts from the top.
     */
    static <T> List<T> after(List<T> rows, Map<String, ?> kind, String cursor, Function<T, String> id) {
        List<T> out = new ArrayList<>();
        for (T row : rows) {
            if (out.size() < PAGE_SIZE && (cursor == null || !kind.containsKey(cursor)
                    || Long.parseLong(id.apply(row)) < Long.parseLong(cursor))) {
                out.add(row);
            }
        }
        return out;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A solid-colour PNG, the placeholder for a picture. */
    static byte[] png(int width, int height, int rgb) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Width and height of an image, or 0 x 0 when it can't be read. */
    static int[] size(byte[] image) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
            return img == null ? new int[]{0, 0} : new int[]{img.getWidth(), img.getHeight()};
        } catch (IOException e) {
            return new int[]{0, 0};
        }
    }
}
