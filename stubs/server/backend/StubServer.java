/*
 * Stand-in for the app's backend, which can't be had: a small working replacement on the JDK's
 * com.sun.net.httpserver (plus Gson), serving exactly the calls the app's service interfaces make.
 *
 * State lives in memory, seeded at start from data.json: the file named by the system property "stub.data",
 * else "stubs/server/data.json" relative to the working directory.
 * Strings "{base}" in the data are replaced by the base URL the client used, so every link stays on this host.
 */
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import static java.nio.charset.StandardCharsets.*;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final long CODE_TTL = 5 * 60_000L;

    /** Error answered in the envelope: code "1003" (bad input / failed check), "2" (no valid token), "1004" (no such api). */
    @SuppressWarnings("serial") static final class Fail extends RuntimeException { final String code; Fail(String c, String m) { super(m); code = c; } }
    /** A verification session ("serial number"): the phone it is for, its kind, its pending code. */
    static final class Sess { String phone, kind, code, wx; long expires; boolean verified; Sess(String p, String k) { phone = p; kind = k; } }

    private final HttpServer http;
    private final JsonObject seed;
    private final Map<String, JsonObject> users = new LinkedHashMap<>(), apps = new LinkedHashMap<>(), articles = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>(), lastCodes = new HashMap<>(), lastSerial = new HashMap<>();
    private final Map<String, Sess> serials = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random rnd = new SecureRandom();

    private StubServer(int port) throws IOException {
        seed = loadSeed();
        for (JsonElement e : seed.getAsJsonArray("users")) users.put(e.getAsJsonObject().get("mobilePhone").getAsString(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("apps")) apps.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("articles")) articles.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        for (JsonElement st : seed.getAsJsonArray("stages"))
            for (JsonElement x : st.getAsJsonObject().getAsJsonArray("stageList"))
                x.getAsJsonObject().add("extraData", pick(apps, x.getAsJsonObject().remove("apps").getAsJsonArray()));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", ex -> {
            try { synchronized (this) { route(ex); } } catch (Exception e) { e.printStackTrace(); } finally { ex.close(); }
        });
        http.start();
    }

    public static StubServer start(int port) {
        try { return new StubServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }
    public void stop() { http.stop(0); }
    /** The last verification code "sent" to this phone (null if none). */
    public synchronized String lastCode(String phone) { return lastCodes.get(phone); }
    /** A copy of the stored user record (fields as in data.json), or null. */
    public synchronized JsonObject user(String phone) { JsonObject u = users.get(phone); return u == null ? null : u.deepCopy(); }

    private static JsonObject loadSeed() throws IOException {
        Path data = Path.of(System.getProperty("stub.data", "stubs/server/data.json"));
        return JsonParser.parseString(Files.readString(data)).getAsJsonObject();
    }

    // ---- HTTP routing ----

    private void route(HttpExchange ex) throws IOException {
        // The raw target, as "//media-h5/" (the app joins baseUrl() + "/media-h5/...") would parse as an authority.
        String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceAll("/+", "/").replaceFirst("^/", "");
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host == null ? baseUrl() : "http://" + host + "/";
        boolean post = ex.getRequestMethod().equals("POST");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (post && path.equals("gateway")) {
            JsonObject req;
            try { req = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject(); } catch (Exception e) { req = new JsonObject(); }
            String tok = s(req, "token").isEmpty() ? Objects.toString(ex.getRequestHeaders().getFirst("token"), "") : s(req, "token");
            json(ex, base, gateway(s(req, "service"), s(req, "api"), obj(req.get("data")), tok));
        } else if (post && path.equals("upload")) {
            json(ex, base, upload(ex, body));
        } else if (!post && path.equals("splash")) {
            json(ex, base, seed.get("splash"));
        } else if (!post && path.equals("index")) {
            JsonObject home = new JsonObject();
            home.add("bannerList", seed.get("banners"));
            home.add("stageList", seed.get("stages"));
            home.add("tabList", new JsonArray());
            json(ex, base, home);
        } else if (!post && path.equals("allService")) {
            json(ex, base, GSON.toJsonTree(apps.values()));
        } else if (!post && path.startsWith("files/") && (files.containsKey(path.substring(6)) || path.matches("files/[\\w.-]+\\.(png|jpe?g|gif|webp)"))) {
            byte[] f = files.get(path.substring(6));
            send(ex, 200, f != null ? URLConnection.guessContentTypeFromName(path) : "image/png", f != null ? f : png(path.hashCode()));
        } else if (!post && path.equals("apk/" + seed.getAsJsonObject("version").get("apk").getAsString())) {
            send(ex, 200, "application/vnd.android.package-archive", apk());
        } else if (!post && (path.startsWith("h5/") || path.startsWith("media-h5"))) {
            send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>看余杭</title></head><body><h3>看余杭</h3><p>"
                    + path + "</p></body></html>").getBytes(UTF_8));
        } else {
            send(ex, 404, "application/json; charset=utf-8", "{\"errCode\":\"404\",\"errMsg\":\"not found\"}".getBytes(UTF_8));
        }
    }

    private static void json(HttpExchange ex, String base, JsonElement e) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(e).replace("{base}", base).getBytes(UTF_8));
    }
    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
    }
    private static JsonObject env(String code, Object data, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        o.addProperty("message", msg);
        return o;
    }

    private JsonObject gateway(String service, String api, JsonObject d, String token) {
        try {
            Object data = call(service + "/" + api, d, token);
            System.out.println("[stub] " + service + "/" + api + " -> 0");
            return env("0", data, "成功");
        } catch (Fail f) {
            System.out.println("[stub] " + service + "/" + api + " -> " + f.code + " " + f.getMessage());
            return env(f.code, null, f.getMessage());
        }
    }

    // ---- gateway calls ----

    private Object call(String key, JsonObject d, String token) {
        switch (key) {
            case "core/search/getApplicationList": {
                String q = s(d, "applicationName").trim().toLowerCase();
                List<JsonObject> hit = new ArrayList<>();
                for (JsonObject a : apps.values()) if (s(a, "applicationName").toLowerCase().contains(q)) hit.add(a);
                JsonObject r = new JsonObject();
                r.addProperty("totalResult", hit.size());
                r.add("list", page(hit, i(d, "pageNum", 1), i(d, "pageSize", 10)));
                return r;
            }
            case "media/index/searchArticleList": {
                String q = s(d, "key").trim().toLowerCase();
                JsonArray r = new JsonArray();
                for (JsonObject a : articles.values()) if (s(a, "title").toLowerCase().contains(q)) r.add(a);
                return r;
            }
            case "media/index/queryBannerAndArticleList": {
                JsonObject media = seed.getAsJsonObject("media"), r = new JsonObject();
                r.add("articleList", pick(articles, media.getAsJsonArray("articleIds")));
                r.add("bannerList", pick(articles, media.getAsJsonArray("bannerIds")));
                return r;
            }
            case "core/logout/logout": tokens.remove(token); return null;
            case "core/user/getUserInfo": return info(me(token));
            case "core/user/valiIdCard": {
                JsonObject u = me(token);
                String name = s(d, "userName").trim(), id = s(d, "idCard").trim().toUpperCase();
                if (name.isEmpty()) throw bad("请输入真实姓名");
                if (!validIdCard(id)) throw bad("身份证号码不正确");
                for (JsonObject o : users.values()) if (o != u && s(o, "idCard").equalsIgnoreCase(id)) throw bad("该身份证已被其他账号认证");
                u.addProperty("userName", name);
                u.addProperty("idCard", id);
                u.addProperty("authLevel", Math.max(3, u.get("authLevel").getAsInt()));
                return null;
            }
            case "core/invite/pInviteCode": return me(token).get("parentInviteCode");
            case "core/invite/inviteCode": return s(me(token), "invitationCode");
            case "core/invite/inviteCount": {
                JsonObject u = me(token);
                String code = s(d, "inviteCode").isEmpty() ? s(u, "invitationCode") : s(d, "inviteCode");
                int n = 0;
                for (JsonObject o : users.values()) if (code.equalsIgnoreCase(s(o, "parentInviteCode"))) n++;
                return String.valueOf(n);
            }
            case "core/invite/bindInviteCode": {
                JsonObject u = me(token);
                String code = s(d, "inviteCode").trim();
                if (code.isEmpty()) throw bad("请输入邀请码");
                if (!s(u, "parentInviteCode").isEmpty()) throw bad("您已绑定过邀请码");
                if (code.equalsIgnoreCase(s(u, "invitationCode"))) throw bad("不能填写自己的邀请码");
                for (JsonObject o : users.values())
                    if (code.equalsIgnoreCase(s(o, "invitationCode"))) { u.addProperty("parentInviteCode", s(o, "invitationCode")); return null; }
                throw bad("邀请码不存在");
            }
            case "pushmessage/pushmessage/pushedListUnion": {
                String phone = tokens.get(token);
                int type = i(d, "msgType", 2);
                List<JsonObject> hit = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray("messages")) {
                    JsonObject m = e.getAsJsonObject();
                    if (m.get("type").getAsInt() == type && (s(m, "userId").isEmpty() || s(m, "userId").equals(phone))) hit.add(m);
                }
                JsonObject r = new JsonObject();
                r.addProperty("totalResult", hit.size());
                r.add("data", page(hit, i(d, "pageNum", 1), i(d, "pageSize", 10)));
                return r;
            }
            case "core/editPwd/editPwdValiPwd": {
                JsonObject u = me(token);
                if (!samePassword(s(u, "password"), s(d, "password"))) throw bad("原密码错误");
                Sess x = newSess(s(u, "mobilePhone"), "editPwd");
                x.verified = true;
                return serialOf(x);
            }
            case "core/editPwd/editPwdSave": {
                JsonObject u = me(token);
                Sess x = serials.get(s(d, "serialNum"));
                if (x == null || !"editPwd".equals(x.kind) || !x.phone.equals(s(u, "mobilePhone"))) throw bad("请先验证原密码");
                u.addProperty("password", checkedPassword(d));
                serials.values().remove(x);
                return null;
            }
            case "media/article/queryCollectList": {
                List<JsonObject> hit = new ArrayList<>();
                for (JsonElement e : pick(articles, me(token).getAsJsonArray("collectArticles"))) hit.add(e.getAsJsonObject());
                return page(hit, i(d, "pageNum", 1), 10);
            }
            case "core/collect/getMyCollectViewList": {
                JsonObject u = me(token);
                JsonArray r = new JsonArray();
                if (s(d, "type").isEmpty() || s(d, "type").equals("1"))
                    for (JsonElement e : pick(apps, u.getAsJsonArray("collectApps"))) {
                        JsonObject c = e.getAsJsonObject().deepCopy();
                        c.addProperty("collectName", s(c, "applicationName"));
                        c.addProperty("collectId", c.get("id").getAsInt());
                        c.addProperty("redirectUrl", s(c, "jumpUrl"));
                        c.addProperty("type", 1);
                        r.add(c);
                    }
                return r;
            }
            case "core/version/checkAppVersion": {
                JsonObject v = seed.getAsJsonObject("version").deepCopy();
                v.addProperty("updateUrl", "{base}apk/" + v.remove("apk").getAsString());
                v.addProperty("isUpdate", compareVersions(s(v, "versionName"), s(d, "version")) > 0 ? "1" : "0");
                return v;
            }
            case "core/auth/getAuthCode": me(token); return hex(8);
            // ---- login ----
            case "core/qLogin/checkMobile": {
                String phone = phone(s(d, "mobilePhone"));
                JsonObject u = users.get(phone), r = new JsonObject();
                r.addProperty("mobilePhone", phone);
                r.addProperty("isReg", u != null ? "1" : "0");
                r.addProperty("hasPassword", u != null && !s(u, "password").isEmpty() ? "1" : "0");
                r.addProperty("authLevel", u != null ? u.get("authLevel").getAsInt() : 0);
                return r;
            }
            case "core/qLogin/sendCode": {
                Sess x = serials.get(s(d, "serialNum"));
                if (x == null || x.phone == null) {
                    String phone = phone(s(d, "mobilePhone")), kind = s(d, "type");
                    if (!List.of("login", "register", "reset").contains(kind)) throw bad("参数错误");
                    if (kind.equals("register") && users.containsKey(phone)) throw bad("该手机号已注册");
                    if (!kind.equals("register") && !users.containsKey(phone)) throw bad("用户不存在");
                    x = newSess(phone, kind);
                }
                issue(x);
                JsonObject r = new JsonObject();
                r.addProperty("serialNum", serialOf(x));
                r.addProperty("authLevel", users.containsKey(x.phone) ? users.get(x.phone).get("authLevel").getAsInt() : 0);
                return r;
            }
            case "core/qLogin/checkCode": { Sess x = check(s(d, "serialNum"), s(d, "code")); return serialOf(x); }
            case "core/qLogin/loginByCode": {
                JsonObject u = registered(serials.get(s(d, "serialNum")));
                if (u.get("authLevel").getAsInt() > 2) throw bad("请验证身份证号码后登录");
                return login(u, check(s(d, "serialNum"), s(d, "code")));
            }
            case "core/qLogin/loginByIdCard": {
                JsonObject u = registered(serials.get(s(d, "serialNum")));
                if (s(d, "idCard").trim().isEmpty() || !s(d, "idCard").trim().equalsIgnoreCase(s(u, "idCard"))) throw bad("身份证号码错误");
                return login(u, check(s(d, "serialNum"), s(d, "code")));
            }
            case "core/qLogin/loginByPwd": {
                JsonObject u = users.get(decode(s(d, "mobilePhone")));
                if (u == null) throw bad("用户不存在");
                if (s(u, "password").isEmpty()) throw bad("未设置密码，请使用验证码登录");
                if (!samePassword(s(u, "password"), s(d, "password"))) throw bad("密码错误");
                return login(u, null);
            }
            case "core/qLogin/register": {
                Sess x = verified(d);
                if (users.containsKey(x.phone)) throw bad("该手机号已注册");
                String pw = checkedPassword(d);
                JsonObject u = newUser(x.phone);
                u.addProperty("password", pw);
                return login(u, x);
            }
            case "core/qLogin/resetPwd": {
                Sess x = verified(d);
                JsonObject u = registered(x);
                u.addProperty("password", checkedPassword(d));
                return login(u, x);
            }
            case "core/qLogin/wxLogin": {
                String wx = s(d, "code").trim();
                if (wx.isEmpty()) throw bad("微信授权失败");
                JsonObject r = new JsonObject();
                for (JsonObject u : users.values())
                    if (wx.equals(s(u, "wechatId"))) { r.addProperty("token", login(u, null)); r.add("serialNum", JsonNull.INSTANCE); r.addProperty("isBind", "1"); return r; }
                Sess x = newSess(null, "wx");
                x.wx = wx;
                r.add("token", JsonNull.INSTANCE);
                r.addProperty("serialNum", serialOf(x));
                r.addProperty("isBind", "0");
                return r;
            }
            case "core/qLogin/qLoginSendCode": {
                Sess x = serials.get(s(d, "serialNum"));
                if (x == null || !"wx".equals(x.kind)) throw bad("微信授权已失效，请重新登录");
                x.phone = phone(s(d, "mobilePhone"));
                issue(x);
                return serialOf(x);
            }
            case "core/qLogin/wxBind": {
                Sess x = serials.get(s(d, "serialNum"));
                if (x == null || !"wx".equals(x.kind) || x.phone == null) throw bad("微信授权已失效，请重新登录");
                check(serialOf(x), s(d, "code"));
                JsonObject u = users.get(x.phone), r = new JsonObject();
                r.addProperty("isReg", u != null ? "1" : "0");
                if (u == null) u = newUser(x.phone);
                for (JsonObject o : users.values()) if (x.wx.equals(s(o, "wechatId"))) o.add("wechatId", JsonNull.INSTANCE);
                u.addProperty("wechatId", x.wx);
                r.addProperty("token", login(u, x));
                return r;
            }
            case "core/user/setPassword": {
                JsonObject u = me(token);
                if (!s(u, "password").isEmpty()) throw bad("已设置密码，请在密码管理中修改");
                u.addProperty("password", checkedPassword(d));
                return null;
            }
            default: throw new Fail("1004", "接口不存在");
        }
    }

    // ---- users, tokens, codes ----

    private JsonObject me(String token) {
        JsonObject u = token == null ? null : users.get(tokens.get(token));
        if (u == null) throw new Fail("2", "登录已失效，请重新登录");
        return u;
    }
    private JsonObject registered(Sess x) {
        if (x == null || x.phone == null || System.currentTimeMillis() > x.expires) throw bad("验证码已失效，请重新获取");
        JsonObject u = users.get(x.phone);
        if (u == null) throw bad("用户不存在");
        return u;
    }
    private static JsonObject info(JsonObject u) {
        JsonObject r = new JsonObject();
        for (String k : List.of("headPicture", "mobilePhone", "idCard", "userName", "invitationCode")) r.add(k, u.get(k));
        r.add("authLevel", u.get("authLevel"));
        return r;
    }
    private JsonObject newUser(String phone) {
        JsonObject u = new JsonObject();
        u.addProperty("mobilePhone", phone);
        for (String k : List.of("password", "userName", "idCard", "headPicture")) u.addProperty(k, "");
        u.addProperty("authLevel", 1);
        Set<String> taken = new HashSet<>();
        for (JsonObject o : users.values()) taken.add(s(o, "invitationCode"));
        String code;
        do code = "YH" + (2000 + rnd.nextInt(8000)); while (taken.contains(code));
        u.addProperty("invitationCode", code);
        u.add("parentInviteCode", JsonNull.INSTANCE);
        u.add("wechatId", JsonNull.INSTANCE);
        u.add("collectApps", new JsonArray());
        u.add("collectArticles", new JsonArray());
        users.put(phone, u);
        return u;
    }
    /** Issues a token for the user (ending the serial used, if any); answers the token string. */
    private String login(JsonObject u, Sess used) {
        if (used != null) serials.values().remove(used);
        String t = hex(16);
        tokens.put(t, s(u, "mobilePhone"));
        return t;
    }
    private Sess newSess(String phone, String kind) {
        Sess x = new Sess(phone, kind);
        x.expires = System.currentTimeMillis() + CODE_TTL;
        serials.put(hex(12), x);
        return x;
    }
    private String serialOf(Sess x) {
        for (Map.Entry<String, Sess> e : serials.entrySet()) if (e.getValue() == x) return e.getKey();
        return null;
    }
    /** The SMS gateway's stand-in: a new 5-digit code (the app's code page has 5 boxes) replaces any pending one and is printed to the log. */
    private void issue(Sess x) {
        x.code = String.format("%05d", rnd.nextInt(100_000));
        x.expires = System.currentTimeMillis() + CODE_TTL;
        x.verified = false;
        lastCodes.put(x.phone, x.code);
        lastSerial.put(x.phone, serialOf(x));
        System.out.println("SMS to " + x.phone + ": " + x.code);
    }
    /** Checks a code against its serial; a right code is used up (the serial becomes verified). */
    private Sess check(String serial, String code) {
        Sess x = serials.get(serial);
        if (x == null || x.code == null || System.currentTimeMillis() > x.expires) throw bad("验证码已失效，请重新获取");
        if (!x.code.equals(code.trim())) throw bad("验证码错误");
        x.code = null;
        x.verified = true;
        x.expires = System.currentTimeMillis() + CODE_TTL; // time left to finish (e.g. set the password)
        return x;
    }
    /** The serial ("serialNum", or the last one sent to "mobilePhone") with "code" checked now, or verified before. */
    private Sess verified(JsonObject d) {
        String serial = s(d, "serialNum").isEmpty() ? lastSerial.getOrDefault(s(d, "mobilePhone"), "") : s(d, "serialNum");
        if (!s(d, "code").isEmpty()) return check(serial, s(d, "code"));
        Sess x = serials.get(serial);
        if (x == null || !x.verified || x.phone == null || System.currentTimeMillis() > x.expires) throw bad("验证码已失效，请重新获取");
        return x;
    }

    // ---- checks ----

    private static String phone(String p) {
        if (!p.trim().matches("1\\d{10}")) throw bad("手机号码格式不正确");
        return p.trim();
    }
    private static String decode(String b64) {
        try { return new String(Base64.getDecoder().decode(b64.trim()), UTF_8); } catch (IllegalArgumentException e) { throw bad("参数格式不正确"); }
    }
    private static boolean samePassword(String stored, String sent) {
        return !stored.isEmpty() && !sent.isEmpty() && decode(stored).equals(decode(sent));
    }
    /** The Base64 "password" of a new password, checked for length 6..20 once decoded. */
    private static String checkedPassword(JsonObject d) {
        int n = decode(s(d, "password")).length();
        if (n < 6 || n > 20) throw bad("密码长度应为6-20位");
        return s(d, "password").trim();
    }
    /** Chinese resident ID: 18 chars, real birth date (not in the future), ISO 7064 MOD 11-2 check digit. */
    static boolean validIdCard(String id) {
        if (!id.matches("[1-9]\\d{16}[0-9X]")) return false;
        try {
            LocalDate b = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            if (b.getYear() < 1900 || b.isAfter(LocalDate.now())) return false;
        } catch (Exception e) { return false; }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) sum += (id.charAt(k) - '0') * w[k];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int c = Integer.compare(num(k < x.length ? x[k] : "0"), num(k < y.length ? y[k] : "0"));
            if (c != 0) return c;
        }
        return 0;
    }
    private static int num(String s) { String n = s.replaceAll("\\D.*", ""); return n.isEmpty() ? 0 : Integer.parseInt(n); }

    // ---- upload and generated files ----

    /** multipart/form-data: part "file" (required); parts "token" + "type"="avatar" make it that user's headPicture. */
    private JsonObject upload(HttpExchange ex, byte[] body) {
        String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        Map<String, String> fields = new HashMap<>();
        String fileName = null, fileBody = null;
        if (bm.find())
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (!nm.find()) continue;
                String content = part.substring(h + 4).replaceFirst("\r\n$", "");
                Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
                if (nm.group(1).equals("file")) { fileBody = content; fileName = fm.find() ? fm.group(1) : "file"; }
                else fields.put(nm.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
            }
        if (fileBody == null) return env("1003", null, "请选择要上传的文件");
        String ext = fileName.matches(".*\\.\\w{1,5}") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : ".bin";
        String name = hex(8) + ext, url = "{base}files/" + name;
        files.put(name, fileBody.getBytes(ISO_8859_1));
        String tok = fields.getOrDefault("token", Objects.toString(ex.getRequestHeaders().getFirst("token"), ""));
        if ("avatar".equals(fields.get("type"))) {
            try { me(tok).addProperty("headPicture", url); } catch (Fail f) { return env(f.code, null, f.getMessage()); }
        }
        return env("0", url, "上传成功");
    }

    /** A 64x64 one-colour PNG (colour from the seed), standing in for the pictures data.json names. */
    private static byte[] png(int seed) throws IOException {
        int w = 64, rgb = 0x404040 | (seed & 0xBFBFBF);
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) { raw.write(0); for (int x = 0; x < w; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); } }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) { dz.write(raw.toByteArray()); }
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(US_ASCII));
        crc.update(data);
        o.writeInt(data.length);
        o.write(type.getBytes(US_ASCII));
        o.write(data);
        o.writeInt((int) crc.getValue());
    }
    /** The update download: a small zip (not an installable APK; the device is not simulated that far). */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(b)) {
            zip.putNextEntry(new ZipEntry("stand-in.txt"));
            zip.write(("看余杭 " + s(seed.getAsJsonObject("version"), "versionName") + " (stand-in package)").getBytes(UTF_8));
        }
        return b.toByteArray();
    }

    // ---- small JSON helpers ----

    private static Fail bad(String msg) { return new Fail("1003", msg); }
    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    private static int i(JsonObject o, String k, int def) {
        try { return s(o, k).isEmpty() ? def : (int) Double.parseDouble(s(o, k)); } catch (NumberFormatException e) { return def; }
    }
    /** The request "data": an object, or a JSON string holding one (the home page sends "{}"). */
    private static JsonObject obj(JsonElement e) {
        try {
            if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException x) { return new JsonObject(); }
    }
    private static JsonArray pick(Map<String, JsonObject> from, JsonArray ids) {
        JsonArray r = new JsonArray();
        for (JsonElement id : ids) if (from.containsKey(id.getAsString())) r.add(from.get(id.getAsString()));
        return r;
    }
    private static JsonArray page(List<JsonObject> all, int pageNum, int pageSize) {
        JsonArray r = new JsonArray();
        int from = Math.max(0, (pageNum - 1) * Math.max(1, pageSize));
        for (int k = from; k < Math.min(all.size(), from + Math.max(1, pageSize)); k++) r.add(all.get(k));
        return r;
    }
    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < bytes; k++) b.append(String.format("%02x", rnd.nextInt(256)));
        return b.toString();
    }
}
