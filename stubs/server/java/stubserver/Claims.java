package stubserver;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stubserver.Server.Fail;
import stubserver.Server.Req;
import stubserver.Store.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Claims: reference lists, waybill check, add/update with six images, progress, amount confirmation. */
final class Claims implements Store.Ticker {
    private static final String[] KINDS = {"identificationCard", "bankCard", "cargoReceipt", "invoice", "claimLetter", "goodsBad"};
    static final String SUBMITTED = "已提交";
    static final String NEED_INFO = "待补充资料";
    static final String RESUBMITTED = "资料已补充";
    static final String OFFERED = "待确认金额";
    static final String CONFIRMED = "金额已确认";
    static final String PAID = "已赔付";

    private static final class Trace {
        final String status, info;
        final long time;

        Trace(String status, String info, long time) {
            this.status = status;
            this.info = info;
            this.time = time;
        }
    }

    /** Wire form of ClaimInfoVo (image URLs and traceInfos are added by view). */
    static final class Claim {
        public String waybillNo, waybillPhone, claimCity, contactName, contactPhone, claimApplicant, cargoName,
                accidentType, bankAccount, bankAccountName, bankName, bankProvince, bankCity, claimReason, userId,
                claimNo, status, createTime;
        public int exceptionPieces;
        public double applyMoney;
        public boolean showModifyBtn, showConfrimBtn;
        @JsonIgnore long since;
        @JsonIgnore boolean resubmitted;
        @JsonIgnore final List<Trace> traces = new ArrayList<Trace>();
    }

    private final Store s;
    private final List<Claim> claims = new ArrayList<Claim>();

    Claims(Store s) {
        this.s = s;
        s.tickers.add(this);
    }

    void routes(Server sv) {
        String base = "/app/rs/claim/";
        sv.get(base + "cargoName", this::cargoNames);
        sv.get(base + "accidentType", this::accidentTypes);
        sv.get(base + "check/{waybillNo}/{waybillPhone}/{cityName}", this::check);
        sv.post(base + "add", this::add);
        sv.post(base + "update", this::update);
        sv.get(base + "list/{userId}", this::list);
        sv.get(base + "query/{claimNo}/{id}", this::query);
        sv.get(base + "queryBank/{bankKey}", this::banks);
        sv.post(base + "money/{billCode}/{applyMoney}", this::money);
    }

    Object cargoNames(Req r) {
        ObjectNode out = Server.JSON.createObjectNode();
        ArrayNode list = out.putArray("cargoNames");
        for (JsonNode n : s.list("cargoNames")) {
            list.addObject().put("cargoName", n.path("name").asText()).put("cargoNameValue", n.path("value").asText());
        }
        return out;
    }

    Object accidentTypes(Req r) {
        ObjectNode out = Server.JSON.createObjectNode();
        ArrayNode list = out.putArray("accidentTypes");
        for (JsonNode n : s.list("accidentTypes")) {
            list.addObject().put("accidentTypeName", n.path("name").asText()).put("accidentTypeValue", n.path("value").asText());
        }
        return out;
    }

    /** Bank branches whose name contains the key (all for an empty key). */
    Object banks(Req r) {
        String key = r.var("bankKey").trim();
        ObjectNode out = Server.JSON.createObjectNode();
        ArrayNode list = out.putArray("bankInfos");
        for (JsonNode n : s.list("banks")) {
            if (n.asText().contains(key)) {
                list.addObject().put("bankInfoName", n.asText());
            }
        }
        return out;
    }

    /** The waybill exists and is billed, the phone is its shipper's or consignee's, the city one of its places. */
    Object check(Req r) {
        checkWaybill(r.var("waybillNo"), r.var("waybillPhone"), r.var("cityName"));
        return null;
    }

    private void checkWaybill(String waybill, String phone, String city) {
        Orders.Order o = waybill == null ? null : Orders.byWaybill(s, waybill.trim());
        if (o == null) {
            throw new Fail("运单号不存在");
        }
        if (o.transNo == null) {
            throw new Fail("该订单尚未开单，不能申请理赔");
        }
        if (phone == null || !(phone.trim().equals(o.shipperMobile) || phone.trim().equals(o.consigneeMobile))) {
            throw new Fail("手机号码与运单不符");
        }
        String[] places = {o.shipperProvince, o.shipperCity, o.shipperArea, o.consigneeProvince, o.consigneeCity, o.consigneeArea};
        for (String p : places) {
            if (city != null && Places.same(p, city)) {
                return;
            }
        }
        throw new Fail("出险城市与运单不符");
    }

    private boolean known(String list, String value) {
        for (JsonNode n : s.list(list)) {
            if (n.path("value").asText().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private void validate(Claim in) {
        if (blank(in.claimApplicant)) {
            throw new Fail("请填写理赔人");
        }
        if (blank(in.contactName) || blank(in.contactPhone)) {
            throw new Fail("请填写联系人和联系电话");
        }
        if (!known("cargoNames", in.cargoName)) {
            throw new Fail("请选择货物名称");
        }
        if (!known("accidentTypes", in.accidentType)) {
            throw new Fail("请选择出险类型");
        }
        if (in.exceptionPieces <= 0) {
            throw new Fail("请填写异常件数");
        }
        if (in.applyMoney <= 0 || in.applyMoney > 3000) {
            throw new Fail("索赔金额须大于0且不超过3000元");
        }
        if (blank(in.claimReason)) {
            throw new Fail("请填写索赔原因");
        }
        if (in.claimReason.length() > 200) {
            throw new Fail("索赔原因不能超过200字");
        }
        if (blank(in.bankAccount) || blank(in.bankAccountName) || blank(in.bankName)) {
            throw new Fail("请填写收款银行账户信息");
        }
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    /** The six *Files of the body, Base64 text (or a number array); null entries for missing ones. */
    private static byte[][] images(JsonNode body) throws IOException {
        byte[][] out = new byte[KINDS.length][];
        for (int i = 0; i < KINDS.length; i++) {
            JsonNode n = body.get(KINDS[i] + "Files");
            if (n != null && n.isTextual() && !n.asText().isEmpty()) {
                try {
                    out[i] = Base64.getMimeDecoder().decode(n.asText());
                } catch (IllegalArgumentException e) {
                    throw new Fail("图片数据格式错误");
                }
            } else if (n != null && n.isArray() && n.size() > 0) {
                out[i] = new byte[n.size()];
                for (int j = 0; j < n.size(); j++) {
                    out[i][j] = (byte) n.get(j).asInt();
                }
            }
        }
        return out;
    }

    private void store(Claim c, byte[][] images) {
        for (int i = 0; i < KINDS.length; i++) {
            if (images[i] != null && images[i].length > 0) {
                s.files.put(path(c, i), new Store.Blob("image/jpeg", images[i]));
            }
        }
    }

    private static String path(Claim c, int kind) {
        return "/files/claim/" + c.claimNo + "/" + KINDS[kind] + ".jpg";
    }

    private void copy(Claim in, Claim c) {
        c.contactName = in.contactName.trim();
        c.contactPhone = in.contactPhone.trim();
        c.claimApplicant = in.claimApplicant.trim();
        c.cargoName = in.cargoName;
        c.accidentType = in.accidentType;
        c.exceptionPieces = in.exceptionPieces;
        c.applyMoney = in.applyMoney;
        c.bankAccount = in.bankAccount.trim();
        c.bankAccountName = in.bankAccountName.trim();
        c.bankName = in.bankName.trim();
        c.bankProvince = in.bankProvince;
        c.bankCity = in.bankCity;
        c.claimReason = in.claimReason.trim();
    }

    private void advance(Claim c, String status, String info, long time) {
        c.status = status;
        c.showModifyBtn = NEED_INFO.equals(status);
        c.showConfrimBtn = OFFERED.equals(status);
        c.since = time;
        c.traces.add(new Trace(status, info, time));
        s.otherMsg(c.userId, "理赔单" + c.claimNo + status, info, time);
    }

    /** All six images are needed; one claim per waybill. */
    Object add(Req r) throws IOException {
        Claim in = r.body(Claim.class);
        User u = s.user(in.userId);
        checkWaybill(in.waybillNo, in.waybillPhone, in.claimCity);
        for (Claim c : claims) {
            if (Orders.byWaybill(s, c.waybillNo) == Orders.byWaybill(s, in.waybillNo.trim())) {
                throw new Fail("该运单已申请理赔");
            }
        }
        validate(in);
        byte[][] images = images(r.body());
        for (byte[] b : images) {
            if (b == null) {
                throw new Fail("请上传全部理赔资料图片");
            }
        }
        long now = System.currentTimeMillis();
        Claim c = new Claim();
        copy(in, c);
        c.userId = u.id;
        c.waybillNo = in.waybillNo.trim();
        c.waybillPhone = in.waybillPhone.trim();
        c.claimCity = in.claimCity;
        c.claimNo = "LP" + Store.day(now) + String.format("%04d", s.next("claim"));
        c.createTime = Store.time(now);
        store(c, images);
        claims.add(c);
        advance(c, SUBMITTED, "理赔申请已提交，等待审核", now);
        ObjectNode out = Server.JSON.createObjectNode();
        out.put("claimNo", c.claimNo);
        return out;
    }

    /** Only while 待补充资料 (showModifyBtn); images not sent keep the old ones. */
    Object update(Req r) throws IOException {
        Claim in = r.body(Claim.class);
        Claim c = find(in.claimNo, in.userId);
        if (!c.showModifyBtn) {
            throw new Fail("当前状态不能修改理赔信息");
        }
        validate(in);
        copy(in, c);
        store(c, images(r.body()));
        c.resubmitted = true;
        advance(c, RESUBMITTED, "理赔资料已补充，等待重新审核", System.currentTimeMillis());
        return null;
    }

    private Claim find(String claimNo, String userId) {
        User u = s.user(userId);
        for (Claim c : claims) {
            if (c.claimNo.equals(claimNo) && c.userId.equals(u.id)) {
                return c;
            }
        }
        throw new Fail("理赔单不存在");
    }

    /** ClaimInfoVo: the claim, its image URLs and its trace (newest first). */
    private ObjectNode view(Claim c, Req r) {
        ObjectNode n = Server.JSON.valueToTree(c);
        for (int i = 0; i < KINDS.length; i++) {
            if (s.files.containsKey(path(c, i))) {
                n.put(KINDS[i] + "Url", r.url(path(c, i)));
            }
        }
        ArrayNode list = n.putArray("traceInfos");
        for (Trace t : c.traces) {
            list.insertObject(0).put("status", t.status).put("operateTime", Store.time(t.time))
                    .put("traceInfo", t.info).put("newStatus", t == c.traces.get(c.traces.size() - 1));
        }
        return n;
    }

    /** The user's claims, newest first. */
    Object list(Req r) {
        User u = s.user(r.var("userId"));
        ArrayNode list = Server.JSON.createArrayNode();
        for (Claim c : claims) {
            if (c.userId.equals(u.id)) {
                list.insert(0, view(c, r));
            }
        }
        ObjectNode out = Server.JSON.createObjectNode();
        out.set("claims", list);
        return out;
    }

    /** Path /query/{claimNo}/{id}, id = the user id. */
    Object query(Req r) {
        return view(find(r.var("claimNo"), r.var("id")), r);
    }

    /** billCode = the claim number; only while 待确认金额, for the offered amount (the amount applied for). */
    Object money(Req r) {
        Claim c = null;
        for (Claim x : claims) {
            if (x.claimNo.equals(r.var("billCode"))) {
                c = x;
            }
        }
        if (c == null) {
            throw new Fail("理赔单不存在");
        }
        if (!c.showConfrimBtn) {
            throw new Fail("当前状态不能确认金额");
        }
        if (Math.abs(r.doubleVar("applyMoney") - c.applyMoney) > 0.005) {
            throw new Fail("确认金额与核定金额不一致");
        }
        advance(c, CONFIRMED, "您已确认理赔金额" + Store.money(c.applyMoney) + "元，等待付款", System.currentTimeMillis());
        return null;
    }

    /**
     * Stand-in rule for the claims desk (the app never advances a claim), one automatic step per
     * move: 已提交 -> 待补充资料 (modify button) when the amount exceeds claimReviewLimit of data.json
     * and the claim was never resubmitted, else -> 待确认金额 (confirm button; the offer is the amount
     * applied for); 资料已补充 -> 待确认金额; 金额已确认 -> 已赔付. Each move adds a trace entry and a
     * system message.
     */
    @Override
    public void tick(long now) {
        for (Claim c : claims) {
            while (now - c.since >= s.step) {
                long t = c.since + s.step;
                String offer = "审核通过，核定理赔金额" + Store.money(c.applyMoney) + "元，请确认";
                if (SUBMITTED.equals(c.status) && !c.resubmitted && c.applyMoney > s.rule("claimReviewLimit")) {
                    advance(c, NEED_INFO, "索赔金额超过" + s.rule("claimReviewLimit") + "元，请补充或更新货物价值证明等资料", t);
                } else if (SUBMITTED.equals(c.status) || RESUBMITTED.equals(c.status)) {
                    advance(c, OFFERED, offer, t);
                } else if (CONFIRMED.equals(c.status)) {
                    advance(c, PAID, "理赔款" + Store.money(c.applyMoney) + "元已汇入" + c.bankName + "账户（"
                            + c.bankAccountName + "）", t);
                } else {
                    break;
                }
            }
        }
    }
}
