/*
 * Stub backend: a small working replacement for the app's server (every JsonUtils URL, http://203.0.113.10:8080/capi/...),
 * which can't be had here. It listens on 127.0.0.1 on a free port; the app reaches it through the standard HTTP proxy
 * setting (useAsProxy), so the app's URLs stay as they are and this server routes by path. State lives in memory,
 * seeded from seed.json beside this file; replies use the server's envelope {"reCode","codeTxt","data"}.
 */
package franchisee.jobnew.foxconnjoin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StubBackend {

    /** One endpoint: takes the posted form, answers the reply's data, or throws Reject for a non-201 reply. */
    public interface Endpoint {
        Object handle(Map<String, String> form);
    }

    /** A refused request: answered with this reCode and codeTxt. */
    public static class Reject extends RuntimeException {
        final String code;

        public Reject(String code, String codeTxt) {
            super(codeTxt);
            this.code = code;
        }
    }

    /** The server's state, seeded from seed.json. */
    public final JSONObject db;
    /** Files kept by path (uploads, pages the backend makes). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
    private final HttpServer server;

    private StubBackend() throws IOException {
        try (InputStream in = StubBackend.class.getResourceAsStream("/seed.json")) {
            db = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        SessionApi.register(this);
        AppraisalApi.register(this);
        MallApi.register(this);
        OrdersApi.register(this);
        AccountApi.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** Starts a backend with a fresh copy of the seed. */
    public static StubBackend start() throws IOException {
        return new StubBackend();
    }

    /** Points the app's HTTP traffic at this server through the standard proxy setting. */
    public StubBackend useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** Adds the tables of another seed file beside seed.json to the state. */
    public void seed(String name) {
        try (InputStream in = StubBackend.class.getResourceAsStream("/" + name)) {
            db.putAll(JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rows of a list that are asked for by the 1-based page and rows fields, as {"result":[...]}. */
    public static JSONObject page(List<?> all, Map<String, String> form) {
        int rows = intOf(form.get("rows"), 10);
        int page = intOf(form.get("page"), 1);
        int from = Math.min(all.size(), Math.max(0, (page - 1) * rows));
        JSONObject data = new JSONObject();
        data.put("result", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + rows))));
        return data;
    }

    static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** The rows of a table; an absent table has none. */
    public List<JSONObject> rows(String table) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray all = db.getJSONArray(table);
        for (int i = 0; all != null && i < all.size(); i++) {
            list.add(all.getJSONObject(i));
        }
        return list;
    }

    /** The rows of a table whose field has the value. */
    public List<JSONObject> rows(String table, String field, String value) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject row : rows(table)) {
            if (value != null && value.equals(row.getString(field))) {
                list.add(row);
            }
        }
        return list;
    }

    /** A new id for a table: the prefix and one more than the highest number its ids with that prefix carry. */
    public String nextId(String table, String prefix) {
        int max = 0;
        for (JSONObject row : rows(table)) {
            String id = row.getString("id");
            if (id.startsWith(prefix)) {
                max = Math.max(max, intOf(id.substring(prefix.length()), 0));
            }
        }
        return prefix + (max + 1);
    }

    /** True for a form value that is absent: null, blank or "null". */
    public static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    /** A square PNG of one colour: the picture behind an image URL the data names. */
    public static byte[] png(Color color, int size) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The first element of the named seed table whose field has the value, or null. */
    public JSONObject find(String table, String field, String value) {
        JSONArray rows = db.getJSONArray(table);
        for (int i = 0; rows != null && i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (value != null && value.equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        byte[] reply;
        String type = "application/json;charset=utf-8";
        int status = 200;
        if ("PUT".equals(exchange.getRequestMethod())) {
            files.put(path, body);
            reply = new byte[0];
        } else if (files.containsKey(path)) {
            reply = files.get(path);
            type = path.endsWith(".html") ? "text/html;charset=utf-8" : "application/octet-stream";
        } else {
            String prefix = "/capi/";
            Endpoint endpoint = path.startsWith(prefix) ? routes.get(path.substring(prefix.length())) : null;
            JSONObject envelope = new JSONObject();
            if (endpoint == null) {
                status = 404;
                envelope.put("reCode", "404");
                envelope.put("codeTxt", "接口不存在");
            } else {
                try {
                    Object data = endpoint.handle(form(new String(body, StandardCharsets.UTF_8)));
                    envelope.put("reCode", "201");
                    envelope.put("codeTxt", "成功");
                    envelope.put("data", data);
                } catch (Reject r) {
                    envelope.put("reCode", r.code);
                    envelope.put("codeTxt", r.getMessage());
                }
            }
            reply = envelope.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
