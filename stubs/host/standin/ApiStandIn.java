// Stand-in for the app's API server, which can't be had: a small HTTP server on loopback that
// answers the endpoints the app calls (form-encoded POSTs of ApiRequest's params) from its own
// state: users, locations, products, payment channels, orders, tickets, version, FAQ and TS
// settings. It is a billing stand-in too: an order stays unpaid until a test calls markPaid.
// Tests and the start put baseUrl() into the app's KEY_API_GATEWAY preference.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A loopback HttpServer routes every request through handle, which merges the raw query and the
 * form body into one parameter map, records it under its path, and then, under the instance's
 * lock, serves a pay page for a known order, generated bytes for the current version's download
 * path, or hands /api/ paths to api; anything else gets 404. Apart from autoRegister, api requires
 * a username whose stored token matches, then reads and changes the same in-memory users, orders
 * and tickets that the synchronized test hooks change. One counter, seq, numbers users, orders,
 * tickets and messages alike, so their numbers interleave.
 */
public final class ApiStandIn {
    public static final int OK = 0;
    public static final int FAILED = 1;
    public static final int BAD_TOKEN = -1;
    public static final int VIP_EXPIRED = -11;

    private static final class User {
        String username, token, channel;
        long vipEnd; // epoch seconds
    }

    private static final class Order {
        String orderNo, owner, channel, extra, payTime;
        JSONObject product;
        boolean paid;
    }

    private static final class Ticket {
        int id;
        String owner, createTime;
        boolean viewed = true;
        final List<JSONObject> messages = new ArrayList<>();
    }

    private final HttpServer server;
    private final String host;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, Ticket> tickets = new LinkedHashMap<>();
    private final Map<String, JSONObject> tsSettings = new HashMap<>();
    private final Map<String, String> payTypes = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final JSONArray locations = new JSONArray();
    private final JSONArray products = new JSONArray();
    private final JSONArray paymentConfigs = new JSONArray();
    private boolean fakeMode;
    private boolean showPurchase = true;
    private String notice = "";
    private int versionCode = 1;
    private String versionName = "1.0";
    private String versionDesc = "";
    private String vpnHost;
    private int vpnPort = 4500;
    private String faq = "<html><body><h3>常见问题</h3><p>连接失败时请切换线路后重试。</p></body></html>";
    private int seq;

    public ApiStandIn() throws IOException {
        this(0);
    }

    /** Binds the loopback address; port 0 takes a free one. */
    public ApiStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        host = server.getAddress().getAddress().getHostAddress();
        vpnHost = host;
        for (String[] l : new String[][] {{"us-1", "us", "United States", "美国"}, {"jp-1", "jp", "Japan", "日本"},
                {"hk-1", "hk", "Hong Kong", "香港"}, {"sgp-1", "sgp", "Singapore", "新加坡"}}) {
            locations.put(obj("location", l[0], "country", l[1], "name", l[2], "nameLocale", l[3], "speed", 1.0));
        }
        products.put(obj("id", "month", "name", "月度会员", "day", 30, "priceOld", "30", "priceNew", "25",
                "price", 25.0, "priceUsd", 3.99, "special", false, "desc", "30天VIP"));
        products.put(obj("id", "year", "name", "年度会员", "day", 365, "priceOld", "360", "priceNew", "198",
                "price", 198.0, "priceUsd", 29.99, "special", true, "desc", "365天VIP"));
        for (String[] c : new String[][] {{"wx", "微信支付", "h5"}, {"alipay", "支付宝", "webview"}, {"pp", "PayPal", "link"},
                {"wx_native", "微信", "h5"}, {"alipay_native", "支付宝客户端", "h5"}}) {
            boolean confirm = c[0].equals("pp");
            paymentConfigs.put(obj("payMethod", c[0], "name", c[1], "requireConfirm", confirm,
                    "msg", confirm ? "将在浏览器中打开PayPal付款页面" : "", "extra", c[0]));
            payTypes.put(c[0], c[2]);
        }
    }

    public ApiStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** What the app's KEY_API_GATEWAY preference takes, e.g. "http://127.0.0.1:40123". */
    public String baseUrl() {
        return "http://" + host + ":" + server.getAddress().getPort();
    }

    // ---- test hooks ----

    /** Registers a user as /api/autoRegister.json does (VIP end = now, already expired); returns its UserVo JSON. */
    public synchronized JSONObject register(String channel) {
        User u = new User();
        u.username = "u" + (100000 + ++seq);
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.channel = channel;
        u.vipEnd = System.currentTimeMillis() / 1000;
        users.put(u.username, u);
        return userJson(u);
    }

    /** Sets a user's VIP end (epoch seconds). */
    public synchronized void setVipEnd(String username, long epochSeconds) {
        users.get(username).vipEnd = epochSeconds;
    }

    /** The billing side: pays an unpaid order and extends its owner's VIP by the product's days. */
    public synchronized boolean markPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null || o.paid) {
            return false;
        }
        User u = users.get(o.owner);
        u.vipEnd = Math.max(u.vipEnd, System.currentTimeMillis() / 1000) + o.product.optInt("day") * 86400L;
        o.paid = true;
        o.payTime = date(System.currentTimeMillis());
        return true;
    }

    /** Opens an unpaid order of a product for a user, as the charge endpoints do; returns its number. */
    public synchronized String order(String username, String productId) {
        return newOrder(users.get(username), find(products, "id", productId), "wx", null).orderNo;
    }

    /** Opens a ticket for a user, as /api/ticket/new.json does; returns its id. */
    public synchronized int openTicket(String username, String content) {
        Ticket t = new Ticket();
        t.id = ++seq;
        t.owner = username;
        t.createTime = date(System.currentTimeMillis());
        tickets.put(t.id, t);
        addMessage(t, content, false);
        return t.id;
    }

    /** Support answers a ticket: the ticket turns unviewed and counts in unViewedTicketCount. */
    public synchronized boolean supportReply(int ticketId, String content) {
        Ticket t = tickets.get(ticketId);
        if (t == null) {
            return false;
        }
        addMessage(t, content, true);
        t.viewed = false;
        return true;
    }

    public synchronized void setFakeMode(boolean fakeMode) {
        this.fakeMode = fakeMode;
    }

    public synchronized void setShowPurchase(boolean showPurchase) {
        this.showPurchase = showPurchase;
    }

    public synchronized void setNotice(String notice) {
        this.notice = notice;
    }

    /** The version offered; its url is a file this server serves. */
    public synchronized void setVersion(int versionCode, String versionName, String desc) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.versionDesc = desc;
    }

    /** The url of the offered version's file. */
    public synchronized String downloadUrl() {
        return baseUrl() + downloadPath();
    }

    /** The gateway that acquire hands out for every location. */
    public synchronized void setVpnGateway(String host, int port) {
        vpnHost = host;
        vpnPort = port;
    }

    /** The PayOrder type ("h5", "webview" or "link") of a payment channel. */
    public synchronized void setPayType(String channel, String type) {
        payTypes.put(channel, type);
    }

    /** Stores a region's TS content with the current time as its updateTime. */
    public synchronized void setTsSetting(String region, String content) {
        tsSettings.put(region, obj("region", region, "content", content, "updateTime", System.currentTimeMillis()));
    }

    /** The params of every request received on a path, oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<>()));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            byte[] out;
            String type = "application/json; charset=utf-8";
            synchronized (this) {
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
                if (path.startsWith("/pay/") && orders.containsKey(path.substring(5))) {
                    out = payPage(orders.get(path.substring(5))).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else if (path.equals(downloadPath())) {
                    out = new byte[48 * 1024];
                    for (int i = 0; i < out.length; i++) {
                        out[i] = (byte) (i * 31 + versionCode);
                    }
                    type = "application/vnd.android.package-archive";
                } else {
                    String json = path.startsWith("/api/") ? api(path, p, ex.getRemoteAddress().getAddress().getHostAddress()) : null;
                    out = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
                }
            }
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    /** One API call; null for a path the server doesn't have. */
    private String api(String path, Map<String, String> p, String remote) {
        if (path.equals("/api/autoRegister.json")) {
            return reply(OK, null, register(p.get("channel")));
        }
        User u = users.get(p.get("username"));
        if (u == null || !u.token.equals(p.get("token"))) {
            return reply(BAD_TOKEN, "登录已失效，请重新登录", null);
        }
        long now = System.currentTimeMillis() / 1000;
        Ticket t = tickets.get(parseInt(p.get("ticketId")));
        if (t != null && !t.owner.equals(u.username)) {
            t = null;
        }
        String content = p.get("content") == null ? "" : p.get("content").trim();
        switch (path) {
            case "/api/locations.json":
                return reply(OK, null, obj("user", userJson(u), "locations", locations, "products", products,
                        "paymentConfigs", paymentConfigs, "version", obj("platform", "android", "version", versionCode,
                                "versionName", versionName, "url", downloadUrl(), "desc", versionDesc),
                        "fakeMode", fakeMode, "showPurchase", showPurchase, "payFromAliPay", 12, "payFromWx", 12,
                        "notice", notice, "preferGw", baseUrl()));
            case "/api/v2/acquire.json":
                if (u.vipEnd <= now) {
                    return reply(VIP_EXPIRED, "VIP已过期，请续费", null);
                }
                if (find(locations, "location", p.get("location")) == null) {
                    return reply(FAILED, "线路不存在", null);
                }
                return reply(OK, null, obj("geo", remote, "user", userJson(u),
                        "gateways", new JSONArray().put(obj("host", vpnHost, "port", vpnPort)), "relayGateways", new JSONArray()));
            case "/api/setConnectStat.json":
                return reply(OK, null, null);
            case "/api/payment/wxH5Charge.json":
            case "/api/payment/aliPayH5Charge.json":
            case "/api/payment/ppH5Charge.json":
            case "/api/payment/nativeWxCharge.json":
            case "/api/payment/nativeAliPayCharge.json": {
                JSONObject product = find(products, "id", p.get("productId"));
                if (product == null || p.get("paymentChannel") == null) {
                    return reply(FAILED, "商品不存在", null);
                }
                Order o = newOrder(u, product, p.get("paymentChannel"), p.get("extra"));
                return reply(OK, null, obj("orderNo", o.orderNo, "payUrl", baseUrl() + "/pay/" + o.orderNo,
                        "type", payTypes.getOrDefault(o.channel, "h5"), "tip", "支付完成后请返回应用",
                        "param1", o.channel, "referer", baseUrl() + "/"));
            }
            case "/api/payment/androidPaymentCheck.json": {
                Order o = orders.get(p.get("orderId"));
                if (o == null || !o.owner.equals(u.username)) {
                    return reply(FAILED, "订单不存在", null);
                }
                return o.paid ? reply(OK, null, userJson(u)) : reply(FAILED, "未支付", null);
            }
            case "/api/vipRecover.json": {
                Order o = orders.get(p.get("paymentId"));
                return o != null && o.paid ? reply(OK, null, userJson(users.get(o.owner))) : reply(FAILED, "未找到该支付单号", null);
            }
            case "/api/payment/vipRenewLog.json": {
                JSONArray logs = new JSONArray();
                for (Order o : orders.values()) {
                    if (o.paid && o.owner.equals(u.username)) {
                        logs.put(obj("orderId", o.orderNo, "productName", o.product.optString("name"),
                                "days", o.product.optInt("day"), "payTime", o.payTime));
                    }
                }
                return reply(OK, null, obj("logs", logs));
            }
            case "/api/ticket/new.json":
                if (content.isEmpty()) {
                    return reply(FAILED, "内容不能为空", null);
                }
                openTicket(u.username, content);
                // fall through: answers the user's list
            case "/api/ticket/listTicket.json": {
                JSONArray list = new JSONArray();
                for (Ticket each : tickets.values()) {
                    if (each.owner.equals(u.username)) {
                        list.put(obj("id", each.id, "content", each.messages.get(0).optString("content"),
                                "createTime", each.createTime, "viewed", each.viewed, "reply", false));
                    }
                }
                return reply(OK, null, obj("tickets", list));
            }
            case "/api/ticket/reply.json":
                if (t != null && content.isEmpty()) {
                    return reply(FAILED, "内容不能为空", null);
                }
                if (t != null) {
                    addMessage(t, content, false);
                }
                // fall through: answers the conversation
            case "/api/ticket/ticketDetail.json":
                return t == null ? reply(FAILED, "工单不存在", null) : reply(OK, null, obj("tickets", new JSONArray(t.messages)));
            case "/api/ticket/setViewed.json":
                if (t == null) {
                    return reply(FAILED, "工单不存在", null);
                }
                t.viewed = true;
                for (JSONObject m : t.messages) {
                    put(m, "viewed", true);
                }
                return reply(OK, null, userJson(u));
            case "/api/faq.json":
                return reply(OK, null, obj("content", faq));
            case "/api/tsSetting.json": {
                // Only a setting newer than the one the app holds (updateTime) is sent.
                JSONObject ts = tsSettings.get(p.get("region"));
                if (ts == null) {
                    return reply(FAILED, "无此区域", null);
                }
                long held = p.containsKey("updateTime") ? Long.parseLong(p.get("updateTime")) : 0;
                return ts.optLong("updateTime") > held ? reply(OK, null, ts) : reply(FAILED, "已是最新", null);
            }
            default:
                return null;
        }
    }

    private Order newOrder(User u, JSONObject product, String channel, String extra) {
        Order o = new Order();
        o.orderNo = "SO" + System.currentTimeMillis() + (++seq);
        o.owner = u.username;
        o.channel = channel;
        o.extra = extra;
        o.product = product;
        orders.put(o.orderNo, o);
        return o;
    }

    private JSONObject userJson(User u) {
        int unviewed = 0;
        for (Ticket t : tickets.values()) {
            if (t.owner.equals(u.username) && !t.viewed) {
                unviewed++;
            }
        }
        return obj("username", u.username, "token", u.token, "status", 0, "vipEndTimeStr", date(u.vipEnd * 1000),
                "expireTimeLocal", u.vipEnd, "vipLevel", u.vipEnd > System.currentTimeMillis() / 1000 ? 1 : 0,
                "unViewedTicketCount", unviewed, "wxChannel", "", "trial", false, "trialTime", 0L, "channel", u.channel);
    }

    private void addMessage(Ticket t, String content, boolean reply) {
        t.messages.add(obj("id", ++seq, "content", content, "createTime", date(System.currentTimeMillis()),
                "viewed", !reply, "reply", reply));
    }

    private String payPage(Order o) {
        return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><h3>" + o.product.optString("name")
                + "</h3><p>订单号 " + o.orderNo + "</p><p>金额 " + o.product.optDouble("price") + "</p><p>"
                + (o.paid ? "已支付" : "未支付") + "</p><a href=\"http://wx_h5_pay_success_uri\">完成</a></body></html>";
    }

    private String downloadPath() {
        return "/download/app-" + versionCode + ".apk";
    }

    private String date(long millis) {
        return dateFormat.format(new Date(millis));
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optString(key).equals(value)) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    /** The reply shape {"status","msg","data"}; msg and data are left out when null. */
    private static String reply(int status, String msg, JSONObject data) {
        return obj("status", status, "msg", msg, "data", data).toString();
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value); // a null value leaves the key out
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
