// Stand-in for the app's four backend servers (api.carrier.example, api.example,
// api.freight.example, app-server.example, all port 8080), which can't be had. One JDK
// HttpServer serves every endpoint by path (the Host header is ignored), always answering
// HTTP 200 + application/json with "errcode" ("0" success, "1" failure) and "errmsg".
// State is in memory (class Store); reference data comes from stubs/server/data.json.
package stubserver;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Server {
    /** Same secret as the app's net.cyleria.util.Signature.SECRET. */
    static final String SECRET = "cyleria-app-secret";
    static final String OK = "0";
    static final String FAIL = "1";

    static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .setVisibility(PropertyAccessor.ALL, Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, Visibility.PUBLIC_ONLY);

    /** A business failure: answered as errcode "1" with this user-facing message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String msg) {
            super(msg);
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/", -1);
            this.handler = handler;
        }
    }

    /** One request: decoded path variables, body, and the origin to build URLs on. */
    static final class Req {
        final Map<String, String> vars = new HashMap<String, String>();
        byte[] raw;
        String contentType;
        String base;
        private JsonNode body;

        String var(String name) {
            return vars.get(name);
        }

        double doubleVar(String name) {
            try {
                return Double.parseDouble(vars.get(name));
            } catch (RuntimeException e) {
                throw new Fail("参数格式错误");
            }
        }

        /** The JSON body; an empty object for a missing or null body. */
        JsonNode body() {
            if (body == null) {
                try {
                    body = raw.length == 0 ? null : JSON.readTree(raw);
                } catch (IOException e) {
                    throw new Fail("请求数据格式错误");
                }
                if (body == null || !body.isObject()) {
                    body = JSON.createObjectNode();
                }
            }
            return body;
        }

        <T> T body(Class<T> type) {
            try {
                return JSON.treeToValue(body(), type);
            } catch (IOException e) {
                throw new Fail("请求数据格式错误");
            }
        }

        /** A text field of the body, trimmed; null when missing, null or blank. */
        String str(String field) {
            return text(body().get(field));
        }

        String url(String filePath) {
            return base + filePath;
        }
    }

    static String text(JsonNode n) {
        if (n == null || n.isNull()) {
            return null;
        }
        String s = n.asText().trim();
        return s.isEmpty() ? null : s;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<Route>();
    final Store store;

    private Server(int port) throws IOException {
        store = new Store();
        new Accounts(store).routes(this);
        new Points(store).routes(this);
        new Messages(store).routes(this);
        new Contacts(store).routes(this);
        new Orders(store).routes(this);
        new Claims(store).routes(this);
        new Places(store).routes(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Server s = start(port);
        System.out.println("[stub-server] listening on 127.0.0.1:" + port
                + " (automatic step " + s.store.step + " ms)");
    }

    public static Server start(int port) {
        try {
            return new Server(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    void get(String pattern, Handler h) {
        routes.add(new Route("GET", pattern, h));
    }

    void post(String pattern, Handler h) {
        routes.add(new Route("POST", pattern, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
            if (rawPath.startsWith("/files/")) {
                serveFile(ex, decode(rawPath));
                return;
            }
            ObjectNode out;
            try {
                out = dispatch(ex, rawPath, base);
                out.put("errcode", OK);
                if (!out.hasNonNull("errmsg")) {
                    out.put("errmsg", "成功");
                }
            } catch (Fail f) {
                out = JSON.createObjectNode().put("errcode", FAIL).put("errmsg", f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                out = JSON.createObjectNode().put("errcode", FAIL).put("errmsg", "服务器内部错误");
            }
            send(ex, 200, "application/json;charset=UTF-8", JSON.writeValueAsBytes(out), 0);
        } finally {
            ex.close();
        }
    }

    private ObjectNode dispatch(HttpExchange ex, String rawPath, String base) throws Exception {
        String[] segs = rawPath.split("/", -1);
        Req r = new Req();
        Route route = null;
        for (Route c : routes) {
            if (c.method.equals(ex.getRequestMethod()) && match(c.parts, segs, r.vars)) {
                route = c;
                break;
            }
            r.vars.clear();
        }
        if (route == null) {
            throw new Fail("接口不存在");
        }
        r.raw = readAll(ex.getRequestBody());
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        r.base = base;
        checkSignature(route, r);
        Object result;
        synchronized (store) {
            store.tick(System.currentTimeMillis());
            result = route.handler.handle(r);
        }
        if (result == null) {
            return JSON.createObjectNode();
        }
        JsonNode n = JSON.valueToTree(result);
        return n.isObject() ? (ObjectNode) n : JSON.createObjectNode();
    }

    private static boolean match(String[] parts, String[] segs, Map<String, String> vars) {
        if (parts.length != segs.length) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i];
            if (p.startsWith("{") && p.endsWith("}")) {
                vars.put(p.substring(1, p.length() - 1), decode(segs[i]));
            } else if (!p.equals(segs[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * A route ending in {time}/{key} is signed: key = lowercase hex HmacSHA1(SECRET, every path
     * variable before {key} in path order, joined with no separator). No time-skew check.
     */
    private static void checkSignature(Route route, Req r) {
        int n = route.parts.length;
        if (n < 2 || !"{key}".equals(route.parts[n - 1]) || !"{time}".equals(route.parts[n - 2])) {
            return;
        }
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < n - 1; i++) {
            String p = route.parts[i];
            if (p.startsWith("{")) {
                data.append(r.var(p.substring(1, p.length() - 1)));
            }
        }
        String key = r.var("key");
        if (key == null || !key.equalsIgnoreCase(hmac(data.toString()))) {
            throw new Fail("签名错误");
        }
    }

    static String hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Percent-decodes a path (UTF-8); '+' stays '+'. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                try {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: kept as written
                }
            }
            byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
            out.write(b, 0, b.length);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Files (slide and product images, user heads, claim images). A "Range: bytes=n-" request is
     * answered 206 with the bytes from n on and their Content-Length (the slide cache resumes so);
     * one from 0 is answered 200 with the whole file.
     */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        Store.Blob blob;
        synchronized (store) {
            blob = store.files.get(path);
        }
        if (blob == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), 0);
            return;
        }
        int start = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.trim().toLowerCase().startsWith("bytes=")) {
            String from = range.trim().substring(6).split("-", 2)[0].trim();
            try {
                start = Math.min(Integer.parseInt(from), blob.bytes.length);
            } catch (NumberFormatException e) {
                start = 0;
            }
        }
        send(ex, start > 0 ? 206 : 200, blob.type, blob.bytes, start);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes, int from) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // One request a connection: the app's pooled client never reuses a connection this server has timed out.
        ex.getResponseHeaders().set("Connection", "close");
        int len = bytes.length - from;
        ex.sendResponseHeaders(status, len == 0 ? -1 : len);
        if (len > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes, from, len);
            os.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
