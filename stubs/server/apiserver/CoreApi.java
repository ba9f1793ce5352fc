/*
 * Part of the stand-in for the app's API server (see ApiServer): what the app asks at start
 * (categories, areas, meal and order attributes, price control, version, device token), the help
 * tab's counselor count (table equipment_logs), and the placeholder images and the update's apk that
 * seed URLs point at.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

final class CoreApi {

    private CoreApi() {
    }

    static void register(ApiServer s) {
        Store st = s.store;
        s.route("category/list", req -> kindTree(st, "0"));
        s.route("category/attrs", req -> Store.array(st.table("meals")));
        s.route("attribute/list", req -> Store.array(st.where("order_attributes",
                r -> req.need("cat_id").equals(Store.text(r, "cat_id")))));
        s.route("order/pricecontrol", req -> st.table("price_control").get(0));
        s.route("region/list", req -> Store.array(st.table("regions")));
        s.route("clientupdate/clientupdate", req -> st.get("versions", "device_type", req.str("device_type", "android")));
        s.route("updata/device", req -> {
            JsonObject device = st.find("devices", "devicetoken", req.need("devicetoken"));
            if (device == null) {
                device = new JsonObject();
                device.addProperty("devicetoken", req.str("devicetoken"));
                st.table("devices").add(device);
            }
            device.addProperty("device_type", req.str("device_type"));
            return null;
        });
        s.route("equipmentlog/add", req -> {
            JsonObject log = new JsonObject();
            log.addProperty("phone", req.need("phone"));
            log.addProperty("type", req.need("type"));
            log.addProperty("imei", req.str("imei", ""));
            log.addProperty("dateline", String.valueOf(System.currentTimeMillis() / 1000));
            st.insert("equipment_logs", "id", log);
            return null;
        });
        // Any path under /img/ gets a 16x16 single-colour PNG built by png, so no stored image
        // file is read; the colour comes from the path's hash.
        s.page("/img/", req -> new ApiServer.Reply(200, "image/png", png(req.path)));
        // The body is only the UTF-8 text "apk of " followed by the path, not an Android package
        // archive, even though it is sent with the package content type.
        s.page("/apk/", req -> new ApiServer.Reply(200, "application/vnd.android.package-archive",
                ("apk of " + req.path).getBytes(StandardCharsets.UTF_8)));
    }

    /** The categories under pid, each with its sub-categories under "child", in sort order. */
    static JsonArray kindTree(Store st, String pid) {
        JsonArray out = new JsonArray();
        st.where("categories", r -> pid.equals(Store.text(r, "pid"))).stream()
                .sorted(Comparator.comparingInt(r -> r.get("sort") == null ? 0 : r.get("sort").getAsInt()))
                .forEach(r -> out.add(kind(st, r)));
        return out;
    }

    /** A category row as KindItem: catName, and its sub-categories under "child". */
    static JsonObject kind(Store st, JsonObject r) {
        JsonObject kind = r.deepCopy();
        kind.remove("pid");
        kind.remove("sort");
        kind.addProperty("catName", Store.text(r, "name"));
        JsonArray child = kindTree(st, Store.text(r, "id"));
        if (child.size() > 0) {
            kind.add("child", child);
        }
        return kind;
    }

    /** A 16x16 one-colour PNG whose colour follows from the image's path. */
    static byte[] png(String name) {
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[] {0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z, new Deflater())) {
            d.write(raw.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int[] words = {data.length, (int) crc.getValue()};
        out.writeBytes(new byte[] {(byte) (words[0] >> 24), (byte) (words[0] >> 16), (byte) (words[0] >> 8), (byte) words[0]});
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(new byte[] {(byte) (words[1] >> 24), (byte) (words[1] >> 16), (byte) (words[1] >> 8), (byte) words[1]});
    }
}
