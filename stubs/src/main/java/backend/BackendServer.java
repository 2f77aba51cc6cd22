/*
 * Stand-in for the app's backend server: a small JSON-over-HTTP service on 127.0.0.1 that registers
 * devices, logs them in with tokens, runs the daily tasks (sign-in, videos, articles) and the medal
 * exchange, serves the pictures, agreement pages and update package the app links to, keeps each
 * device's state in memory and computes every answer from the request and that state.
 */
package backend;

import com.android.common.utils.AES;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {

    // Shared secrets and keys the app uses.
    static final String SPPID_SECRET = "YOUR_SPPID_SECRET";
    static final String BODY_AES_KEY = "YOUR_AES_KEY_16B";
    static final String PIC_AES_KEY = "YOUR_AES_KEY";

    static final Set<String> POST_PATHS = Set.of("/userinfo/mbpri", "/userinfo/equipment", "/login/token",
            "/task/info", "/task/reward", "/article/profit", "/medal/aMedalList", "/medal/aExchangeMedal");

    // Task rules.
    static final int SIGN_REWARD = 100;
    static final int SIGN_TOTAL = 1;
    static final int VIDEO_REWARD = 10;
    static final int VIDEO_TOTAL = 5;
    static final int ARTICLE_REWARD = 10;
    static final int ARTICLE_TOTAL = 5;

    /** One entry of the medal catalogue. */
    record Medal(int id, String type, String name, String comments, int coin) { }

    static final List<Medal> MEDALS = List.of(
            new Medal(1, "阅读勋章", "阅读新手", "累计阅读，开启阅读之旅", 50),
            new Medal(2, "阅读勋章", "阅读达人", "坚持阅读，见多识广", 100),
            new Medal(3, "阅读勋章", "阅读大师", "博览群书，学富五车", 200),
            new Medal(4, "签到勋章", "签到新手", "完成签到，迈出第一步", 50),
            new Medal(5, "签到勋章", "签到达人", "坚持签到，持之以恒", 100),
            new Medal(6, "签到勋章", "签到大师", "签到不断，风雨无阻", 200));

    /** Per-device state. Mutations happen while holding the device's monitor. */
    public static class Device {
        public final String equipmentid;
        public volatile String token;
        public volatile int points;
        /** Day of year of the last sign-in, or -1. */
        public volatile int signDay = -1;
        public volatile int videoCount;
        public volatile int articleCount;
        /** Day of year the video/article counts belong to. */
        public volatile int dayOfCounts = -1;
        public final Set<Integer> owned = ConcurrentHashMap.newKeySet();

        Device(String equipmentid) {
            this.equipmentid = equipmentid;
        }

        /** Resets the daily counters when the day has changed. Call while synchronized. */
        void rollDay(int today) {
            if (dayOfCounts != today) {
                videoCount = 0;
                articleCount = 0;
                dayOfCounts = today;
            }
        }
    }

    // Settings, read at request time.
    public volatile boolean askPermissions = true;
    public volatile int latestVersionCode = 101;
    public volatile boolean forceUpdate = false;
    public volatile int downType = 0;

    private final int requestedPort;
    private final KeyPair rsaKeys;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, String> idByDeviceKey = new ConcurrentHashMap<>();
    private final Map<String, Device> byToken = new ConcurrentHashMap<>();
    private final Set<String> banned = ConcurrentHashMap.newKeySet();
    private final byte[] apk = buildApk();
    private HttpServer server;
    private ExecutorService executor;
    private volatile String base = "";

    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    public BackendServer(int port) {
        this.requestedPort = port;
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048, random);
            this.rsaKeys = gen.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void ban(String equipmentid) {
        banned.add(equipmentid);
    }

    public Device device(String equipmentid) {
        return equipmentid == null ? null : devices.get(equipmentid);
    }

    public synchronized String start() {
        if (server != null) return base;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(backend.start());
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("POST".equals(method)) {
                handlePost(ex, path);
            } else if ("GET".equals(method) && path.startsWith("/img/") && path.endsWith(".png")) {
                servePng(ex, path.substring(5, path.length() - 4));
            } else if ("GET".equals(method) && path.equals("/download/app.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if ("GET".equals(method) && path.startsWith("/agreement/")) {
                serveAgreement(ex, path.substring("/agreement/".length()));
            } else {
                notFound(ex);
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, base(0, "toast", "服务器内部错误"));
        } finally {
            ex.close();
        }
    }

    private void handlePost(HttpExchange ex, String path) throws IOException {
        if (!POST_PATHS.contains(path)) { notFound(ex); return; }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (path.equals("/userinfo/equipment")) {
            String decoded = AES.decodeData(body, BODY_AES_KEY);
            if (decoded == null || decoded.isEmpty()) {
                sendJson(ex, 200, base(0, "toast", "设备信息无法解密"));
                return;
            }
            body = decoded;
        }
        JsonObject req;
        try {
            JsonElement parsed = JsonParser.parseString(body);
            if (!parsed.isJsonObject()) throw new IllegalArgumentException();
            req = parsed.getAsJsonObject();
        } catch (RuntimeException e) {
            sendJson(ex, 200, base(0, "toast", "请求格式错误"));
            return;
        }
        if (!expectedSppid(req).equals(ex.getRequestHeaders().getFirst("sppid"))) {
            sendJson(ex, 200, base(0, "toast", "签名错误"));
            return;
        }
        JsonObject answer = switch (path) {
            case "/userinfo/mbpri" -> permission();
            case "/userinfo/equipment" -> equipment(req);
            case "/login/token" -> tokenLogin(req);
            default -> {
                String token = str(req, "token");
                Device d = token == null || token.isEmpty() ? null : byToken.get(token);
                if (d == null) yield base(0, "login", "请重新登录");
                yield switch (path) {
                    case "/task/info" -> taskInfo(d);
                    case "/task/reward" -> sign(d, req);
                    case "/article/profit" -> profit(d, str(req, "scene"));
                    case "/medal/aMedalList" -> medalList(d);
                    default -> exchange(d, req);
                };
            }
        };
        sendJson(ex, 200, answer);
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject permission() {
        JsonObject o = base(1, "", "成功");
        o.addProperty("isshow", askPermissions ? "1" : "0");
        return o;
    }

    private JsonObject equipment(JsonObject req) {
        Device d = device(str(req, "equipmentid"));
        if (d == null) d = deviceFor(req);
        JsonObject o = base(1, "", "设备登记成功");
        o.addProperty("equipmentid", d.equipmentid);
        String publicKey = Base64.getEncoder().encodeToString(rsaKeys.getPublic().getEncoded());
        o.addProperty("userPic", AES.encodeData(publicKey, PIC_AES_KEY));
        o.addProperty("appBusUrl", base);
        o.addProperty("protocolUrl", base + "/agreement/privacy");
        o.addProperty("userOffProtocol", base + "/agreement/userOff");
        o.addProperty("isAudit", 0);
        JsonObject up = new JsonObject();
        int latest = latestVersionCode;
        if ((int) longOf(req, "vc") < latest) {
            up.addProperty("isupdate", 1);
            up.addProperty("isforce", forceUpdate ? 1 : 0);
            up.addProperty("downType", downType);
            up.addProperty("installdesc", "新版本 " + latest + "：修复问题，提升体验");
            up.addProperty("installurl", base + "/download/app.apk");
        } else {
            up.addProperty("isupdate", 0);
        }
        o.add("appUp", up);
        return o;
    }

    /** Finds or creates the device identified by its hardware ids (androidid + smid + oaid). */
    private Device deviceFor(JsonObject req) {
        String androidid = str(req, "androidid"), smid = str(req, "smid"), oaid = str(req, "oaid");
        boolean anonymous = Stream.of(androidid, smid, oaid).allMatch(v -> v == null || v.isEmpty());
        String key = androidid + "|" + smid + "|" + oaid;
        synchronized (devices) {
            String known = anonymous ? null : idByDeviceKey.get(key);
            if (known != null && devices.containsKey(known)) return devices.get(known);
            String id;
            do {
                id = "E" + hex(8);
            } while (devices.containsKey(id));
            Device d = new Device(id);
            devices.put(id, d);
            if (!anonymous) idByDeviceKey.put(key, id);
            return d;
        }
    }

    private JsonObject tokenLogin(JsonObject req) {
        String id = str(req, "equipmentid");
        if (id != null && banned.contains(id)) {
            return base(0, "fenghao", "设备 " + id + " 因违规已被封禁，如有疑问请联系客服");
        }
        Device d = device(id);
        if (d == null) return base(0, "restart", "设备信息已失效，请重新启动应用");
        String token = hex(16);
        synchronized (d) {
            if (d.token != null) byToken.remove(d.token);
            d.token = token;
            byToken.put(token, d);
        }
        JsonObject o = base(1, "", "登录成功");
        o.addProperty("token", token);
        return o;
    }

    private JsonObject taskInfo(Device d) {
        int today = today();
        JsonObject o = base(1, "", "成功");
        JsonArray tasks = new JsonArray();
        synchronized (d) {
            d.rollDay(today);
            boolean signed = d.signDay == today;
            tasks.add(task("sign", "每日签到", "每天签到可得" + SIGN_REWARD + "积分",
                    signed ? "已签到" : "签到", signed ? 1 : 0, SIGN_TOTAL, SIGN_REWARD));
            tasks.add(task("video", "看视频", "每看一个视频得" + VIDEO_REWARD + "积分，每天" + VIDEO_TOTAL + "次",
                    d.videoCount >= VIDEO_TOTAL ? "已完成" : "去看视频", d.videoCount, VIDEO_TOTAL, VIDEO_REWARD));
            tasks.add(task("lookart", "阅读文章", "每读一篇文章得" + ARTICLE_REWARD + "积分，每天" + ARTICLE_TOTAL + "次",
                    d.articleCount >= ARTICLE_TOTAL ? "已完成" : "去阅读", d.articleCount, ARTICLE_TOTAL, ARTICLE_REWARD));
            o.addProperty("point", d.points);
        }
        o.add("tasks", tasks);
        return o;
    }

    private static JsonObject task(String type, String title, String remark, String btnText,
                                   int count, int total, int reward) {
        JsonObject t = new JsonObject();
        t.addProperty("taskType", type);
        t.addProperty("taskTitle", title);
        t.addProperty("remark", remark);
        t.addProperty("btnText", btnText);
        t.addProperty("btnStatus", count >= total ? 0 : 1);
        t.addProperty("getCount", count);
        t.addProperty("totalCount", total);
        t.addProperty("totalProfit", reward * total);
        t.addProperty("isShow", 1);
        return t;
    }

    private JsonObject sign(Device d, JsonObject req) {
        String expected = longOf(req, "optime") + "#sign#0";
        if (!expected.equals(rsaDecrypt(str(req, "data")))) {
            return base(0, "toast", "签到数据无效");
        }
        int today = today();
        synchronized (d) {
            if (d.signDay == today) return base(0, "toast", "今天已签到");
            d.points += SIGN_REWARD;
            d.signDay = today;
            JsonObject o = base(1, "", "签到成功");
            o.addProperty("point", d.points);
            return o;
        }
    }

    private JsonObject profit(Device d, String scene) {
        boolean article = "article".equals(scene);
        if (!article && !"short_video".equals(scene)) return base(0, "toast", "未知的奖励场景");
        String what = article ? "阅读" : "看视频";
        int reward = article ? ARTICLE_REWARD : VIDEO_REWARD;
        int total = article ? ARTICLE_TOTAL : VIDEO_TOTAL;
        synchronized (d) {
            d.rollDay(today());
            int count = article ? d.articleCount : d.videoCount;
            if (count >= total) {
                return base(1, "", "今天" + what + "奖励已领完（" + total + "/" + total + "），明天再来");
            }
            count++;
            if (article) d.articleCount = count; else d.videoCount = count;
            d.points += reward;
            JsonObject o = base(1, "", what + "奖励+" + reward + "积分，当前积分" + d.points
                    + "（今日" + count + "/" + total + "）");
            o.addProperty("point", d.points);
            return o;
        }
    }

    private JsonObject medalList(Device d) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        int owned = 0;
        for (Medal m : MEDALS) {
            boolean has = d.owned.contains(m.id());
            if (has) owned++;
            JsonObject item = new JsonObject();
            item.addProperty("id", m.id());
            item.addProperty("medaltype", m.type());
            item.addProperty("medalname", m.name());
            item.addProperty("comments", m.comments());
            item.addProperty("exchange_coin", m.coin());
            item.addProperty("flagstatus", has ? 2 : 0);
            item.addProperty("activate_img_url", base + "/img/medal_" + m.id() + "_on.png");
            item.addProperty("deactivate_img_url", base + "/img/medal_" + m.id() + "_off.png");
            groups.computeIfAbsent(m.type(), k -> new JsonArray()).add(item);
        }
        JsonArray list = new JsonArray();
        groups.forEach((type, items) -> {
            JsonObject g = new JsonObject();
            g.addProperty("medaltype", type);
            g.add("list", items);
            list.add(g);
        });
        JsonObject o = base(1, "", "成功");
        o.add("medalList", list);
        o.addProperty("toppic", base + "/img/top.png");
        o.addProperty("medalGotCount", String.valueOf(owned));
        o.addProperty("needToReceive", String.valueOf(MEDALS.size() - owned));
        o.addProperty("betterThanPercent", (owned * 100 / MEDALS.size()) + "%");
        return o;
    }

    private JsonObject exchange(Device d, JsonObject req) {
        int id = (int) longOf(req, "id");
        Medal medal = MEDALS.stream().filter(m -> m.id() == id).findFirst().orElse(null);
        if (medal == null) return base(0, "toast", "勋章不存在");
        synchronized (d) {
            if (d.owned.contains(id)) return base(0, "toast", "已拥有该勋章");
            if (d.points < medal.coin()) {
                return base(0, "toast", "积分不足，还差" + (medal.coin() - d.points) + "积分");
            }
            d.points -= medal.coin();
            d.owned.add(id);
            JsonObject o = base(1, "", "兑换成功");
            o.addProperty("point", d.points);
            return o;
        }
    }

    // ---------------------------------------------------------------- static-ish content

    private void servePng(HttpExchange ex, String name) throws IOException {
        if (!name.matches("[A-Za-z0-9_-]{1,64}")) { notFound(ex); return; }
        boolean top = name.equals("top");
        int w = top ? 360 : 96, h = top ? 120 : 96;
        Color color = name.endsWith("_on") ? new Color(0xF5B800) : name.endsWith("_off") ? Color.GRAY
                : top ? new Color(0x2F7BEA) : new Color(name.hashCode() & 0xFFFFFF);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        if (top) g.fillRoundRect(0, 0, w, h, 24, 24); else g.fillOval(4, 4, w - 8, h - 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private void serveAgreement(HttpExchange ex, String name) throws IOException {
        String title = switch (name) {
            case "privacy" -> "隐私政策";
            case "userOff" -> "账号注销协议";
            case "serviceAgreement", "user", "userAgreement" -> "用户协议";
            default -> null;
        };
        if (title == null) { notFound(ex); return; }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>本页面为测试环境提供的" + title + "。</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] buildApk() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String[] entry : new String[][]{{"AndroidManifest.xml", "<manifest/>\n"},
                        {"README.txt", "Placeholder update package served by the test backend.\n"}}) {
                    zip.putNextEntry(new ZipEntry(entry[0]));
                    zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject base(int code, String action, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret_code", code);
        o.addProperty("ret_action", action);
        o.addProperty("msg_desc", msg);
        return o;
    }

    /** MD5 over the six fields as the app concatenates them (missing strings read "null"). */
    static String expectedSppid(JsonObject req) {
        String s = SPPID_SECRET + str(req, "sysname") + str(req, "token") + str(req, "vn") + (int) longOf(req, "vc")
                + str(req, "channel") + longOf(req, "optime") + SPPID_SECRET;
        return md5(s);
    }

    static String md5(String s) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts base64 RSA/ECB/PKCS1Padding text with the server's private key; null on failure. */
    private String rsaDecrypt(String data) {
        if (data == null || data.isEmpty()) return null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsaKeys.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A numeric field as Java would hold it; missing or unreadable reads 0 (like an unset field). */
    private static long longOf(JsonObject o, String key) {
        try {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? 0L : e.getAsLong();
        } catch (RuntimeException ex) {
            return 0L;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static int today() {
        return LocalDate.now().getDayOfYear();
    }

    private void sendJson(HttpExchange ex, int status, JsonObject o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        byte[] text = ("Not found: " + ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
        send(ex, 404, "text/plain; charset=utf-8", text);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
