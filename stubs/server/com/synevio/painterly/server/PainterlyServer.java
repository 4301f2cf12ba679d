// Stand-in for the app's server (www.service.example), which cannot be had here. It does that
// server's work on this machine: registers device ids, keeps feedback and creates payment orders
// (an order string for Alipay, the JSON that WeChat Pay's PayReq needs for WeChat Pay).
// Start: java stubs/server/com/synevio/painterly/server/PainterlyServer.java [port]; point the app at it with the system
// property painterly.server=http://127.0.0.1:<port>/
package com.synevio.painterly.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class PainterlyServer {

    /** Device id to the language it registered with. */
    public final Map<String, String> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Each feedback as "deviceid: text". */
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
    /** Each order as "orderid product userid channel". */
    public final List<String> orders = Collections.synchronizedList(new ArrayList<>());

    private final String merchantKey = "stand-in-merchant-key";
    private HttpServer server;

    public int start(int port) throws IOException {
        // Binds to the loopback address only, so unlike a remote server on a public host, only
        // clients on this same machine can connect; a port of 0 lets the system choose a free
        // port, and start returns the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/deviceid", exchange -> {
            Map<String, String> q = query(exchange);
            devices.put(q.get("deviceid"), q.get("lang"));
            reply(exchange, 200, "OK");
        });
        server.createContext("/feedback", exchange -> {
            Map<String, String> q = query(exchange);
            feedback.add(q.get("deviceid") + ": " + q.get("feedback"));
            reply(exchange, 200, "OK");
        });
        server.createContext("/neworder", exchange -> {
            Map<String, String> q = query(exchange);
            String order = newOrder(q.get("product"), q.get("userid"), q.get("channel"));
            reply(exchange, order == null ? 400 : 200, order == null ? "unknown channel" : order);
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String newOrder(String product, String userId, String channel) {
        String orderId = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> fields = new TreeMap<>();
        if ("alipay".equals(channel)) {
            fields.put("app_id", "stand-in-alipay-app");
            fields.put("method", "alipay.trade.app.pay");
            fields.put("out_trade_no", orderId);
            fields.put("subject", product);
            fields.put("timestamp", timestamp);
            orders.add(orderId + " " + product + " " + userId + " " + channel);
            return joined(fields) + "sign=" + sign(fields);
        }
        if ("wechatpay".equals(channel)) {
            fields.put("appid", "stand-in-wechat-app");
            fields.put("partnerid", "stand-in-partner");
            fields.put("prepayid", orderId);
            fields.put("noncestr", UUID.randomUUID().toString().substring(0, 16));
            fields.put("timestamp", timestamp);
            fields.put("package", "Sign=WXPay");
            StringBuilder json = new StringBuilder("{");
            for (Map.Entry<String, String> e : fields.entrySet()) {
                json.append('"').append(e.getKey()).append("\":\"").append(e.getValue()).append("\",");
            }
            json.append("\"paySign\":\"").append(sign(fields)).append("\"}");
            orders.add(orderId + " " + product + " " + userId + " " + channel);
            return json.toString();
        }
        return null;
    }

    /** MD5 over the sorted fields and the merchant key, upper-case hex. */
    private String sign(Map<String, String> sortedFields) {
        String text = joined(sortedFields) + "key=" + merchantKey;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "key=value&" for each field, in the map's order. */
    private static String joined(Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return text.toString();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> result = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new PainterlyServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Painterly server stand-in on http://127.0.0.1:" + port + "/");
    }
}
