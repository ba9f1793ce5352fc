/*
 * Part of the stand-in for the app's API server (see ApiServer): the endpoints of the convenience services, hospital appointments, movies, parcels, bus, travel, wash-car.
 * Tables (seed stubs/server/seed/convenience.json): categories (the bmfw rows under pid 8 are the convenience
 * types), easylife_places, parcels, partner_pages, films, numbers (+ shops with isallow "1"), bus_lines,
 * car_club, goods (the wash-car voucher), car_campaigns, user_coupons (AccountApi's), wftj_queries, hospital_areas,
 * hospitals, departments, doctors, doctor_schemes, patients, health_orders, health_fees, health_pays,
 * health_registrations. Web pages: /html5/<page> (partner_pages paths) and /hospitalpay/<payid>.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public final class ConvenienceApi {

    private static final String[] DAYPARTS = {"上午", "下午", "晚上"};

    private ConvenienceApi() {
    }

    static void register(ApiServer s) {
        Store st = s.store;

        // ---- convenience services ----
        s.route("easylife/types", req -> types(st, "8"));
        s.route("easylife/list", req -> {
            String tid = req.need("tid");
            Set<String> tids = st.where("categories", r -> tid.equals(Store.text(r, "pid"))).stream()
                    .map(r -> Store.text(r, "id")).collect(Collectors.toSet());
            tids.add(tid);
            boolean located = req.str("latitude", null) != null && req.str("longitude", null) != null;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : st.where("easylife_places", r -> tids.contains(Store.text(r, "tid")))) {
                JsonObject place = r.deepCopy();
                place.addProperty("distance", located && r.has("latitude") ? Store.meters(req, r) : 0);
                rows.add(place);
            }
            rows.sort(Comparator.comparingDouble(r -> r.get("distance").getAsDouble()));
            return Store.page(rows, req, 10);
        });
        s.route("wftj/submit", req -> {
            JsonObject row = new JsonObject();
            row.addProperty("uid", Store.text(st.user(req), "uid"));
            row.addProperty("time", Store.now());
            st.insert("wftj_queries", "id", row);
            return null;
        });
        s.route("film/list", req -> Store.array(sorted(st.table("films"), "releasetime", true)));
        s.route("onlinesearch/search", req -> {
            String text = req.str("text", "");
            List<JsonObject> rows = new ArrayList<>(st.table("numbers"));
            for (JsonObject shop : st.where("shops", r -> "1".equals(Store.text(r, "isallow")))) {
                rows.add(number(Store.text(shop, "fullname"), Store.text(shop, "phone"), Store.text(shop, "address")));
            }
            rows.removeIf(r -> !(Store.text(r, "name") + Store.text(r, "phone") + Store.text(r, "address")).contains(text));
            return Store.array(rows);
        });
        s.route("onlinesearch/insertonsearch", req -> {
            JsonObject user = st.user(req);
            if (st.find("numbers", "phone", req.need("phone")) != null) {
                throw new ApiServer.ApiError("1005", "该号码已收录");
            }
            JsonObject row = number(req.need("name"), req.need("phone"), req.need("address"));
            row.addProperty("uid", Store.text(user, "uid"));
            st.insert("numbers", "id", row);
            return null;
        });

        // ---- travel ----
        s.route("bus/list", req -> Store.page(st.table("bus_lines"), req, 10));
        s.route("car/info", req -> st.get("car_club", "id", "1"));

        // ---- wash-car voucher and campaign ----
        s.route("virtualgoods/washcar", req -> st.get("goods", "virtual", "washcar"));
        s.route("coupons/carcoupons", req -> {
            JsonObject user = st.user(req);
            JsonObject kind = st.get("car_campaigns", "model", "claim");
            if (!held(st, kind, user).isEmpty()) {
                throw new ApiServer.ApiError("999", "您已经领取过洗车券了");
            }
            if (held(st, kind, null).size() >= kind.get("quota").getAsInt()) {
                throw new ApiServer.ApiError("999", "洗车券已经领完了");
            }
            giveCoupon(st, kind, user);
            return new ApiServer.Ok("领取成功，洗车券已放入您的优惠券中", null);
        });
        s.route("coupons/actcpsinfo", req -> {
            st.user(req);
            JsonArray out = new JsonArray();
            for (JsonObject kind : st.where("car_campaigns", r -> "rush".equals(Store.text(r, "model")))) {
                JsonObject item = kind.deepCopy();
                item.addProperty("activetime", String.valueOf(activeToday(kind).toEpochSecond()));
                out.add(item);
            }
            return out;
        });
        s.route("coupons/activecoupons", req -> {
            st.user(req);
            JsonObject kind = st.get("car_campaigns", "model", "rush");
            long wait = rushState(st, kind);
            if (wait <= 0) {
                throw new ApiServer.ApiError("9001", "马上抢");
            }
            JsonObject left = new JsonObject();
            left.addProperty("hour", wait / 3600);
            left.addProperty("min", wait / 60 % 60);
            left.addProperty("sec", wait % 60);
            return left;
        });
        s.route("coupons/crazyrush", req -> {
            JsonObject user = st.user(req);
            JsonObject kind = st.get("car_campaigns", "cpnsid", req.need("cpnsid"));
            if (rushState(st, kind) > 0) {
                throw new ApiServer.ApiError("9005", "还没到抢券时间，请稍候");
            }
            if (held(st, kind, user).stream().anyMatch(c -> today().equals(day(Store.text(c, "gettime"))))) {
                throw new ApiServer.ApiError("9010", "您今天已经抢到过了，明天再来");
            }
            giveCoupon(st, kind, user);
            return new ApiServer.Ok("恭喜您抢到" + Store.text(kind, "name") + "，可在我的优惠券中查看", null);
        });

        // ---- hospital registration: areas, hospitals, departments, doctors, schemes ----
        s.route("area/query", req -> Store.array(st.where("hospital_areas",
                r -> req.need("AreaId").equals(Store.text(r, "ParentId")))));
        s.route("hospital/list", req -> Store.array(st.where("hospitals",
                r -> req.need("AreaId").equals(Store.text(r, "AreaId")))));
        s.route("department/list", req -> Store.array(st.where("departments",
                r -> req.need("HospitalId").equals(Store.text(r, "HospitalId")))));
        s.route("doctor/list", req -> {
            JsonArray out = new JsonArray();
            st.where("doctors", r -> req.need("HospitalId").equals(Store.text(r, "HospitalId"))
                    && req.need("DepId").equals(Store.text(r, "DepId"))).forEach(d -> out.add(doctor(st, d)));
            return out;
        });
        s.route("doctor/detail", req -> {
            JsonObject d = st.get("doctors", "DocId", req.need("DocId"));
            if (!req.need("HospitalId").equals(Store.text(d, "HospitalId"))) {
                throw new ApiServer.ApiError("1002", "医生不存在");
            }
            return doctor(st, d);
        });
        s.route("doctor/scheme", req -> {
            JsonArray out = new JsonArray();
            schemes(st, req.need("DocId")).stream()
                    .filter(r -> req.need("HospitalId").equals(Store.text(r, "HospitalId"))
                            && req.need("DepId").equals(Store.text(r, "DepId")))
                    .forEach(r -> out.add(scheme(st, r)));
            return out;
        });
        s.route("doctor/resource", req -> {
            JsonObject scheme = scheme(st, st.get("doctor_schemes", "SchemeId", req.need("SchemeId")));
            if (!req.need("HospitalId").equals(Store.text(scheme, "HospitalId"))
                    || !req.need("ResDate").equals(Store.text(scheme, "SchemeDate"))) {
                throw new ApiServer.ApiError("1002", "号源不存在");
            }
            return Store.array(freeNumbers(st, scheme));
        });

        // ---- hospital registration: the paid service ----
        s.route("user/isbindphone", req -> {
            JsonObject out = new JsonObject();
            String phone = Store.text(st.user(req), "telphone");
            out.addProperty("binded", Store.empty(phone) ? "0" : "1");
            return out;
        });
        s.route("hospital/isregister", req -> registration(st, Store.text(st.user(req), "uid")));
        s.route("hospital/cancelreg", req -> {
            JsonObject reg = st.find("health_registrations", "uid", Store.text(st.user(req), "uid"));
            if (reg == null) {
                throw new ApiServer.ApiError("1003", "您尚未开通预约挂号服务");
            }
            if ("0".equals(Store.text(reg, "iscn")) || "2".equals(Store.text(reg, "ispay"))) {
                throw new ApiServer.ApiError("1003", "该服务不能取消");
            }
            st.table("health_registrations").remove(reg);
            return null;
        });
        s.route("hospital/cnpay", req -> {
            newPay(st, st.user(req), req.need("type"), "cn", "话费代收");
            return null;
        });
        s.route("hospital/hospitalepay", req -> {
            String paytype = req.need("paytype");
            JsonObject pay = newPay(st, st.user(req), req.need("type"), "epay", "2".equals(paytype) ? "翼支付" : "支付宝");
            JsonObject out = new JsonObject();
            out.addProperty("payurl", st.base + "/hospitalpay/" + Store.text(pay, "payid"));
            return out;
        });

        // ---- hospital registration: patients and appointments (keyed by the user's phone) ----
        s.route("patient/query", req -> Store.array(st.where("patients",
                r -> req.need("PhoneNbr").equals(Store.text(r, "PhoneNbr")))));
        s.route("patient/register", req -> {
            String phone = req.need("PhoneNbr");
            String idCard = req.need("PatientIdCard");
            if (!st.where("patients", r -> phone.equals(Store.text(r, "PhoneNbr")) && idCard.equals(Store.text(r, "PatientIdCard"))).isEmpty()) {
                throw new ApiServer.ApiError("1005", "该就诊人已添加");
            }
            JsonObject row = new JsonObject();
            for (String k : new String[] {"PhoneNbr", "PatientIdCard", "IdCardType", "Sex", "PatientName", "Addr"}) {
                row.addProperty(k, "PatientName".equals(k) ? req.need(k) : req.str(k, ""));
            }
            st.insert("patients", "PatientId", row);
            return null;
        });
        s.route("patient/logout", req -> {
            JsonObject row = st.get("patients", "PatientId", req.need("PatientId"));
            if (!req.need("PhoneNbr").equals(Store.text(row, "PhoneNbr"))) {
                throw new ApiServer.ApiError("1002", "就诊人不存在");
            }
            st.table("patients").remove(row);
            return null;
        });
        s.route("subscribe/order", req -> {
            String phone = req.need("PhoneNbr");
            JsonObject user = st.get("users", "telphone", phone);
            if (!"1".equals(Store.text(registration(st, Store.text(user, "uid")), "success"))) {
                throw new ApiServer.ApiError("1003", "请先开通预约挂号服务");
            }
            JsonObject patient = st.get("patients", "PatientId", req.need("PatientId"));
            if (!phone.equals(Store.text(patient, "PhoneNbr"))) {
                throw new ApiServer.ApiError("1002", "就诊人不存在");
            }
            String numId = req.need("NumId");
            JsonObject scheme = scheme(st, st.get("doctor_schemes", "SchemeId", numId.substring(0, Math.max(0, numId.indexOf('-')))));
            JsonObject number = freeNumbers(st, scheme).stream().filter(n -> numId.equals(Store.text(n, "NumId")))
                    .findFirst().orElseThrow(() -> new ApiServer.ApiError("1003", "该号源已被预约"));
            JsonObject doc = st.get("doctors", "DocId", Store.text(scheme, "DocId"));
            JsonObject order = new JsonObject();
            order.addProperty("order_number", "");
            order.addProperty("order_state", "4");
            order.addProperty("hospital_id", Store.text(scheme, "HospitalId"));
            order.addProperty("hospital_name", Store.text(st.get("hospitals", "HospitalId", Store.text(scheme, "HospitalId")), "HospitalName"));
            order.addProperty("dep_id", Store.text(scheme, "DepId"));
            order.addProperty("dep_name", Store.text(st.get("departments", "DepId", Store.text(scheme, "DepId")), "DepName"));
            order.addProperty("doc_id", Store.text(doc, "DocId"));
            order.addProperty("doc_name", Store.text(doc, "DocName"));
            order.addProperty("doc_title", Store.text(doc, "DocTitle"));
            order.addProperty("visit_time", Store.text(scheme, "SchemeDate") + " " + DAYPARTS[scheme.get("SchemeDaypart").getAsInt()]
                    + " " + Store.text(number, "ResTime") + " 第" + Store.text(number, "ResNumber") + "号");
            order.addProperty("patient_name", Store.text(patient, "PatientName"));
            order.addProperty("patient_idcard", Store.text(patient, "PatientIdCard"));
            for (String k : new String[] {"PhoneNbr", "NumId", "FirstView", "PatientMediCardNbr", "PatientMediCardFlag",
                "PayType", "PayCardNbr", "Guardian", "Remark", "Addr"}) {
                order.addProperty(k, req.str(k, ""));
            }
            order.addProperty("created", Store.now());
            st.insert("health_orders", "order_id", order);
            order.addProperty("order_number", "GH" + Store.text(scheme, "SchemeDate").replace("-", "") + Store.text(order, "order_id"));
            return order;
        });
        s.route("subscribe/orderquery", req -> Store.array(sorted(st.where("health_orders",
                r -> req.need("PhoneNbr").equals(Store.text(r, "PhoneNbr"))), "created", true)));
        s.route("subscribe/cancerorder", req -> {
            JsonObject order = st.get("health_orders", "order_id", req.need("OrderId"));
            if (!"4".equals(Store.text(order, "order_state"))) {
                throw new ApiServer.ApiError("1003", "该预约不能取消");
            }
            order.addProperty("order_state", "3");
            order.addProperty("cancel_remark", req.str("Remark", ""));
            return null;
        });

        // ---- web pages ----
        for (JsonObject p : st.table("partner_pages")) {
            s.page(Store.text(p, "path"), req -> partnerPage(st, p, req));
        }
        s.page("/hospitalpay/", req -> {
            JsonObject pay = st.find("health_pays", "payid", req.path.substring("/hospitalpay/".length()));
            if (pay == null) {
                return ApiServer.Reply.notFound("no such payment");
            }
            return ApiServer.Reply.html("预约挂号服务费", "<h3>预约挂号服务费</h3><p>服务：" + ApiServer.esc(Store.text(pay, "name"))
                    + "</p><p>金额：" + ApiServer.esc(Store.text(pay, "fee")) + "元</p><p>支付方式：" + ApiServer.esc(Store.text(pay, "payname"))
                    + "</p><p>状态：" + ("1".equals(Store.text(pay, "status")) ? "已支付" : "未支付") + "</p>");
        });
    }

    // ---- hook for tests (in-process) ----

    /**
     * Marks the user's registration service paid (the latest payment the user asked for, else one month through
     * the carrier): hospital/isregister then answers success "1". Only a test calls this.
     */
    public static void markPaid(ApiServer s, String uid) {
        synchronized (s.store) {
            List<JsonObject> pays = sorted(s.store.where("health_pays", r -> uid.equals(Store.text(r, "uid"))), "payid", true);
            JsonObject pay = pays.isEmpty() ? null : pays.get(0);
            String type = pay == null ? "0" : Store.text(pay, "type");
            if (pay != null) {
                pay.addProperty("status", "1");
            }
            s.store.table("health_registrations").removeIf(r -> uid.equals(Store.text(r, "uid")));
            JsonObject reg = new JsonObject();
            LocalDate today = LocalDate.now(zone());
            reg.addProperty("uid", uid);
            reg.addProperty("iscn", pay == null || "cn".equals(Store.text(pay, "channel")) ? "1" : "0");
            reg.addProperty("ispay", "1".equals(type) ? "2" : "1");
            reg.addProperty("paytime", today.toString());
            reg.addProperty("expirationtime", ("1".equals(type) ? today.plusYears(1)
                    : today.with(TemporalAdjusters.lastDayOfMonth())).toString());
            s.store.table("health_registrations").add(reg);
        }
    }

    // ---- helpers ----

    /** The convenience types under pid, as ConvenienceItem reads them, with their sub-types under "child". */
    private static JsonArray types(Store st, String pid) {
        JsonArray out = new JsonArray();
        sorted(st.where("categories", r -> pid.equals(Store.text(r, "pid"))), "sort", false).forEach(r -> {
            JsonObject t = new JsonObject();
            t.addProperty("tid", Store.text(r, "id"));
            t.addProperty("name", Store.text(r, "name"));
            t.addProperty("identify", Store.text(r, "identify"));
            t.addProperty("wapurl", Store.text(r, "wapUrl"));
            t.addProperty("iconurl", Store.text(r, "iconUrl"));
            t.addProperty("topiconUrl", Store.text(r, "topIconUrl"));
            JsonArray child = types(st, Store.text(r, "id"));
            if (child.size() > 0) {
                t.add("child", child);
            }
            out.add(t);
        });
        return out;
    }

    private static JsonObject number(String name, String phone, String address) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("phone", phone);
        row.addProperty("address", address);
        return row;
    }

    /** Rows ordered by a key's number (ascending, or descending when desc). */
    private static List<JsonObject> sorted(List<JsonObject> rows, String key, boolean desc) {
        Comparator<JsonObject> c = Comparator.comparingDouble(r -> {
            try {
                return Double.parseDouble(Store.text(r, key).replace("-", ""));
            } catch (RuntimeException e) {
                return 0;
            }
        });
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(desc ? c.reversed() : c);
        return out;
    }

    // wash-car campaign

    /** The coupons of a campaign's kind that users hold (all, or the user's). */
    private static List<JsonObject> held(Store st, JsonObject kind, JsonObject user) {
        return st.where("user_coupons", r -> Store.text(kind, "cpnsid").equals(Store.text(r, "cpnsid"))
                && (user == null || Store.mine(r, user)));
    }

    private static void giveCoupon(Store st, JsonObject kind, JsonObject user) {
        JsonObject c = new JsonObject();
        for (String k : new String[] {"cpnsid", "name", "type", "typeid", "typename", "fullname", "discount",
            "isfreeticket", "freename", "bid"}) {
            c.add(k, kind.get(k));
        }
        long now = Long.parseLong(Store.now());
        c.addProperty("number", Store.text(kind, "cpnsid") + String.format("%06d", st.table("user_coupons").size() + 1));
        c.addProperty("starttime", String.valueOf(now));
        c.addProperty("endtime", String.valueOf(now + kind.get("valid_days").getAsLong() * 86400));
        c.addProperty("cpnsstatus", "0");
        c.addProperty("status", "0");
        c.addProperty("uid", Store.text(user, "uid"));
        c.addProperty("used_time", "");
        c.addProperty("gettime", String.valueOf(now));
        st.table("user_coupons").add(c);
    }

    private static ZonedDateTime activeToday(JsonObject kind) {
        return LocalDate.now(zone()).atTime(LocalTime.parse(Store.text(kind, "active_hm"))).atZone(zone());
    }

    /**
     * Seconds until today's grab opens (> 0), or 0 when it is open; the campaign's closed states are errors:
     * 9003 not started, 9009 over, 9008 today's vouchers gone.
     */
    private static long rushState(Store st, JsonObject kind) {
        long now = Long.parseLong(Store.now());
        if (now < Long.parseLong(Store.text(kind, "starttime"))) {
            throw new ApiServer.ApiError("9003", "活动未开始");
        }
        if (now > Long.parseLong(Store.text(kind, "finishtime"))) {
            throw new ApiServer.ApiError("9009", "活动已结束");
        }
        if (held(st, kind, null).stream().filter(c -> today().equals(day(Store.text(c, "gettime")))).count()
                >= kind.get("daily_quota").getAsInt()) {
            throw new ApiServer.ApiError("9008", "今日洗车券已抢完");
        }
        return Math.max(0, activeToday(kind).toEpochSecond() - now);
    }

    // hospital registration

    private static JsonObject doctor(Store st, JsonObject d) {
        JsonObject out = d.deepCopy();
        int[] cnt = new int[3];
        for (JsonObject sc : schemes(st, Store.text(d, "DocId"))) {
            cnt[sc.get("SchemeDaypart").getAsInt()] += freeNumbers(st, scheme(st, sc)).size();
        }
        out.addProperty("AmCnt", String.valueOf(cnt[0]));
        out.addProperty("PmCnt", String.valueOf(cnt[1]));
        return out;
    }

    private static List<JsonObject> schemes(Store st, String docId) {
        return sorted(st.where("doctor_schemes", r -> docId.equals(Store.text(r, "DocId"))), "day", false);
    }

    /** A scheme as DoctorSchemeItem reads it: its date is "day" days from today; Flag = free numbers, -1 when full. */
    private static JsonObject scheme(Store st, JsonObject r) {
        JsonObject out = r.deepCopy();
        LocalDate date = LocalDate.now(zone()).plusDays(r.get("day").getAsLong());
        out.addProperty("SchemeDate", date.toString());
        out.addProperty("SchemeWeekday", String.valueOf(date.getDayOfWeek().getValue() % 7));
        int free = freeNumbers(st, out).size();
        out.addProperty("Flag", String.valueOf(free == 0 ? -1 : free));
        return out;
    }

    /** The numbers of a scheme not taken by an appointment that still stands (not returned, state 3). */
    private static List<JsonObject> freeNumbers(Store st, JsonObject scheme) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray times = scheme.getAsJsonArray("ResTimes");
        for (int i = 0; i < times.size(); i++) {
            String numId = Store.text(scheme, "SchemeId") + "-" + (i + 1);
            if (st.where("health_orders", o -> numId.equals(Store.text(o, "NumId")) && !"3".equals(Store.text(o, "order_state"))).isEmpty()) {
                JsonObject n = new JsonObject();
                n.addProperty("NumId", numId);
                n.addProperty("ResNumber", String.valueOf(i + 1));
                n.addProperty("ResTime", times.get(i).getAsString());
                out.add(n);
            }
        }
        return out;
    }

    /** hospital/isregister's answer for a user: success "1" only for a paid service that has not expired. */
    private static JsonObject registration(Store st, String uid) {
        JsonObject reg = st.find("health_registrations", "uid", uid);
        boolean valid = reg != null && !LocalDate.parse(Store.text(reg, "expirationtime")).isBefore(LocalDate.now(zone()));
        JsonObject out = new JsonObject();
        out.addProperty("success", valid ? "1" : "0");
        for (String k : new String[] {"iscn", "ispay", "paytime", "expirationtime"}) {
            out.addProperty(k, valid ? Store.text(reg, k) : "");
        }
        return out;
    }

    /** A payment the user asked for (unpaid until a test's markPaid): type "0" a month, "1" a year. */
    private static JsonObject newPay(Store st, JsonObject user, String type, String channel, String payname) {
        JsonObject fee = st.get("health_fees", "type", type);
        JsonObject pay = new JsonObject();
        pay.addProperty("uid", Store.text(user, "uid"));
        pay.addProperty("type", type);
        pay.addProperty("name", Store.text(fee, "name"));
        pay.addProperty("fee", Store.text(fee, "fee"));
        pay.addProperty("channel", channel);
        pay.addProperty("payname", payname);
        pay.addProperty("status", "0");
        pay.addProperty("time", Store.now());
        return st.insert("health_pays", "payid", pay);
    }

    // pages

    /** A partner page: its title and text, the user named by ?uid=, and for the parcel page the parcel asked about. */
    private static ApiServer.Reply partnerPage(Store st, JsonObject p, ApiServer.Req req) {
        String title = Store.text(p, "title");
        StringBuilder b = new StringBuilder("<h3>" + ApiServer.esc(title) + "</h3><p>" + Store.text(p, "content") + "</p>");
        JsonObject user = st.find("users", "uid", req.query.get("uid"));
        if (user != null) {
            b.append("<p>用户：").append(ApiServer.esc(Store.text(user, "username"))).append("</p>");
        }
        if (req.query.containsKey("number")) {
            String company = req.query.getOrDefault("company", "");
            String no = req.query.get("number");
            b.append("<p>快递公司：").append(ApiServer.esc(company)).append("</p><p>运单号：").append(ApiServer.esc(no)).append("</p>");
            JsonObject parcel = st.first("parcels", r -> company.equals(Store.text(r, "company")) && no.equals(Store.text(r, "number")));
            if (parcel == null) {
                b.append("<p>暂无该运单的物流信息</p>");
            } else {
                b.append("<table>");
                for (JsonElement t : parcel.getAsJsonArray("traces")) {
                    b.append("<tr><td>").append(ApiServer.esc(Store.text(t.getAsJsonObject(), "time"))).append("</td><td>")
                            .append(ApiServer.esc(Store.text(t.getAsJsonObject(), "context"))).append("</td></tr>");
                }
                b.append("</table>");
            }
        }
        return ApiServer.Reply.html(title, b.toString());
    }

    // time

    private static ZoneId zone() {
        return ZoneId.systemDefault();
    }

    private static String today() {
        return LocalDate.now(zone()).toString();
    }

    private static String day(String unixSeconds) {
        return Store.empty(unixSeconds) ? ""
                : java.time.Instant.ofEpochSecond(Long.parseLong(unixSeconds)).atZone(zone()).toLocalDate().toString();
    }
}
