/*
 * Part of the stand-in for the app's API server (see ApiServer): the in-memory store, seeded at start
 * from stubs/server/seed/*.json (each file an object of table name -> array of rows; "{base}" in the
 * text stands for this server's http://host:port).
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class Store {

    private final Map<String, List<JsonObject>> tables = new TreeMap<>();
    public final String base;

    Store(String base) throws IOException {
        this.base = base;
        try (DirectoryStream<Path> seeds = Files.newDirectoryStream(Paths.get("stubs/server/seed"), "*.json")) {
            for (Path seed : seeds) {
                String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8).replace("{base}", base);
                for (Map.Entry<String, JsonElement> t : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    for (JsonElement row : t.getValue().getAsJsonArray()) {
                        table(t.getKey()).add(row.getAsJsonObject());
                    }
                }
            }
        }
    }

    /** The rows of a table (created empty when new); the list itself, so callers may add or remove. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public List<JsonObject> where(String name, Predicate<JsonObject> test) {
        return table(name).stream().filter(test).collect(Collectors.toList());
    }

    /** The first row that passes the test, or null. */
    public JsonObject first(String name, Predicate<JsonObject> test) {
        for (JsonObject row : table(name)) {
            if (test.test(row)) {
                return row;
            }
        }
        return null;
    }

    /** The first row whose key has the value (compared as text), or null. */
    public JsonObject find(String name, String key, String value) {
        return first(name, r -> eq(r, key, value));
    }

    /** The row, or the server's "not found" error. */
    public JsonObject get(String name, String key, String value) {
        JsonObject row = find(name, key, value);
        if (row == null) {
            throw new ApiServer.ApiError("1002", "数据不存在");
        }
        return row;
    }

    /** Adds a row, giving it the next number under idKey; returns the row. */
    public JsonObject insert(String name, String idKey, JsonObject row) {
        int max = 0;
        for (JsonObject r : table(name)) {
            try {
                max = Math.max(max, Integer.parseInt(text(r, idKey)));
            } catch (NumberFormatException ignored) {
                // ids that aren't numbers don't take part in numbering
            }
        }
        row.addProperty(idKey, String.valueOf(max + 1));
        table(name).add(row);
        return row;
    }

    public static String text(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Whether the row's key has the value (compared as text); never for a null value. */
    public static boolean eq(JsonObject row, String key, String value) {
        return value != null && value.equals(text(row, key));
    }

    /** The row's key as a whole number; 0 when absent or not a number. */
    public static long num(JsonObject row, String key) {
        try {
            return (long) Double.parseDouble(text(row, key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Whether the row's key, as text, holds kw (a missing key reads "null"). */
    public static boolean contains(JsonObject row, String key, String kw) {
        return String.valueOf(text(row, key)).contains(kw);
    }

    public static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** A new row holding just these keys of the row (as text). */
    public static JsonObject pick(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            out.addProperty(k, text(row, k));
        }
        return out;
    }

    /** Whether the row is the user's own (its uid is the user's). */
    public static boolean mine(JsonObject row, JsonObject user) {
        return row != null && eq(row, "uid", text(user, "uid"));
    }

    /** Unix time in seconds, as the rows keep their times. */
    public static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Metres from the request's latitude/longitude to the row's, rounded. */
    public static long meters(ApiServer.Req req, JsonObject row) {
        double lat1 = req.dbl("latitude", 0), lat2 = row.get("latitude").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(row.get("longitude").getAsDouble() - req.dbl("longitude", 0));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** The logged-in user named by the request's uid and token, or the "log in again" error (4004). */
    public JsonObject user(ApiServer.Req req) {
        return user(req, "uid");
    }

    /** The same, with the user's uid sent under another key (e.g. a reply's authorid). */
    public JsonObject user(ApiServer.Req req, String uidKey) {
        JsonObject user = find("users", "uid", req.str(uidKey));
        String token = req.str("token");
        if (user == null || token == null || !token.equals(text(user, "token"))) {
            throw new ApiServer.ApiError("4004", "登录已失效，请重新登录");
        }
        return user;
    }

    /** Gives the user a new token, as a login does. */
    public String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("token", token);
        return token;
    }

    /** Page `page` (from 1) of `ppp` rows, as the app pages its lists. */
    public static JsonArray page(List<JsonObject> rows, ApiServer.Req req, int defaultPpp) {
        return page(rows, req.num("page", 1), req.num("ppp", defaultPpp));
    }

    /** Page number `page` (from 1) of `size` rows. */
    public static JsonArray page(List<JsonObject> rows, int page, int size) {
        page = Math.max(1, page);
        size = Math.max(1, size);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** The page, unless it is an empty one after the first: then the list's "no more data" error (code). */
    public static JsonArray noMore(JsonArray page, ApiServer.Req req, String code) {
        if (page.size() == 0 && req.num("page", 1) > 1) {
            throw new ApiServer.ApiError(code, "没有更多数据了");
        }
        return page;
    }

    /** The rows by a key's number, largest (newest) first. */
    public static List<JsonObject> newestFirst(List<JsonObject> rows, String key) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong((JsonObject r) -> num(r, key)).reversed());
        return out;
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }
}
