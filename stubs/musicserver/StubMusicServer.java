package musicserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import app.config.AppParams;

/**
 * Stand-in for the music server: serves the song list and the category list that MusicApi asks
 * for, from a catalogue file, on 127.0.0.1, and refuses a wrong app id or secret.
 */
public final class StubMusicServer {
    private final HttpServer server;
    private final String appId;
    private final String appSecret;

    /** Port 0 takes a free port; getPort tells which. */
    public StubMusicServer(int port, String catalogue, String appId, String appSecret) throws IOException {
        this.appId = appId;
        this.appSecret = appSecret;
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(catalogue)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/music/list", exchange -> answer(exchange, data.get("songs")));
        server.createContext("/api/music/types", exchange -> answer(exchange, data.get("types")));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, JsonElement data) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        boolean allowed = appId.equals(query.get("appId")) && appSecret.equals(query.get("appSecret"));
        JsonObject body = new JsonObject();
        body.addProperty("success", allowed);
        body.addProperty("message", allowed ? "ok" : "appId或appSecret错误");
        if (allowed) {
            body.add("data", data);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Arguments: port, catalogue file (default stubs/catalogue.json); the app's own id and secret are the allowed ones. */
    public static void main(String[] args) throws IOException {
        StubMusicServer stub = new StubMusicServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/catalogue.json", AppParams.getAppId(), AppParams.getAppSecret());
        System.out.println("stub music server on " + stub.getBaseUrl());
    }
}
