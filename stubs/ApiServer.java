// Stand-in for the app's API server (not available): pages the reading history from a file and
// prints the ad reports it gets. Run: java stubs/ApiServer.java PORT FILE
// FILE holds one history entry a line, each a JSON object as the app reads it.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ApiServer {
    private static List<String> entries;

    public static void main(String[] args) throws IOException {
        entries = Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8).stream()
            .map(String::trim).filter(line -> !line.isEmpty()).collect(Collectors.toList());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("ApiServer on port " + args[0] + " with " + entries.size() + " history entries");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String answer;
        try (InputStream in = exchange.getRequestBody()) {
            answer = answer(exchange.getRequestURI().getPath(), form(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String answer(String path, Map<String, String> form) {
        String data = form.getOrDefault("data", "");
        if (path.equals("/index/user/user_history")) {
            int page = number(data, "page");
            int size = number(data, "size");
            if (page < 1 || size < 1) {
                return refuse("SN002", "page and size are needed");
            }
            // page * size may pass the int range
            long from = Math.min((long) (page - 1) * size, entries.size());
            List<String> booklist = entries.subList((int) from, (int) Math.min(from + size, entries.size()));
            return "{\"ServerNo\":\"SN000\",\"ResultData\":{\"nums\":" + entries.size()
                + ",\"booklist\":[" + String.join(",", booklist) + "]}}";
        }
        if (path.equals("/index/ad/report")) {
            System.out.println("ad report: " + data);
            return "{\"ServerNo\":\"SN000\",\"ResultData\":{}}";
        }
        return refuse("SN001", "unknown path " + path);
    }

    private static String refuse(String code, String message) {
        System.out.println(code + ": " + message);
        return "{\"ServerNo\":\"" + code + "\",\"ResultData\":{}}";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** The whole number under key in the request's JSON data, or 0 when it has none. */
    private static int number(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(\\d{1,9})\\b").matcher(json);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }
}
