// Stand-in for the app's two servers (api.service.example and si.service.example), which
// can't be had here. A small HTTP server on 127.0.0.1:80 that computes every answer from the
// request's "info" field and its data file, /service-data.json on the class path.
package com.example.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class ServiceStub {

    private static final String PREFIX = "/clientinterface/";
    // Shared by every class loader (Robolectric may load this class more than once).
    private static final String STARTED = "com.example.service.started";
    private static final String ERR = "{\"error\":\"err001\"}";

    private static boolean started;
    private static JSONObject data;
    private static final List<JSONObject> devices = new ArrayList<>();
    private static int orderCounter;

    private ServiceStub() {
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() {
        if (started || System.getProperty(STARTED) != null) {
            return;
        }
        data = loadData();
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", ServiceStub::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "service-stub");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread inherits daemon status from the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException e) {
            throw new UncheckedIOException("service stand-in: cannot listen on 127.0.0.1:80", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        started = true;
        System.setProperty(STARTED, "true");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("service stand-in listening on http://127.0.0.1:80" + PREFIX);
        Thread.currentThread().join();
    }

    private static JSONObject loadData() {
        try (InputStream in = ServiceStub.class.getResourceAsStream("/service-data.json")) {
            if (in == null) {
                throw new IllegalStateException("/service-data.json is not on the class path");
            }
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String name = path.startsWith(PREFIX) && path.endsWith(".do")
                    ? path.substring(PREFIX.length(), path.length() - 3) : "";
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply;
            try {
                reply = answer(name, formField(body, "info"));
            } catch (JSONException e) {
                reply = ERR; // malformed info
            } catch (RuntimeException e) {
                reply = "{\"error\":\"err991\"}";
            }
            if (reply == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static String formField(String body, String key) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The reply text for an endpoint, or null when there is no such endpoint. */
    private static synchronized String answer(String name, String infoText) {
        JSONObject info = infoText == null || infoText.isEmpty() ? new JSONObject() : JSON.parseObject(infoText);
        if (info == null) {
            return ERR;
        }
        switch (name) {
            case "phoneModelInfo":
                devices.add(info);
                return "{\"result\":\"0\"}";
            case "getIdcardBlackList":
                if (missing(info, "user_idnum", "data_source")) {
                    return ERR;
                }
                boolean listed = data.getJSONArray("blacklist").contains(idOf(info));
                return result(listed ? "1" : "0");
            case "vLIByUserIdNumAndNuam": {
                if (missing(info, "user_name", "user_idnum")) {
                    return ERR;
                }
                JSONObject person = person(idOf(info));
                boolean match = person != null && person.getString("name").equals(info.getString("user_name"));
                JSONObject record = match ? person.getJSONObject("record") : null;
                return record == null ? result("-1") : record.toJSONString();
            }
            case "getAreas":
                return areas(info.getString("regionlevel"), info.getString("regionid")).toJSONString();
            case "getPayInfoBySn":
                return payInfo(info);
            case "faceAuthentication": {
                if (missing(info, "user_name", "user_idnum", "p1", "p2", "p3")) {
                    return ERR;
                }
                JSONObject person = person(idOf(info));
                if (person == null) {
                    return result("-1");
                }
                if (!person.getString("name").equals(info.getString("user_name"))) {
                    return result("1");
                }
                JSONObject reply = new JSONObject(true);
                reply.put("result", "0");
                reply.put("userinfo", person.getJSONObject("userinfo"));
                return reply.toJSONString();
            }
            case "submitInsuredInfo":
                return submit(info);
            case "getPayStateBySn": {
                JSONObject order = order(info.getString("sn"));
                return order == null ? ERR : result(order.getString("state"));
            }
            case "getVersion": {
                JSONObject v = data.getJSONObject("version");
                JSONObject reply = new JSONObject(true);
                reply.put("versionCode", v.getIntValue("versionCode"));
                reply.put("versionName", v.getString("versionName"));
                return reply.toJSONString();
            }
            default:
                return null;
        }
    }

    private static JSONArray areas(String level, String parent) {
        JSONArray children = new JSONArray();
        for (JSONObject r : list("regions")) {
            if (r.getString("parentid").equals(parent) && r.getString("regionlevel").equals(level)) {
                JSONObject item = new JSONObject(true);
                item.put("regionid", r.getString("regionid"));
                item.put("regionname", r.getString("regionname"));
                item.put("regionlevel", r.getIntValue("regionlevel"));
                children.add(item);
            }
        }
        return children;
    }

    private static String payInfo(JSONObject info) {
        JSONObject order = order(info.getString("sn"));
        if (order == null) {
            return ERR;
        }
        String sn = order.getString("sn");
        JSONObject reply = new JSONObject(true);
        if ("01".equals(info.getString("payment"))) { // WeChat
            Map<String, String> fields = new TreeMap<>();
            fields.put("partnerid", data.getString("wechat_partnerid"));
            fields.put("prepayid", "wx" + md5(sn).substring(0, 26).toLowerCase());
            fields.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            fields.put("package", "Sign=WXPay");
            StringBuilder signed = new StringBuilder();
            fields.forEach((k, v) -> signed.append(signed.length() == 0 ? "" : "&").append(k).append('=').append(v));
            reply.putAll(fields);
            reply.put("sign", md5(signed.toString()));
        } else if ("02".equals(info.getString("payment"))) { // Alipay
            String type = data.getJSONObject("insurancetypes").getString(order.getString("insurancetype"));
            reply.put("orderInfo", "partner=\"" + data.getString("alipay_partner") + "\""
                    + "&out_trade_no=\"" + sn + "\""
                    + "&subject=\"" + (type == null ? "社会保险缴费" : type) + "\""
                    + "&body=\"" + order.getString("insurance_regionid") + "\""
                    + "&total_fee=\"" + order.getString("money") + "\"");
        } else {
            return ERR;
        }
        return reply.toJSONString();
    }

    private static String submit(JSONObject info) {
        if (missing(info, "user_idnum", "insurancetype", "insurance_regionid")) {
            return ERR;
        }
        String money = data.getJSONObject("prices").getString(info.getString("insurancetype"));
        if (money == null) {
            return ERR;
        }
        String sn;
        do {
            sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", ++orderCounter);
        } while (order(sn) != null);
        JSONObject order = new JSONObject(true);
        order.put("sn", sn);
        order.put("money", money);
        order.put("insurance_regionid", info.getString("insurance_regionid"));
        order.put("insurancetype", info.getString("insurancetype"));
        order.put("state", "unpaid");
        order.put("user_idnum", idOf(info));
        order.put("user_name", info.getString("user_name"));
        order.put("mobile", info.getString("mobile"));
        data.getJSONArray("orders").add(order);
        JSONObject reply = new JSONObject(true);
        reply.put("sn", sn);
        reply.put("money", money);
        reply.put("insurance_regionid", order.getString("insurance_regionid"));
        return reply.toJSONString();
    }

    private static JSONObject person(String idnum) {
        return list("people").stream().filter(p -> p.getString("idnum").equals(idnum)).findFirst().orElse(null);
    }

    private static JSONObject order(String sn) {
        return list("orders").stream().filter(o -> o.getString("sn").equals(sn)).findFirst().orElse(null);
    }

    private static List<JSONObject> list(String key) {
        JSONArray array = data.getJSONArray(key);
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private static String idOf(JSONObject info) {
        String id = info.getString("user_idnum");
        return id == null ? null : id.trim().toUpperCase();
    }

    private static boolean missing(JSONObject info, String... keys) {
        for (String k : keys) {
            String v = info.getString(k);
            if (v == null || v.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static String result(String value) {
        return "{\"result\":\"" + value + "\"}";
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().withUpperCase().formatHex(d);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
