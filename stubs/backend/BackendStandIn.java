/*
 * BackendStandIn: a small loopback stand-in for the servers the app talks to (the auth backend,
 * the update service, the monitor server and the connectivity check). It is written for running
 * and testing here, where the real servers can't be reached; it is not the real servers.
 * Replies are computed from the requests received and from the start arguments.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStandIn {
    private static final List<String> KINDS = List.of("events", "register", "heartbeat");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final int latestCode, minimumCode;
    private final String latestName;
    private final Map<String, String[]> accounts = new HashMap<>(); // email -> {name, password}
    private final Map<String, List<JSONObject>> monitor = new HashMap<>();
    private volatile boolean checkFailing;

    private BackendStandIn(int port, int latestCode, String latestName, int minimumCode) throws IOException {
        this.latestCode = latestCode;
        this.latestName = latestName;
        this.minimumCode = minimumCode;
        for (String kind : KINDS) monitor.put(kind, new ArrayList<>());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static BackendStandIn start(int port, int latestVersionCode, String latestVersionName,
            int minimumVersionCode) throws IOException {
        BackendStandIn s = new BackendStandIn(port, latestVersionCode, latestVersionName, minimumVersionCode);
        s.server.start();
        return s;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }
    public void stop() { server.stop(0); executor.shutdownNow(); }
    public void setCheckFailing(boolean failing) { checkFailing = failing; }

    public synchronized List<JSONObject> received(String kind) { return new ArrayList<>(monitor.getOrDefault(kind, List.of())); }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                route(ex, ex.getRequestURI().getPath(), ex.getRequestMethod(), body);
            } catch (JSONException e) {
                reply(ex, 400, msg("JSON invalido: " + e.getMessage()));
            }
        }
    }

    private void route(HttpExchange ex, String path, String method, String body) throws IOException, JSONException {
        boolean post = method.equals("POST"), get = method.equals("GET");
        // The public generate_204 check answers GET with an empty 204. Here GET returns 503 while
        // checkFailing is set, and a POST body of fail or ok (any case) switches it.
        if (path.equals("/generate_204")) {
            if (get) {
                if (checkFailing) reply(ex, 503, msg("Sin conexion (simulado)"));
                else ex.sendResponseHeaders(204, -1);
            } else if (post && body.trim().matches("(?i)fail|ok")) {
                checkFailing = body.trim().equalsIgnoreCase("fail");
                reply(ex, 200, msg(checkFailing ? "failing" : "ok"));
            } else reply(ex, post ? 400 : 405, msg(post ? "El cuerpo debe ser fail u ok" : "Metodo no permitido"));
        } else if (path.equals("/apk/check-update")) {
            if (get) checkUpdate(ex, query(ex.getRequestURI().getRawQuery()));
            else reply(ex, 405, msg("Metodo no permitido"));
        } else if (path.startsWith("/api/monitor/") && KINDS.contains(path.substring(13))) {
            String kind = path.substring(13);
            if (post) {
                JSONObject record = new JSONObject(body);
                synchronized (this) { monitor.get(kind).add(record); }
                reply(ex, 200, msg("ok"));
            } else if (get && kind.equals("events")) {
                JSONObject all = new JSONObject();
                synchronized (this) { for (String k : KINDS) all.put(k, new JSONArray(monitor.get(k))); }
                reply(ex, 200, all);
            } else reply(ex, 405, msg("Metodo no permitido"));
        } else if (path.matches("/auth/(register|login|forgot-password)")) {
            if (post) auth(ex, path.substring(6), new JSONObject(body));
            else reply(ex, 405, msg("Metodo no permitido"));
        } else reply(ex, 404, msg("No encontrado: " + method + " " + path));
    }

    private void auth(HttpExchange ex, String action, JSONObject in) throws IOException, JSONException {
        String email = in.optString("email").trim().toLowerCase(Locale.ROOT), password = in.optString("password");
        if (action.equals("forgot-password")) {
            if (email.isEmpty()) reply(ex, 400, msg("Falta el email"));
            else reply(ex, 200, msg("Te enviamos un email para restablecer la contrasena"));
            return;
        }
        String[] account;
        synchronized (this) {
            account = accounts.get(email);
            if (action.equals("register")) {
                if (email.isEmpty() || password.isEmpty()) { reply(ex, 400, msg("Email y contrasena son obligatorios")); return; }
                if (account != null) { reply(ex, 409, msg("Ese email ya esta registrado")); return; }
                account = new String[] {in.optString("name").trim(), password};
                accounts.put(email, account);
            } else if (account == null || !account[1].equals(password)) {
                reply(ex, 401, msg("Email o contrasena incorrectos"));
                return;
            }
        }
        JSONObject session = msg(action.equals("register") ? "Cuenta creada" : "Sesion iniciada");
        session.put("token", UUID.randomUUID().toString()).put("refresh_token", UUID.randomUUID().toString());
        reply(ex, 200, session.put("email", email).put("name", account[0]).put("plan", "free"));
    }

    private void checkUpdate(HttpExchange ex, Map<String, String> q) throws IOException, JSONException {
        String v = q.getOrDefault("versionCode", "").trim();
        if (!v.matches("-?\\d{1,9}")) { reply(ex, 400, msg("versionCode falta o no es un numero")); return; }
        int code = Integer.parseInt(v);
        String slug = q.getOrDefault("slug", "").isBlank() ? "app" : q.get("slug").trim();
        boolean has = code < latestCode, force = code < minimumCode;
        JSONObject out = msg(has ? "Hay una actualizacion" : "Ya tenes la ultima version");
        out.put("hasUpdate", has).put("forceUpdate", force).put("latestVersion", latestName);
        out.put("updateLevel", force ? "required" : has ? "optional" : "none");
        out.put("downloadUrl", url() + "/apk/" + slug + "-" + latestCode + ".apk").put("landingUrl", url() + "/apk/" + slug);
        reply(ex, 200, out.put("changelog", "Version " + latestName + " (" + latestCode + "): mejoras y correcciones"));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static JSONObject msg(String message) {
        try { return new JSONObject().put("message", message); } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    private static void reply(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    public static void main(String[] args) throws Exception {
        BackendStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Integer.parseInt(args[1]) : 8, args.length > 2 ? args[2] : "1.0.8",
                args.length > 3 ? Integer.parseInt(args[3]) : 1);
        System.out.println("BackendStandIn on " + s.url() + " : /auth/{register,login,forgot-password}, "
                + "/apk/check-update, /api/monitor/{events,register,heartbeat}, /generate_204");
        Thread.currentThread().join();
    }
}
