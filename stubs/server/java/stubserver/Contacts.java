package stubserver;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stubserver.Server.Fail;
import stubserver.Server.Req;
import stubserver.Store.User;

import java.util.ArrayList;
import java.util.List;

/** The address book: shipper and consignee contacts with one default per type. */
final class Contacts {
    /** Wire form of ContactVo ("default" is a Java keyword, hence the field name). */
    static final class Contact {
        public String contactId, userId, contactType, contactName, contactMobile, contactPhone, contactArea,
                contactAddressDetail, province, city, district, einoEscoSecondName, einoEscoSecondCode;
        @JsonProperty("default")
        public boolean isDefault;
    }

    private final Store s;
    private final List<Contact> contacts = new ArrayList<Contact>();

    Contacts(Store s) {
        this.s = s;
    }

    void routes(Server sv) {
        String base = "/app/rs/contact/";
        sv.get(base + "default/{userId}/{time}/{key}", this::defaults);
        sv.get(base + "contacts/{userId}/{contactType}/{time}/{key}", this::list);
        sv.post(base + "add", r -> save(r, true));
        sv.post(base + "update", r -> save(r, false));
        sv.get(base + "delete/{contactId}/{userId}/{time}/{key}", this::delete);
    }

    /** The user's default shipper contact (a list of at most one). */
    Object defaults(Req r) {
        User u = s.user(r.var("userId"));
        List<Contact> out = new ArrayList<Contact>();
        for (Contact c : contacts) {
            if (c.userId.equals(u.id) && "SHIPPER".equals(c.contactType) && c.isDefault) {
                out.add(c);
            }
        }
        return listOf(out);
    }

    /** The user's contacts of one type, the default first. */
    Object list(Req r) {
        User u = s.user(r.var("userId"));
        String type = type(r.var("contactType"));
        List<Contact> out = new ArrayList<Contact>();
        for (Contact c : contacts) {
            if (c.userId.equals(u.id) && type.equals(c.contactType)) {
                if (c.isDefault) {
                    out.add(0, c);
                } else {
                    out.add(c);
                }
            }
        }
        return listOf(out);
    }

    private static ObjectNode listOf(List<Contact> list) {
        ObjectNode out = Server.JSON.createObjectNode();
        out.set("contacts", Server.JSON.valueToTree(list));
        return out;
    }

    private static String type(String t) {
        if (!"SHIPPER".equals(t) && !"CONSIGNEE".equals(t)) {
            throw new Fail("联系人类型错误");
        }
        return t;
    }

    /**
     * A default contact clears the flag on the user's other contacts of that type; the
     * stand-in also makes a contact the default when the user has no default of that type yet.
     * Only shippers keep the accepting outlet (einoEscoSecond*).
     */
    Object save(Req r, boolean add) {
        Contact in = r.body(Contact.class);
        User u = s.user(in.userId);
        Contact c;
        if (add) {
            c = new Contact();
            c.contactType = type(in.contactType);
            c.userId = u.id;
        } else {
            c = find(in.contactId, u.id);
        }
        if (blank(in.contactName)) {
            throw new Fail("请填写联系人姓名");
        }
        if (blank(in.contactMobile) && blank(in.contactPhone)) {
            throw new Fail("请填写手机号码或固定电话");
        }
        String mobile = blank(in.contactMobile) ? null : in.contactMobile.replaceAll("[\\s-]", "").replaceFirst("^\\+86", "");
        if (mobile != null && !mobile.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号码");
        }
        if (blank(in.contactAddressDetail)) {
            throw new Fail("请填写详细地址");
        }
        c.contactName = in.contactName.trim();
        c.contactMobile = mobile;
        c.contactPhone = blank(in.contactPhone) ? null : in.contactPhone.trim();
        c.contactArea = in.contactArea;
        c.contactAddressDetail = in.contactAddressDetail.trim();
        c.province = in.province;
        c.city = in.city;
        c.district = in.district;
        boolean shipper = "SHIPPER".equals(c.contactType);
        c.einoEscoSecondName = shipper ? in.einoEscoSecondName : null;
        c.einoEscoSecondCode = shipper ? in.einoEscoSecondCode : null;
        if (add) {
            c.contactId = String.valueOf(s.next("contact"));
            contacts.add(c);
        }
        boolean hasDefault = false;
        for (Contact o : contacts) {
            hasDefault |= o != c && o.isDefault && o.userId.equals(u.id) && o.contactType.equals(c.contactType);
        }
        c.isDefault = in.isDefault || !hasDefault;
        if (in.isDefault) {
            for (Contact o : contacts) {
                if (o != c && o.userId.equals(u.id) && o.contactType.equals(c.contactType)) {
                    o.isDefault = false;
                }
            }
        }
        return null;
    }

    /** Only a contact of that user. */
    Object delete(Req r) {
        contacts.remove(find(r.var("contactId"), s.user(r.var("userId")).id));
        return null;
    }

    private Contact find(String contactId, String userId) {
        for (Contact c : contacts) {
            if (c.contactId.equals(contactId) && c.userId.equals(userId)) {
                return c;
            }
        }
        throw new Fail("联系人不存在");
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }
}
