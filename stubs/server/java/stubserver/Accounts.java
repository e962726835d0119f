package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stubserver.Server.Fail;
import stubserver.Server.Req;
import stubserver.Store.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Users: verification codes, register, login, password reset, profile, push binding, device, version, head, feedbackInfo. */
final class Accounts {
    private static final class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final Store s;
    private final Map<String, Code> codes = new HashMap<String, Code>();
    private final Map<String, JsonNode> devices = new LinkedHashMap<String, JsonNode>();
    private final Map<String, ObjectNode> pushBindings = new HashMap<String, ObjectNode>();
    private final List<JsonNode> feedbackInfos = new ArrayList<JsonNode>();
    private final Random random = new Random();

    Accounts(Store s) {
        this.s = s;
    }

    void routes(Server sv) {
        sv.post("/mobile/rs/users/login", this::login);
        sv.post("/mobile/rs/users/pushlogin", r -> push(r, true));
        sv.post("/mobile/rs/users/pushlogout", r -> push(r, false));
        sv.post("/mobile/rs/users/pushSound", this::pushSound);
        sv.post("/mobile/rs/users/resetpwd", this::resetpwd);
        sv.get("/mobile/rs/users/updateVersion", this::updateVersion);
        sv.post("/mobile/rs/users/getUserHead", this::head);
        sv.post("/mobile/rs/users/headUpload", this::head);
        sv.post("/mobile/rs/users/feedbackInfo", this::feedbackInfo);
        sv.get("/mobileapp/rs/users/valicode/{mobileNo}/{appType}/{time}/{key}", this::valicode);
        sv.get("/mobileapp/rs/users/valicode/{mobileNo}/{appType}", this::valicode);
        sv.post("/mobileapp/rs/users/register", this::register);
        sv.post("/mobileapp/rs/users/mobileinfo", this::mobileinfo);
        sv.post("/mobileapp/rs/users/userinfomodify", this::modify);
        sv.post("/app/UploadFileServlet", this::upload);
    }

    /**
     * appType 1 = register (mobile must be new), 2 = password reset (mobile must be
     * registered). No SMS: the 4-digit code is printed to stdout and kept for that mobile, valid
     * for the codeMinutes of data.json (system property stubserver.codeMillis overrides it, in ms).
     */
    Object valicode(Req r) {
        String mobile = r.var("mobileNo");
        String type = r.var("appType");
        checkMobile(mobile);
        boolean known = s.userByMobile(mobile) != null;
        if ("1".equals(type)) {
            if (known) {
                throw new Fail("该手机号已注册，请直接登录");
            }
        } else if ("2".equals(type)) {
            if (!known) {
                throw new Fail("该手机号尚未注册");
            }
        } else {
            throw new Fail("验证码类型错误");
        }
        String code = String.format("%04d", random.nextInt(10000));
        long life = Long.getLong("stubserver.codeMillis", s.rule("codeMinutes") * 60000L);
        codes.put(mobile + "#" + type, new Code(code, System.currentTimeMillis() + life));
        System.out.println("[stub-server] code for " + mobile + ": " + code
                + ("1".equals(type) ? " (register)" : " (reset password)"));
        return null;
    }

    private static void checkMobile(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号码");
        }
    }

    private void useCode(String mobile, String type, String given) {
        Code c = codes.get(mobile + "#" + type);
        if (given == null) {
            throw new Fail("请输入验证码");
        }
        if (c == null) {
            throw new Fail("请先获取验证码");
        }
        if (System.currentTimeMillis() > c.expires) {
            codes.remove(mobile + "#" + type);
            throw new Fail("验证码已过期，请重新获取");
        }
        if (!c.code.equalsIgnoreCase(given)) {
            throw new Fail("验证码错误");
        }
        codes.remove(mobile + "#" + type);
    }

    /** A new user gets id, username = mobile, and the registration points of data.json. */
    Object register(Req r) {
        String mobile = r.str("phoneNum");
        String password = r.str("password");
        checkMobile(mobile);
        if (s.userByMobile(mobile) != null) {
            throw new Fail("该手机号已注册，请直接登录");
        }
        if (password == null) {
            throw new Fail("请输入密码");
        }
        useCode(mobile, "1", r.str("valiCode"));
        User u = new User();
        u.id = String.valueOf(10000 + s.next("user"));
        u.mobile = mobile;
        u.username = mobile;
        u.password = password;
        u.userIntegral = s.rule("registerPoints");
        s.users.put(u.id, u);
        s.otherMsg(u.id, "欢迎注册", "感谢您注册成为我们的用户，已赠送" + u.userIntegral + "积分，可在积分商城兑换优惠券。",
                System.currentTimeMillis());
        return u;
    }

    /** Username (the mobile) and password. */
    Object login(Req r) {
        String name = r.str("username");
        String password = r.body().path("password").asText("");
        if (name == null || password.isEmpty()) {
            throw new Fail("请输入用户名和密码");
        }
        for (User u : s.users.values()) {
            if (name.equals(u.username) || name.equals(u.mobile)) {
                if (u.password.equals(password)) {
                    return u;
                }
                break;
            }
        }
        throw new Fail("用户名或密码错误");
    }

    Object resetpwd(Req r) {
        String mobile = r.str("phoneNum");
        String password = r.str("password");
        checkMobile(mobile);
        User u = s.userByMobile(mobile);
        if (u == null) {
            throw new Fail("该手机号尚未注册");
        }
        if (password == null) {
            throw new Fail("请输入新密码");
        }
        useCode(mobile, "2", r.str("valiCode"));
        u.password = password;
        return u;
    }

    /** Nickname, gender (0, 1 male, 2 female) and birthdate of the user with that id. */
    Object modify(Req r) {
        User u = s.user(r.str("id"));
        User in = r.body(User.class);
        if (in.gender < 0 || in.gender > 2) {
            throw new Fail("性别信息无效");
        }
        if (in.birthdate != null && in.birthdate.getTime() > System.currentTimeMillis()) {
            throw new Fail("出生日期不能晚于今天");
        }
        if (in.nickname != null && in.nickname.trim().length() > 20) {
            throw new Fail("昵称不能超过20个字");
        }
        u.nickname = in.nickname == null ? null : in.nickname.trim();
        u.gender = in.gender;
        u.birthdate = in.birthdate;
        return u;
    }

    /** Binds or unbinds the push ids (which may be null) to the user id, a known user. */
    Object push(Req r, boolean bind) {
        String userid = s.user(r.str("userid")).id;
        ObjectNode out = Server.JSON.createObjectNode();
        out.put("userid", userid);
        out.put("baidu_userid", r.str("baidu_userid"));
        out.put("channelid", r.str("channelid"));
        if (bind) {
            ObjectNode b = pushBindings.get(userid);
            if (b != null && b.has("notification_basic_style")) {
                out.set("notification_basic_style", b.get("notification_basic_style"));
            }
            pushBindings.put(userid, out.deepCopy());
        } else {
            pushBindings.remove(userid);
        }
        return out;
    }

    /** 7 voice+vibrate, 5 voice, 3 vibrate, 1 none. */
    Object pushSound(Req r) {
        String userid = r.str("userid");
        if (userid == null) {
            throw new Fail("请先登录");
        }
        int style = r.body().path("notification_basic_style").asInt(-1);
        if (style != 1 && style != 3 && style != 5 && style != 7) {
            throw new Fail("提醒方式无效");
        }
        ObjectNode b = pushBindings.get(userid);
        if (b == null) {
            b = Server.JSON.createObjectNode().put("userid", userid);
            pushBindings.put(userid, b);
        }
        b.put("notification_basic_style", style);
        b.put("appid", r.str("appid"));
        return null;
    }

    /** The device is recorded by imei (or a running number). */
    Object mobileinfo(Req r) {
        String imei = r.str("imei");
        devices.put(imei != null ? imei : "device-" + s.next("device"), r.body());
        return null;
    }

    /**
     * The version record of data.json, its url on the requested origin. The package served
     * there is a zip whose one entry names that version.
     */
    Object updateVersion(Req r) throws IOException {
        ObjectNode v = s.data.path("version").deepCopy();
        String path = "/files/apk/" + v.path("apkName").asText();
        if (!s.files.containsKey(path)) {
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(apk);
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("versionCode=" + v.path("versionCode").asInt()).getBytes(StandardCharsets.UTF_8));
            zip.close();
            s.files.put(path, new Store.Blob("application/vnd.android.package-archive", apk.toByteArray()));
        }
        v.put("url", r.url(path));
        return v;
    }

    /** The user's head as fileUrl (ends with '/') + imgName (UserHead_...); no head: no imgName. */
    Object head(Req r) {
        return headOf(s.user(r.str("userId")), r);
    }

    private static ObjectNode headOf(User u, Req r) {
        ObjectNode out = Server.JSON.createObjectNode();
        out.put("userId", u.id);
        out.put("fileUrl", r.url("/files/head/"));
        out.put("imgName", u.headName);
        return out;
    }

    /** Multipart parts "photo" (file) and "userId"; stores the head under a fresh UserHead_ name. */
    Object upload(Req r) {
        Map<String, byte[]> parts = multipart(r);
        byte[] uid = parts.get("userId");
        User u = s.user(uid == null ? null : new String(uid, StandardCharsets.UTF_8));
        byte[] photo = parts.get("photo");
        if (photo == null || photo.length == 0) {
            throw new Fail("未收到头像图片");
        }
        if (u.headName != null) {
            s.files.remove("/files/head/" + u.headName);
        }
        u.headName = "UserHead_" + u.id + "_" + s.next("head") + ".jpg";
        s.files.put("/files/head/" + u.headName, new Store.Blob("image/jpeg", photo));
        return headOf(u, r);
    }

    /** Kept in memory; userId may be a push id or "0000". */
    Object feedbackInfo(Req r) {
        String content = r.str("fbContent");
        if (content == null) {
            throw new Fail("反馈内容不能为空");
        }
        if (content.length() > 500) {
            throw new Fail("反馈内容不能超过500字");
        }
        ObjectNode out = Server.JSON.createObjectNode();
        out.put("userId", r.str("userId"));
        out.put("fbContent", content);
        feedbackInfos.add(out.deepCopy());
        return out;
    }

    private static Map<String, byte[]> multipart(Req r) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String ct = r.contentType == null ? "" : r.contentType;
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!ct.toLowerCase().startsWith("multipart/") || !bm.find()) {
            throw new Fail("请求数据格式错误");
        }
        byte[] raw = r.raw;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile("name=\"([^\"]*)\"");
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(raw, delim, start);
            int headEnd = indexOf(raw, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            Matcher nm = namePattern.matcher(new String(raw, start, headEnd - start, StandardCharsets.UTF_8));
            if (nm.find()) {
                parts.put(nm.group(1), Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, next - 2)));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
