// Stand-in for the app's backend (the paths of ApiService and /api/checkforupdates), on the JDK alone: java stubs/server/ApiServer.java 8080
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Users, SMS codes and tokens are kept in memory. Replies are {code, data, msg}; the data of the login, info and
 * update replies is Base64 of the UTF-8 JSON (what AuthDecodeUtils undoes), the version check's is a plain object.
 * A request with an unknown Authorization token gets HTTP 401. The SMS code is printed instead of sent.
 */
public class ApiServer {
    private static final String APK_PATH = "/files/niceday.apk";
    private static final byte[] APK = "NiceDay update placeholder\n".getBytes(StandardCharsets.UTF_8);

    /** register_type of the users made here; third-party sign-in sends its own. */
    private static final int REGISTER_PHONE = 1;
    private static final int REGISTER_ONE_CLICK = 2;

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Key: how the user signs in ("tel:", "onekey:", or "<register_type>:<openid>"). */
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final Map<String, Map<String, Object>> tokens = new HashMap<>();
    private int nextAccountId = 100001;
    private String latestVersion = "1.0.0";
    private String lowestVersion = "1.0.0";

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the given port (0: a free one). */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The code last issued to that number (the one printed on the console). */
    public synchronized String smsCode(String tel) {
        return smsCodes.get(tel);
    }

    /** Signs that phone's user in as the SMS login does: creates or finds the user, returns a fresh token. */
    public synchronized String signIn(String tel) {
        return token(user("tel:" + tel, REGISTER_PHONE, tel, null, null, 0));
    }

    /** What the version check answers. */
    public synchronized void setLatestVersion(String latest, String lowest) {
        latestVersion = latest;
        lowestVersion = lowest;
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("NiceDay server replacement on " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals(APK_PATH)) {
                send(exchange, 200, "application/vnd.android.package-archive", APK);
                return;
            }
            Map<String, String> form = form(exchange.getRequestURI().getRawQuery());
            form.putAll(form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            String reply;
            synchronized (this) {
                reply = answer(path, form, exchange.getRequestHeaders().getFirst("Authorization"));
            }
            if (reply == null) {
                send(exchange, 401, "application/json; charset=utf-8", reply(401, null, "请重新登录").getBytes(StandardCharsets.UTF_8));
            } else if (reply.isEmpty()) {
                send(exchange, 404, "application/json; charset=utf-8", reply(404, null, "no such path").getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** The reply body; null for an unknown token (401), "" for an unknown path (404). */
    private String answer(String path, Map<String, String> form, String authorization) {
        switch (path) {
            case "/api/base/sendsms": {
                String tel = form.get("tel");
                if (tel == null || tel.isEmpty()) {
                    return reply(400, null, "请输入手机号");
                }
                String code = String.format("%04d", random.nextInt(10000));
                smsCodes.put(tel, code);
                System.out.println("SMS code for " + tel + ": " + code);
                return reply(200, encode(json("tel", tel)), "验证码已发送");
            }
            case "/api/base/telphonelogin": {
                String tel = form.get("tel");
                String code = tel == null ? null : smsCodes.get(tel);
                if (code == null || !code.equals(form.get("vcode"))) {
                    return reply(400, null, "验证码错误");
                }
                smsCodes.remove(tel);
                return loggedIn(user("tel:" + tel, REGISTER_PHONE, tel, null, null, 0));
            }
            case "/api/base/signin": {
                String openid = form.get("openid");
                String type = form.get("register_type");
                if (openid == null || openid.isEmpty() || type == null) {
                    return reply(400, null, "缺少第三方账号");
                }
                return loggedIn(user(type + ":" + openid, number(type), null,
                        form.get("nickname"), form.get("avatar"), number(form.get("gender"))));
            }
            case "/api/base/oneclicklogin": {
                String token = form.get("token");
                if (token == null || token.isEmpty()) {
                    return reply(400, null, "一键登录失败");
                }
                return loggedIn(user("onekey:" + token, REGISTER_ONE_CLICK, null, null, null, 0));
            }
            case "/api/appuser/info": {
                Map<String, Object> user = authorization == null ? null : tokens.get(authorization);
                return user == null ? null : reply(200, encode(json(user)), "ok");
            }
            case "/api/appuser/update": {
                Map<String, Object> user = authorization == null ? null : tokens.get(authorization);
                if (user == null) {
                    return null;
                }
                if (form.containsKey("date_of_birth")) {
                    user.put("date_of_birth", form.get("date_of_birth"));
                }
                if (form.containsKey("gender")) {
                    user.put("gender", number(form.get("gender")));
                }
                return reply(200, encode(json("token", token(user))), "修改成功");
            }
            case "/api/checkforupdates":
                return reply(200, json("lowest_version", lowestVersion, "latest_version", latestVersion,
                        "resource_url", url() + APK_PATH,
                        "lowest_message", "请升级到 " + lowestVersion + " 后继续使用",
                        "latest_message", "新版本 " + latestVersion + " 已发布"), "ok");
            default:
                return "";
        }
    }

    /** Finds the user signed in under that key, or makes one with the given details. */
    private Map<String, Object> user(String key, int registerType, String tel, String nickname, String avatar, int gender) {
        Map<String, Object> user = users.get(key);
        if (user == null) {
            user = new LinkedHashMap<>();
            user.put("uuid", UUID.randomUUID().toString());
            user.put("account_id", String.valueOf(nextAccountId++));
            user.put("tel", tel);
            user.put("nickname", nickname);
            user.put("avatar", avatar);
            user.put("gender", gender);
            user.put("date_of_birth", null);
            user.put("register_type", registerType);
            users.put(key, user);
        }
        return user;
    }

    private String token(Map<String, Object> user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), user);
        return token.toString();
    }

    private String loggedIn(Map<String, Object> user) {
        return reply(200, encode(json("token", token(user))), "登录成功");
    }

    private static String reply(int code, String data, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("data", data == null ? null : new Raw(data));
        reply.put("msg", msg);
        return json(reply);
    }

    private static String encode(String json) {
        return '"' + Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)) + '"';
    }

    private static int number(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** JSON text already written. */
    private static final class Raw {
        final String json;

        Raw(String json) {
            this.json = json;
        }
    }

    private static String json(String... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return json(map);
    }

    private static String json(Map<String, Object> map) {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (out.length() > 1) {
                out.append(',');
            }
            quote(out, entry.getKey()).append(':');
            Object value = entry.getValue();
            if (value == null || value instanceof Number) {
                out.append(value);
            } else if (value instanceof Raw) {
                out.append(((Raw) value).json);
            } else {
                quote(out, value.toString());
            }
        }
        return out.append('}').toString();
    }

    private static StringBuilder quote(StringBuilder out, String text) {
        out.append('"');
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"');
    }

    /** Decodes a query string or a form-urlencoded body. */
    private static Map<String, String> form(String text) throws UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
