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

    /** The first row whose key has the value (compared as text), or null. */
    public JsonObject find(String name, String key, String value) {
        for (JsonObject row : table(name)) {
            if (value != null && value.equals(text(row, key))) {
                return row;
            }
        }
        return null;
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

    /** The logged-in user named by the request's uid and token, or the "log in again" error (4004). */
    public JsonObject user(ApiServer.Req req) {
        JsonObject user = find("users", "uid", req.str("uid"));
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
        int page = Math.max(1, req.num("page", 1));
        int ppp = Math.max(1, req.num("ppp", defaultPpp));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * ppp; i < Math.min(rows.size(), page * ppp); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }
}
