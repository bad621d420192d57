/*
 * Stand-in for the app's server, which is not rebuilt: answers the app's three POSTs on a localhost
 * port from a data file (stubs/server-data.json by default), and prints each request it handles.
 *   /index/openapp/pop       the ads, only those of the apptype when one is sent
 *   /index/save/openappnum   counts each openAppNumKey saved
 *   /index/index/list        the games of the list named by "module"
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {
    public static final Path DEFAULT_DATA = Paths.get("stubs", "server-data.json");

    private final JsonObject data;
    private HttpServer server;
    /** Each request handled, as "path key=value&...". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** How often each openAppNumKey was saved. */
    public final Map<String, Integer> openAppNumCounts = new ConcurrentHashMap<>();

    public AppServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Listens on the port (0: a free one) of localhost and gives the server's address. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("[stub server] " + exchange.getRequestMethod() + " " + path + " " + form);
        requests.add(path + " " + form);
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }

        JsonObject reply = new JsonObject();
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (path.equals("/index/openapp/pop")) {
            JsonArray ads = new JsonArray();
            for (JsonElement ad : data.getAsJsonArray("ads")) {
                String apptype = params.get("apptype");
                if (apptype == null || apptype.equals(ad.getAsJsonObject().get("apptype").getAsString())) {
                    ads.add(ad);
                }
            }
            reply.addProperty("code", 200);
            reply.add("response", ads);
        } else if (path.equals("/index/save/openappnum")) {
            int count = openAppNumCounts.merge(String.valueOf(params.get("openAppNumKey")), 1, Integer::sum);
            JsonObject saved = new JsonObject();
            saved.addProperty("openAppNumKey", params.get("openAppNumKey"));
            saved.addProperty("count", count);
            reply.addProperty("code", 200);
            reply.add("response", saved);
        } else if (path.equals("/index/index/list")) {
            JsonElement games = data.getAsJsonObject("lists").get(String.valueOf(params.get("module")));
            if (games == null) {
                reply.addProperty("code", 404);
                reply.addProperty("msg", "unknown module: " + params.get("module"));
            } else {
                JsonObject list = new JsonObject();
                list.add("type", games);
                reply.addProperty("code", 200);
                reply.add("response", list);
            }
        } else {
            status = 404;
        }

        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
