/*
 * Serves form-encoded platform calls on a loopback port, where the query and body fields merge
 * into one map, with body values overriding query values on the same name. The ct and ac fields
 * are removed and joined as the action, for example "user/login", and a host starting with "mix."
 * prefixes it with "mix ". When a sign field is present, it is compared with the MD5 of the
 * game_id's key followed by the remaining fields, sorted by name and joined as name=value with
 * "&". A bad sign answers a refusal without running the action. Each request is logged and
 * answered while holding this object's lock, so the user, token and code maps change under that
 * single lock. That log is what servedSigned polls.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Stand-in for the game platform's server, which is a game's server and is not rebuilt here.
 * It keeps users, tokens, login codes, SMS and image codes, real names, roles and orders in
 * memory, answers {"code":1,"msg":"...","data":{...}} (code 0 on a refusal), checks the sign
 * (md5 of the game key + the sorted fields) where a request carries one, and writes each SMS and
 * image code to its log, as a gateway would deliver them. Requests reach it as an HTTP proxy:
 * {@link #shared()} points the JVM's http.proxyHost/http.proxyPort at it.
 */
public class PlatformServer {

    // Settings of the stand-in
    public final Map<String, String> gameKeys = new HashMap<>(Map.of("10005", "sq10005key"));
    public String kfQq = "800000000";
    public String imageCode = "0";
    public String edition = "1";
    public int dt = 0;
    public long playLimitSeconds = 3600;
    public final Map<String, Set<String>> heldBackVersions = new HashMap<>(Map.of("com.xz.sqsdk", Set.of("9")));
    /** While true, each request is dropped unanswered, as by an unreachable platform. */
    public volatile boolean down;

    // What it has served, and what it holds
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> roles = new ArrayList<>();
    public final Map<String, Map<String, String>> orders = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> channelAccounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> imageCodes = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;

    private static PlatformServer shared;

    static class User {
        String uid, username, password, phone, name, idNo;
        long loginAt;
    }

    /** The stand-in of this JVM, started once; each call points the http proxy at it. */
    public static synchronized PlatformServer shared() throws IOException {
        if (shared == null) {
            shared = new PlatformServer();
            shared.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(shared.server.getAddress().getPort()));
        return shared;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Whether an action ("ct/ac") has been served with a checked sign. */
    public boolean servedSigned(String action) {
        synchronized (log) {
            return log.stream().anyMatch(l -> l.endsWith(" " + action + " sign=ok"));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        if (down) {
            ex.close();
            return;
        }
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        Map<String, String> p = parse(uri.getRawQuery());
        p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String action = p.remove("ct") + "/" + p.remove("ac");
        String answer;
        synchronized (this) {
            String sign = p.remove("sign");
            String checked = sign == null ? "" : sign.equals(sign(p)) ? " sign=ok" : " sign=bad";
            log.add(host + " " + action + checked);
            answer = checked.equals(" sign=bad") ? fail("签名错误") : answer(host.startsWith("mix.") ? "mix " + action : action, p);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String action, Map<String, String> p) {
        User user;
        switch (action) {
            case "construct/init":
                return ok("kf_qq", kfQq, "image_code", imageCode, "edition", edition, "dt", dt);
            case "user/active":
                return ok();
            case "user/init":
                String name;
                do {
                    name = "sq" + digits(8);
                } while (users.containsKey(name));
                return ok("username", name, "password", Long.toString(random.nextLong() & Long.MAX_VALUE, 36).substring(0, 8));
            case "user/reg":
                String phone = p.get("phone");
                if (phone != null) {
                    if (!smsCodes.containsKey(phone) || !smsCodes.get(phone).equals(p.get("verity"))) {
                        return fail("验证码错误");
                    }
                    if (byPhone(phone) != null) {
                        return fail("该手机号已注册");
                    }
                    smsCodes.remove(phone);
                    user = newUser(phone, p.get("password"));
                    user.phone = phone;
                } else {
                    if (users.containsKey(p.get("username"))) {
                        return fail("账号已存在");
                    }
                    user = newUser(p.get("username"), p.get("password"));
                }
                return session(user);
            case "user/login":
                user = users.get(p.get("username"));
                if (user == null || !user.password.equals(p.get("password"))) {
                    return fail("账号或密码错误");
                }
                return session(user);
            case "mix user/login":
                user = channelAccounts.get(p.get("uuid"));
                if (user == null) {
                    user = newUser("ch" + digits(8), null);
                    channelAccounts.put(p.get("uuid"), user);
                }
                return session(user);
            case "user/verity":
                phone = p.get("phone");
                if ("1".equals(imageCode) && "find".equals(p.get("type"))
                        && !String.valueOf(imageCodes.get(p.get("device_id"))).equals(p.get("image_code"))) {
                    return fail("图片验证码错误");
                }
                if ("find".equals(p.get("type")) && byPhone(phone) == null) {
                    return fail("该手机号未注册");
                }
                if ("reg".equals(p.get("type")) && byPhone(phone) != null) {
                    return fail("该手机号已注册");
                }
                smsCodes.put(phone, digits(6));
                log.add("sms " + phone + " " + smsCodes.get(phone));
                return ok();
            case "user/resetPwd":
                phone = p.get("phone");
                user = byPhone(phone);
                if (user == null || !String.valueOf(smsCodes.get(phone)).equals(p.get("verity"))) {
                    return fail("验证码错误");
                }
                smsCodes.remove(phone);
                user.password = p.get("password");
                return ok();
            case "construct/image":
                String code = digits(4);
                imageCodes.put(p.get("device_id"), code);
                log.add("image " + p.get("device_id") + " " + code);
                return ok("code", image(code));
            case "safe/realAuth":
                user = byToken(p);
                if (user == null) {
                    return fail("登录已失效，请重新登录");
                }
                if (p.get("name").isEmpty() || !p.get("id_no").matches("\\d{17}[\\dXx]")) {
                    return fail("身份证信息有误");
                }
                user.name = p.get("name");
                user.idNo = p.get("id_no");
                return ok();
            case "safe/isRealAuth":
                user = byToken(p);
                if (user == null || user.name == null) {
                    return fail(user == null ? "登录已失效，请重新登录" : "未实名认证");
                }
                return ok("name", user.name, "id_no", user.idNo);
            case "safe/quit":
                if (byToken(p) == null) {
                    return fail("登录已失效，请重新登录");
                }
                tokens.remove(p.get("token"));
                return ok();
            case "user/role":
                if (byUid(p.get("uid")) == null) {
                    return fail("用户不存在");
                }
                roles.add(p);
                return ok();
            case "user/detect":
                user = byUid(p.get("uid"));
                if (user == null) {
                    return fail("用户不存在");
                }
                boolean over = user.name == null && System.currentTimeMillis() - user.loginAt >= playLimitSeconds * 1000;
                return ok("dt", over ? "1" : "0");
            case "mix pay/makeOrder":
                String number = "PT" + System.currentTimeMillis() + orders.size();
                orders.put(number, p);
                return ok("pt_order_num", number);
            case "mix other/oppo":
                Set<String> held = heldBackVersions.getOrDefault(p.get("package_name"), new HashSet<>());
                return ok("s", held.contains(p.get("version")) ? 1 : 0);
            default:
                return fail("未知接口 " + action);
        }
    }

    private User newUser(String username, String password) {
        User user = new User();
        user.uid = String.valueOf(10000 + users.size() + channelAccounts.size());
        user.username = username;
        user.password = password;
        users.put(username, user);
        return user;
    }

    private String session(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.uid);
        if (user.loginAt == 0) {
            user.loginAt = System.currentTimeMillis();
        }
        return ok("code", UUID.randomUUID().toString().replace("-", ""), "uid", user.uid, "sdk_token", token,
                "auth", user.name != null, "phone", user.phone != null);
    }

    private User byUid(String uid) {
        return users.values().stream().filter(u -> u.uid.equals(uid)).findFirst().orElse(null);
    }

    private User byPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(u.phone) || phone.equals(u.username)).findFirst().orElse(null);
    }

    private User byToken(Map<String, String> p) {
        String uid = tokens.get(p.get("token"));
        return uid != null && uid.equals(p.get("uid")) ? byUid(uid) : null;
    }

    private String sign(Map<String, String> p) {
        StringBuilder fields = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            fields.append(fields.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        String text = gameKeys.get(p.get("game_id")) + fields;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static String image(String code) {
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
        g.drawString(code, 10, 22);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private static String ok(Object... kv) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            data.put((String) kv[i], kv[i + 1]);
        }
        return "{\"code\":1,\"msg\":\"ok\",\"data\":" + json(data) + "}";
    }

    private static String fail(String msg) {
        return "{\"code\":0,\"msg\":" + json(msg) + ",\"data\":{}}";
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof String) {
            StringBuilder sb = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray()) {
                sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return sb.append('"').toString();
        }
        return String.valueOf(value);
    }
}
