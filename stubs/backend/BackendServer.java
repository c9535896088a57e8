// Stand-in for the app's backend: the API server (SMS codes, WeChat sign-in and bind, stores, STS
// tickets, chat accounts), the chat server's robot greeting, and the OSS object store it reaches as
// an HTTP proxy, all on one loopback port. It also plays WeChat's server in validating sign-in codes.
package backend;

import com.daltevia.ajx.app.AppConfig;
import com.daltevia.ajx.net.Presenter.BindPresenter;
import com.daltevia.ajx.net.SignUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.ChatServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern AUTH = Pattern.compile("OSS ([^:]+):.+");
    private static final Pattern GREETING = Pattern.compile("/v1/Tenants/([^/]+)/robots/visitor/greetings/app");
    private static final Map<String, String[]> SIGNED = new HashMap<>();

    static {
        SIGNED.put("/vcode", new String[]{"cellphone", "timestamp"});
        SIGNED.put("/vcode_verify", new String[]{"cellphone", "vcode", "timestamp"});
        SIGNED.put("/weixin_authcode_validate", new String[]{"platform", "code", "timestamp"});
        SIGNED.put("/weixin_binding_check", new String[]{"sjtoken", "unionid", "platform", "openid", "json", "timestamp"});
        SIGNED.put("/weixin_account_bind", new String[]{"sjtoken", "unionid", "platform", "openid", "json", "cellphone", "vcode", "timestamp"});
        SIGNED.put("/api/productnet/market/query", new String[]{"timestamp"});
        SIGNED.put("/upload_ticket", new String[]{"userid", "timestamp"});
        SIGNED.put("user_easemob_register", new String[]{"userid", "timestamp"});
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject stores;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Set<String> sjTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, String> weChatPhones = new ConcurrentHashMap<>();
    private final Set<String> keyIds = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private int nextUserId = 10001;

    private static final class User {
        String userid, cellphone, nickname, realname = "", avatarpath = "", authkey;
        Map<String, String> marketinfo = Collections.singletonMap("marketname", "");
    }

    private BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("stores.json")) {
            stores = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String sentCode(String cellphone) {
        return codes.get(cellphone);
    }

    public byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    private void handle(HttpExchange ex) throws IOException {
        // Proxy-form requests carry the OSS host in the request URI; direct ones only in Host.
        String host = ex.getRequestURI().getHost();
        if (host == null) {
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        }
        if (host.endsWith(".aliyuncs.com")) {
            oss(ex, host);
        } else {
            api(ex);
        }
    }

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        p.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        String path = ex.getRequestURI().getPath();
        Matcher greeting = GREETING.matcher(path);
        if (greeting.matches()) {
            greeting(ex, greeting.group(1));
            return;
        }
        String route = "/index.php".equals(path) ? String.valueOf(p.get("action")) : path;
        String[] signed = SIGNED.get(route);
        if (signed == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        SignUtil.SignBuilder sig = new SignUtil.SignBuilder();
        for (String key : signed) {
            sig.put(key, p.get(key));
        }
        if (!sig.build().equals(p.get("sig"))) {
            reply(ex, 1, "签名错误", null);
            return;
        }
        String phone = String.valueOf(p.get("cellphone"));
        String code = codes.get(phone);
        boolean codeOk = code != null && code.equals(p.get("vcode"));
        User user = null;
        for (User u : users.values()) {
            if (u.userid.equals(p.get("userid"))) {
                user = u;
            }
        }
        if (route.equals("/upload_ticket") || route.equals("user_easemob_register")) {
            if (user == null) {
                reply(ex, 3, "用户不存在", null);
            } else if (route.equals("/upload_ticket")) {
                reply(ex, 0, "OK", ticket());
            } else {
                ChatServer.addAccount(user.cellphone, AppConfig.serviceChatPassword);
                reply(ex, 0, "OK", null);
            }
        } else if (route.equals("/api/productnet/market/query")) {
            reply(ex, 0, "OK", stores(p.get("project_id"), p.get("keyword")));
        } else if (route.equals("/weixin_authcode_validate")) {
            // Any non-blank code passes and always maps to the same union id, so reusing a code
            // signs the same WeChat user in again; WeChat's real sign-in codes can be used only
            // once.
            String wxCode = p.get("code");
            if (wxCode == null || wxCode.trim().isEmpty()) {
                reply(ex, 6, "微信授权失败", null);
            } else {
                reply(ex, 0, "OK", weChatUser(wxCode));
            }
        } else if (route.equals("/weixin_binding_check")) {
            String boundPhone = p.get("unionid") == null ? null : weChatPhones.get(p.get("unionid"));
            if (!sjTokens.contains(String.valueOf(p.get("sjtoken")))) {
                reply(ex, 6, "微信授权失败", null);
            } else if (boundPhone == null) {
                reply(ex, BindPresenter.RET_NOT_BOUND, "未绑定手机号", null);
            } else {
                reply(ex, 0, "OK", bind(boundPhone, null));
            }
        } else if (route.equals("/vcode_verify")) {
            reply(ex, codeOk ? 0 : 2, codeOk ? "验证成功" : "验证码错误", null);
        } else if (!PHONE.matcher(phone).matches()) {
            reply(ex, 4, "手机号格式错误", null);
        } else if (route.equals("/vcode")) {
            codes.put(phone, String.format("%04d", RANDOM.nextInt(10000)));
            reply(ex, 0, "发送成功", Collections.emptyList());
        } else if (!codeOk) {
            reply(ex, 2, "验证码错误", null);
        } else {
            if (p.get("unionid") != null) {
                weChatPhones.put(p.get("unionid"), phone);
            }
            reply(ex, 0, "绑定成功", bind(phone, p.get("json")));
        }
    }

    /** WeChat's side of sign-in: the code names the WeChat user; a fresh sjtoken is issued. */
    private Map<String, String> weChatUser(String wxCode) {
        Map<String, String> detail = new LinkedHashMap<>();
        detail.put("sjtoken", hex(16));
        detail.put("unionid", "union_" + wxCode);
        detail.put("openid", "open_" + wxCode);
        JsonObject json = new JsonObject();
        json.addProperty("nickname", "微信用户" + wxCode);
        json.addProperty("unionid", detail.get("unionid"));
        json.addProperty("openid", detail.get("openid"));
        detail.put("json", json.toString());
        sjTokens.add(detail.get("sjtoken"));
        return detail;
    }

    /** The chat server's robot greeting for the tenant, as a text greeting (type 0). */
    private static void greeting(HttpExchange ex, String tenantId) throws IOException {
        String text = ChatServer.robotGreeting(tenantId);
        if (text == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("greetingTextType", 0);
        body.put("greetingText", text);
        send(ex, 200, "application/json", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized User bind(String phone, String wxUserJson) {
        User user = users.get(phone);
        if (user == null) {
            user = new User();
            user.userid = String.valueOf(nextUserId++);
            user.cellphone = phone;
            user.nickname = "用户" + phone.substring(7);
            try {
                user.nickname = JsonParser.parseString(wxUserJson).getAsJsonObject().get("nickname").getAsString();
            } catch (RuntimeException noWeChatNickname) {
                // keeps the default
            }
            users.put(phone, user);
        }
        user.authkey = hex(16);
        return user;
    }

    private JsonArray stores(String projectId, String keyword) {
        JsonArray found = new JsonArray();
        JsonArray all = projectId == null ? null : stores.getAsJsonArray(projectId);
        for (JsonElement e : all == null ? new JsonArray() : all) {
            JsonObject store = e.getAsJsonObject();
            if (keyword == null || keyword.trim().isEmpty() || store.get("name").getAsString().contains(keyword)
                    || store.get("address").getAsString().contains(keyword)) {
                found.add(store);
            }
        }
        return found;
    }

    private Map<String, String> ticket() {
        Map<String, String> t = new LinkedHashMap<>();
        t.put("accessKeyId", "STS." + hex(12));
        t.put("accessKeySecret", hex(20));
        t.put("securityToken", hex(48));
        t.put("expiration", Instant.now().plusSeconds(3600).truncatedTo(ChronoUnit.SECONDS).toString());
        keyIds.add(t.get("accessKeyId"));
        return t;
    }

    private void oss(HttpExchange ex, String host) throws IOException {
        String key = host.substring(0, host.indexOf('.')) + ex.getRequestURI().getPath();
        String requestId = hex(12).toUpperCase();
        ex.getResponseHeaders().set("x-oss-request-id", requestId);
        // Any method other than PUT is answered as a read, so a DELETE returns the object instead
        // of removing it as OSS would.
        if ("PUT".equals(ex.getRequestMethod())) {
            Matcher auth = AUTH.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
            // Only the access key id in the Authorization header is checked against issued
            // tickets. The signature after the colon, the security token and the ticket's
            // expiration are never verified, whereas OSS rejects a wrong signature or an expired
            // STS token.
            if (!auth.matches() || !keyIds.contains(auth.group(1))) {
                ossError(ex, 403, "AccessDenied", "The OSS Access Key Id you provided was not issued.", requestId, host);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            objects.put(key, body);
            try {
                byte[] md5 = MessageDigest.getInstance("MD5").digest(body);
                ex.getResponseHeaders().set("ETag", String.format("\"%032X\"", new BigInteger(1, md5)));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            send(ex, 200, "text/plain", new byte[0]);
        } else if (objects.containsKey(key)) {
            // Every object comes back as image/jpeg whatever was uploaded, while OSS returns the
            // Content-Type stored with the object.
            send(ex, 200, "image/jpeg", objects.get(key));
        } else {
            ossError(ex, 404, "NoSuchKey", "The specified key does not exist.", requestId, host);
        }
    }

    private static void ossError(HttpExchange ex, int status, String code, String message, String requestId, String host)
            throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + requestId + "</RequestId><HostId>" + host + "</HostId></Error>";
        send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int ret, String msg, Object detail) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("ret", ret);
        body.put("msg", msg);
        body.put("version", "1.0");
        body.put("detail", detail);
        send(ex, 200, "application/json", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }
}
