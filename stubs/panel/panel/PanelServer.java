// Stand-in for the IPTV sign-in panel, written for this project: answers the app from a JSON data file
// that is re-read on every request (register adds the new device's account to it).
// Data file:
//   {"panels": {"p1": [ACCOUNT...], "p2": [ACCOUNT...]},
//    "service": {"name", "type", "reseller", "telephone", "website"},
//    "live": [{"id":1,"name":"Notícias"}, ...], "vod": [{"id":1,"name":"Filmes"}, ...],
//    "update": {"release": {"versionCode", "versionName", "changeLog", "url"}, "incompatibleVersion"}}
//   ACCOUNT = {"user_id", "user_name", "password", "user_status" (1 enabled, 0 disabled, -1 registered),
//              "EndTime" (ms), optional "did", optional "reseller": {"name", "phone", "im"}}
// Codes: 0 signed in, -2 empty input, -10 wrong password, -11 no such account on this panel,
// -12 disabled, registered (unpaid) or expired, -1 data file unreadable.
// The live and VOD lists answer 403 to a token issued with -12: only a paid (code 0) sign-in gets them.
package panel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class PanelServer {

    public final HttpServer server;
    public final File dataFile;
    public final String base;
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    public final Set<String> paidTokens = ConcurrentHashMap.newKeySet();

    private PanelServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile.getAbsoluteFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
    }

    public static PanelServer start(int port, File dataFile) throws IOException {
        System.setProperty("java.awt.headless", "true");
        PanelServer panel = new PanelServer(port, dataFile);
        panel.server.start();
        return panel;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PanelServer panel = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Painel em " + panel.base + " (dados: " + panel.dataFile + ")");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            if (path.length == 1 && path[0].equals("userinfo")) {
                sendJson(exchange, userInfo(params.get("id")));
            } else if (path.length == 1 && path[0].equals("qr")) {
                send(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<title>Suporte</title></head><body><h1>Fale com o suporte</h1>"
                        + "<p>Leia o código com o celular para falar com a sua revenda.</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.length == 2 && path[0].equals("icons") && path[1].endsWith(".png")) {
                send(exchange, 200, "image/png", icon(path[1].substring(0, path[1].length() - 4)));
            } else if (path.length == 2 && path[0].equals("files")) {
                File file = new File(dataFile.getParentFile(), path[1]);
                if (path[1].startsWith(".") || !file.isFile()) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
            } else if (path.length == 2 && path[0].equals("api") && path[1].equals("update")) {
                sendData(exchange, tokens, params.get("t"), "update");
            } else if (path.length == 2 && (path[1].equals("live") || path[1].equals("vod"))) {
                sendData(exchange, paidTokens, params.get("t"), path[1]);
            } else if (path.length == 2 && path[1].equals("register")) {
                sendJson(exchange, register(path[0], params.get("did")));
            } else if (path.length == 2 && path[1].equals("login")) {
                sendJson(exchange, login(path[0], params.get("username"), params.get("password")));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JSONObject register(String panel, String did) {
        if (did == null || did.isEmpty()) {
            return code(-2);
        }
        JSONObject data = readData();
        if (data == null) {
            return code(-1);
        }
        JSONArray accounts = accounts(data, panel);
        JSONObject known = find(accounts, "did", did);
        if (known != null) {
            return answer(data, panel, known);
        }
        long nextId = 1;
        for (Object list : data.getJSONObject("panels").values()) {
            for (Object account : (JSONArray) list) {
                nextId = Math.max(nextId, ((JSONObject) account).getLongValue("user_id") + 1);
            }
        }
        JSONObject account = new JSONObject(true);
        account.put("user_id", nextId);
        account.put("user_name", did);
        account.put("user_status", -1);
        account.put("EndTime", 0L);
        account.put("did", did);
        accounts.add(account);
        try {
            Files.write(dataFile.toPath(), JSON.toJSONString(data, SerializerFeature.PrettyFormat)
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return code(-1);
        }
        return answer(data, panel, account);
    }

    private JSONObject login(String panel, String username, String password) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return code(-2);
        }
        JSONObject data = readData();
        if (data == null) {
            return code(-1);
        }
        JSONObject account = find(accounts(data, panel), "user_name", username);
        if (account == null) {
            return code(-11);
        }
        return password.equals(account.getString("password")) ? answer(data, panel, account) : code(-10);
    }

    private static JSONObject find(JSONArray accounts, String field, String value) {
        for (int i = 0; i < accounts.size(); i++) {
            if (value.equals(accounts.getJSONObject(i).getString(field))) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject answer(JSONObject data, String panel, JSONObject account) {
        int status = account.getIntValue("user_status");
        long endTime = account.getLongValue("EndTime");
        int code = status == 1 && endTime >= System.currentTimeMillis() ? 0 : -12;
        JSONObject result = code(code);
        JSONObject service = new JSONObject(true);
        if (data.getJSONObject("service") != null) {
            service.putAll(data.getJSONObject("service"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        if (code == 0) {
            paidTokens.add(token);
        }
        service.put("token", token);
        service.put("auth_url", base + "/" + panel + "/login");
        service.put("ch_url", base + "/" + panel + "/live");
        service.put("vod_url", base + "/" + panel + "/vod");
        service.put("epg_url", base + "/" + panel + "/epg");
        JSONObject user = new JSONObject(true);
        user.put("user_id", account.get("user_id"));
        user.put("user_name", account.getString("user_name"));
        user.put("user_status", status);
        user.put("EndTime", endTime);
        result.put("service", service);
        result.put("user", user);
        return result;
    }

    private JSONObject userInfo(String id) {
        JSONObject data = readData();
        if (data != null && id != null && data.getJSONObject("panels") != null) {
            for (Object list : data.getJSONObject("panels").values()) {
                for (Object item : (JSONArray) list) {
                    JSONObject account = (JSONObject) item;
                    if (id.equals(account.getString("user_id")) && account.getJSONObject("reseller") != null) {
                        JSONObject result = new JSONObject(true);
                        result.put("code", "0");
                        result.put("reseller", account.getJSONObject("reseller"));
                        return result;
                    }
                }
            }
        }
        JSONObject result = new JSONObject();
        result.put("code", "-1");
        return result;
    }

    private void sendData(HttpExchange exchange, Set<String> valid, String token, String key) throws IOException {
        JSONObject data = readData();
        if (token == null || !valid.contains(token)) {
            send(exchange, 403, "text/plain", new byte[0]);
        } else if (data == null) {
            send(exchange, 500, "text/plain", new byte[0]);
        } else if (data.get(key) == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(data.get(key)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONArray accounts(JSONObject data, String panel) {
        JSONObject panels = data.getJSONObject("panels");
        if (panels == null) {
            panels = new JSONObject(true);
            data.put("panels", panels);
        }
        JSONArray accounts = panels.getJSONArray(panel);
        if (accounts == null) {
            accounts = new JSONArray();
            panels.put(panel, accounts);
        }
        return accounts;
    }

    private JSONObject readData() {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8),
                    Feature.OrderedField);
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject code(int code) {
        JSONObject result = new JSONObject(true);
        result.put("code", code);
        return result;
    }

    private static byte[] icon(String tag) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(tag.hashCode() & 0xFFFFFF).getRGB();
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void sendJson(HttpExchange exchange, JSONObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
