package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stubserver.Server.Fail;
import stubserver.Server.Req;
import stubserver.Store.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Points (daily sign-in) and coupons (catalogue, exchange, the user's coupons). */
final class Points {
    /** Wire form of UserCouponClippingVo; ccId is the catalogue id. */
    static final class Coupon {
        public String userId, ccId, ccStatus, ccOrder;
        public int amount, integral;
        public Date deadLine, createDate;
    }

    private final Store s;

    Points(Store s) {
        this.s = s;
    }

    void routes(Server sv) {
        sv.post("/mobile/rs/users/addIntegral", this::addIntegral);
        sv.post("/mobile/rs/users/getCouponClipping", this::catalogue);
        sv.post("/mobile/rs/users/exchangeCC", this::exchange);
        sv.post("/mobile/rs/users/getCCInfo", this::coupons);
    }

    /** Type "1" = sign-in, once per calendar day, adds the signinPoints of data.json. */
    Object addIntegral(Req r) {
        if (!"1".equals(r.str("type"))) {
            throw new Fail("不支持的积分类型");
        }
        User u = s.user(r.str("userId"));
        String today = Store.day(System.currentTimeMillis());
        if (today.equals(u.signinDay)) {
            throw new Fail("今天已经签到过了，明天再来吧");
        }
        int points = s.rule("signinPoints");
        u.signinDay = today;
        u.userIntegral += points;
        ObjectNode out = Server.JSON.createObjectNode();
        out.put("type", "3");
        out.put("userId", u.id);
        out.put("desc", "获得" + points + "积分，当前积分" + u.userIntegral);
        return out;
    }

    /** The catalogue and the user with current points. */
    Object catalogue(Req r) {
        return listOf(s.user(r.str("id")));
    }

    private ObjectNode listOf(User u) {
        ObjectNode out = Server.JSON.createObjectNode();
        out.set("user", Server.JSON.valueToTree(u));
        ArrayNode list = out.putArray("couponClippingVoList");
        for (JsonNode c : s.list("coupons")) {
            list.addObject().put("id", c.path("id").asText()).put("amount", c.path("amount").asInt())
                    .put("integral", c.path("integral").asInt());
        }
        return out;
    }

    /** Costs the catalogue's points (not the ones sent); the coupon is valid validDays days to the end of the day. */
    Object exchange(Req r) {
        User u = s.user(r.str("userId"));
        JsonNode item = null;
        for (JsonNode c : s.list("coupons")) {
            if (c.path("id").asText().equals(r.str("ccId"))) {
                item = c;
            }
        }
        if (item == null) {
            throw new Fail("该优惠券不存在");
        }
        int cost = item.path("integral").asInt();
        if (u.userIntegral < cost) {
            throw new Fail("积分不足，无法兑换");
        }
        u.userIntegral -= cost;
        long now = System.currentTimeMillis();
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(now);
        end.add(Calendar.DAY_OF_MONTH, item.path("validDays").asInt(30));
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 0);
        Coupon c = new Coupon();
        c.userId = u.id;
        c.ccId = item.path("id").asText();
        c.amount = item.path("amount").asInt();
        c.integral = cost;
        c.ccStatus = "1";
        c.createDate = new Date(now);
        c.deadLine = end.getTime();
        s.coupons.add(c);
        s.otherMsg(u.id, "优惠券兑换成功", "您已使用" + cost + "积分兑换" + c.amount + "元优惠券，有效期至"
                + Store.time(c.deadLine.getTime()).substring(0, 10) + "。", now);
        return listOf(u);
    }

    /** All coupons of the user, newest first. */
    Object coupons(Req r) {
        User u = s.user(r.str("id"));
        List<Coupon> mine = new ArrayList<Coupon>();
        for (Coupon c : s.coupons) {
            if (c.userId.equals(u.id)) {
                mine.add(0, c);
            }
        }
        ObjectNode out = Server.JSON.createObjectNode();
        out.set("userCouponClippingVoList", Server.JSON.valueToTree(mine));
        return out;
    }

    /**
     * Stand-in rule (the app has no way to pick a coupon): a new order uses the user's oldest
     * unused coupon that has not expired; it becomes ccStatus "2" with ccOrder = the order number.
     */
    static Coupon useFor(Store s, Orders.Order o, long now) {
        for (Coupon c : s.coupons) {
            if (c.userId.equals(o.userId) && "1".equals(c.ccStatus) && c.deadLine.getTime() >= now) {
                c.ccStatus = "2";
                c.ccOrder = o.orderNo;
                return c;
            }
        }
        return null;
    }
}
