package stubserver;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stubserver.Server.Fail;
import stubserver.Server.Req;
import stubserver.Store.GoodsMsg;
import stubserver.Store.OtherMsg;
import stubserver.Store.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Message counts, order and system messages, and feedback with replies. */
final class Messages implements Store.Ticker {
    /** Wire form of NewFeedbackVo. */
    static final class Feedback {
        public int feedbacktype, replystate;
        public String theme, feedbackmsg, waybill, username, contactway, replymsg, userid;
        public Date submitdate, replydate;
        @JsonIgnore long since;
    }

    private static final String[] TYPES = {"", "咨询", "建议", "投诉"};

    private final Store s;
    private final List<Feedback> feedbacks = new ArrayList<Feedback>();

    Messages(Store s) {
        this.s = s;
        s.tickers.add(this);
    }

    void routes(Server sv) {
        String base = "/mobileapp/rs/users/";
        sv.post(base + "messagecount", this::count);
        sv.post(base + "findgoodsmsg", this::goodsList);
        sv.post(base + "modilygoodsmsg", this::goodsRead);
        sv.post(base + "findothermsg", this::otherList);
        sv.post(base + "modilyothermsg", this::otherRead);
        sv.post("/mobileapp/rs/newfeedback/addnewfeedback", this::addFeedback);
        sv.post("/mobileapp/rs/newfeedback/findnewfeedback", this::feedbackList);
    }

    /** Unread messages, signed orders not yet rated, unused valid coupons, points. */
    Object count(Req r) {
        User u = s.user(r.str("id"));
        int msgs = 0;
        for (GoodsMsg m : s.goodsMsgs) {
            if (m.userid.equals(u.id) && m.isread != 1) {
                msgs++;
            }
        }
        for (OtherMsg m : s.otherMsgs) {
            if (m.userid.equals(u.id) && m.isread != 1) {
                msgs++;
            }
        }
        int orders = 0;
        for (Orders.Order o : s.orders) {
            if (o.userId.equals(u.id) && "DELIVER".equals(o.orderStatus) && o.evaluate == null) {
                orders++;
            }
        }
        int coupons = 0;
        long now = System.currentTimeMillis();
        for (Points.Coupon c : s.coupons) {
            if (c.userId.equals(u.id) && "1".equals(c.ccStatus) && c.deadLine.getTime() >= now) {
                coupons++;
            }
        }
        ObjectNode out = Server.JSON.createObjectNode();
        out.put("msgTotal", msgs).put("orderTotal", orders).put("couponTotal", coupons).put("scoreTotal", u.userIntegral);
        return out;
    }

    /** The user's order messages, newest first. */
    Object goodsList(Req r) {
        User u = s.user(r.str("userid"));
        List<GoodsMsg> mine = new ArrayList<GoodsMsg>();
        for (GoodsMsg m : s.goodsMsgs) {
            if (m.userid.equals(u.id)) {
                mine.add(0, m);
            }
        }
        ObjectNode out = Server.JSON.createObjectNode();
        out.set("msglist", Server.JSON.valueToTree(mine));
        return out;
    }

    /** Sets isread (1 when not sent) and returns the message. */
    Object goodsRead(Req r) {
        int id = r.body().path("id").asInt(-1);
        for (GoodsMsg m : s.goodsMsgs) {
            if (m.id == id) {
                m.isread = r.body().path("isread").asInt(1);
                return m;
            }
        }
        throw new Fail("消息不存在");
    }

    /** The user's system messages, newest first. */
    Object otherList(Req r) {
        User u = s.user(r.str("userid"));
        List<OtherMsg> mine = new ArrayList<OtherMsg>();
        for (OtherMsg m : s.otherMsgs) {
            if (m.userid.equals(u.id)) {
                mine.add(0, m);
            }
        }
        ObjectNode out = Server.JSON.createObjectNode();
        out.set("msgotherlist", Server.JSON.valueToTree(mine));
        return out;
    }

    Object otherRead(Req r) {
        int id = r.body().path("id").asInt(-1);
        for (OtherMsg m : s.otherMsgs) {
            if (m.id == id) {
                m.isread = r.body().path("isread").asInt(1);
                return m;
            }
        }
        throw new Fail("消息不存在");
    }

    /** Type 1 consult, 2 suggestion, 3 complaint; stored with replystate 1 (未处理). */
    Object addFeedback(Req r) {
        Feedback in = r.body(Feedback.class);
        if (in.feedbacktype < 1 || in.feedbacktype > 3) {
            throw new Fail("请选择反馈类型");
        }
        if (in.feedbackmsg == null || in.feedbackmsg.trim().isEmpty()) {
            throw new Fail("请填写反馈内容");
        }
        if (in.feedbackmsg.length() > 500) {
            throw new Fail("反馈内容不能超过500字");
        }
        Feedback f = new Feedback();
        f.feedbacktype = in.feedbacktype;
        f.theme = in.theme == null || in.theme.trim().isEmpty() ? TYPES[in.feedbacktype] : in.theme.trim();
        f.feedbackmsg = in.feedbackmsg.trim();
        f.waybill = in.waybill;
        f.username = in.username;
        f.contactway = in.contactway;
        f.userid = in.userid != null && s.users.containsKey(in.userid) ? in.userid : null;
        f.since = System.currentTimeMillis();
        f.submitdate = new Date(f.since);
        f.replystate = 1;
        feedbacks.add(f);
        return null;
    }

    /** The user's feedback, newest first. */
    Object feedbackList(Req r) {
        User u = s.user(r.str("id"));
        List<Feedback> mine = new ArrayList<Feedback>();
        for (Feedback f : feedbacks) {
            if (u.id.equals(f.userid)) {
                mine.add(0, f);
            }
        }
        ObjectNode out = Server.JSON.createObjectNode();
        out.set("listvo", Server.JSON.valueToTree(mine));
        return out;
    }

    /**
     * Stand-in rule for the service desk: one step after submission a feedback is 3 (处理中), one
     * step later 2 (已处理) with a reply, and the user gets a system message.
     */
    @Override
    public void tick(long now) {
        for (Feedback f : feedbacks) {
            while (f.replystate != 2 && now - f.since >= s.step) {
                f.since += s.step;
                if (f.replystate == 1) {
                    f.replystate = 3;
                } else {
                    f.replystate = 2;
                    f.replydate = new Date(f.since);
                    f.replymsg = "您好，您的" + TYPES[f.feedbacktype] + "“" + f.theme + "”已收到并处理，感谢您的反馈。";
                    s.otherMsg(f.userid, "反馈已回复", f.replymsg, f.since);
                }
            }
        }
    }
}
