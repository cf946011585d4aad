/*
 * Stand-in for the game's servers (game server gate.game.example, CDN cdn.game.example) and the
 * SDK's servers (pages h5.provider.example, API api.provider.example). Nothing here is the real
 * service: it is one plain JDK HTTP server on 127.0.0.1 that the app reaches through the JVM proxy
 * setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18080), so requests arrive in absolute
 * form and are routed by host and path.
 *
 * Run: java -cp <classes> standin.StandInServer [port]   (or -Dstandin.port=N; default 18080)
 * CDN files are served from stubs/standin/cdn (relative to the working directory, or
 * -Dstandin.cdn=<dir>).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class StandInServer {

    public static final String GAME_HOST = "gate.game.example";
    public static final String CDN_HOST = "cdn.game.example";
    public static final String H5_HOST = "h5.provider.example";
    public static final String API_HOST = "api.provider.example";

    private static HttpServer server;
    private static final List<Received> RECEIVED = Collections.synchronizedList(new ArrayList<Received>());

    private StandInServer() {
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 18080);
        start(port);
        System.out.println("standin: listening on 127.0.0.1:" + port);
    }

    /** Starts the server once; later calls do nothing while it runs. */
    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("standin: cannot listen on " + port, e);
        }
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Every request that arrived, oldest first. */
    public static List<Received> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    /** The requests that arrived for this host and path. */
    public static List<Received> received(String host, String path) {
        List<Received> out = new ArrayList<>();
        for (Received r : received()) {
            if (r.host.equals(host) && r.path.equals(path)) {
                out.add(r);
            }
        }
        return out;
    }

    public static void clearReceived() {
        RECEIVED.clear();
    }

    /**
     * Tests only: billing answers unpaid unless a test calls setPaid(true). Nothing in the app
     * or the stand-in itself calls this.
     */
    public static void setPaid(boolean paid) {
        SdkServer.paid = paid;
    }

    /**
     * Tests only: the login type (the SDK's LoginType index) the SDK config serves; null, the
     * default, serves none.
     */
    public static void setLoginType(Integer loginType) {
        SdkServer.loginType = loginType;
    }

    /**
     * Tests only: whether the app requires real-name verification; then the login sends a user who
     * has not passed the real-name page (/sdk/real-name) to it. Off by default.
     */
    public static void setRealNameRequired(boolean required) {
        SdkServer.realNameRequired = required;
    }

    /** One request as it arrived: params holds the query, form fields and top-level JSON fields. */
    public static final class Received {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final String body;
        public final Map<String, String> params;
        public final String remoteAddress;

        Received(String method, String host, String path, String query, String body, Map<String, String> params,
                 String remoteAddress) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
            this.params = Collections.unmodifiableMap(params);
            this.remoteAddress = remoteAddress;
        }

        public String param(String key) {
            return params.get(key);
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    /** An answer: status, content type and bytes. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        static Reply json(Object value) {
            return json(200, value);
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound(Received r) {
            return new Reply(404, "text/plain; charset=utf-8", ("not found: " + r.host + r.path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Received r = read(exchange);
            RECEIVED.add(r);
            System.out.println("standin: " + r);
            Reply reply;
            try {
                reply = route(r);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Reply.json(500, Json.obj("ret", 0, "msg", String.valueOf(e)));
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            if ("HEAD".equals(r.method)) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(reply.bytes.length));
                exchange.sendResponseHeaders(reply.status, -1);
            } else {
                exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.bytes);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static Received read(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        }
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(readAll(in), StandardCharsets.UTF_8);
        }
        Map<String, String> params = new LinkedHashMap<>();
        decodeForm(uri.getRawQuery(), params);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String trimmed = body.trim();
        if (!trimmed.isEmpty() && (type.contains("json") || trimmed.startsWith("{"))) {
            Object json = null;
            try {
                json = Json.parse(trimmed);
            } catch (RuntimeException e) {
                System.out.println("standin: body is not JSON: " + e.getMessage());
            }
            if (json instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                    params.put(String.valueOf(e.getKey()), text(e.getValue()));
                }
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            decodeForm(body, params);
        }
        return new Received(exchange.getRequestMethod(), host, uri.getPath(), uri.getRawQuery(), body, params,
                exchange.getRemoteAddress().getAddress().getHostAddress());
    }

    private static String text(Object value) {
        if (value == null) {
            return null;
        }
        return value instanceof String ? (String) value : Json.write(value);
    }

    private static void decodeForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Reply route(Received r) {
        switch (r.host) {
            case GAME_HOST:
                return SdkServer.game(r);
            case CDN_HOST:
                return cdn(r);
            case H5_HOST:
                return web(r);
            case API_HOST:
                return r.path.startsWith("/h5/") ? web(r) : SdkServer.api(r);
            default:
                return Reply.notFound(r);
        }
    }

    /** CDN: files of the cdn folder, by path. */
    private static Reply cdn(Received r) {
        File root = new File(System.getProperty("standin.cdn", "stubs/standin/cdn"));
        File file = new File(root, r.path);
        try {
            if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) || !file.isFile()) {
                return Reply.notFound(r);
            }
            return new Reply(200, type(file.getName()), Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String type(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        if (name.endsWith(".js")) {
            return "application/javascript; charset=utf-8";
        }
        return "application/octet-stream";
    }

    /** SDK pages: a tiny page per /h5/ path, a solid image per /img/ path, a placeholder apk per /download/ path. */
    private static Reply web(Received r) {
        if (r.path.startsWith("/h5/")) {
            String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + r.path + "</title></head>\n"
                    + "<body><h1>" + r.path + "</h1><p>" + (r.query == null ? "" : r.query.replace("&", "&amp;").replace("<", "&lt;")) + "</p></body></html>\n";
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        if (r.path.startsWith("/img/") && r.path.endsWith(".png")) {
            return new Reply(200, "image/png", png(0xFF000000 | (r.path.hashCode() & 0xFFFFFF)));
        }
        if (r.path.startsWith("/download/") && r.path.endsWith(".apk")) {
            return new Reply(200, "application/vnd.android.package-archive", apk(r.path));
        }
        return Reply.notFound(r);
    }

    private static byte[] png(int argb) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] apk(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("standin.txt"));
            zip.write(("stand-in package for " + path + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
