package stubserver;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's whole state, in memory, plus the reference data of data.json. Every request
 * runs under this object's lock (see Server), so plain collections are enough.
 */
final class Store {
    /** Areas whose records move on by themselves (orders, claims, feedback). */
    interface Ticker {
        void tick(long now);
    }

    static final class Blob {
        final String type;
        final byte[] bytes;

        Blob(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** Wire form of the app's User. */
    static final class User {
        public String id, mobile, username, password, nickname;
        public Date birthdate;
        public int gender;
        public int userIntegral;
        @JsonIgnore String signinDay;
        @JsonIgnore String headName;
        @JsonIgnore Map<String, Object> push = new HashMap<String, Object>();
    }

    /** Wire form of MessageInfoVo (a message about one order). */
    static final class GoodsMsg {
        public Integer id;
        public String userid, status, ordernum, recipients, orderid;
        public Date operationdate;
        public Integer isread = 0;
    }

    /** Wire form of MessageOtherVo (a system message). */
    static final class OtherMsg {
        public Integer id;
        public String userid, title, details;
        public Date createdate;
        public Integer isread = 0;
    }

    final JsonNode data;
    /**
     * Length of one automatic step in ms (system property stubserver.stepMillis, default 120000;
     * 0 or less turns automatic progress off). Orders, claims and feedback advance by it.
     */
    final long step;
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final List<GoodsMsg> goodsMsgs = new ArrayList<GoodsMsg>();
    final List<OtherMsg> otherMsgs = new ArrayList<OtherMsg>();
    final List<Orders.Order> orders = new ArrayList<Orders.Order>();
    final List<Points.Coupon> coupons = new ArrayList<Points.Coupon>();
    final Map<String, Blob> files = new HashMap<String, Blob>();
    final List<Ticker> tickers = new ArrayList<Ticker>();
    private final Map<String, Integer> counters = new HashMap<String, Integer>();

    Store() {
        data = load();
        step = Long.parseLong(System.getProperty("stubserver.stepMillis", "120000"));
    }

    /** data.json from -Dstubserver.data, else stubs/server/data.json or data.json under the working directory. */
    private static JsonNode load() {
        String[] candidates = {System.getProperty("stubserver.data"), "stubs/server/data.json", "data.json"};
        for (String c : candidates) {
            if (c != null && new File(c).isFile()) {
                try {
                    return Server.JSON.readTree(new File(c));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        throw new IllegalStateException("data.json not found: set -Dstubserver.data=<path>");
    }

    void tick(long now) {
        if (step <= 0) {
            return;
        }
        for (Ticker t : tickers) {
            t.tick(now);
        }
    }

    int next(String counter) {
        Integer n = counters.get(counter);
        n = n == null ? 1 : n + 1;
        counters.put(counter, n);
        return n;
    }

    User user(String id) {
        if (id == null || id.trim().isEmpty()) {
            throw new Server.Fail("请先登录");
        }
        User u = users.get(id.trim());
        if (u == null) {
            throw new Server.Fail("用户不存在，请重新登录");
        }
        return u;
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    void goodsMsg(Orders.Order o, String label, long time) {
        GoodsMsg m = new GoodsMsg();
        m.id = next("goodsMsg");
        m.userid = o.userId;
        m.status = label;
        m.ordernum = o.transNo != null ? o.transNo : o.orderNo;
        m.recipients = o.consigneeName;
        m.orderid = o.orderNo;
        m.operationdate = new Date(time);
        goodsMsgs.add(m);
    }

    void otherMsg(String userId, String title, String details, long time) {
        if (userId == null || !users.containsKey(userId)) {
            return;
        }
        OtherMsg m = new OtherMsg();
        m.id = next("otherMsg");
        m.userid = userId;
        m.title = title;
        m.details = details;
        m.createdate = new Date(time);
        otherMsgs.add(m);
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static String day(long t) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(t));
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** Reference-data list by name, never null. */
    List<JsonNode> list(String name) {
        List<JsonNode> out = new ArrayList<JsonNode>();
        for (JsonNode n : data.path(name)) {
            out.add(n);
        }
        return out;
    }

    int rule(String name) {
        return data.path("rules").path(name).asInt();
    }
}
