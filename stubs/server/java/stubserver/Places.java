package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import stubserver.Server.Fail;
import stubserver.Server.Req;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Districts tree, hot cities, outlets by distance, slides, product pages, dictionary. */
final class Places {
    private final Store s;

    Places(Store s) {
        this.s = s;
        drawImages("slides");
        drawImages("productIntroduce");
    }

    void routes(Server sv) {
        sv.get("/mobile/rs/district/province", this::provinces);
        sv.get("/mobile/rs/district/city/{province}", this::cities);
        sv.get("/mobile/rs/district/district/{city}", this::districts);
        sv.get("/mobile/rs/district/hotcity", this::hotCities);
        sv.get("/mobile/rs/location/near/{longitude}/{latitude}", this::near);
        sv.get("/mobileapp/rs/district/deptByDistrict/{province}/{city}/{district}/{longitude}/{latitude}/{num}", this::deptByDistrict);
        sv.get("/mobileapp/rs/resource/sliders/check/{version}", this::slides);
        sv.get("/mobileapp/rs/resource/productIntroduce/check/{version}", this::products);
        sv.post("/mobileapp/rs/resource/queryDictionaryInfo", this::dictionary);
    }

    /** Names match with or without their last 省/市/区/县 ("上海" = "上海市"). */
    static boolean same(String a, String b) {
        return a != null && b != null && bare(a).equals(bare(b));
    }

    private static String bare(String n) {
        n = n.trim();
        return n.length() > 1 && "省市区县".indexOf(n.charAt(n.length() - 1)) >= 0 ? n.substring(0, n.length() - 1) : n;
    }

    private static ObjectNode districtInfos(List<String> names, boolean hasChild) {
        ObjectNode out = Server.JSON.createObjectNode();
        ArrayNode list = out.putArray("districtInfos");
        for (String n : names) {
            list.addObject().put("districtName", n).put("hasChild", hasChild);
        }
        return out;
    }

    Object provinces(Req r) {
        List<String> names = new ArrayList<String>();
        for (JsonNode p : s.list("districts")) {
            names.add(p.path("name").asText());
        }
        return districtInfos(names, true);
    }

    /** Cities of a province given by name; a city without districts (东莞市) has no child. */
    Object cities(Req r) {
        for (JsonNode p : s.list("districts")) {
            if (same(p.path("name").asText(), r.var("province"))) {
                ObjectNode out = Server.JSON.createObjectNode();
                ArrayNode list = out.putArray("districtInfos");
                for (JsonNode c : p.path("cities")) {
                    list.addObject().put("districtName", c.path("name").asText()).put("hasChild", c.path("districts").size() > 0);
                }
                return out;
            }
        }
        throw new Fail("未找到该省份");
    }

    /** Districts of a city given by name. */
    Object districts(Req r) {
        JsonNode city = city(r.var("city"));
        if (city == null) {
            throw new Fail("未找到该城市");
        }
        List<String> names = new ArrayList<String>();
        for (JsonNode d : city.path("districts")) {
            names.add(d.path("name").asText());
        }
        return districtInfos(names, false);
    }

    private JsonNode city(String name) {
        for (JsonNode p : s.list("districts")) {
            for (JsonNode c : p.path("cities")) {
                if (same(c.path("name").asText(), name)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The hot cities of data.json, each with its province. */
    Object hotCities(Req r) {
        ObjectNode out = Server.JSON.createObjectNode();
        ArrayNode list = out.putArray("districtInfos");
        for (JsonNode hot : s.list("hotCities")) {
            for (JsonNode p : s.list("districts")) {
                for (JsonNode c : p.path("cities")) {
                    if (c.path("name").asText().equals(hot.asText())) {
                        ObjectNode h = list.addObject().put("districtName", hot.asText()).put("hasChild", true);
                        h.putObject("province").put("districtName", p.path("name").asText()).put("hasChild", true);
                    }
                }
            }
        }
        return out;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<JsonNode> byDistance(List<JsonNode> outlets, final double lat, final double lng) {
        List<JsonNode> sorted = new ArrayList<JsonNode>(outlets);
        Collections.sort(sorted, new Comparator<JsonNode>() {
            @Override
            public int compare(JsonNode a, JsonNode b) {
                return Double.compare(km(lat, lng, a.path("lat").asDouble(), a.path("lng").asDouble()),
                        km(lat, lng, b.path("lat").asDouble(), b.path("lng").asDouble()));
            }
        });
        return sorted;
    }

    /** The outlet's full name: city without 市, then the outlet name. */
    static String detailName(JsonNode o) {
        return bare(o.path("city").asText()) + o.path("name").asText();
    }

    /** Outlets within nearRadiusKm of the point, nearest first, at most nearMax. */
    Object near(Req r) {
        double lng = r.doubleVar("longitude");
        double lat = r.doubleVar("latitude");
        ObjectNode out = Server.JSON.createObjectNode();
        ArrayNode list = out.putArray("companys");
        for (JsonNode o : byDistance(s.list("outlets"), lat, lng)) {
            if (list.size() >= s.rule("nearMax")
                    || km(lat, lng, o.path("lat").asDouble(), o.path("lng").asDouble()) > s.rule("nearRadiusKm")) {
                break;
            }
            list.addObject().put("companyName", o.path("name").asText()).put("companyNameDetail", detailName(o))
                    .put("addressDetail", o.path("address").asText()).put("phone", o.path("phone").asText())
                    .put("latitude", o.path("lat").asDouble()).put("longitude", o.path("lng").asDouble())
                    .put("takeSelf", o.path("takeSelf").asBoolean()).put("deliver", o.path("deliver").asBoolean())
                    .put("depart", o.path("depart").asBoolean());
        }
        return out;
    }

    /**
     * Outlets of the district (of the city when the district has none), nearest to the
     * point first, at most num; directDistance in km as text. None: a failure.
     */
    Object deptByDistrict(Req r) {
        double lng = r.doubleVar("longitude");
        double lat = r.doubleVar("latitude");
        int num = (int) r.doubleVar("num");
        List<JsonNode> inDistrict = new ArrayList<JsonNode>();
        List<JsonNode> inCity = new ArrayList<JsonNode>();
        for (JsonNode o : s.list("outlets")) {
            if (same(o.path("city").asText(), r.var("city"))) {
                inCity.add(o);
                if (same(o.path("district").asText(), r.var("district"))) {
                    inDistrict.add(o);
                }
            }
        }
        List<JsonNode> found = inDistrict.isEmpty() ? inCity : inDistrict;
        if (found.isEmpty()) {
            throw new Fail("该地区暂无服务网点");
        }
        ObjectNode out = Server.JSON.createObjectNode();
        ArrayNode list = out.putArray("departmentListVOs");
        for (JsonNode o : byDistance(found, lat, lng)) {
            if (num > 0 && list.size() >= num) {
                break;
            }
            double km = km(lat, lng, o.path("lat").asDouble(), o.path("lng").asDouble());
            list.addObject().put("name", detailName(o)).put("address", o.path("address").asText())
                    .put("directDistance", String.format("%.1f", km)).put("telephone", o.path("phone").asText())
                    .put("logistCode", o.path("code").asText()).put("shipment", o.path("depart").asBoolean())
                    .put("delivery", o.path("deliver").asBoolean()).put("pickUp", o.path("takeSelf").asBoolean())
                    .put("ddavailable", true);
        }
        return out;
    }

    /** The order's outlet: by code, else by name, else the first outlet of the city; null if none. */
    static JsonNode outlet(Store s, String code, String name, String city) {
        for (JsonNode o : s.list("outlets")) {
            if (o.path("code").asText().equals(code) || o.path("name").asText().equals(name)
                    || detailName(o).equals(name)) {
                return o;
            }
        }
        for (JsonNode o : s.list("outlets")) {
            if (same(o.path("city").asText(), city)) {
                return o;
            }
        }
        return null;
    }

    /** The slide list of data.json with its version (always the full list). */
    Object slides(Req r) {
        JsonNode set = s.data.path("slides");
        ObjectNode out = Server.JSON.createObjectNode();
        out.put("version", set.path("version").asText());
        out.set("slideShows", items(r, "slides"));
        return out;
    }

    /** Update true and the pages when the client's version differs from data.json's. */
    Object products(Req r) {
        boolean update = !s.data.path("productIntroduce").path("version").asText().equals(r.var("version"));
        ObjectNode out = Server.JSON.createObjectNode();
        out.put("update", update);
        out.set("products", update ? items(r, "productIntroduce") : Server.JSON.createArrayNode());
        return out;
    }

    private ArrayNode items(Req r, String set) {
        ArrayNode list = Server.JSON.createArrayNode();
        int i = 0;
        for (JsonNode it : s.data.path(set).path("items")) {
            ObjectNode n = list.addObject().put("title", it.path("title").asText())
                    .put("imageUrl", r.url("/files/" + set + "/" + (++i) + ".png"));
            n.put("link", it.has("link") ? it.path("link").asText() : r.url("/files/pages/" + set + "-" + i + ".html"));
            if (set.equals("slides")) {
                n.put("resId", 0);
            }
        }
        return list;
    }

    /** dataValue of a dictionary id (1001 = the app's download link, shared as text). */
    Object dictionary(Req r) {
        String id = r.str("id");
        JsonNode v = id == null ? null : s.data.path("dictionary").get(id);
        if (v == null) {
            throw new Fail("未找到字典数据");
        }
        ObjectNode out = Server.JSON.createObjectNode();
        out.put("id", id).put("dataValue", v.asText());
        return out;
    }

    /** One PNG per slide / product page, drawn from its colour in data.json, and a page for an item without a link. */
    private void drawImages(String set) {
        System.setProperty("java.awt.headless", "true");
        int i = 0;
        for (JsonNode it : s.data.path(set).path("items")) {
            Color c = Color.decode(it.path("color").asText("#1E64C8"));
            BufferedImage img = new BufferedImage(720, 300, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setPaint(new GradientPaint(0, 0, c, 720, 300, c.brighter()));
            g.fillRect(0, 0, 720, 300);
            g.setColor(Color.WHITE);
            g.fillRoundRect(40, 200, 240, 40, 20, 20);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", png);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            s.files.put("/files/" + set + "/" + (++i) + ".png", new Store.Blob("image/png", png.toByteArray()));
            String title = it.path("title").asText().replace("&", "&amp;").replace("<", "&lt;");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><img src=\"../" + set + "/" + i + ".png\" width=\"100%\"></body></html>";
            s.files.put("/files/pages/" + set + "-" + i + ".html",
                    new Store.Blob("text/html;charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        }
    }
}
