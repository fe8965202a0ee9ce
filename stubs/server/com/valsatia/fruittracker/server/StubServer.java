package com.valsatia.fruittracker.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The stand-in FruitTracker backend: an HTTP server on 127.0.0.1 that answers the paths the app
 * posts to from state kept in memory (loaded from seed.json beside this file). As the app
 * expects, every reply is 200 with a JSON body (or an image); a refusal is {"exception": ...}
 * and a request without a valid session, or for an org the user is not in, is {"code": 401}. A
 * session is named by the bearer token, or by the cookie that sign-in and session renewal set.
 *
 * Alone: mvn -q test-compile exec:java [-Dexec.args=PORT]
 */
public class StubServer {
    public static final Path SEED = Paths.get("stubs", "server", "seed.json");

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static final String SESSION_COOKIE = "session";

    public final Db db;
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;

    public StubServer(int port, Path seed) throws IOException {
        db = Db.load(seed);
        CoreRoutes.register(this);
        RegistrationRoutes.register(this);
        HarvestRoutes.register(this);
        RfidRoutes.register(this);
        SprayRoutes.register(this);
        ProdPracRoutes.register(this);
        PackRoutes.register(this);
        FieldPackRoutes.register(this);
        ContactRoutes.register(this);
        TransactionRoutes.register(this);
        ShippingRoutes.register(this);
        ReceivingRoutes.register(this);
        TagbotRoutes.register(this);
        PalletRoutes.register(this);
        AssetRoutes.register(this);
        GrowerRoutes.register(this);
        PunchRoutes.register(this);
        EmployeeRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A path that needs a signed-in user and one of the user's orgs (the orgId field). */
    public void route(String path, Handler handler) {
        routes.put(path, new Route(true, handler));
    }

    /** A path that anyone may call. */
    public void open(String path, Handler handler) {
        routes.put(path, new Route(false, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] reply;
        String type = "application/json";
        Request request = null;
        try {
            String path = exchange.getRequestURI().getRawPath();
            request = new Request(path);
            request.addUrlEncoded(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                request.addMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
            } else {
                request.addUrlEncoded(new String(body, StandardCharsets.UTF_8));
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization != null && authorization.startsWith("Bearer ")) {
                request.token = authorization.substring(7);
            } else {
                request.token = sessionCookie(exchange.getRequestHeaders().getFirst("Cookie"));
            }
            if (request.token != null) {
                JsonObject session = db.find("sessions", "token", request.token);
                if (session != null) {
                    request.user = db.find("users", "usr_id", Db.str(session, "usr_id"));
                }
            }
            Object result = dispatch(request);
            if (result instanceof byte[]) {
                reply = (byte[]) result;
                type = "image/png";
            } else {
                reply = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            JsonObject failure = new JsonObject();
            failure.addProperty("exception", e instanceof ApiException ? e.getMessage() : e.toString());
            reply = failure.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (request != null && request.session != null) {
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + request.session + "; Path=/");
        }
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private Object dispatch(Request request) throws Exception {
        Route route = routes.get(request.path);
        if (route == null) {
            throw new ApiException("Unknown action: " + request.path);
        }
        if (route.auth) {
            if (request.user == null || !isMember(request.user, request.params.get("orgId"))) {
                JsonObject expired = new JsonObject();
                expired.addProperty("code", 401);
                return expired;
            }
            request.orgId = Integer.parseInt(request.params.get("orgId"));
        }
        Object result = route.handler.handle(request);
        return result instanceof JsonElement ? result.toString() : result;
    }

    /** The token of the session cookie that sign-in set, or null. */
    private static String sessionCookie(String header) {
        for (String cookie : header == null ? new String[0] : header.split(";")) {
            if (cookie.trim().startsWith(SESSION_COOKIE + "=")) {
                return cookie.trim().substring(SESSION_COOKIE.length() + 1);
            }
        }
        return null;
    }

    public boolean isMember(JsonObject user, String orgId) {
        return orgId != null && !db.where("memberships", row -> Db.is(row, "usr_id", Db.str(user, "usr_id")) && Db.is(row, "org_id", orgId)).isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, SEED);
        System.out.println("Stand-in backend at " + server.url() + " (set the app's server address to it)");
    }
}
