/*
 * Stand-in for the app's content server, which cannot be had here: an HTTP server on 127.0.0.1 that answers
 * the requests of the home tab, talk detail, unfashionable talks and the emoji and avatar galleries from the
 * files it keeps in stubs/content. "{{HOST}}" in the JSON it serves becomes its own address at serve time;
 * anything it does not hold gets 404.
 *
 *   GET /api/talk/categories        talk_categories.json
 *   GET /api/talk/detail?cid=X      {"data":{"filePath":"<host>/talks/X.json"}} for each X in talks.json
 *   GET /talks/X.json               talks.json[X], a list of talks
 *   GET /emoji/..., /head/...       the gallery JSON and its images, as files
 *
 * Run: java stubs.contentserver.ContentServer <port> [content dir]
 */
package stubs.contentserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ContentServer {

    public static final int DEFAULT_PORT = 8866;
    private static final String HOST_PLACEHOLDER = "{{HOST}}";

    private final HttpServer server;
    private final File root;

    private ContentServer(HttpServer server, File root) {
        this.server = server;
        this.root = root;
    }

    /** Starts serving stubs/content (relative to the working directory) on 127.0.0.1:port; 0 picks a free port. */
    public static ContentServer start(int port) throws IOException {
        return start(port, new File("stubs/content"));
    }

    public static ContentServer start(int port, File root) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ContentServer server = new ContentServer(http, root);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String host = "http://" + hostOf(exchange);
            if (path.equals("/api/talk/categories")) {
                sendFile(exchange, new File(root, "talk_categories.json"), host);
            } else if (path.equals("/api/talk/detail")) {
                String cid = queryParam(exchange.getRequestURI().getRawQuery(), "cid");
                if (cid == null || !talks().has(cid)) {
                    notFound(exchange);
                    return;
                }
                JsonObject data = new JsonObject();
                data.addProperty("filePath", host + "/talks/" + cid + ".json");
                JsonObject answer = new JsonObject();
                answer.add("data", data);
                sendJson(exchange, answer.toString());
            } else if (path.startsWith("/talks/") && path.endsWith(".json")) {
                String cid = path.substring("/talks/".length(), path.length() - ".json".length());
                JsonElement list = talks().get(cid);
                if (list == null) {
                    notFound(exchange);
                    return;
                }
                sendJson(exchange, list.toString());
            } else if (path.startsWith("/emoji/") || path.startsWith("/head/")) {
                File file = new File(root, path.substring(1));
                if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    notFound(exchange);
                    return;
                }
                sendFile(exchange, file, host);
            } else {
                notFound(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject talks() throws IOException {
        String text = new String(Files.readAllBytes(new File(root, "talks.json").toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private void sendFile(HttpExchange exchange, File file, String host) throws IOException {
        if (!file.isFile()) {
            notFound(exchange);
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String name = file.getName();
        if (name.endsWith(".json")) {
            sendJson(exchange, new String(body, StandardCharsets.UTF_8).replace(HOST_PLACEHOLDER, host));
        } else if (name.endsWith(".png")) {
            send(exchange, 200, "image/png", body);
        } else if (name.endsWith(".gif")) {
            send(exchange, 200, "image/gif", body);
        } else {
            send(exchange, 200, "application/octet-stream", body);
        }
    }

    private void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String hostOf(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null ? host : "127.0.0.1:" + getPort();
    }

    private static String queryParam(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File root = new File(args.length > 1 ? args[1] : "stubs/content");
        ContentServer server = start(port, root);
        System.out.println("content stand-in on http://127.0.0.1:" + server.getPort() + " serving " + root.getAbsolutePath());
    }
}
