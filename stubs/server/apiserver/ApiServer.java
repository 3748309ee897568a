/*
 * Stand-in for the app's API server (www.app-server.example and www.app.example, one API under two
 * names), which can't be had here. JDK only. Start it from the project's root:
 *   java stubs/server/apiserver/ApiServer.java 8080
 * and point the app at it with the JVM's http.proxyHost=127.0.0.1 and http.proxyPort=8080.
 * It answers the app's form POSTs with {statusCode, statusMsg, statusData}, signs in with a PHPSESSID
 * cookie, "sends" SMS codes by printing them and keeping them in its outbox, and serves the photos
 * under /Uploads/. Its data is api-data.txt beside this file, its photos are in photos/.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    static final Path DIR = Paths.get("stubs/server/apiserver");

    static class Account {
        String id, mobile, username, password, isRenzheng, isPass, unionid;
    }

    /** The last SMS code sent to each mobile, as its phone would show it. */
    public final Map<String, String> outbox = new ConcurrentHashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String[]> records = new HashMap<>();
    private final List<String[]> places = new ArrayList<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Set<String> resettable = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    private ApiServer(int port) throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("api-data.txt"))) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("place")) {
                places.add(f);
            } else if (f[0].equals("record")) {
                records.put(f[1], f);
            } else if (f[0].equals("account")) {
                Account a = new Account();
                a.id = f[1]; a.mobile = f[2]; a.username = f[3]; a.password = f[4]; a.isRenzheng = f[5]; a.isPass = f[6];
                accounts.put(a.mobile, a);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/Uploads/")) {
            Path photo = DIR.resolve("photos").resolve(Paths.get(path).getFileName().toString());
            if (Files.isRegularFile(photo)) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                send(ex, 200, Files.readAllBytes(photo));
            } else {
                send(ex, 404, new byte[0]);
            }
            return;
        }
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        String mobile = p.getOrDefault("mobile", "");
        String json;
        switch (path) {
            case "/Api/Api/sendMessage": json = sendMessage(mobile, p.get("is_verify")); break;
            case "/Api/DoctorApi/doRegsiterDoctor": json = register(ex, mobile, p); break;
            case "/Api/DoctorApi/doAuthority": json = bind(ex, mobile, p); break;
            case "/Api/DoctorApi/doForgetPwd": json = forgetPassword(mobile, p); break;
            case "/Api/DoctorApi/doResetPwd": json = resetPassword(mobile, p); break;
            case "/Api/DoctorApi/getProvinceCityHospital": json = places(p.get("id"), p.get("status")); break;
            case "/Api/DoctorApi/getHealthCareInfoById": json = healthCareInfo(ex); break;
            default:
                send(ex, 404, new byte[0]);
                return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private String sendMessage(String mobile, String isVerify) {
        if (mobile.isEmpty()) {
            return reply("0", "请输入手机号", "\"\"");
        }
        if ("2".equals(isVerify) && !accounts.containsKey(mobile)) {
            return reply("0", "该手机号未注册", "\"\"");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        outbox.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return reply("1", "验证码已发送", "\"\"");
    }

    private boolean codeOk(String mobile, Map<String, String> p) {
        return !mobile.isEmpty() && p.getOrDefault("verify_code", "").equals(outbox.get(mobile));
    }

    private String register(HttpExchange ex, String mobile, Map<String, String> p) {
        if (accounts.containsKey(mobile)) {
            return reply("0", "该手机号已注册", "\"\"");
        }
        if (!codeOk(mobile, p)) {
            return reply("0", "验证码错误", "\"\"");
        }
        Account a = newAccount(mobile, p.get("password"));
        signIn(ex, a);
        return reply("1", "注册成功", object("id", a.id, "username", a.username, "password", a.password));
    }

    private String bind(HttpExchange ex, String mobile, Map<String, String> p) {
        if (!codeOk(mobile, p)) {
            return reply("0", "验证码错误", "\"\"");
        }
        Account a = accounts.get(mobile);
        if (a != null && !a.password.equals(p.get("password"))) {
            return reply("0", "密码错误", "\"\"");
        }
        if (a == null) {
            a = newAccount(mobile, p.get("password"));
        }
        a.unionid = p.get("unionid");
        signIn(ex, a);
        return reply("1", "绑定成功", object("id", a.id, "mobile", a.mobile, "username", a.username,
                "password", a.password, "is_renzheng", a.isRenzheng, "is_pass", a.isPass));
    }

    private String forgetPassword(String mobile, Map<String, String> p) {
        if (!accounts.containsKey(mobile)) {
            return reply("0", "该手机号未注册", "\"\"");
        }
        if (!codeOk(mobile, p)) {
            return reply("0", "验证码错误", "\"\"");
        }
        outbox.remove(mobile);
        resettable.add(mobile);
        return reply("1", "验证成功", "\"\"");
    }

    private String resetPassword(String mobile, Map<String, String> p) {
        if (!resettable.contains(mobile)) {
            return reply("0", "请先验证手机号", "\"\"");
        }
        String password = p.getOrDefault("password", "");
        if (password.isEmpty() || !password.equals(p.get("repassword"))) {
            return reply("0", "两次输入密码不一致", "\"\"");
        }
        accounts.get(mobile).password = password;
        resettable.remove(mobile);
        return reply("1", "密码重置成功", "\"\"");
    }

    private String places(String parentId, String level) {
        StringJoiner list = new StringJoiner(",", "[", "]");
        for (String[] f : places) {
            if (f[2].equals(parentId) && f[3].equals(level)) {
                list.add(object("id", f[1], "name", f[4]));
            }
        }
        return reply("1", "获取成功", list.toString());
    }

    private String healthCareInfo(HttpExchange ex) {
        Account a = null;
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        for (String c : cookie == null ? new String[0] : cookie.split(";")) {
            if (c.trim().startsWith("PHPSESSID=")) {
                a = sessions.get(c.trim().substring("PHPSESSID=".length()));
            }
        }
        if (a == null) {
            return reply("0", "请先登录", "\"\"");
        }
        String[] r = records.get(a.id);
        if (r == null) {
            return reply("0", "暂无认证信息", "\"\"");
        }
        String site = "http://" + ex.getRequestHeaders().getFirst("Host");
        String cert = site + r[4].replace(",", "," + site);
        String identity = site + r[5].replace(",", "," + site);
        return reply("1", "获取成功", r[2].equals("1")
                ? object("status", r[2], "real_name", r[3], "cert_pic", cert, "identity_pic", identity,
                        "profession", r[6], "medical_hospital", r[7], "depart_name", r[8])
                : object("status", r[2], "real_name", r[3], "cert_pic", cert, "identity_pic", identity,
                        "profession_name", r[6], "company", r[7], "address", r[8]));
    }

    private Account newAccount(String mobile, String password) {
        Account a = new Account();
        a.id = String.valueOf(accounts.size() + 1);
        a.mobile = mobile;
        a.username = mobile;
        a.password = password;
        a.isRenzheng = "0";
        a.isPass = "0";
        accounts.put(mobile, a);
        return a;
    }

    private void signIn(HttpExchange ex, Account a) {
        String sessionId = String.format("%032x", new java.math.BigInteger(128, random));
        sessions.put(sessionId, a);
        outbox.remove(a.mobile);
        ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sessionId);
    }

    private static String reply(String code, String msg, String data) {
        return "{\"statusCode\":\"" + code + "\",\"statusMsg\":" + quote(msg) + ",\"statusData\":" + data + "}";
    }

    private static String object(String... keyValues) {
        StringJoiner o = new StringJoiner(",", "{", "}");
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add(quote(keyValues[i]) + ":" + quote(keyValues[i + 1]));
        }
        return o.toString();
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in listening on 127.0.0.1:" + server.port());
    }
}
