/*
 * Stand-in for the app's own API server, which can't be had here: a small working replacement on
 * loopback, built on the JDK's com.sun.net.httpserver and Gson. It listens on the host:port that
 * src/main/res/raw/system names as yshpb_request_url (the setting that points the app at this machine).
 * Every reply comes from the in-memory Store (seeded from stubs/server/seed/*.json) and the request.
 *
 * API calls: POST or GET /api/<path>, JSON body; reply {"error":"200","msg":"...","data":...}.
 * Other paths (web pages, images, the update's apk, pay pages) are served by page handlers.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ApiServer {

    /** An API call's answer: the payload that goes under "data", or an ApiError. */
    public interface Route {
        Object handle(Req req);
    }

    /** A non-API path: writes status, type and bytes itself. */
    public interface Page {
        Reply handle(Req req);
    }

    /** An error reply: {"error":code,"msg":msg}. */
    public static final class ApiError extends RuntimeException {
        public final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A payload with its own success message, for routes whose callers show "msg". */
    public static final class Ok {
        final String msg;
        final Object data;

        public Ok(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        /** A web page: the title (escaped) and a body of HTML. */
        public static Reply html(String title, String body) {
            return html("<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>");
        }

        public static Reply notFound(String text) {
            return new Reply(404, "text/plain", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: its path, query, JSON body (empty object when none) and raw bytes. */
    public static final class Req {
        public final String path;
        public final Map<String, String> query;
        public final JsonObject body;
        public final byte[] raw;

        Req(String path, Map<String, String> query, JsonObject body, byte[] raw) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.raw = raw;
        }

        /** A value of the body, else of the query; null when absent. */
        public String str(String key) {
            JsonElement e = body.get(key);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return query.get(key);
        }

        public String str(String key, String def) {
            String v = str(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int num(String key, int def) {
            String v = str(key);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public double dbl(String key, double def) {
            String v = str(key);
            try {
                return v == null || v.isEmpty() ? def : Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A required value: its absence is the server's "missing parameter" error. */
        public String need(String key) {
            String v = str(key);
            if (v == null || v.isEmpty()) {
                throw new ApiError("1001", "缺少参数" + key);
            }
            return v;
        }

        public JsonElement json(String key) {
            JsonElement e = body.get(key);
            if (e != null && e.isJsonPrimitive()) {
                String s = e.getAsString().trim();
                if (s.startsWith("[") || s.startsWith("{")) {
                    return JsonParser.parseString(s);
                }
            }
            return e;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static ApiServer running;

    public final Store store;
    private final HttpServer http;
    private final String hostPort;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Page> pages = new LinkedHashMap<>();

    private ApiServer(String hostPort) throws IOException {
        this.hostPort = hostPort;
        int colon = hostPort.lastIndexOf(':');
        http = HttpServer.create(new InetSocketAddress(hostPort.substring(0, colon),
                Integer.parseInt(hostPort.substring(colon + 1))), 50);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        store = new Store(base());
        Apis.registerAll(this);
    }

    /** Starts the replacement once per class loader, on the address raw/system names. */
    public static synchronized ApiServer start() {
        try {
            return start(configuredAddress());
        } catch (IOException e) {
            throw new IllegalStateException("API replacement could not start", e);
        }
    }

    /** Starts the replacement once per class loader, on the given host:port. */
    public static synchronized ApiServer start(String hostPort) {
        if (running == null) {
            try {
                running = new ApiServer(hostPort);
                running.http.start();
            } catch (IOException e) {
                throw new IllegalStateException("API replacement could not start", e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** yshpb_request_url of src/main/res/raw/system, as the app reads it. */
    static String configuredAddress() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("src/main/res/raw/system")), StandardCharsets.UTF_8);
        for (String line : text.split("\r\n")) {
            String[] kv = line.split("==");
            if (kv[0].equals("yshpb_request_url")) {
                return kv[1].trim();
            }
        }
        throw new IOException("yshpb_request_url missing in raw/system");
    }

    /** http://host:port of this server, which seed URLs use in place of {base}. */
    public String base() {
        return "http://" + hostPort;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A page under a path prefix, e.g. "/html5/". */
    public void page(String prefix, Page page) {
        pages.put(prefix, page);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = readAll(ex.getRequestBody());
            Req req = new Req(path, parseQuery(ex.getRequestURI().getRawQuery()),
                    parseBody(raw, ex.getRequestHeaders().getFirst("Content-Type")), raw);
            reply = path.startsWith("/api/") ? callApi(path.substring(5), req) : callPage(req);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private Reply callApi(String path, Req req) {
        Route route = routes.get(path);
        if (route == null) {
            return Reply.notFound("no API " + path);
        }
        JsonObject out = new JsonObject();
        try {
            Object data;
            synchronized (store) {
                data = route.handle(req);
            }
            out.addProperty("error", "200");
            out.addProperty("msg", data instanceof Ok ? ((Ok) data).msg : "成功");
            data = data instanceof Ok ? ((Ok) data).data : data;
            out.add("data", data == null ? JsonNull.INSTANCE
                    : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        } catch (ApiError e) {
            out.addProperty("error", e.code);
            out.addProperty("msg", e.getMessage());
            out.addProperty("data", "");
        }
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private Reply callPage(Req req) {
        for (Map.Entry<String, Page> e : pages.entrySet()) {
            if (req.path.startsWith(e.getKey())) {
                synchronized (store) {
                    return e.getValue().handle(req);
                }
            }
        }
        return Reply.notFound("no page " + req.path);
    }

    /** Text as HTML shows it. */
    public static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JsonObject parseBody(byte[] raw, String type) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{") && (type == null || !type.contains("octet-stream"))) {
            try {
                return JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
        JsonObject form = new JsonObject();
        if (type != null && type.contains("x-www-form-urlencoded")) {
            parseQuery(text).forEach(form::addProperty);
        }
        return form;
    }

    private static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q != null && !q.isEmpty()) {
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                String v = i < 0 ? "" : kv.substring(i + 1);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Runs the replacement on its own until the process ends, on raw/system's address or args[0]. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println("API replacement on " + (args.length > 0 ? start(args[0]) : start()).base());
        Thread.currentThread().join();
    }
}
