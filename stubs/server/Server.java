// Stands in for the app's backend (the server behind URLs.HOST), which can't be had here: HTTP on 127.0.0.1, state in memory.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/** Routing, request parsing (form-urlencoded and multipart) and the {"status","info","data"} envelope. */
public class Server {
    public final String base;
    final Api api;
    private final Map<String, Function<Api.Req, Object>> routes = new HashMap<>();

    private Server() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        api = new Api(base, new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8));
        api.routes(routes);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on a free port of 127.0.0.1; the base URL ("http://127.0.0.1:PORT") is in {@link #base}. */
    public static Server start() {
        try {
            return new Server();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The last SMS code issued for a phone (also printed to System.out), or null. */
    public synchronized String smsCode(String phone) {
        Api.Code c = api.codes.get(phone);
        return c == null ? null : c.code();
    }

    /** A registered user's score, or -1 if the phone is unknown. */
    public synchronized double score(String phone) {
        Api.User u = api.byPhone(phone);
        return u == null ? -1 : u.score;
    }

    /** How many payment orders (all unpaid here) a phone's user has created. */
    public synchronized int payOrders(String phone) {
        int n = 0;
        for (Api.Pay p : api.pays.values()) if (p.user.phone.equals(phone)) n++;
        return n;
    }

    /** The push client id a phone's user has sent, or null. */
    public synchronized String pushId(String phone) {
        Api.User u = api.byPhone(phone);
        return u == null ? null : u.cid;
    }

    /** Ships a mall order (status 1 -> 2), as an admin would; false if there is no such waiting order. */
    public synchronized boolean ship(String mallOrderId) {
        return api.ship(mallOrderId);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int code = 200;
        if (path.startsWith("/files/")) {
            out = api.files.get(path.substring(7));
            type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            if (out == null) {
                out = new byte[0];
                code = 404;
            }
        } else {
            Map<String, Object> env = new LinkedHashMap<>();
            try {
                Api.Req q = parse(ex);
                Function<Api.Req, Object> h = path.startsWith("/api/") ? routes.get(path.substring(5)) : null;
                if (h == null) throw new Api.Fail(0, "接口不存在: " + path);
                Object data = h.apply(q);
                env.put("status", 1);
                env.put("info", "操作成功");
                env.put("data", data);
            } catch (Api.Fail f) {
                env.put("status", f.status);
                env.put("info", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                env.put("status", 0);
                env.put("info", "服务器错误: " + e);
            }
            out = new Gson().toJson(env).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Api.Req parse(HttpExchange ex) throws IOException {
        Api.Req q = new Api.Req();
        form(q, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
            String b = ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            // ISO-8859-1 maps bytes 1:1, so indexes in the string are indexes in the body
            String s = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : s.split("--" + java.util.regex.Pattern.quote(b))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), val = part.substring(h + 4);
                if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
                String name = head.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
                byte[] bytes = val.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) {
                    q.f.put(name, bytes);
                    q.fn.put(name, head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1"));
                } else {
                    q.p.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        } else {
            form(q, new String(body, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void form(Api.Req q, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }
}
