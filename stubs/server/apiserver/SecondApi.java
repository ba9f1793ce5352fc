/*
 * Part of the stand-in for the app's API server (see ApiServer): the endpoints of the second-hand market, city info, publishing, threads.
 * Tables: market_categories (omarket/category tree: rows id, pid, KindItem keys, cateid, typeid), market_attrs
 * (SecondAttrItem rows per type_id, groups hold "child"), market_posts (SecondItem keys plus uid, catid, type_id,
 * regionid, needway), market_replies / thread_replies (id, post_id or tid, uid, username, content, date,
 * quote_id), threads (ThreadItem keys plus uid, method; shared with AccountApi), life_categories (LifeCateItem rows),
 * life_entries (LifeInfoItem keys), needs (shared with AccountApi), publish_notes, car_brands, car_series, car_models
 * (modelid, seriesid, modelname, year, price = new price in 10k yuan), attachments (ImageItem keys, shared with AccountApi) with
 * the uploaded bytes in attachment_data (imageid, type, data as base64), served under /upload/.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SecondApi {

    private static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");

    private SecondApi() {
    }

    static void register(ApiServer s) {
        Store st = s.store;

        // ---- 生活百事（同城信息） ----
        s.route("lygbst/cate", req -> Store.array(st.table("life_categories")));
        s.route("lygbst/area", req -> {
            JsonArray out = new JsonArray();
            out.add(lifeArea("0", "全部"));
            st.table("regions").forEach(r -> out.add(lifeArea(Store.text(r, "id"), Store.text(r, "name"))));
            return out;
        });
        s.route("lygbst/list", req -> {
            String cate = all(req.str("cateId")), child = all(req.str("childId")), area = all(req.str("areaId"));
            List<JsonObject> rows = Store.newestFirst(st.where("life_entries", r -> (cate == null || Store.eq(r, "cateId", cate))
                    && (child == null || Store.eq(r, "childId", child)) && (area == null || Store.eq(r, "areaId", area))), "lifeId");
            int page = Math.max(1, req.num("pageNum", 1));
            JsonArray out = Store.page(rows, page, req.num("pageSize", 10));
            if (out.size() == 0) {
                throw page == 1 ? new ApiServer.ApiError("2078", "暂无相关信息") : new ApiServer.ApiError("1024", "没有更多数据了");
            }
            return out;
        });
        s.route("lygbst/detail", req -> {
            JsonObject entry = st.get("life_entries", "lifeId", req.need("lifeId"));
            entry.addProperty("readCount", String.valueOf(Store.num(entry, "readCount") + 1));
            return entry;
        });
        s.route("lygbst/insert", req -> {
            JsonObject cate = st.find("life_categories", "cateId", req.str("cateId"));
            if (cate == null) {
                throw new ApiServer.ApiError("1001", "信息大分类不能为空");
            }
            JsonObject child = null;
            for (JsonElement c : cate.getAsJsonArray("childCate")) {
                if (Store.eq(c.getAsJsonObject(), "childId", req.str("childCateId"))) {
                    child = c.getAsJsonObject();
                }
            }
            if (child == null && cate.getAsJsonArray("childCate").size() > 0) {
                throw new ApiServer.ApiError("1001", "信息小分类不能为空");
            }
            JsonObject area = st.find("regions", "id", req.str("areaID"));
            if (area == null) {
                throw new ApiServer.ApiError("1001", "地区分类不能为空");
            }
            int days = req.num("effectiveDay", 0);
            if (days < 1 || days > 60) {
                throw new ApiServer.ApiError("1001", "请输入1-60的有效天数");
            }
            JsonObject row = new JsonObject();
            row.addProperty("title", req.need("title"));
            row.addProperty("cateId", Store.text(cate, "cateId"));
            row.addProperty("cateName", Store.text(cate, "cateName"));
            row.addProperty("childId", child == null ? "0" : Store.text(child, "childId"));
            row.addProperty("childName", child == null ? "" : Store.text(child, "childName"));
            row.addProperty("areaId", Store.text(area, "id"));
            row.addProperty("areaName", Store.text(area, "name"));
            Calendar day = Calendar.getInstance(ZONE);
            row.addProperty("publishTime", date(day));
            day.add(Calendar.DAY_OF_MONTH, days);
            row.addProperty("endTime", date(day));
            row.addProperty("readCount", "0");
            row.addProperty("intro", html(req.need("body")));
            row.addProperty("contactInfo", req.need("contact"));
            return Store.pick(st.insert("life_entries", "lifeId", row), "lifeId");
        });

        // ---- 发布需求 ----
        s.route("publish/publishInfo", req -> {
            JsonObject user = st.user(req);
            JsonObject cate = st.get("categories", "id", req.need("cat_id"));
            JsonObject row = new JsonObject();
            row.addProperty("uid", Store.text(user, "uid"));
            for (String key : new String[] {"title", "content", "servers_time", "servers_place", "contacts", "contacts_number"}) {
                row.addProperty(key, req.need(key));
            }
            row.addProperty("cat_id", Store.text(cate, "id"));
            row.addProperty("cat_name", Store.text(cate, "name"));
            row.addProperty("last_time", Store.now());
            row.addProperty("is_verified", "2");
            row.addProperty("isorder", "0");
            row.addProperty("order_id", "");
            return Store.pick(st.insert("needs", "id", row), "id");
        });
        s.route("publish/publishNotes", req -> st.table("publish_notes").get(0));

        // ---- 二手市场 ----
        s.route("omarket/category", req -> kindTree(st, "0"));
        s.route("omarket/typeattr", req -> Store.array(st.where("market_attrs", r -> Store.eq(r, "type_id", req.need("type_id")))));
        s.route("omarket/postlist", req -> {
            String cat = all(req.str("catid")), region = all(req.str("regionid")), need = all(req.str("needway"));
            String kw = unicode(req.str("keyword", ""));
            double[] price = range(req.str("price")), size = range(req.str("mianji")), room = range(req.str("room"));
            return Store.page(Store.newestFirst(st.where("market_posts", r -> (cat == null || Store.eq(r, "catid", cat)
                    || cat.equals(parentOf(st, Store.text(r, "catid"))))
                    && (region == null || Store.eq(r, "regionid", region)) && (need == null || Store.eq(r, "needway", need))
                    && (Store.contains(r, "title", kw) || Store.contains(r, "content", kw))
                    && in(price, dbl(Store.text(r, "price"))) && in(size, attrValue(r.get("attrs"), "mianji"))
                    && in(room, attrValue(r.get("attrs"), "room"))), "dateline"), req, 10);
        });
        s.route("omarket/postDetail", req -> viewed(st.get("market_posts", "post_id", req.need("post_id")), "viewnum"));
        s.route("omarket/followpost", req -> replies(st, req, "market_replies", "post_id",
                st.get("market_posts", "post_id", req.need("post_id"))));
        s.route("omarket/replypost", req -> reply(st, req, "market_replies", "post_id",
                st.get("market_posts", "post_id", req.need("post_id"))));
        s.route("omarket/post", req -> {
            String uid = req.str("uid", "");
            JsonObject user = uid.isEmpty() ? null : st.user(req);
            JsonObject cate = st.find("market_categories", "id", req.str("catid"));
            if (cate == null) {
                throw new ApiServer.ApiError("1001", "请选择分类");
            }
            String typeId = req.str("type_id", "-1").equals("-1") ? typeOf(st, cate) : req.str("type_id");
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("catid", Store.text(cate, "id"));
            row.addProperty("type_id", typeId);
            row.addProperty("regionid", req.str("regionid", ""));
            row.addProperty("needway", "2".equals(req.str("needway")) ? "2" : "1");
            row.addProperty("title", req.need("title"));
            row.addProperty("content", req.need("brief"));
            row.addProperty("price", req.str("price", ""));
            row.addProperty("username", req.str("relativer", user == null ? "" : Store.text(user, "username")));
            row.addProperty("phone", req.str("phone", ""));
            row.add("images", images(st, req.str("imageid", "")));
            row.add("attrs", attrs(st, typeId, req.json("attrs")));
            row.addProperty("viewnum", "0");
            row.addProperty("dateline", Store.now());
            return Store.pick(st.insert("market_posts", "post_id", row), "post_id");
        });

        // ---- 二手车评估 ----
        s.route("usedcar/getCarBrandList", req -> Store.array(st.table("car_brands")));
        s.route("usedcar/getCarSeriesList", req -> Store.array(st.where("car_series", r -> Store.eq(r, "brandid", req.need("brandId")))));
        s.route("usedcar/getCarModelList", req -> Store.array(st.where("car_models", r -> Store.eq(r, "seriesid", req.need("seriesId")))));
        s.route("usedcar/getUsedCarPrice", req -> {
            JsonObject model = st.get("car_models", "modelid", req.need("modelId"));
            double years = yearsSince(req.need("regDate"));
            if (req.str("regDate").compareTo(Store.text(model, "year")) < 0) {
                throw new ApiServer.ApiError("1001", "上牌时间不能早于车型年款");
            }
            double mile = dbl(req.need("mile"));
            if (Double.isNaN(mile) || mile < 0) {
                throw new ApiServer.ApiError("1001", "行驶里程格式不正确");
            }
            // 新车价（万元）：首年折旧15%，以后每年12%；里程按每年1.5万公里为常，每多（少）1万公里减（加）2%
            double value = dbl(Store.text(model, "price")) * (years < 1 ? 1 - 0.15 * years : 0.85 * Math.pow(0.88, years - 1));
            value *= Math.max(0.6, Math.min(1.1, 1 - 0.02 * (mile - 1.5 * years)));
            JsonObject out = new JsonObject();
            out.addProperty("lowprice", String.format(Locale.US, "%.2f", value * 0.95));
            out.addProperty("highprice", String.format(Locale.US, "%.2f", value * 1.05));
            return out;
        });

        // ---- 图片上传 ----
        s.route("attachment/attachImg", req -> {
            if (req.raw == null || req.raw.length == 0) {
                throw new ApiServer.ApiError("1001", "请选择图片");
            }
            String[] type = imageType(req.raw);
            JsonObject image = new JsonObject();
            st.insert("attachments", "imageid", image);
            String url = st.base + "/upload/" + Store.text(image, "imageid") + "." + type[0];
            for (String key : new String[] {"url", "large", "middle", "small"}) {
                image.addProperty(key, url);
            }
            JsonObject data = new JsonObject();
            data.addProperty("imageid", Store.text(image, "imageid"));
            data.addProperty("type", type[1]);
            data.addProperty("data", Base64.getEncoder().encodeToString(req.raw));
            st.table("attachment_data").add(data);
            return image;
        });
        s.page("/upload/", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            JsonObject data = st.find("attachment_data", "imageid", name.replaceAll("\\..*", ""));
            return data == null ? new ApiServer.Reply(404, "text/plain", new byte[0])
                    : new ApiServer.Reply(200, Store.text(data, "type"), Base64.getDecoder().decode(Store.text(data, "data")));
        });

        // ---- 闲置二手帖子 ----
        s.route("post/postlist", req -> {
            String kw = unicode(req.str("keyword", ""));
            return Store.noMore(Store.page(Store.newestFirst(st.where("threads",
                    r -> Store.contains(r, "subject", kw) || Store.contains(r, "content", kw)), "dateline"), req, 10), req, "1024");
        });
        s.route("post/postDetail", req -> viewed(st.get("threads", "tid", req.need("postid")), "views"));
        s.route("post/followpost", req -> replies(st, req, "thread_replies", "tid", st.get("threads", "tid", req.need("tid"))));
        s.route("post/replypost", req -> reply(st, req, "thread_replies", "tid", st.get("threads", "tid", req.need("tid"))));
        s.route("post/posts", req -> {
            JsonObject user = st.user(req);
            JsonObject row = new JsonObject();
            row.addProperty("uid", Store.text(user, "uid"));
            row.addProperty("subject", req.need("title"));
            row.addProperty("content", req.need("content"));
            row.addProperty("method", "1".equals(req.str("method")) ? "1" : "0");
            row.addProperty("price", req.str("price", ""));
            row.addProperty("contact", req.str("contact", Store.text(user, "username")));
            row.addProperty("contact_number", req.str("contact_number", ""));
            row.add("images", images(st, req.str("image", "")));
            row.addProperty("views", "0");
            row.addProperty("dateline", Store.now());
            return Store.pick(st.insert("threads", "tid", row), "tid");
        });
    }

    // ---- helpers ----

    /** A filter value: null for "all" (absent, "" or "0"). */
    private static String all(String v) {
        return Store.empty(v) || "0".equals(v) ? null : v;
    }

    private static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static JsonObject lifeArea(String id, String name) {
        JsonObject a = new JsonObject();
        a.addProperty("areaId", id);
        a.addProperty("areaName", name);
        return a;
    }

    private static String date(Calendar c) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(ZONE);
        return f.format(c.getTime());
    }

    /** Plain text as the HTML the detail page renders: escaped, line breaks kept. */
    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
    }

    /** The app's Util.chinaToUnicode writes Chinese characters as \\uXXXX; this reads them back. */
    private static String unicode(String s) {
        Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(s);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, String.valueOf((char) Integer.parseInt(m.group(1), 16)));
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * A filter text as a range [low, high): "0-1000", "50000以上", "一室" (exactly 1), "五室以上"; null for 不限
     * (absent, "", "0").
     */
    private static double[] range(String text) {
        if (all(text) == null || "不限".equals(text)) {
            return null;
        }
        String t = text;
        String digits = "零一二三四五六七八九";
        for (int i = 0; i < digits.length(); i++) {
            t = t.replace(digits.charAt(i), (char) ('0' + i));
        }
        Matcher m = Pattern.compile("(\\d+(?:\\.\\d+)?)(?:-(\\d+(?:\\.\\d+)?))?").matcher(t);
        if (!m.find()) {
            throw new ApiServer.ApiError("1001", "筛选条件不正确");
        }
        double low = Double.parseDouble(m.group(1));
        if (m.group(2) != null) {
            return new double[] {low, Double.parseDouble(m.group(2))};
        }
        return new double[] {low, t.contains("以上") ? Double.POSITIVE_INFINITY : low + 1};
    }

    private static boolean in(double[] range, double v) {
        return range == null || !Double.isNaN(v) && v >= range[0] && v < range[1];
    }

    /** The numeric value of the attribute with the alias (groups searched too), NaN when absent. */
    private static double attrValue(JsonElement attrs, String alias) {
        if (attrs != null && attrs.isJsonArray()) {
            for (JsonElement e : attrs.getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                if (Store.eq(a, "alias", alias)) {
                    return dbl(Store.text(a, "attrvalue"));
                }
                double v = attrValue(a.get("child"), alias);
                if (!Double.isNaN(v)) {
                    return v;
                }
            }
        }
        return Double.NaN;
    }

    private static String parentOf(Store st, String catid) {
        JsonObject cate = st.find("market_categories", "id", catid);
        return cate == null ? null : Store.text(cate, "pid");
    }

    private static String typeOf(Store st, JsonObject cate) {
        JsonObject parent = st.find("market_categories", "id", Store.text(cate, "pid"));
        return Store.text(Store.num(cate, "typeid") > 0 || parent == null ? cate : parent, "typeid");
    }

    /** The market's categories under pid as KindItem rows (ids as ints), sub-categories under "child". */
    private static JsonArray kindTree(Store st, String pid) {
        JsonArray out = new JsonArray();
        st.where("market_categories", r -> Store.eq(r, "pid", pid)).stream()
                .sorted(Comparator.comparingLong(r -> Store.num(r, "sort")))
                .forEach(r -> {
                    JsonObject kind = r.deepCopy();
                    kind.remove("pid");
                    kind.remove("sort");
                    kind.addProperty("cateid", Store.num(r, "id"));
                    JsonArray child = kindTree(st, Store.text(r, "id"));
                    if (child.size() > 0) {
                        kind.add("child", child);
                    }
                    out.add(kind);
                });
        return out;
    }

    /** The attributes the app sent (attr_id, attrvalue, child) completed from the type's definitions. */
    private static JsonArray attrs(Store st, String typeId, JsonElement sent) {
        JsonArray out = new JsonArray();
        if (sent == null || !sent.isJsonArray()) {
            return out;
        }
        for (JsonElement e : sent.getAsJsonArray()) {
            JsonObject given = e.getAsJsonObject();
            JsonObject def = st.first("market_attrs", r -> Store.eq(r, "type_id", typeId) && Store.eq(r, "attr_id", Store.text(given, "attr_id")));
            if (def != null) {
                out.add(fill(def.deepCopy(), given));
            }
        }
        return out;
    }

    private static JsonObject fill(JsonObject attr, JsonObject given) {
        String value = Store.text(given, "attrvalue");
        attr.addProperty("attrvalue", value == null ? "" : value);
        if (attr.has("child") && attr.get("child").isJsonArray()) {
            for (JsonElement c : attr.getAsJsonArray("child")) {
                JsonObject match = new JsonObject();
                if (given.has("child") && given.get("child").isJsonArray()) {
                    for (JsonElement g : given.getAsJsonArray("child")) {
                        if (Store.eq(g.getAsJsonObject(), "attr_id", Store.text(c.getAsJsonObject(), "attr_id"))) {
                            match = g.getAsJsonObject();
                        }
                    }
                }
                fill(c.getAsJsonObject(), match);
            }
        }
        return attr;
    }

    /** Image URLs of uploaded attachments, from "id1,id2". */
    private static JsonArray images(Store st, String ids) {
        JsonArray out = new JsonArray();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(Store.text(st.get("attachments", "imageid", id.trim()), "url"));
            }
        }
        return out;
    }

    /** JPEG/PNG/GIF by their first bytes: {extension, content type}. */
    private static String[] imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return new String[] {"png", "image/png"};
        }
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return new String[] {"gif", "image/gif"};
        }
        return new String[] {"jpg", "image/jpeg"};
    }

    private static JsonObject viewed(JsonObject row, String key) {
        row.addProperty(key, String.valueOf(Store.num(row, key) + 1));
        return row;
    }

    /** Months and years since a "yyyy-MM" registration date, in years; error when unreadable or to come. */
    private static double yearsSince(String regDate) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM", Locale.US);
        f.setLenient(false);
        f.setTimeZone(ZONE);
        Date reg;
        try {
            reg = f.parse(regDate);
        } catch (ParseException e) {
            throw new ApiServer.ApiError("1001", "上牌时间格式不正确");
        }
        Calendar from = Calendar.getInstance(ZONE);
        from.setTime(reg);
        Calendar to = Calendar.getInstance(ZONE);
        int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        if (months < 0) {
            throw new ApiServer.ApiError("1001", "上牌时间不能晚于当前时间");
        }
        return months / 12.0;
    }

    /** A post's replies, oldest first, page by page; none (more) is error 5072. */
    private static JsonArray replies(Store st, ApiServer.Req req, String table, String key, JsonObject post) {
        List<JsonObject> rows = st.where(table, r -> Store.eq(r, key, Store.text(post, key)));
        rows.sort(Comparator.comparingLong(r -> Store.num(r, "id")));
        List<JsonObject> views = new ArrayList<>();
        rows.forEach(r -> views.add(replyView(st, table, r)));
        JsonArray out = Store.page(views, req, 10);
        if (out.size() == 0) {
            throw new ApiServer.ApiError("5072", req.num("page", 1) > 1 ? "没有更多评论了" : "暂无评论");
        }
        return out;
    }

    /** Adds a reply by the user named by authorid + token, quoting reply "postid" of the same post when not 0. */
    private static JsonArray reply(Store st, ApiServer.Req req, String table, String key, JsonObject post) {
        JsonObject user = st.user(req, "authorid");
        String quote = all(req.str("postid"));
        if (quote != null && st.where(table, r -> Store.eq(r, "id", quote) && Store.eq(r, key, Store.text(post, key))).isEmpty()) {
            throw new ApiServer.ApiError("1002", "引用的回复不存在");
        }
        JsonObject row = new JsonObject();
        row.addProperty(key, Store.text(post, key));
        row.addProperty("uid", Store.text(user, "uid"));
        row.addProperty("username", Store.text(user, "username"));
        row.addProperty("content", req.need("content"));
        row.addProperty("date", Store.now());
        row.addProperty("quote_id", quote == null ? "" : quote);
        JsonArray out = new JsonArray();
        out.add(replyView(st, table, st.insert(table, "id", row)));
        return out;
    }

    private static JsonObject replyView(Store st, String table, JsonObject r) {
        JsonObject v = Store.pick(r, "id", "username", "content", "date");
        JsonObject quote = all(Store.text(r, "quote_id")) == null ? null : st.find(table, "id", Store.text(r, "quote_id"));
        if (quote != null) {
            v.add("quote", Store.pick(quote, "id", "username", "content", "date"));
        }
        return v;
    }
}
