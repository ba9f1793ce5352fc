/*
 * Part of the stand-in for the app's API server (see ApiServer): the endpoints of the home tab, shops, reviews, ordering, brand, search, ads, pay, shake.
 * Tables (seed/home.json; shared ones: see AccountApi): shops, comments, collects,
 * coupons, user_coupons, goods, goods_kinds, goods_tags, orders, payments, shakes, ads, activities,
 * hot_models, brands, brand_services, work_time.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class HomeApi {

    private HomeApi() {
    }

    static void register(ApiServer s) {
        Store st = s.store;
        for (JsonObject shop : st.table("shops")) {
            if (!shop.has("bname")) {
                shop.addProperty("bname", Store.text(shop, "fullname"));
            }
            JsonObject cat = st.find("categories", "id", Store.text(shop, "catid"));
            if (!shop.has("cat_name") && cat != null) {
                shop.addProperty("cat_name", Store.text(cat, "name"));
            }
        }

        // 首页
        s.route("hotmodel/list", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject hot : st.table("hot_models")) {
                out.add(CoreApi.kind(st, hot.has("cid") ? st.get("categories", "id", Store.text(hot, "cid")) : hot));
            }
            return out;
        });
        s.route("shop/top", req -> Store.page(shops(st, req, r -> Store.num(r, "top") == 1), req, 10));
        s.route("shop/recommendShop", req -> Store.page(shops(st, req, r -> Store.num(r, "recommend") == 1), req, 10));
        s.route("shop/hot", req -> Store.array(shops(st, req, r -> Store.num(r, "ishot") == 1)));
        s.route("activity/info", req -> st.get("activities", "model", req.need("model")));
        s.route("adv/getadv", req -> Store.array(st.where("ads", r -> req.str("position", "0").equals(Store.text(r, "position")))));
        s.route("order/neworders", req -> {
            JsonArray out = new JsonArray();
            Store.newestFirst(st.table("orders"), "order_date").stream().limit(10).forEach(r -> {
                JsonObject o = new JsonObject();
                o.addProperty("order_id", Store.text(r, "order_id"));
                o.addProperty("phone", Store.text(r, "order_phone"));
                o.addProperty("username", Store.text(r, "username"));
                o.addProperty("order_type", Store.text(r, "order_type"));
                out.add(o);
            });
            return out;
        });

        // 商家列表、搜索
        s.route("search/business", req -> {
            String kw = req.str("keyword", "");
            int attrid = req.num("attrid", 0), auth = req.num("auth", -1), price = req.num("price", -1),
                    recommend = req.num("recommend", -1), scope = req.num("scope", 0);
            List<JsonObject> rows = shops(st, req, r -> Store.contains(r, "fullname", kw)
                    && (attrid == 0 || String.valueOf(attrid).equals(Store.text(r, "attrid")))
                    && (auth < 0 || Store.num(r, "auth") == auth)
                    && (price < 0 || (price == 1) == !Store.empty(Store.text(r, "pricedetail")))
                    && (recommend < 0 || Store.num(r, "recommend") == recommend));
            if (scope > 0) {
                rows.removeIf(r -> !r.has("meter") || r.get("meter").getAsDouble() > scope);
            }
            int sortby = req.num("sortby", 0);
            if (sortby == 1) {
                rows.sort(Comparator.comparingDouble(r -> r.has("meter") ? r.get("meter").getAsDouble() : Double.MAX_VALUE));
            } else if (sortby == 2) {
                rows.sort(Comparator.comparingDouble((JsonObject r) -> r.get("avgscore").getAsDouble()).reversed());
            } else if (sortby == 3) {
                rows.sort(Comparator.comparingLong((JsonObject r) -> Store.num(r, "viewnum")).reversed());
            }
            return Store.page(rows, req, 20);
        });
        s.route("search/keyword", req -> {
            String kw = req.str("keyword", "");
            return Store.page(shops(st, req, r -> Store.contains(r, "fullname", kw)
                    || Store.contains(r, "cat_name", kw) || Store.contains(r, "address", kw)), req, 10);
        });
        s.route("user/dial", req -> {
            JsonObject shop = st.get("shops", "bid", req.need("bid"));
            shop.addProperty("phonenum", Store.num(shop, "phonenum") + 1);
            return null;
        });

        // 商家详情、收藏、优惠券
        s.route("shop/shopInfo", req -> {
            JsonObject shop = st.get("shops", "bid", req.need("bid"));
            JsonObject user = null;
            try {
                user = Store.empty(req.str("token")) ? null : st.user(req);
            } catch (ApiServer.ApiError e) {
                // 登录失效时按未登录显示
            }
            shop.addProperty("viewnum", Store.num(shop, "viewnum") + 1);
            return shopView(st, shop, user);
        });
        s.route("collect/addcollect", req -> {
            JsonObject user = st.user(req);
            String type = req.str("type", "0"), itemid = req.need("itemid"), uid = Store.text(user, "uid");
            if ("0".equals(type)) {
                st.get("shops", "bid", itemid);
            }
            JsonObject row = st.first("collects", r -> uid.equals(Store.text(r, "uid"))
                    && type.equals(Store.text(r, "type")) && itemid.equals(Store.text(r, "itemid")));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("uid", uid);
                row.addProperty("type", type);
                row.addProperty("itemid", itemid);
                row.addProperty("created_time", Store.now());
                st.insert("collects", "collect_id", row);
            }
            return Store.text(row, "collect_id");
        });
        s.route("collect/deletecollect", req -> {
            // one id, or several joined by "," (the favourites screens delete a selection)
            JsonObject user = st.user(req);
            for (String id : req.need("collect_id").split(",")) {
                st.table("collects").remove(own(st, "collects", "collect_id", id, user));
            }
            return null;
        });
        s.route("coupons/list", req -> {
            JsonObject user = st.user(req);
            String bid = req.need("bid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : st.where("coupons", r -> bid.equals(Store.text(r, "bid")))) {
                JsonObject v = c.deepCopy();
                v.addProperty("cpnsstatus", held(st, user, Store.text(c, "cpnsid")) == null ? "1" : "0");
                rows.add(v);
            }
            return Store.page(rows, req, 10);
        });
        s.route("coupons/downloadcoupons", req -> {
            JsonObject user = st.user(req);
            JsonObject coupon = st.get("coupons", "cpnsid", req.need("cpnsid"));
            String cpnsid = Store.text(coupon, "cpnsid");
            if (held(st, user, cpnsid) != null) {
                throw new ApiServer.ApiError("5002", "您已领取过该优惠券");
            }
            if (Store.num(coupon, "endtime") < Long.parseLong(Store.now())) {
                throw new ApiServer.ApiError("5004", "优惠券已过期");
            }
            if (st.where("user_coupons", r -> cpnsid.equals(Store.text(r, "cpnsid"))).size() >= Store.num(coupon, "total")) {
                throw new ApiServer.ApiError("5003", "优惠券已领完");
            }
            JsonObject row = coupon.deepCopy();
            row.remove("total");
            row.remove("shake");
            row.addProperty("uid", Store.text(user, "uid"));
            row.addProperty("cpnsstatus", "0");
            row.addProperty("status", "0");
            row.addProperty("used_time", "");
            row.addProperty("dateline", Store.now());
            st.insert("user_coupons", "ucid", row);
            row.addProperty("number", String.format("%04d%06d", Integer.parseInt(cpnsid), Integer.parseInt(Store.text(row, "ucid"))));
            return null;
        });

        // 评价
        s.route("comment/commentlist", req -> {
            String bid = req.str("bid", "0");
            String uid = "0".equals(bid) ? Store.text(st.user(req), "uid") : null;
            List<JsonObject> all = Store.newestFirst(st.where("comments",
                    r -> uid == null ? bid.equals(Store.text(r, "bid")) : uid.equals(Store.text(r, "uid"))), "dateline");
            int level = req.num("level", -1);
            JsonObject out = commentCounts(all);
            out.add("list", Store.page(level < 0 ? all : all.stream().filter(r -> level(r) == level).collect(Collectors.toList()), req, 20));
            return out;
        });
        s.route("comment/addcomment", req -> {
            JsonObject user = st.user(req);
            JsonObject shop = st.get("shops", "bid", req.need("bid"));
            int score = req.num("score", 0);
            if (score < 1 || score > 5) {
                throw new ApiServer.ApiError("1001", "请选择评分");
            }
            JsonObject row = new JsonObject();
            row.addProperty("bid", Store.text(shop, "bid"));
            row.addProperty("uid", Store.text(user, "uid"));
            row.addProperty("username", Store.text(user, "username"));
            row.addProperty("score", score);
            row.addProperty("content", req.str("content", ""));
            row.addProperty("dateline", Store.now());
            st.insert("comments", "id", row);
            return null;
        });

        // 下单
        s.route("order/worktime", req -> {
            JsonObject w = st.table("work_time").get(0).deepCopy();
            String timenow = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
            boolean in = false;
            for (String range : Store.text(w, "worktime").split(",")) {
                String[] ft = range.trim().split("-");
                in |= timenow.compareTo(pad(ft[0])) >= 0 && timenow.compareTo(pad(ft[1])) <= 0;
            }
            w.addProperty("timenow", timenow);
            w.addProperty("outwork", in ? "1" : "0");
            return w;
        });
        s.route("order/create", req -> {
            JsonObject user = st.user(req);
            JsonElement sent = req.json("goods");
            JsonArray lines = sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray();
            String bid = req.need("bid");
            if ("0".equals(bid) && lines.size() > 0) {
                // 外卖下单不带商家：订单属于所订菜品的商家
                bid = Store.text(st.get("goods", "id", Store.text(lines.get(0).getAsJsonObject(), "goods_id")), "bid");
            }
            JsonObject shop = st.get("shops", "bid", bid);
            JsonArray goods = new JsonArray();
            List<JsonObject> stock = new ArrayList<>();
            double total = 0;
            for (JsonElement e : lines) {
                JsonObject line = e.getAsJsonObject();
                JsonObject row = st.get("goods", "id", Store.text(line, "goods_id"));
                int n = line.get("num").getAsInt();
                JsonObject spec = null;
                for (JsonElement a : row.has("attrs") ? row.getAsJsonArray("attrs") : new JsonArray()) {
                    if (a.getAsJsonObject().get("id").getAsString().equals(Store.text(line, "attr_id"))) {
                        spec = a.getAsJsonObject();
                    }
                }
                if (row.has("remainder") && Store.num(row, "remainder") < n) {
                    throw new ApiServer.ApiError("7001", Store.text(row, "name") + "库存不足");
                }
                total += Double.parseDouble(Store.text(spec != null ? spec : row, "memberprice")) * n;
                JsonObject bought = row.deepCopy();
                JsonArray attrs = new JsonArray();
                if (spec != null) {
                    attrs.add(spec);
                }
                bought.add("attrs", attrs);
                bought.addProperty("buynums", String.valueOf(n));
                goods.add(bought);
                stock.add(row);
                stock.add(line);
            }
            for (int i = 0; i < stock.size(); i += 2) {
                if (stock.get(i).has("remainder")) {
                    stock.get(i).addProperty("remainder", Store.num(stock.get(i), "remainder") - stock.get(i + 1).get("num").getAsInt());
                }
            }
            JsonArray attr = new JsonArray();
            JsonElement chosen = req.json("attr");
            for (JsonElement e : chosen != null && chosen.isJsonArray() ? chosen.getAsJsonArray() : new JsonArray()) {
                JsonObject a = e.getAsJsonObject(), kind = st.get("order_attributes", "id", Store.text(a, "attr_id"));
                JsonObject item = new JsonObject();
                item.addProperty("name", Store.text(kind, "name"));
                item.addProperty("value", Store.text(a, "value"));
                for (JsonElement v : kind.getAsJsonArray("attrs")) {
                    if (Store.text(v.getAsJsonObject(), "key").equals(Store.text(a, "value"))) {
                        item.addProperty("value", Store.text(v.getAsJsonObject(), "value"));
                    }
                }
                attr.add(item);
            }
            String amount = goods.size() == 0 ? "" : String.format(Locale.US, "%.2f", total);
            JsonObject o = new JsonObject();
            o.addProperty("uid", Store.text(user, "uid"));
            o.add("bid", shop.get("bid"));
            o.addProperty("order_title", Store.text(shop, "fullname"));
            o.addProperty("order_type", Store.text(shop, "cat_name"));
            o.addProperty("order_date", Store.now());
            o.addProperty("type", req.str("type", "1"));
            o.addProperty("status", "0");
            o.addProperty("contact", req.str("order", ""));
            o.addProperty("phone", req.str("phone", req.str("order_phone", "")));
            o.addProperty("address", req.str("address", ""));
            o.addProperty("username", Store.text(user, "username"));
            o.addProperty("order_name", req.str("order", ""));
            o.addProperty("order_phone", req.str("order_phone", ""));
            o.addProperty("reciver", req.str("reciver", ""));
            o.addProperty("note", req.str("note", ""));
            o.addProperty("delivery_way", req.str("delivery_way", ""));
            o.addProperty("delivery_time", req.str("delivery_time", ""));
            o.addProperty("payment", req.str("payment", "0"));
            o.addProperty("payfee", "");
            o.addProperty("total", amount);
            o.addProperty("new_price", amount);
            o.add("goods", goods);
            o.add("attr", attr);
            o.addProperty("cpns_num", "");
            st.insert("orders", "order_id", o);
            o.addProperty("order_sn", "YS" + Store.text(o, "order_date") + String.format("%06d", Integer.parseInt(Store.text(o, "order_id"))));
            return Store.pick(o, "order_id");
        });

        // 商品
        s.route("goods/category", req -> Store.page(st.where("goods_kinds", r -> req.need("bid").equals(Store.text(r, "bid"))), req, 10));
        s.route("goodtag/tags", req -> Store.array(st.where("goods_tags", r -> req.need("bid").equals(Store.text(r, "bid")))));
        s.route("goods/detail", req -> st.get("goods", "id", req.need("goods_id")));
        s.route("goods/list", req -> {
            String bid = req.str("bid", "0"), catid = req.str("catid"), identify = req.str("identify"), tag = req.str("tag_id");
            return Store.page(st.where("goods", r -> !r.has("virtual")
                    && (!"0".equals(bid) ? bid.equals(Store.text(r, "bid")) : identify == null || identify.equals(identifyOf(st, Store.text(r, "bid"))))
                    && (catid == null || catid.equals(Store.text(r, "catid")))
                    && (tag == null || r.has("tags") && r.getAsJsonArray("tags").toString().contains("\"" + tag + "\""))), req, 10);
        });

        // 品牌售后
        s.route("brand/brandtype", req -> {
            String ppfw = Store.text(st.get("categories", "identify", "ppfw"), "id");
            JsonArray out = new JsonArray();
            for (JsonObject c : st.where("categories", r -> ppfw.equals(Store.text(r, "pid")))) {
                JsonObject b = new JsonObject();
                b.addProperty("tid", Store.text(c, "id"));
                b.addProperty("tname", Store.text(c, "name"));
                b.addProperty("identify", Store.text(c, "identify"));
                out.add(b);
            }
            return out;
        });
        s.route("brand/brandlist", req -> Store.page(st.where("brands", r -> req.need("tid").equals(Store.text(r, "tid"))), req, 10));
        s.route("brand/servicelist", req -> Store.page(st.where("brand_services", r -> req.need("bd_id").equals(Store.text(r, "bd_id"))), req, 10));

        // 支付：支付页只显示订单状态，付款只能由测试调用 markPaid
        s.route("wapepay/orderpay", req -> {
            JsonObject user = st.user(req);
            JsonObject order = own(st, "orders", "order_id", req.need("order_id"), user);
            if ("2".equals(Store.text(order, "payment"))) {
                throw new ApiServer.ApiError("6001", "订单已支付");
            }
            JsonObject pay = new JsonObject();
            pay.addProperty("order_id", Store.text(order, "order_id"));
            pay.addProperty("uid", Store.text(user, "uid"));
            pay.addProperty("paytype", req.str("paytype", ""));
            pay.addProperty("total", amountOf(order));
            pay.addProperty("status", "unpaid");
            pay.addProperty("dateline", Store.now());
            st.insert("payments", "pay_id", pay);
            JsonObject item = new JsonObject();
            item.addProperty("payurl", st.base + "/pay/wap?pay_id=" + Store.text(pay, "pay_id"));
            return item;
        });
        // The page only shows the order number, shop, amount, pay method and a paid or unpaid
        // line, with no form or action, so opening it never changes the payment or the order.
        s.page("/pay/wap", req -> {
            JsonObject pay = st.find("payments", "pay_id", req.query.get("pay_id"));
            if (pay == null) {
                return ApiServer.Reply.html("<html><body><p>支付单不存在</p></body></html>");
            }
            JsonObject order = st.get("orders", "order_id", Store.text(pay, "order_id"));
            return ApiServer.Reply.html("支付", "<p>订单号：" + Store.text(order, "order_sn") + "</p><p>商家：" + Store.text(order, "order_title") + "</p>"
                    + "<p>金额：" + Store.text(pay, "total") + "元</p><p>支付方式：" + ("2".equals(Store.text(pay, "paytype")) ? "翼支付" : "支付宝")
                    + "</p><p id=\"status\">" + ("paid".equals(Store.text(pay, "status")) ? "已支付" : "未支付") + "</p>");
        });

        // 摇一摇
        s.route("activity/result", req -> {
            JsonObject user = st.user(req);
            int total = shakeTimes(st);
            JsonObject out = new JsonObject();
            out.addProperty("leftnum", Math.max(0, total - shakesToday(st, user)));
            out.addProperty("totalnum", String.valueOf(total));
            return out;
        });
        s.route("activity/yao", req -> {
            JsonObject user = st.user(req);
            if (shakesToday(st, user) >= shakeTimes(st)) {
                throw new ApiServer.ApiError("3070", "活动次数已用完");
            }
            JsonObject shake = new JsonObject();
            shake.addProperty("uid", Store.text(user, "uid"));
            shake.addProperty("dateline", Store.now());
            st.insert("shakes", "shake_id", shake);
            JsonObject prize = st.first("coupons", r -> "1".equals(Store.text(r, "shake"))
                    && held(st, user, Store.text(r, "cpnsid")) == null
                    && st.where("user_coupons", u -> Store.text(r, "cpnsid").equals(Store.text(u, "cpnsid"))).size() < Store.num(r, "total"));
            if (prize == null) {
                throw new ApiServer.ApiError("3071", "没摇中");
            }
            JsonObject out = prize.deepCopy();
            out.addProperty("cpnsstatus", "1");
            return out;
        });

        // 网页：广告详情、土特产
        s.page("/html5/ad/", req -> {
            JsonObject ad = st.find("ads", "advid", req.path.substring("/html5/ad/".length()));
            return ad == null ? ApiServer.Reply.html("<html><body><p>页面不存在</p></body></html>")
                    : ApiServer.Reply.html(Store.text(ad, "title"), "<h3>" + Store.text(ad, "title") + "</h3>" + Store.text(ad, "content"));
        });
        s.page("/html5/localproduct/", req -> {
            StringBuilder html = new StringBuilder("<h3>连云港土特产</h3><ul>");
            for (JsonObject g : st.where("goods", r -> "tutechan".equals(identifyOf(st, Store.text(r, "bid"))))) {
                html.append("<li>").append(Store.text(g, "name")).append(" ").append(Store.text(g, "memberprice"))
                        .append("元/").append(Store.text(g, "unitname")).append("</li>");
            }
            return ApiServer.Reply.html("土特产", html.append("</ul>").toString());
        });
    }

    /** 测试用：把订单记为已支付（只有测试自己的调用能这样做），订单绑定的优惠券随之记为已使用。 */
    public static void markPaid(String orderId) {
        Store st = ApiServer.start().store;
        synchronized (st) {
            JsonObject order = st.get("orders", "order_id", orderId);
            order.addProperty("payment", "2");
            order.addProperty("payfee", amountOf(order));
            order.addProperty("paytime", Store.now());
            st.where("payments", r -> orderId.equals(Store.text(r, "order_id"))).forEach(r -> r.addProperty("status", "paid"));
            String number = Store.text(order, "cpns_num");
            JsonObject coupon = Store.empty(number) ? null : st.find("user_coupons", "number", number);
            if (coupon != null) {
                coupon.addProperty("cpnsstatus", "1");
                coupon.addProperty("used_time", Store.now());
            }
        }
    }

    /** A shop row as ShopItem JSON: ratings and comment counts, order total, coupons, the user's favourite. */
    static JsonObject shopView(Store st, JsonObject shop, JsonObject user) {
        JsonObject v = shop.deepCopy();
        String bid = Store.text(shop, "bid");
        JsonObject counts = commentCounts(st.where("comments", r -> bid.equals(Store.text(r, "bid"))));
        counts.entrySet().forEach(e -> v.add(e.getKey(), e.getValue()));
        v.addProperty("ordertotal", String.valueOf(st.where("orders", r -> bid.equals(Store.text(r, "bid"))).size()));
        v.addProperty("coupons", st.find("coupons", "bid", bid) == null ? 0 : 1);
        JsonObject fav = user == null ? null : st.first("collects", r -> "0".equals(Store.text(r, "type"))
                && bid.equals(Store.text(r, "itemid")) && Store.mine(r, user));
        v.addProperty("iscollected", fav == null ? 0 : 1);
        v.addProperty("collect_id", fav == null ? "" : Store.text(fav, "collect_id"));
        return v;
    }

    /**
     * The listed shops (verify and disabled absent or "1") that pass the test and the keys every shop list
     * sends: catid (with its sub-categories; 0 = all) and regionid ("" or 0 = all), with meter when the
     * request carries latitude and longitude; in default order: top first, then by bid.
     */
    private static List<JsonObject> shops(Store st, ApiServer.Req req, Predicate<JsonObject> test) {
        Set<String> cats = req.num("catid", 0) == 0 ? null : subtree(st, req.str("catid"));
        String region = req.str("regionid", "0");
        double lat = req.dbl("latitude", 0), lng = req.dbl("longitude", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : st.table("shops")) {
            if (!"0".equals(Store.text(r, "verify")) && !"2".equals(Store.text(r, "verify")) && !"0".equals(Store.text(r, "disabled"))
                    && (cats == null || cats.contains(Store.text(r, "catid"))) && ("0".equals(region) || region.equals(Store.text(r, "regionid")))
                    && test.test(r)) {
                JsonObject v = shopView(st, r, null);
                if (lat != 0 && lng != 0 && !Store.empty(Store.text(r, "latitude"))) {
                    v.addProperty("meter", Store.meters(req, r));
                }
                out.add(v);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject r) -> -Store.num(r, "top")).thenComparingLong(r -> Store.num(r, "bid")));
        return out;
    }

    private static Set<String> subtree(Store st, String catid) {
        Set<String> ids = new HashSet<>();
        ids.add(catid);
        for (JsonObject c : st.where("categories", r -> catid.equals(Store.text(r, "pid")))) {
            ids.addAll(subtree(st, Store.text(c, "id")));
        }
        return ids;
    }

    /** The identify of a shop's category, e.g. "dingxianhua"; null when unknown. */
    private static String identifyOf(Store st, String bid) {
        JsonObject shop = st.find("shops", "bid", bid);
        JsonObject cat = shop == null ? null : st.find("categories", "id", Store.text(shop, "catid"));
        return cat == null ? null : Store.text(cat, "identify");
    }

    private static JsonObject commentCounts(List<JsonObject> comments) {
        int[] levels = new int[3];
        double sum = 0;
        for (JsonObject c : comments) {
            sum += Store.num(c, "score");
            levels[level(c)]++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("avgscore", comments.isEmpty() ? 0 : Math.round(sum / comments.size() * 10) / 10.0);
        out.addProperty("commentcount", comments.size());
        out.addProperty("goodcomment", levels[0]);
        out.addProperty("middlecomment", levels[1]);
        out.addProperty("badcomment", levels[2]);
        return out;
    }

    /** 0 good (4-5), 1 middle (3), 2 bad (1-2): the level comment/commentlist filters by. */
    private static int level(JsonObject comment) {
        long score = Store.num(comment, "score");
        return score >= 4 ? 0 : score == 3 ? 1 : 2;
    }

    /** The user's own row of a table, or "not found". */
    private static JsonObject own(Store st, String table, String key, String id, JsonObject user) {
        JsonObject row = st.first(table, r -> id.equals(Store.text(r, key)) && Store.mine(r, user));
        if (row == null) {
            throw new ApiServer.ApiError("1002", "数据不存在");
        }
        return row;
    }

    private static JsonObject held(Store st, JsonObject user, String cpnsid) {
        return st.first("user_coupons", r -> cpnsid.equals(Store.text(r, "cpnsid")) && Store.mine(r, user));
    }

    private static int shakeTimes(Store st) {
        return (int) Store.num(st.get("activities", "model", "yaoyiyao"), "shaketimes");
    }

    private static int shakesToday(Store st, JsonObject user) {
        LocalDate today = LocalDate.now();
        return st.where("shakes", r -> Store.mine(r, user)
                && Instant.ofEpochSecond(Store.num(r, "dateline")).atZone(ZoneId.systemDefault()).toLocalDate().equals(today)).size();
    }

    private static String amountOf(JsonObject order) {
        return Store.empty(Store.text(order, "new_price")) ? Store.text(order, "total") : Store.text(order, "new_price");
    }

    private static String pad(String hhmm) {
        return hhmm.trim().length() == 4 ? "0" + hhmm.trim() : hhmm.trim();
    }
}
