package stubserver;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stubserver.Server.Fail;
import stubserver.Server.Req;
import stubserver.Store.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Orders and their states, sent-to-me orders, ratings, price and time, waybill trace. */
final class Orders implements Store.Ticker {
    /** The path an order takes by itself, one automatic step per state (see tick). */
    static final String[] CHAIN = {"SUBMIT", "ENQUIRY", "RECEIVING", "CANVASSING", "BILLED", "TODC", "DELIVER"};
    /** Status code groups and their labels, as the app's model.Constant has them. */
    private static final String[][] GROUPS = {
            {"ACCEPT|ADD|ONELEVEL|TWOLEVEL|SUBMIT", "待受理"},
            {"ENQUIRY|TWOPLATFORM|RECEIVECONFIRM|PLATFENQUIRY|PLATFBACK", "已受理"},
            {"DISTPACHBACK|DISTPACHVEHICLE|RECEIVING", "接货中"},
            {"CANVASSING", "揽收成功"},
            {"BILLED|TODC", "运输中"},
            {"DELIVER", "已签收"},
            {"SENDFAIL", "待签收"},
            {"RECFAIL|ENQUIRYFAIL|FROZEN", "已退回"},
            {"VOID", "已取消"}};

    private static final class Event {
        final String code;
        final long time;

        Event(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    /** Wire form of OrderVo; SendMeOrderVO is made from it (sendMe). */
    static final class Order {
        public String orderNo, userId, orderStatus, transNo, evaluate;
        public String shipperName, shipperMobile, shipperProvince, shipperCity, shipperArea, shipperAddress;
        public String consigneeName, consigneeMobile, consigneeProvince, consigneeCity, consigneeArea, consigneeAddress;
        public String cargoName, einoEscoSecondName, einoEscoSecondCode, productTypeName, shipDept;
        public int cargoPiece;
        public double cargoVolume, cargoWeight;
        public Date senddate;
        @JsonIgnore long since;
        @JsonIgnore final List<Event> history = new ArrayList<Event>();
        @JsonIgnore JsonNode rating, consigneeRating;
        @JsonIgnore String consigneeEvaluate;
    }

    private final Store s;

    Orders(Store s) {
        this.s = s;
        s.tickers.add(this);
    }

    void routes(Server sv) {
        sv.get("/mobile/rs/order/querybyuserid/{userid}/{time}/{key}", this::list);
        sv.post("/mobile/rs/order/add", this::add);
        sv.post("/mobile/rs/order/update", this::update);
        sv.post("/mobile/rs/order/cancel", this::cancel);
        sv.post("/mobile/rs/order/querydetails", this::details);
        sv.post("/mobile/rs/order/insertEvaluate", this::evaluate);
        sv.get("/mobileapp/rs/sendmeorder/querybyuserid/{userid}", this::sendMeList);
        sv.post("/mobileapp/rs/sendmeorder/insertEvaluate", this::sendMeEvaluate);
        sv.post("/mobileapp/rs/sendmeorder/querydetails", this::sendMeDetails);
        sv.post("/mobile/rs/price/queryTime", this::price);
        sv.get("/mobile/rs/goods/trace/{waybill}", this::trace);
        sv.get("/mobile/rs/goods/queryhis/{userid}", this::history);
    }

    static String label(String code) {
        for (String[] g : GROUPS) {
            for (String c : g[0].split("\\|")) {
                if (c.equals(code)) {
                    return g[1];
                }
            }
        }
        return code;
    }

    private static boolean pending(Order o) {
        return "待受理".equals(label(o.orderStatus));
    }

    private void setStatus(Order o, String code, long time) {
        o.orderStatus = code;
        o.history.add(new Event(code, time));
        s.goodsMsg(o, label(code), time);
    }

    /**
     * Stand-in rule for the carrier's side (the app never moves an order): every step
     * (stubserver.stepMillis) an order moves one state along CHAIN, from SUBMIT (待受理) to DELIVER
     * (已签收); a cancelled (VOID) or signed order stays. Entering BILLED gives it its 8-character
     * waybill number ("A" + 7 digits). Each change makes an order message for the owner.
     */
    @Override
    public void tick(long now) {
        for (Order o : s.orders) {
            int i = java.util.Arrays.asList(CHAIN).indexOf(o.orderStatus);
            while (i >= 0 && i < CHAIN.length - 1 && now - o.since >= s.step) {
                o.since += s.step;
                i++;
                if ("BILLED".equals(CHAIN[i])) {
                    o.transNo = "A" + (1000000 + s.next("waybill"));
                }
                setStatus(o, CHAIN[i], o.since);
            }
        }
    }

    /** The user's orders, newest first, with raw status codes. */
    Object list(Req r) {
        User u = s.user(r.var("userid"));
        List<Order> mine = new ArrayList<Order>();
        for (Order o : s.orders) {
            if (o.userId.equals(u.id)) {
                mine.add(0, o);
            }
        }
        ObjectNode out = Server.JSON.createObjectNode();
        out.set("list", Server.JSON.valueToTree(mine));
        return out;
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static void check(Order in) {
        if (blank(in.shipperName) || blank(in.shipperMobile)) {
            throw new Fail("请填写发货人信息");
        }
        if (blank(in.shipperCity) || blank(in.shipperAddress)) {
            throw new Fail("请填写发货人地址");
        }
        if (blank(in.cargoName)) {
            throw new Fail("请填写货物名称");
        }
        if (in.cargoPiece <= 0) {
            throw new Fail("请填写货物件数");
        }
        if (in.cargoWeight < 0 || in.cargoVolume < 0) {
            throw new Fail("货物重量和体积不能为负数");
        }
    }

    private static void copy(Order in, Order o) {
        o.shipperName = in.shipperName;
        o.shipperMobile = in.shipperMobile;
        o.shipperProvince = in.shipperProvince;
        o.shipperCity = in.shipperCity;
        o.shipperArea = in.shipperArea;
        o.shipperAddress = in.shipperAddress;
        o.consigneeName = in.consigneeName;
        o.consigneeMobile = in.consigneeMobile;
        o.consigneeProvince = in.consigneeProvince;
        o.consigneeCity = in.consigneeCity;
        o.consigneeArea = in.consigneeArea;
        o.consigneeAddress = in.consigneeAddress;
        o.cargoName = in.cargoName.trim();
        o.cargoPiece = in.cargoPiece;
        o.cargoVolume = in.cargoVolume;
        o.cargoWeight = in.cargoWeight;
        o.einoEscoSecondName = in.einoEscoSecondName;
        o.einoEscoSecondCode = in.einoEscoSecondCode;
        o.productTypeName = in.productTypeName;
        o.shipDept = in.shipDept;
    }

    /** A new order is SUBMIT (待受理) with an order number; it may use a coupon (Points.useFor). */
    Object add(Req r) {
        Order in = r.body(Order.class);
        User u = s.user(in.userId);
        check(in);
        long now = System.currentTimeMillis();
        Order o = new Order();
        copy(in, o);
        o.userId = u.id;
        o.orderNo = "DD" + Store.day(now) + String.format("%04d", s.next("order"));
        o.senddate = new Date(now);
        o.since = now;
        s.orders.add(o);
        setStatus(o, "SUBMIT", now);
        Points.Coupon c = Points.useFor(s, o, now);
        if (c != null) {
            s.otherMsg(u.id, "优惠券已使用", "订单" + o.orderNo + "已使用" + c.amount + "元优惠券。", now);
        }
        ObjectNode out = Server.JSON.createObjectNode();
        out.put("orderNo", o.orderNo);
        return out;
    }

    private Order own(JsonNode vo) {
        User u = s.user(Server.text(vo.get("userId")));
        String no = Server.text(vo.get("orderNo"));
        for (Order o : s.orders) {
            if (o.orderNo.equals(no) && o.userId.equals(u.id)) {
                return o;
            }
        }
        throw new Fail("订单不存在");
    }

    /** Only while 待受理; the status sent is ignored. */
    Object update(Req r) {
        Order o = own(r.body());
        if (!pending(o)) {
            throw new Fail("订单已受理，不能修改");
        }
        Order in = r.body(Order.class);
        check(in);
        copy(in, o);
        return null;
    }

    /** Only while 待受理; the order becomes VOID. */
    Object cancel(Req r) {
        Order o = own(r.body());
        if (!pending(o)) {
            throw new Fail("订单已受理，不能取消");
        }
        setStatus(o, "VOID", System.currentTimeMillis());
        return null;
    }

    /** The order with its status as the label (待受理 ...). */
    Object details(Req r) {
        Order o = own(r.body());
        ObjectNode out = Server.JSON.valueToTree(o);
        out.put("orderStatus", label(o.orderStatus));
        return out;
    }

    /** The sender rates a signed order once; evaluate = the overall rating ("4.0"). */
    Object evaluate(Req r) {
        if (!"ORDERVO".equals(r.str("evaluatetype"))) {
            throw new Fail("评价类型错误");
        }
        Order o = own(r.body().path("orderVo"));
        if (!"DELIVER".equals(o.orderStatus)) {
            throw new Fail("订单尚未签收，暂不能评价");
        }
        if (o.evaluate != null) {
            throw new Fail("该订单已评价");
        }
        JsonNode map = r.body().path("serviceMap");
        double all = rating(map, "allserviceevaluat");
        rating(map, "serviceevaluat");
        rating(map, "timeevaluat");
        if (all <= 0) {
            throw new Fail("请为整体服务评分");
        }
        ObjectNode rating = map.deepCopy();
        rating.put("advise", r.str("advise"));
        o.rating = rating;
        o.evaluate = String.valueOf(all);
        return null;
    }

    private static double rating(JsonNode map, String key) {
        String v = Server.text(map.get(key));
        try {
            double d = v == null ? 0 : Double.parseDouble(v);
            if (d < 0 || d > 5) {
                throw new NumberFormatException();
            }
            return d;
        } catch (NumberFormatException e) {
            throw new Fail("评分无效");
        }
    }

    /** SendMeOrderVO: the order for its consignee, with the consignee's own evaluation and charges. */
    private ObjectNode sendMe(Order o) {
        ObjectNode n = Server.JSON.valueToTree(o);
        n.remove("userId");
        n.remove("evaluate");
        n.put("evaluate", o.consigneeEvaluate);
        JsonNode product = product(o);
        n.put("yslx", o.productTypeName != null ? o.productTypeName : product == null ? null : product.path("product").asText());
        n.put("shfs", blank(o.consigneeAddress) ? "客户自提" : "送货上门");
        n.put("dshk", "0.00");
        n.put("zfy", product == null ? null : Store.money(freight(product, o.cargoWeight, o.cargoVolume)));
        n.put("fkfs", "寄付");
        n.put("qtyd", "无");
        return n;
    }

    /** Orders whose consignee mobile is the path value (the app sends the user's mobile); cancelled ones left out. */
    Object sendMeList(Req r) {
        String mobile = r.var("userid");
        if (blank(mobile)) {
            throw new Fail("请先登录");
        }
        ArrayNode list = Server.JSON.createArrayNode();
        for (Order o : s.orders) {
            if (mobile.equals(o.consigneeMobile) && !"VOID".equals(o.orderStatus)) {
                list.insert(0, sendMe(o));
            }
        }
        ObjectNode out = Server.JSON.createObjectNode();
        out.set("list", list);
        return out;
    }

    private Order consigneeOrder(JsonNode vo) {
        String no = Server.text(vo.get("orderNo"));
        String trans = Server.text(vo.get("transNo"));
        String mobile = Server.text(vo.get("consigneeMobile"));
        for (Order o : s.orders) {
            if ((o.orderNo.equals(no) || (trans != null && trans.equalsIgnoreCase(o.transNo)))
                    && o.consigneeMobile != null && o.consigneeMobile.equals(mobile)) {
                return o;
            }
        }
        throw new Fail("订单不存在");
    }

    /** The consignee rates a signed order once: 满意 or 不满意, plus details and advice. */
    Object sendMeEvaluate(Req r) {
        if (!"SENDMEVO".equals(r.str("evaluatetype"))) {
            throw new Fail("评价类型错误");
        }
        Order o = consigneeOrder(r.body().path("sendMeOrderVO"));
        if (!"DELIVER".equals(o.orderStatus)) {
            throw new Fail("货物尚未签收，暂不能评价");
        }
        if (o.consigneeEvaluate != null) {
            throw new Fail("该订单已评价");
        }
        JsonNode map = r.body().path("serviceMap");
        String all = Server.text(map.get("allserviceevaluat"));
        if (!"满意".equals(all) && !"不满意".equals(all)) {
            throw new Fail("请选择满意或不满意");
        }
        ObjectNode rating = map.deepCopy();
        rating.put("advise", r.str("advise"));
        o.consigneeRating = rating;
        o.consigneeEvaluate = all;
        return null;
    }

    Object sendMeDetails(Req r) {
        return sendMe(consigneeOrder(r.body()));
    }

    /** The price rows of data.json for a city pair, either direction; empty when there is no route. */
    List<JsonNode> products(String from, String to) {
        List<JsonNode> out = new ArrayList<JsonNode>();
        for (JsonNode route : s.list("prices")) {
            String a = route.path("from").asText();
            String b = route.path("to").asText();
            if ((Places.same(a, from) && Places.same(b, to)) || (Places.same(a, to) && Places.same(b, from))) {
                for (JsonNode p : route.path("products")) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    /** The order's product row: its product type on its route, else the route's first product. */
    private JsonNode product(Order o) {
        List<JsonNode> rows = products(o.shipperCity, o.consigneeCity);
        for (JsonNode p : rows) {
            if (p.path("product").asText().equals(o.productTypeName)) {
                return p;
            }
        }
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Freight as the app reckons it: the larger of weight x yuan/kg and volume x yuan/m³, rounded up. */
    static double freight(JsonNode p, double kg, double m3) {
        return Math.ceil(Math.max(kg * p.path("heavy").asDouble(), m3 * p.path("light").asDouble()));
    }

    /** One row per product of the route (cities by name; the counties are not priced apart). */
    Object price(Req r) {
        String from = r.str("shipperCity");
        String to = r.str("conCity");
        if (from == null || to == null) {
            throw new Fail("请选择始发地和目的地");
        }
        ObjectNode out = Server.JSON.createObjectNode();
        ArrayNode list = out.putArray("list");
        for (JsonNode p : products(from, to)) {
            list.addObject().put("ebptNameCn", p.path("product").asText())
                    .put("ebpdDeliveryHour", "第" + p.path("pickupDays").asInt() + "天")
                    .put("ebpdSendHour", "第" + p.path("deliveryDays").asInt() + "天")
                    .put("ebpdLightCargo", p.path("light").asDouble())
                    .put("ebpdHeavyCargo", p.path("heavy").asDouble());
        }
        return out;
    }

    /** The waybill's entries from billing on, newest first, and its pickup outlet. */
    Object trace(Req r) {
        String waybill = r.var("waybill");
        for (Order o : s.orders) {
            if (o.transNo != null && o.transNo.equalsIgnoreCase(waybill)) {
                JsonNode dept = Places.outlet(s, o.einoEscoSecondCode, o.shipDept, o.shipperCity);
                String deptName = dept == null ? o.shipperCity : Places.detailName(dept);
                ObjectNode out = Server.JSON.createObjectNode();
                out.put("bill", o.transNo);
                if (dept != null) {
                    out.put("pickCompanyName", deptName).put("pickCompanyAddr", dept.path("address").asText())
                            .put("pickCompanyTel", dept.path("phone").asText())
                            .put("pickComCustomerCare", dept.path("phone").asText());
                }
                ArrayNode list = out.putArray("traceInfos");
                for (Event e : o.history) {
                    String desc = null;
                    if ("BILLED".equals(e.code)) {
                        desc = "【" + deptName + "】已揽收开单，发往" + o.consigneeCity;
                    } else if ("TODC".equals(e.code)) {
                        desc = "货物已到达【" + o.consigneeCity + "分拨中心】，正在派送";
                    } else if ("DELIVER".equals(e.code)) {
                        desc = "货物已签收，签收人：" + o.consigneeName;
                    }
                    if (desc != null) {
                        list.insertObject(0).put("time", Store.time(e.time)).put("desc", desc).put("newestStatus", false);
                    }
                }
                ((ObjectNode) list.get(0)).put("newestStatus", true);
                return out;
            }
        }
        throw new Fail("无该货物跟踪记录");
    }

    /** The user's waybill numbers (the app never calls this). */
    Object history(Req r) {
        User u = s.user(r.var("userid"));
        ObjectNode out = Server.JSON.createObjectNode();
        ArrayNode list = out.putArray("waybills");
        for (Order o : s.orders) {
            if (o.userId.equals(u.id) && o.transNo != null) {
                list.add(o.transNo);
            }
        }
        return out;
    }

    /** The order of a waybill (its 8-character number or its order number), or null. */
    static Order byWaybill(Store s, String waybill) {
        for (Order o : s.orders) {
            if (o.orderNo.equalsIgnoreCase(waybill) || (o.transNo != null && o.transNo.equalsIgnoreCase(waybill))) {
                return o;
            }
        }
        return null;
    }
}
