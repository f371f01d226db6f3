// Stand-in for the app's API server, which can't be had: form POST in, JSON out, on 127.0.0.1 only.
// Users, songs and settings come from a properties file: java stubs/server/ApiServer.java stubs/server/sample.properties
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

    // The port in the app's setting server_url
    public static final int PORT = 8765;

    public static void main(String[] args) throws IOException {
        Properties data = new Properties();
        data.load(new FileReader(args[0], UTF_8));
        start(PORT, data);
        System.out.println("ApiServer on http://127.0.0.1:" + PORT + "/api");
    }

    public static HttpServer start(int port, Properties data) throws IOException {
        Map<String, String> keys = new HashMap<>(); // user id -> auth key issued at login
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                if (field.length == 2) {
                    form.put(field[0], URLDecoder.decode(field[1], UTF_8));
                }
            }
            byte[] body = answer(form, data, keys).getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static String answer(Map<String, String> form, Properties data, Map<String, String> keys) {
        String userId = form.getOrDefault("user_id", "");
        switch (form.getOrDefault("method_name", "")) {
            case "user_login":
                for (String name : data.stringPropertyNames()) {
                    if (name.startsWith("user.") && data.getProperty(name).equals(form.get("email") + ":" + form.get("password"))) {
                        String id = name.substring(5), key = UUID.randomUUID().toString();
                        keys.put(id, key);
                        return json("1", "Welcome back", ",\"user_id\":" + quote(id) + ",\"auth_key\":" + quote(key));
                    }
                }
                return json("0", "Invalid email or password", "");
            case "user_data":
                if (userId.isEmpty()) {
                    return json("0", "Guest user", "");
                }
                if (form.getOrDefault("auth_key", "").equals(keys.get(userId))) {
                    return json("1", "Valid user", "");
                }
                return json("-1", "Session expired", "");
            case "app_settings":
                return json("1", "Settings", ",\"login_enabled\":" + quote(data.getProperty("login_enabled", "true")));
            case "song_list":
                StringJoiner songs = new StringJoiner(",", "[", "]");
                for (String song : data.getProperty("songs", "").split("\\|")) {
                    if (!song.isEmpty()) {
                        songs.add(quote(song));
                    }
                }
                return json("1", "Songs", ",\"songs\":" + songs);
            default:
                return "{\"status\":\"0\",\"message\":\"Unknown method\"}";
        }
    }

    static String json(String method, String message, String fields) {
        return "{\"status\":\"1\",\"method\":" + quote(method) + ",\"message\":" + quote(message) + fields + "}";
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
