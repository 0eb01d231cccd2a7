/*
 * Stand-in for the app's backend server (not the real service): a small in-memory HTTP server on
 * this machine, seeded from data.json beside this file, answering the paths that the app's API
 * interfaces declare in the app's response shape {"header":{"code":0,"message":""},"body":...}.
 * Pictures are plain placeholder PNGs that it draws itself.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class ApiServer {

    /** The server's whole state; tests and routes read and change it. */
    public final JsonObject data;
    private final HttpServer http;
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    private final Gson gson = new Gson();

    /** An answer with a non-zero header code. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ApiServer(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        communityRoutes();
        routes.put("ad/banners", p -> get("banners"));
        routes.put("app/theme", p -> get("theme"));
        routes.put("app/stickers", p -> get("stickers"));
        routes.put("app/version", p -> get("version"));
        routes.put("push/register", p -> {
            list("pushRegistrations").add(gson.toJsonTree(p));
            return null;
        });
        loginRoutes();
        detailRoutes();
        liveRoutes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        meRoutes();
        http.start();
    }

    /**
     * Articles and what readers do with them: "articles" (viewCount, upCount, commentCount are
     * counted here), "reads", "likes", and per reader (the user whose token the request carries)
     * "collects", "follows" and "comments". The check routes answer the record's id or -1.
     */
    private void detailRoutes() {
        Function<Map<String, String>, JsonObject> reader = p -> {
            for (JsonElement user : list("users")) {
                JsonElement token = user.getAsJsonObject().get("token");
                if (token != null && token.getAsString().equals(p.get("token"))) {
                    return user.getAsJsonObject();
                }
            }
            throw new ApiError(401, "请先登录");
        };
        Function<String, JsonObject> article = id -> {
            for (JsonElement a : list("articles")) {
                if (a.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return a.getAsJsonObject();
                }
            }
            throw new ApiError(404, "文章不存在");
        };
        java.util.function.BiConsumer<JsonObject, String> count = (a, key) ->
                a.addProperty(key, a.has(key) ? a.get(key).getAsLong() + 1 : 1);
        // the id of the reader's record in `name` that matches p on `keys`, or -1
        java.util.function.BiFunction<String, String[], Function<Map<String, String>, Object>> check = (name, keys) -> p -> {
            long me = reader.apply(p).get("id").getAsLong();
            for (JsonElement e : list(name)) {
                JsonObject r = e.getAsJsonObject();
                boolean same = r.get("readerId").getAsLong() == me;
                for (String key : keys) {
                    same &= r.get(key).getAsString().equals(p.get(key));
                }
                if (same) {
                    return r.get("id").getAsLong();
                }
            }
            return -1L;
        };
        java.util.function.BiFunction<String, String[], Function<Map<String, String>, Object>> add = (name, keys) -> p -> {
            if (((Long) check.apply(name, keys).apply(p)) != -1L) {
                throw new ApiError(409, "已存在");
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", list(name).size() == 0 ? 1 : list(name).get(list(name).size() - 1).getAsJsonObject().get("id").getAsLong() + 1);
            r.addProperty("readerId", reader.apply(p).get("id").getAsLong());
            for (String key : keys) {
                r.addProperty(key, Long.parseLong(p.get(key)));
            }
            list(name).add(r);
            return null;
        };
        Function<String, Function<Map<String, String>, Object>> cancel = name -> p -> {
            long me = reader.apply(p).get("id").getAsLong();
            for (JsonElement e : list(name)) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("id").getAsString().equals(p.get("id")) && r.get("readerId").getAsLong() == me) {
                    list(name).remove(e);
                    return null;
                }
            }
            throw new ApiError(404, "记录不存在");
        };
        routes.put("article/read", p -> {
            count.accept(article.apply(p.get("id")), "viewCount");
            JsonObject r = new JsonObject();
            r.addProperty("articleId", Long.parseLong(p.get("id")));
            r.addProperty("deviceId", p.get("deviceId"));
            list("reads").add(r);
            return null;
        });
        routes.put("article/up", p -> {
            count.accept(article.apply(p.get("id")), "upCount");
            JsonObject r = new JsonObject();
            r.addProperty("articleId", Long.parseLong(p.get("id")));
            list("likes").add(r);
            return null;
        });
        String[] collectKeys = {"articleId"};
        String[] followKeys = {"userId", "type"};
        routes.put("article/detail", p -> {
            // whether the signed-in reader has collected it, as collect/check finds it
            JsonObject a = article.apply(p.get("id")).deepCopy();
            if (userBy("token", p.get("token")) != null) {
                Map<String, String> q = new HashMap<>(p);
                q.put("articleId", p.get("id"));
                a.addProperty("collect", (Long) check.apply("collects", collectKeys).apply(q) != -1L);
            }
            return a;
        });
        routes.put("collect/check", check.apply("collects", collectKeys));
        routes.put("collect/add", p -> {
            article.apply(p.get("articleId"));
            return add.apply("collects", collectKeys).apply(p);
        });
        routes.put("collect/cancel", cancel.apply("collects"));
        routes.put("follow/check", check.apply("follows", followKeys));
        routes.put("follow/add", add.apply("follows", followKeys));
        routes.put("follow/cancel", cancel.apply("follows"));
        routes.put("comment/list", p -> {
            JsonArray found = new JsonArray();
            for (JsonElement c : list("comments")) {
                if (c.getAsJsonObject().get("articleId").getAsString().equals(p.get("articleId"))) {
                    found.add(c);
                }
            }
            return found;
        });
        routes.put("comment/add", p -> {
            JsonObject user = reader.apply(p);
            JsonObject a = article.apply(p.get("articleId"));
            if (p.getOrDefault("content", "").isBlank()) {
                throw new ApiError(400, "请输入评论内容");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", nextId("comments"));
            c.addProperty("parentId", Long.parseLong(p.getOrDefault("parentId", "0")));
            c.addProperty("articleId", a.get("id").getAsLong());
            c.addProperty("content", p.get("content"));
            c.add("userName", user.get("nickName"));
            c.add("userLogo", user.get("profilePicture"));
            c.addProperty("createTime", System.currentTimeMillis());
            list("comments").add(c);
            count.accept(a, "commentCount");
            return null;
        });
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        try {
            if (mqtt != null) {
                mqtt.disconnectForcibly(100, 100);
                mqtt.close();
            }
        } catch (org.eclipse.paho.client.mqttv3.MqttException ignored) {
        }
    }

    /**
     * Live rooms ("lives"): chat history per topic in "liveMessages" (topic → message JSON
     * texts, oldest first), counters in "liveCounts" ("<id>ONLINE", "<id>UPVOTER"). What is sent,
     * entered or liked is also published to the MQTT broker named by the system property
     * mqtt.broker.url, as the room's real server does.
     */
    private void liveRoutes() {
        routes.put("live/detail", p -> {
            // the signed-in reader's reservation of the room: its place among the reservations
            JsonObject live = live(p.get("id")).deepCopy();
            int remind = list("liveReminds").asList().indexOf(new JsonPrimitive(p.get("token") + ":" + p.get("id")));
            if (remind >= 0) {
                live.addProperty("remindId", remind + 1);
            }
            return live;
        });
        routes.put("live/messages", p -> {
            JsonArray all = topic(p.get("topic"));
            int size = Integer.parseInt(p.get("size"));
            JsonArray page = new JsonArray();
            for (int i = all.size() - 1 - Integer.parseInt(p.get("page")) * size; i >= 0 && page.size() < size; i--) {
                JsonObject message = new JsonObject();
                message.add("msg", all.get(i));
                page.add(message);
            }
            return page;
        });
        routes.put("live/message/send", p -> {
            if (p.get("token") == null) {
                throw new ApiError(401, "请先登录");
            }
            live(p.get("id"));
            topic(p.get("id") + "TG").add(p.get("message"));
            publish(p.get("id") + "TG", p.get("message"));
            return null;
        });
        routes.put("live/count", p -> count(p.get("key"), 0));
        routes.put("live/presents", p -> get("presents"));
        routes.put("live/enter", p -> countAndPublish(p.get("id"), "ONLINE", "online"));
        routes.put("live/like", p -> countAndPublish(p.get("id"), "UPVOTER", "upvoter"));
        // per reader (token): collected contents, reservations and orders, as "<token>:<id>"
        Function<String, Function<Map<String, String>, String>> mine = key -> p -> {
            if (p.get("token") == null) {
                throw new ApiError(401, "请先登录");
            }
            return p.get("token") + ":" + p.get(key);
        };
        routes.put("live/collect/state", p -> list("liveCollects").contains(new JsonPrimitive(mine.apply("contentId").apply(p))));
        routes.put("live/collect/add", p -> {
            list("liveCollects").add(mine.apply("contentId").apply(p));
            return null;
        });
        routes.put("live/collect/cancel", p -> {
            list("liveCollects").remove(new JsonPrimitive(mine.apply("contentId").apply(p)));
            return null;
        });
        routes.put("live/view", p -> count(p.get("contentId") + "VIEW", 1));
        routes.put("live/remind", p -> {
            live(p.get("id"));
            list("liveReminds").add(mine.apply("id").apply(p));
            return null;
        });
        // an order of the room's price, answered in the form the chosen pay plugin takes
        routes.put("live/pay", p -> {
            String order = mine.apply("contentInfoId").apply(p) + ":" + list("liveOrders").size();
            list("liveOrders").add(order);
            if ("alipayMobilePaymentPlugin".equals(p.get("plugin"))) {
                return "out_trade_no=" + list("liveOrders").size() + "&subject=" + p.get("contentInfoId");
            }
            JsonObject pay = new JsonObject();
            pay.addProperty("partnerid", p.get("contentInfoId"));
            pay.addProperty("prepayid", "prepay" + list("liveOrders").size());
            pay.addProperty("package", "Sign=WXPay");
            pay.addProperty("noncestr", Integer.toHexString(order.hashCode()));
            pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.addProperty("sign", Integer.toHexString(pay.toString().hashCode()));
            return pay.toString();
        });
    }

    /** The id after the highest one held in `name` (1 for none). */
    long nextId(String name) {
        long id = 1;
        for (JsonElement other : list(name)) {
            id = Math.max(id, other.getAsJsonObject().get("id").getAsLong() + 1);
        }
        return id;
    }

    JsonObject live(String id) {
        for (JsonElement live : list("lives")) {
            if (live.getAsJsonObject().get("id").getAsString().equals(id)) {
                return live.getAsJsonObject();
            }
        }
        throw new ApiError(404, "直播不存在");
    }

    public JsonArray topic(String topic) {
        if (!data.has("liveMessages")) {
            data.add("liveMessages", new JsonObject());
        }
        JsonObject topics = data.getAsJsonObject("liveMessages");
        if (!topics.has(topic)) {
            topics.add(topic, new JsonArray());
        }
        return topics.getAsJsonArray(topic);
    }

    public int count(String key, int add) {
        if (!data.has("liveCounts")) {
            data.add("liveCounts", new JsonObject());
        }
        JsonObject counts = data.getAsJsonObject("liveCounts");
        int value = (counts.has(key) ? counts.get(key).getAsInt() : 0) + add;
        counts.addProperty(key, value);
        return value;
    }

    private Object countAndPublish(String id, String topic, String type) {
        live(id);
        JsonObject message = new JsonObject();
        message.addProperty("contentType", type);
        message.addProperty("content", String.valueOf(count(id + topic, 1)));
        publish(id + topic, message.toString());
        return null;
    }

    private org.eclipse.paho.client.mqttv3.MqttClient mqtt;

    /** Publishes to the room's broker, if one is set; a broker that is down loses the message. */
    public void publish(String topic, String payload) {
        String broker = System.getProperty("mqtt.broker.url");
        if (broker == null) {
            return;
        }
        try {
            if (mqtt == null || !mqtt.isConnected()) {
                mqtt = new org.eclipse.paho.client.mqttv3.MqttClient(broker, "apiserver" + System.nanoTime(),
                        new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
                mqtt.connect();
            }
            mqtt.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            System.err.println("apiserver: no broker at " + broker + ": " + e);
        }
    }

    JsonElement get(String name) {
        if (!data.has(name)) {
            throw new ApiError(404, "no " + name);
        }
        return data.get(name);
    }

    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /**
     * Accounts: users in "users" (passwords kept as the app sends them), verification codes kept
     * per phone in "smsCodes" (no SMS goes out), WeChat codes known only when put in "wechatCodes"
     * (code → WeChat openid); each sign-in gets a new token.
     */
    private void loginRoutes() {
        routes.put("user/code", p -> {
            if (p.get("phone") == null) {
                throw new ApiError(1, "请输入手机号");
            }
            map("smsCodes").addProperty(p.get("phone"), String.format("%06d", random.nextInt(1_000_000)));
            return null;
        });
        routes.put("user/register", p -> {
            String phone = checkCode(p);
            if (userBy("phone", phone) != null) {
                throw new ApiError(1, "该手机号已注册");
            }
            JsonObject user = newUser(phone.substring(0, 3) + "****" + phone.substring(7), null);
            user.addProperty("phone", phone);
            user.addProperty("password", p.get("password"));
            return signIn(user);
        });
        routes.put("user/login", p -> {
            JsonObject user = userBy("phone", p.get("phone"));
            JsonElement password = user == null ? null : user.get("password");
            if (password == null || !password.getAsString().equals(p.get("password"))) {
                throw new ApiError(1, "手机号或密码错误");
            }
            return signIn(user);
        });
        routes.put("user/reset-password", p -> {
            JsonObject user = userBy("phone", checkCode(p));
            if (user == null) {
                throw new ApiError(1, "该手机号未注册");
            }
            user.addProperty("password", p.get("password"));
            return null;
        });
        routes.put("user/qq-login", p -> signIn(socialUser("qqOpenid", p.get("openid"), p.get("nickName"), p.get("profilePicture"))));
        routes.put("user/wechat-login", p -> {
            JsonElement openid = map("wechatCodes").remove(String.valueOf(p.get("code")));
            if (openid == null) {
                throw new ApiError(1, "微信登录失败");
            }
            return signIn(socialUser("wechatOpenid", openid.getAsString(), "微信用户", null));
        });
    }

    private final java.util.Random random = new java.util.Random();

    JsonObject map(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }

    JsonObject userBy(String key, String value) {
        for (JsonElement user : list("users")) {
            JsonElement field = user.getAsJsonObject().get(key);
            if (field != null && field.isJsonPrimitive() && field.getAsString().equals(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** A code is good once, for the phone it was issued to; answers that phone. */
    private String checkCode(Map<String, String> p) {
        String phone = p.get("phone");
        JsonElement code = phone == null ? null : map("smsCodes").get(phone);
        if (code == null || !code.getAsString().equals(p.get("code"))) {
            throw new ApiError(1, "验证码错误");
        }
        map("smsCodes").remove(phone);
        return phone;
    }

    private JsonObject newUser(String nickName, String profilePicture) {
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId("users"));
        user.addProperty("nickName", nickName);
        user.addProperty("profilePicture", profilePicture);
        list("users").add(user);
        return user;
    }

    /** The platform user with this openid, made on the first sign-in. */
    private JsonObject socialUser(String key, String openid, String nickName, String profilePicture) {
        if (openid == null) {
            throw new ApiError(1, "登录失败");
        }
        JsonObject user = userBy(key, openid);
        if (user == null) {
            user = newUser(nickName, profilePicture);
            user.addProperty(key, openid);
        }
        return user;
    }

    /** A new token for the user; answers the user without the password. */
    private JsonObject signIn(JsonObject user) {
        user.addProperty("token", java.util.UUID.randomUUID().toString());
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("img/")) {
            send(exchange, 200, "image/png", png(path));
            return;
        }
        Function<Map<String, String>, Object> route = routes.get(path);
        if (route == null) {
            send(exchange, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token != null) {
            params.put("token", token);
        }
        JsonObject header = new JsonObject();
        JsonObject answer = new JsonObject();
        try {
            Object body;
            synchronized (this) {
                body = route.apply(params);
            }
            header.addProperty("code", 0);
            header.addProperty("message", "");
            answer.add("body", absolute(body instanceof JsonElement ? ((JsonElement) body).deepCopy() : gson.toJsonTree(body)));
        } catch (ApiError e) {
            header.addProperty("code", e.code);
            header.addProperty("message", e.getMessage());
        }
        answer.add("header", header);
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Picture paths in the data are kept relative ("img/x.png") and answered as full addresses. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("img/")) {
            return new JsonPrimitive(url() + e.getAsString());
        }
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, absolute(a.get(i)));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(absolute(entry.getValue()));
            }
        }
        return e;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** A solid 64x64 picture whose colour follows its name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xffffff;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- profile, uploaded pictures, feedback and private messages ----

    private final Map<String, byte[]> uploads = new HashMap<>();

    private void meRoutes() {
        routes.put("user/info", p -> {
            JsonObject user = userOf(p.get("token")).deepCopy();
            user.remove("password");
            return user;
        });
        routes.put("user/update", p -> {
            JsonObject user = userOf(p.get("token"));
            for (String key : new String[]{"nickName", "present", "address", "profilePicture"}) {
                if (p.containsKey(key)) {
                    user.addProperty(key, p.get(key).replace(url(), ""));
                }
            }
            for (String key : new String[]{"sex", "birthday"}) {
                if (p.containsKey(key)) {
                    user.addProperty(key, Long.parseLong(p.get(key)));
                }
            }
            return null;
        });
        routes.put("feedback/add", p -> {
            userOf(p.get("token"));
            if (p.getOrDefault("content", "").isBlank()) {
                throw new ApiError(400, "请输入反馈内容");
            }
            list("feedback").add(gson.toJsonTree(p));
            return null;
        });
        routes.put("chat/list", p -> {
            userOf(p.get("token"));
            return conversation(Long.parseLong(p.get("senderId")), Long.parseLong(p.get("receiverId")));
        });
        routes.put("chat/receiver", p -> conversation(userOf(p.get("token")).get("id").getAsLong(), Long.parseLong(p.get("receiverId"))));
        routes.put("chat/send", p -> {
            JsonObject me = userOf(p.get("token"));
            long receiver = Long.parseLong(p.get("receiverId"));
            if (receiver == me.get("id").getAsLong()) {
                throw new ApiError(400, "不能和自己聊天");
            }
            if (p.getOrDefault("content", "").isBlank()) {
                throw new ApiError(400, "请输入内容");
            }
            JsonObject chart = new JsonObject();
            chart.addProperty("id", nextId("charts"));
            chart.add("senderId", me.get("id"));
            chart.addProperty("receiverId", receiver);
            chart.add("senderName", me.get("nickName"));
            chart.add("senderImg", me.get("profilePicture"));
            chart.addProperty("messageContent", p.get("content"));
            chart.addProperty("messageTime", System.currentTimeMillis());
            chart.addProperty("messageStatus", 0);
            chart.addProperty("messageType", Integer.parseInt(p.get("messageType")));
            list("charts").add(chart);
            return chart;
        });
        routes.put("chat/delete", p -> {
            long me = userOf(p.get("token")).get("id").getAsLong();
            JsonArray charts = list("charts");
            for (int i = 0; i < charts.size(); i++) {
                JsonObject chart = charts.get(i).getAsJsonObject();
                if (chart.get("id").getAsString().equals(p.get("id"))) {
                    if (chart.get("senderId").getAsLong() != me) {
                        throw new ApiError(403, "只能删除自己的消息");
                    }
                    charts.remove(i);
                    return null;
                }
            }
            throw new ApiError(404, "消息不存在");
        });
        // a multipart form whose part "file" is a picture; answers the picture's address
        http.createContext("/file/upload", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = "--" + exchange.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
            int part = text.indexOf("name=\"file\"");
            int start = text.indexOf("\r\n\r\n", part) + 4;
            String path;
            synchronized (this) {
                path = "img/upload/" + (uploads.size() + 1) + ".jpg";
                uploads.put(path, Arrays.copyOfRange(body, start, text.indexOf("\r\n" + boundary, start)));
            }
            JsonObject header = new JsonObject();
            header.addProperty("code", 0);
            header.addProperty("message", "");
            JsonObject answer = new JsonObject();
            answer.add("header", header);
            answer.add("body", absolute(new JsonPrimitive(path)));
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/img/upload/", exchange -> {
            byte[] picture = uploads.get(exchange.getRequestURI().getPath().substring(1));
            send(exchange, picture == null ? 404 : 200, "image/jpeg", picture == null ? new byte[0] : picture);
        });
    }

    /** The user whose token this is. */
    public JsonObject userOf(String token) {
        JsonObject user = token == null ? null : userBy("token", token);
        if (user == null) {
            throw new ApiError(401, "请先登录");
        }
        return user;
    }

    /** The messages between two users, oldest first. */
    private JsonArray conversation(long one, long other) {
        JsonArray messages = new JsonArray();
        for (JsonElement e : list("charts")) {
            long sender = e.getAsJsonObject().get("senderId").getAsLong();
            long receiver = e.getAsJsonObject().get("receiverId").getAsLong();
            if (sender == one && receiver == other || sender == other && receiver == one) {
                messages.add(e);
            }
        }
        java.util.List<JsonElement> sorted = messages.asList();
        sorted.sort(java.util.Comparator.comparingLong(e -> e.getAsJsonObject().get("messageTime").getAsLong()));
        return messages;
    }

    /**
     * Communities ("communities": followers, check-ins and owners as user-id lists), their posts
     * ("posts": favoritedBy as a user-id list), comments ("postComments") and reports ("reports").
     * The user is the one in "users" whose token the request carries.
     */
    private void communityRoutes() {
        routes.put("community/list", p -> {
            long user = Long.parseLong(p.getOrDefault("userId", "0"));
            JsonArray answer = new JsonArray();
            for (JsonElement c : list("communities")) {
                if (user == 0 || has(c.getAsJsonObject(), "followers", user)) {
                    answer.add(c);
                }
            }
            return answer;
        });
        routes.put("community/detail", p -> byId("communities", p.get("communityId")));
        routes.put("community/posts", p -> postsWhere(post -> same(post, "communityId", p.get("communityId"))));
        routes.put("community/authorities", p -> {
            JsonArray answer = new JsonArray();
            for (JsonElement c : list("communities")) {
                JsonObject a = new JsonObject();
                a.add("communityId", c.getAsJsonObject().get("id"));
                a.addProperty("owner", has(c.getAsJsonObject(), "owners", userId(p)));
                answer.add(a);
            }
            return answer;
        });
        routes.put("community/follow-state", p -> has(byId("communities", p.get("communityId")), "followers", userId(p)));
        routes.put("community/signin-state", p -> has(byId("communities", p.get("communityId")), "signins", userId(p)));
        routes.put("community/signin", p -> {
            if (!toggle(byId("communities", p.get("communityId")), "signins", userId(p), true)) {
                throw new ApiError(1, "今天已签到");
            }
            return null;
        });
        routes.put("community/follow", p -> {
            JsonObject c = byId("communities", p.get("communityId"));
            if (toggle(c, "followers", userId(p), Boolean.parseBoolean(p.get("follow")))) {
                c.addProperty("fansCount", c.getAsJsonArray("followers").size());
            }
            return null;
        });
        routes.put("community/report", p -> {
            JsonObject report = new JsonObject();
            for (String key : new String[]{"communityId", "postId", "userId", "type", "content"}) {
                report.addProperty(key, p.get(key));
            }
            list("reports").add(report);
            return null;
        });
        routes.put("post/list", p -> {
            int type = Integer.parseInt(p.getOrDefault("type", "0"));
            long communityId = Long.parseLong(p.getOrDefault("communityId", "0"));
            long user = type == 1 ? userId(p) : 0;
            return postsWhere(post -> (communityId <= 0 || same(post, "communityId", "" + communityId) == (type != 6))
                    && (type != 1 || same(post, "creator", "" + user))
                    && (!p.containsKey("keyword") || post.get("postName").getAsString().contains(p.get("keyword")))
                    && (type != 4 || post.get("good").getAsBoolean())
                    && (type != 7 || same(post, "topicId", p.get("topicId")))
                    && (type != 2 || same(post, "postType", "2")));
        });
        routes.put("post/detail", p -> pictures(byId("posts", p.get("postId"))));
        routes.put("post/favorite-state", p -> has(byId("posts", p.get("postId")), "favoritedBy", userId(p)));
        routes.put("post/favorite", p -> toggle(byId("posts", p.get("postId")), "favoritedBy", userId(p),
                Boolean.parseBoolean(p.get("favorite"))));
        routes.put("post/like", p -> {
            JsonObject post = byId("posts", p.get("postId"));
            post.addProperty("likeCount", post.get("likeCount").getAsInt() + 1);
            return null;
        });
        routes.put("post/delete", p -> {
            JsonObject post = byId("posts", p.get("postId"));
            if (post.get("creator").getAsLong() != userId(p) && !owns(post, userId(p))) {
                throw new ApiError(1, "只能删除自己的帖子");
            }
            return list("posts").remove(post);
        });
        for (String flag : new String[]{"good", "top"}) {
            routes.put("post/" + flag, p -> {
                JsonObject post = byId("posts", p.get("postId"));
                if (!owns(post, userId(p))) {
                    throw new ApiError(1, "没有权限");
                }
                post.addProperty(flag, Boolean.parseBoolean(p.get(flag)));
                return null;
            });
        }
        routes.put("post/comment", p -> {
            JsonObject comment = new JsonObject();
            comment.addProperty("id", nextId("postComments"));
            comment.addProperty("postId", Long.parseLong(p.get("postId")));
            comment.addProperty("parentId", Long.parseLong(p.get("parentId")));
            comment.addProperty("userId", userId(p));
            comment.addProperty("content", p.get("content"));
            comment.addProperty("createTime", System.currentTimeMillis());
            for (JsonElement u : list("users")) {
                if (u.getAsJsonObject().get("id").getAsLong() == userId(p)) {
                    comment.add("userName", u.getAsJsonObject().get("nickName"));
                }
            }
            list("postComments").add(comment);
            return null;
        });
        routes.put("post/comments", p -> {
            JsonObject post = byId("posts", p.get("postId"));
            java.util.List<JsonObject> found = new java.util.ArrayList<>();
            for (JsonElement e : list("postComments")) {
                JsonObject c = e.getAsJsonObject();
                if (same(c, "postId", p.get("postId")) && (!"true".equals(p.get("onlyMain"))
                        || c.get("userId").getAsLong() == post.get("creator").getAsLong())) {
                    found.add(c);
                }
            }
            int sort = Integer.parseInt(p.getOrDefault("sort", "0"));
            java.util.Comparator<JsonObject> byId = java.util.Comparator.comparingLong(c -> c.get("id").getAsLong());
            found.sort(sort == 1 ? byId : byId.reversed());
            if (sort == 0) {
                found.sort(java.util.Comparator.comparingLong(c -> -replies(c)));
            }
            JsonArray answer = new JsonArray();
            found.forEach(answer::add);
            return answer;
        });
        routes.put("post/publish", p -> {
            // a post without a community is kept too, in community 0, which has no name
            JsonObject c = p.get("communityId") != null ? byId("communities", p.get("communityId"))
                    : JsonParser.parseString("{\"id\": 0, \"communityName\": \"\"}").getAsJsonObject();
            JsonObject user = null;
            for (JsonElement u : list("users")) {
                if (u.getAsJsonObject().get("id").getAsLong() == userId(p)) {
                    user = u.getAsJsonObject();
                }
            }
            JsonObject post = new JsonObject();
            post.addProperty("id", nextId("posts"));
            post.add("communityId", c.get("id"));
            post.add("communityName", c.get("communityName"));
            post.addProperty("creator", userId(p));
            post.add("creatorName", user == null ? null : user.get("nickName"));
            post.add("creatorImg", user == null ? null : user.get("profilePicture"));
            for (String key : new String[]{"postName", "postText", "postImg", "postVideo", "topicName"}) {
                post.addProperty(key, p.get(key));
            }
            post.addProperty("postType", p.get("postVideo") != null ? 2 : 1);
            post.addProperty("createTime", System.currentTimeMillis());
            post.addProperty("likeCount", 0);
            post.addProperty("viewCount", 0);
            post.addProperty("good", false);
            post.addProperty("top", false);
            post.addProperty("notice", false);
            JsonArray posts = new JsonArray();
            posts.add(post);
            posts.addAll(list("posts"));
            data.add("posts", posts);
            return null;
        });
    }

    /** True when the user owns the community that the post is in. */
    private boolean owns(JsonObject post, long userId) {
        for (JsonElement c : list("communities")) {
            if (same(post, "communityId", c.getAsJsonObject().get("id").getAsString()) && has(c.getAsJsonObject(), "owners", userId)) {
                return true;
            }
        }
        return false;
    }

    private long replies(JsonObject comment) {
        long n = 0;
        for (JsonElement e : list("postComments")) {
            n += e.getAsJsonObject().get("parentId").getAsLong() == comment.get("id").getAsLong() ? 1 : 0;
        }
        return n;
    }

    private long userId(Map<String, String> p) {
        for (JsonElement u : list("users")) {
            JsonElement token = u.getAsJsonObject().get("token");
            if (token != null && token.getAsString().equals(p.get("token"))) {
                return u.getAsJsonObject().get("id").getAsLong();
            }
        }
        throw new ApiError(401, "请先登录");
    }

    private JsonObject byId(String name, String id) {
        for (JsonElement e : list(name)) {
            if (same(e.getAsJsonObject(), "id", id)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(1, "内容不存在");
    }

    private static boolean same(JsonObject o, String key, String value) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsString().equals(value);
    }

    private static boolean has(JsonObject o, String key, long userId) {
        return o.has(key) && o.getAsJsonArray(key).contains(new JsonPrimitive(userId));
    }

    /** Adds or removes the user in the id list; true when the list changed. */
    private static boolean toggle(JsonObject o, String key, long userId, boolean add) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        JsonPrimitive id = new JsonPrimitive(userId);
        if (add == o.getAsJsonArray(key).contains(id)) {
            return false;
        }
        if (add) {
            o.getAsJsonArray(key).add(id);
        } else {
            o.getAsJsonArray(key).remove(id);
        }
        return true;
    }

    /** A copy of the post whose picture list holds full addresses. */
    private JsonObject pictures(JsonObject post) {
        JsonObject copy = post.deepCopy();
        if (post.has("postImg") && !post.get("postImg").isJsonNull()) {
            copy.addProperty("postImg", post.get("postImg").getAsString().replaceAll("(^|,)img/", "$1" + url() + "img/"));
        }
        return copy;
    }

    /** Matching posts, top ones first. */
    private JsonArray postsWhere(java.util.function.Predicate<JsonObject> filter) {
        JsonArray answer = new JsonArray();
        for (int top = 1; top >= 0; top--) {
            for (JsonElement e : list("posts")) {
                if (e.getAsJsonObject().get("top").getAsBoolean() == (top == 1) && filter.test(e.getAsJsonObject())) {
                    answer.add(pictures(e.getAsJsonObject()));
                }
            }
        }
        return answer;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in at " + server.url());
    }
}
