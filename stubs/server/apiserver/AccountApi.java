/*
 * Part of the stand-in for the app's API server (see ApiServer): the endpoints of the account, personal centre, shop-owner tools, settings, messages, near tab.
 * Tables: users (login/register), sms_codes, orders, user_coupons, collects, needs, threads, shops (the
 * owner's side), attachments, messages, about, feedback, sms_outbox.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * The replacement sends no text messages: msg/send keeps each verification code as a row in
 * sms_codes, and msg/senddownloadurl adds one sms_outbox row per recommended phone. A real SMS
 * service would deliver these texts to the phones instead. Tests read the code a phone "received"
 * through smsCode.
 */
public final class AccountApi {

    private static final Random RANDOM = new Random();
    private static final String[] USER_KEYS = {"uid", "username", "fullname", "telphone", "groupid", "token",
        "verify", "gender", "shopid", "shopname"};
    private static final String[] PRIVATE_KEYS = {"password", "qq_openid", "sina_uid", "recuser", "regtime"};

    private AccountApi() {
    }

    static void register(ApiServer s) {
        Store st = s.store;

        // ---- account ----
        s.route("msg/send", req -> {
            String phone = phone(req.need("phone"));
            String type = req.need("sendtype");
            JsonObject owner = st.find("users", "telphone", phone);
            if (("verifycode".equals(type) || "bindphone".equals(type)) && owner != null) {
                throw new ApiServer.ApiError("1005", "verifycode".equals(type) ? "该手机号已注册" : "该手机号已被绑定");
            }
            if ("forgetpwd".equals(type) && owner == null) {
                throw new ApiServer.ApiError("1003", "该手机号未注册");
            }
            st.table("sms_codes").removeIf(r -> phone.equals(Store.text(r, "phone")) && type.equals(Store.text(r, "sendtype")));
            JsonObject row = new JsonObject();
            row.addProperty("phone", phone);
            row.addProperty("sendtype", type);
            // The six-digit code exists only in this row, where the app's own SMS route would text
            // it to the phone. It replaces any earlier code for the same phone and sendtype, so
            // smsCode and useCode always see the latest one.
            row.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            row.addProperty("time", Store.now());
            st.table("sms_codes").add(row);
            return null;
        });
        s.route("user/register", req -> {
            String phone = phone(req.need("phone"));
            String username = req.need("username");
            String password = password(req.need("password"));
            if (username.length() > 20) {
                throw new ApiServer.ApiError("1008", "昵称不能超过20个字");
            }
            if (st.find("users", "telphone", phone) != null) {
                throw new ApiServer.ApiError("1005", "该手机号已注册");
            }
            useCode(st, phone, "verifycode", req.need("code"));
            JsonObject user = newUser(username, phone);
            user.addProperty("password", password);
            user.addProperty("recuser", req.str("recuser", ""));
            st.insert("users", "uid", user);
            return userView(st, user);
        });
        s.route("user/login", req -> {
            JsonObject user = st.find("users", "telphone", req.need("phone"));
            if (user == null) {
                throw new ApiServer.ApiError("1003", "用户不存在");
            }
            if (!req.need("password").equals(Store.text(user, "password"))) {
                throw new ApiServer.ApiError("1004", "密码错误");
            }
            st.newToken(user);
            return userView(st, user);
        });
        s.route("thirdlogin/thirdlogin", req -> {
            req.need("token");
            String openid = req.need("openid");
            boolean qq = req.num("type", 0) == 0;
            String key = qq ? "qq_openid" : "sina_uid";
            JsonObject user = st.find("users", key, openid);
            if (user == null) {
                user = newUser((qq ? "QQ用户" : "微博用户") + openid.substring(Math.max(0, openid.length() - 4)), "");
                user.addProperty(key, openid);
                st.insert("users", "uid", user);
            }
            st.newToken(user);
            return userView(st, user);
        });
        s.route("user/forgetpwd", req -> {
            String phone = phone(req.need("phone"));
            JsonObject user = st.find("users", "telphone", phone);
            if (user == null) {
                throw new ApiServer.ApiError("1003", "该手机号未注册");
            }
            String password = password(req.need("password"));
            useCode(st, phone, "forgetpwd", req.need("code"));
            user.addProperty("password", password);
            st.newToken(user);
            return null;
        });
        s.route("user/edit", req -> {
            JsonObject user = st.user(req);
            String username = req.need("username");
            if (username.length() > 20) {
                throw new ApiServer.ApiError("1008", "昵称不能超过20个字");
            }
            user.addProperty("username", username);
            if (!Store.empty(req.str("sex"))) {
                user.addProperty("gender", req.str("sex"));
            }
            return null;
        });
        s.route("user/bindPhone", req -> {
            JsonObject user = st.user(req);
            String phone = phone(req.need("phone"));
            JsonObject owner = st.find("users", "telphone", phone);
            if (owner != null && owner != user) {
                throw new ApiServer.ApiError("1005", "该手机号已被绑定");
            }
            useCode(st, phone, "bindphone", req.need("code"));
            user.addProperty("telphone", phone);
            return null;
        });
        s.route("user/editpassword", req -> {
            JsonObject user = st.user(req);
            if (!req.need("oldpassword").equals(Store.text(user, "password"))) {
                throw new ApiServer.ApiError("1004", "原密码错误");
            }
            user.addProperty("password", password(req.need("newpassword")));
            st.newToken(user);
            return null;
        });
        s.route("attachment/bindimg", req -> {
            JsonObject image = st.get("attachments", "imageid", req.need("imgid")).deepCopy();
            if ("headimg".equals(req.str("target_type"))) {
                st.get("users", "uid", req.need("target_id")).add("image", image);
            }
            return image;
        });

        // ---- orders and coupons ----
        s.route("order/myorders", req -> {
            JsonObject user = st.user(req);
            String status = req.str("status", "");
            String bid = "2".equals(req.str("type")) ? Store.text(ownShop(st, user, req), "bid") : null;
            List<JsonObject> rows = bid != null ? st.where("orders", r -> Store.eq(r, "bid", bid))
                    : st.where("orders", r -> Store.mine(r, user));
            rows.removeIf(r -> !status.isEmpty() && !Store.eq(r, "status", status));
            return Store.noMore(Store.page(Store.newestFirst(rows, "order_date"), req, 10), req, "1032");
        });
        s.route("order/detail", req -> orderView(st, myOrder(st, st.user(req), req)));
        s.route("order/bindcoupons", req -> {
            JsonObject user = st.user(req);
            JsonObject order = myOrder(st, user, req);
            if (!"0".equals(Store.text(order, "status")) || "2".equals(Store.text(order, "payment"))) {
                throw new ApiServer.ApiError("5010", "该订单不能使用优惠券");
            }
            String number = req.need("cpns_num");
            JsonObject coupon = usableCoupons(st, user, order).stream()
                    .filter(c -> number.equals(Store.text(c, "number")) && Store.eq(c, "cpnsid", req.str("cpns_id", Store.text(c, "cpnsid"))))
                    .findFirst().orElseThrow(() -> new ApiServer.ApiError("5011", "优惠券不可用"));
            order.addProperty("cpns_num", number);
            order.addProperty("new_price", discounted(Store.text(order, "total"), coupon));
            return orderView(st, order);
        });
        s.route("order/finishorder", req -> {
            JsonObject user = st.user(req);
            JsonObject order = st.get("orders", "order_id", req.need("order_id"));
            if (!Store.mine(st.find("shops", "bid", Store.text(order, "bid")), user)) {
                throw new ApiServer.ApiError("3030", "无权操作该订单");
            }
            if (!"1".equals(Store.text(order, "status"))) {
                throw new ApiServer.ApiError("1033", "该订单不能完成");
            }
            order.addProperty("status", "2");
            return null;
        });
        s.route("coupons/mycoupons", req -> {
            JsonObject user = st.user(req);
            List<JsonObject> rows = st.where("user_coupons", r -> Store.mine(r, user));
            rows.forEach(AccountApi::expire);
            rows.sort(Comparator.comparing((JsonObject r) -> String.valueOf(Store.text(r, "cpnsstatus")))
                    .thenComparing(r -> -Store.num(r, "endtime")));
            return Store.noMore(Store.page(rows, req, 10), req, "5081");
        });
        s.route("cpns/searchcpns", req -> {
            String bid = Store.text(ownShop(st, st.user(req), req), "bid");
            String month = req.need("time");
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
            f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            JsonArray out = new JsonArray();
            for (JsonObject c : Store.newestFirst(st.where("user_coupons", r -> Store.eq(r, "bid", bid) && Store.eq(r, "cpnsstatus", "1")
                    && month.equals(f.format(new Date(Store.num(r, "used_time") * 1000)))), "used_time")) {
                JsonObject holder = st.find("users", "uid", Store.text(c, "uid"));
                JsonObject t = new JsonObject();
                t.addProperty("number", Store.text(c, "number"));
                t.addProperty("name", Store.text(c, "name"));
                t.addProperty("username", holder == null ? "" : Store.text(holder, "username"));
                t.addProperty("time", Store.text(c, "used_time"));
                out.add(t);
            }
            return out;
        });
        s.route("cpns/validate", req -> {
            String bid = Store.text(ownShop(st, st.user(req), req), "bid");
            JsonObject c = st.where("user_coupons", r -> Store.eq(r, "bid", bid) && Store.eq(r, "number", req.need("cpns_num").trim()))
                    .stream().findFirst().orElseThrow(() -> new ApiServer.ApiError("5001", "优惠券不存在"));
            expire(c);
            if (!"0".equals(Store.text(c, "cpnsstatus"))) {
                throw "1".equals(Store.text(c, "cpnsstatus")) ? new ApiServer.ApiError("5002", "优惠券已使用")
                        : new ApiServer.ApiError("5003", "优惠券已过期");
            }
            if (Store.num(c, "starttime") > Long.parseLong(Store.now())) {
                throw new ApiServer.ApiError("5004", "优惠券未到使用时间");
            }
            c.addProperty("cpnsstatus", "1");
            c.addProperty("used_time", Store.now());
            return null;
        });

        // ---- favourites, publishes, posts ----
        s.route("collect/collectlist", req -> {
            JsonObject user = st.user(req);
            String type = req.str("type", "0");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : Store.newestFirst(st.where("collects", r -> Store.mine(r, user) && Store.eq(r, "type", type)), "collect_id")) {
                JsonObject item = "0".equals(type) ? st.find("shops", "bid", Store.text(c, "itemid"))
                        : st.find("threads", "tid", Store.text(c, "itemid"));
                if (item != null) {
                    item = item.deepCopy();
                    item.addProperty("collect_id", Store.text(c, "collect_id"));
                    if ("0".equals(type)) {
                        item.addProperty("bname", Store.text(item, "fullname"));
                        item.addProperty("cat_name", catName(st, item, "catid"));
                        if (Store.text(c, "created_time") != null) {
                            item.addProperty("created_time", Store.text(c, "created_time"));
                        }
                    }
                    rows.add(item);
                }
            }
            return Store.noMore(Store.page(rows, req.num("page", 1), req.num("pagesize", 10)), req, "3018");
        });
        s.route("needs/publishes", req -> {
            JsonObject user = st.user(req);
            String verified = req.str("is_verified", "2");
            JsonArray out = Store.noMore(Store.page(Store.newestFirst(st.where("needs", r -> Store.mine(r, user)
                    && Store.eq(r, "is_verified", verified)), "last_time"), req, 10), req, "1042");
            for (int i = 0; i < out.size(); i++) {
                JsonObject n = out.get(i).getAsJsonObject().deepCopy();
                n.addProperty("cat_name", catName(st, n, "cat_id"));
                n.addProperty("isorder", Store.text(n, "isorder") == null ? "0" : Store.text(n, "isorder"));
                n.addProperty("order_id", Store.text(n, "order_id") == null ? "" : Store.text(n, "order_id"));
                out.set(i, n);
            }
            return out;
        });
        s.route("needs/deleteNeeds", req -> {
            JsonObject user = st.user(req);
            int failed = 0;
            for (String id : req.need("id").split(",")) {
                JsonObject n = st.find("needs", "id", id.trim());
                if (Store.mine(n, user) && !Store.eq(n, "is_verified", "0") && Store.empty(Store.text(n, "order_id"))) {
                    st.table("needs").remove(n);
                } else {
                    failed++;
                }
            }
            if (failed > 0) {
                throw new ApiServer.ApiError("3028", "部分信息删除失败");
            }
            return null;
        });
        s.route("post/myposts", req -> {
            JsonObject user = st.user(req);
            return Store.noMore(Store.page(Store.newestFirst(st.where("threads", r -> Store.mine(r, user)), "dateline"), req, 10), req, "1037");
        });

        // ---- shop owner ----
        s.route("business/myshop", req -> {
            JsonObject shop = st.find("shops", "uid", Store.text(st.user(req), "uid"));
            if (shop == null) {
                throw new ApiServer.ApiError("1002", "您还没有申请商户");
            }
            return shopView(st, shop);
        });
        s.route("business/publish", req -> {
            JsonObject user = st.user(req);
            if (st.find("shops", "uid", Store.text(user, "uid")) != null) {
                throw new ApiServer.ApiError("3031", "您已提交过商户申请");
            }
            JsonObject shop = new JsonObject();
            shop.addProperty("uid", Store.text(user, "uid"));
            fillShop(shop, req);
            shop.addProperty("catid", "");
            shop.addProperty("cat_name", "");
            shop.addProperty("disabled", "1");
            shop.addProperty("isallow", "0");
            shop.addProperty("created_time", Store.now());
            shop.addProperty("viewnum", 0);
            shop.addProperty("auth", 0);
            shop.addProperty("isdingcan", 0);
            shop.addProperty("avgscore", 0);
            shop.add("images", new JsonArray());
            shop.add("exten", new JsonArray());
            int bid = 0;
            for (JsonObject r : st.table("shops")) {
                bid = Math.max(bid, (int) Store.num(r, "bid"));
            }
            shop.addProperty("bid", bid + 1);
            st.table("shops").add(shop);
            return null;
        });
        s.route("business/editShop", req -> {
            JsonObject user = st.user(req);
            JsonObject shop = st.find("shops", "uid", Store.text(user, "uid"));
            if (shop == null || !Store.eq(shop, "bid", req.need("shopid"))) {
                throw new ApiServer.ApiError("3030", "无权操作该商户");
            }
            fillShop(shop, req);
            return null;
        });
        s.route("onlinesearch/isallow", req -> {
            JsonObject out = new JsonObject();
            String allow = Store.text(ownShop(st, st.user(req), req), "isallow");
            out.addProperty("isallow", allow == null ? "0" : allow);
            return out;
        });
        s.route("onlinesearch/allowsearch", req -> {
            JsonObject shop = ownShop(st, st.user(req), req);
            shop.addProperty("isallow", req.num("allow", 0) == 1 ? "1" : "0");
            return null;
        });

        // ---- settings, messages, recommend ----
        s.route("question/submit", req -> {
            JsonObject row = new JsonObject();
            for (String k : new String[] {"description", "systemversion", "phoneversion", "appversion", "uid", "type"}) {
                row.addProperty(k, k.equals("description") ? req.need(k) : req.str(k, ""));
            }
            row.addProperty("time", Store.now());
            st.insert("feedback", "id", row);
            return null;
        });
        s.route("contact/about", req -> {
            if (st.table("about").isEmpty()) {
                throw new ApiServer.ApiError("1002", "数据不存在");
            }
            return st.table("about").get(0);
        });
        s.route("push/push", req -> Store.noMore(Store.page(Store.newestFirst(st.table("messages"), "date"), req, 10), req, "1024"));
        s.route("msg/senddownloadurl", req -> {
            JsonObject user = st.user(req);
            String[] phones = req.need("phone").replace("，", ",").split(",");
            if (phones.length > 5) {
                throw new ApiServer.ApiError("1001", "推荐的手机号最多为5个");
            }
            JsonObject version = st.find("versions", "device_type", "android");
            for (String p : phones) {
                phone(p.trim());
            }
            for (String p : phones) {
                JsonObject row = new JsonObject();
                row.addProperty("phone", p.trim());
                row.addProperty("uid", Store.text(user, "uid"));
                row.addProperty("content", Store.text(user, "username") + "向您推荐本地生活客户端，下载地址："
                        + (version == null ? st.base : Store.text(version, "apkUrl")));
                row.addProperty("time", Store.now());
                // The recommendation text only lands in the in-memory outbox; no message reaches
                // the listed phones as it would from a real SMS service.
                st.table("sms_outbox").add(row);
            }
            return null;
        });
    }

    // ---- hooks for tests (in-process) ----

    /** The SMS code last issued to phone for sendtype ("verifycode", "forgetpwd", "bindphone"), or null. */
    public static String smsCode(ApiServer s, String phone, String sendtype) {
        synchronized (s.store) {
            JsonObject row = s.store.first("sms_codes", r -> Store.eq(r, "phone", phone) && Store.eq(r, "sendtype", sendtype));
            return row == null ? null : Store.text(row, "code");
        }
    }

    // ---- helpers ----

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiServer.ApiError("1001", "手机号格式不正确");
        }
        return phone;
    }

    private static String password(String password) {
        if (password.length() < 6 || password.length() > 16) {
            throw new ApiServer.ApiError("1001", "密码长度为6-16位");
        }
        return password;
    }

    private static void useCode(Store st, String phone, String type, String code) {
        JsonObject row = st.first("sms_codes", r -> Store.eq(r, "phone", phone) && Store.eq(r, "sendtype", type));
        if (row == null || !code.equals(Store.text(row, "code"))) {
            throw new ApiServer.ApiError("1006", "验证码错误");
        }
        if (Long.parseLong(Store.now()) - Store.num(row, "time") > 30 * 60) {
            throw new ApiServer.ApiError("1007", "验证码已过期");
        }
        st.table("sms_codes").remove(row);
    }

    private static JsonObject newUser(String username, String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("username", username);
        user.addProperty("fullname", "");
        user.addProperty("telphone", phone);
        user.addProperty("groupid", "1");
        user.addProperty("gender", "1");
        user.addProperty("regtime", Store.now());
        return user;
    }

    /** The user as UserItem reads it: shop state from the user's shop, no nulls, no password or openids. */
    private static JsonObject userView(Store st, JsonObject user) {
        JsonObject shop = st.find("shops", "uid", Store.text(user, "uid"));
        JsonObject view = user.deepCopy();
        view.addProperty("verify", shop == null ? "" : String.valueOf(Store.text(shop, "verify")));
        view.addProperty("shopid", shop == null ? "" : Store.text(shop, "bid"));
        view.addProperty("shopname", shop == null ? "" : Store.text(shop, "fullname"));
        for (String k : PRIVATE_KEYS) {
            view.remove(k);
        }
        for (String k : USER_KEYS) {
            if (Store.text(view, k) == null) {
                view.addProperty(k, k.equals("gender") ? "1" : "");
            }
        }
        return view;
    }

    /** The shop of the request's bid, which must be the user's own. */
    private static JsonObject ownShop(Store st, JsonObject user, ApiServer.Req req) {
        JsonObject shop = st.find("shops", "bid", req.need("bid"));
        if (!Store.mine(shop, user)) {
            throw new ApiServer.ApiError("3030", "无权操作该商户");
        }
        return shop;
    }

    private static JsonObject shopView(Store st, JsonObject shop) {
        JsonObject view = shop.deepCopy();
        view.addProperty("verify", Store.text(shop, "verify") == null ? "1" : Store.text(shop, "verify"));
        view.addProperty("disabled", Store.text(shop, "disabled") == null ? "1" : Store.text(shop, "disabled"));
        view.addProperty("cat_name", catName(st, shop, "catid"));
        return view;
    }

    /** What business/publish and business/editShop send; either puts the shop (back) under review. */
    private static void fillShop(JsonObject shop, ApiServer.Req req) {
        shop.addProperty("fullname", req.need("fullname"));
        shop.addProperty("relativer", req.need("contacts"));
        shop.addProperty("phone", req.need("telphone"));
        shop.addProperty("address", req.need("address"));
        shop.addProperty("description", req.need("description"));
        shop.addProperty("content", req.need("description"));
        shop.addProperty("verify", "0");
        shop.addProperty("note", "");
        shop.addProperty("modified_time", Store.now());
    }

    private static String catName(Store st, JsonObject row, String idKey) {
        String name = Store.text(row, "cat_name");
        if (!Store.empty(name)) {
            return name;
        }
        JsonObject cat = st.find("categories", "id", Store.text(row, idKey));
        return cat == null ? "" : Store.text(cat, "name");
    }

    private static JsonObject myOrder(Store st, JsonObject user, ApiServer.Req req) {
        JsonObject order = st.get("orders", "order_id", req.need("order_id"));
        if (!Store.mine(order, user) && !Store.mine(st.find("shops", "bid", Store.text(order, "bid")), user)) {
            throw new ApiServer.ApiError("1002", "订单不存在");
        }
        return order;
    }

    /** The order with "cpns": the bound coupon first, then the user's other coupons usable for it. */
    private static JsonObject orderView(Store st, JsonObject order) {
        JsonObject view = order.deepCopy();
        JsonArray cpns = new JsonArray();
        JsonObject buyer = st.find("users", "uid", Store.text(order, "uid"));
        String bound = Store.text(order, "cpns_num");
        JsonObject used = Store.empty(bound) ? null : st.find("user_coupons", "number", bound);
        if (used != null) {
            cpns.add(used);
        }
        if (buyer != null && "0".equals(Store.text(order, "status"))) {
            usableCoupons(st, buyer, order).stream().filter(c -> c != used).forEach(cpns::add);
        }
        view.add("cpns", cpns);
        if (Store.empty(Store.text(view, "new_price"))) {
            view.addProperty("new_price", Store.text(order, "total"));
        }
        return view;
    }

    private static List<JsonObject> usableCoupons(Store st, JsonObject user, JsonObject order) {
        long now = Long.parseLong(Store.now());
        List<JsonObject> rows = st.where("user_coupons", c -> Store.mine(c, user)
                && (Store.eq(c, "bid", Store.text(order, "bid")) || Store.eq(c, "type", "1")));
        rows.forEach(AccountApi::expire);
        rows.removeIf(c -> !"0".equals(Store.text(c, "cpnsstatus")) || Store.num(c, "starttime") > now);
        return rows;
    }

    /** A valid coupon past its end time becomes expired ("2"). */
    private static void expire(JsonObject c) {
        if ("0".equals(Store.text(c, "cpnsstatus")) && Store.text(c, "endtime") != null
                && Store.num(c, "endtime") < Long.parseLong(Store.now())) {
            c.addProperty("cpnsstatus", "2");
        }
    }

    /** The total after the coupon: typeid 1 takes discount tenths ("8.5" = 85%), 2 and 4 take discount yuan off. */
    private static String discounted(String total, JsonObject coupon) {
        double price = Store.empty(total) ? 0 : Double.parseDouble(total);
        double discount = coupon.get("discount") == null ? 0 : Double.parseDouble(Store.text(coupon, "discount"));
        String typeid = Store.text(coupon, "typeid");
        if ("1".equals(typeid)) {
            price = price * discount / 10;
        } else if ("2".equals(typeid) || "4".equals(typeid)) {
            price = Math.max(0, price - discount);
        }
        return String.format(Locale.US, "%.2f", price);
    }
}
