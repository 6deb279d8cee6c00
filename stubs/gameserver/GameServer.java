// Stands in for the game's server, which can't be had here: a plain server on 127.0.0.1 for runs
// of the example (not tests). It answers the SDK's POSTs with the {"code","message","data"}
// envelope and serves the files of filesDir to GETs.
package gameserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameServer {
    private static final String LOG = "[game server] ";

    private final HttpServer server;
    private final ExecutorService executor;
    private final File filesDir;
    // requestToken given out -> the uid it was given to
    private final Map<String, String> requestTokens = new ConcurrentHashMap<String, String>();
    // uids that have logged in once
    private final Set<String> knownUids = ConcurrentHashMap.newKeySet();

    private GameServer(File filesDir) throws IOException {
        this.filesDir = filesDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newFixedThreadPool(2);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    System.out.println(LOG + "error: " + e);
                    sendJson(exchange, envelope(500, e.toString(), new HashMap<String, Object>()));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** Binds a free port on 127.0.0.1 and starts serving. */
    public static GameServer start(File filesDir) throws IOException {
        GameServer gameServer = new GameServer(filesDir);
        gameServer.server.start();
        System.out.println(LOG + "listening on " + gameServer.getBaseUrl());
        return gameServer;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(LOG + method + " " + path + (body.isEmpty() ? "" : " " + body));

        if ("GET".equals(method)) {
            sendFile(exchange, path);
            return;
        }
        if (!"POST".equals(method)) {
            exchange.sendResponseHeaders(405, -1);
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        if ("/member/api/eskyfun/login".equals(path)) {
            String uid = String.valueOf(parse(body).get("uid"));
            String requestToken = newToken();
            requestTokens.put(requestToken, uid);
            // 2 on this uid's first login, 1 after
            data.put("requestToken", requestToken);
            data.put("type", knownUids.add(uid) ? 2 : 1);
        } else if ("/member/api/login/accessToken".equals(path)) {
            Object requestToken = parse(body).get("requestToken");
            String uid = requestToken == null ? null : requestTokens.get(requestToken.toString());
            if (uid == null) {
                sendJson(exchange, envelope(401, "invalid requestToken", null));
                return;
            }
            data.put("accessToken", newToken());
            data.put("userId", uid);
        } else if ("/member/api/app/config".equals(path)) {
            // a small remote config
            data.put("notice", "");
            data.put("kefu", true);
        }
        // logout, device record and the burning-point reports just get an empty data
        sendJson(exchange, envelope(200, "success", data));
    }

    /** Serves filesDir/<name> with its Content-Length, or 404. */
    private void sendFile(HttpExchange exchange, String path) throws IOException {
        // only the last part of the path, so nothing outside filesDir is served
        File file = new File(filesDir, new File(path).getName());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, file.length());
        InputStream in = new FileInputStream(file);
        try {
            OutputStream out = exchange.getResponseBody();
            in.transferTo(out);
            out.flush();
        } finally {
            in.close();
        }
    }

    private static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("code", code);
        map.put("message", message);
        map.put("data", data);
        return map;
    }

    private static void sendJson(HttpExchange exchange, Map<String, Object> map) throws IOException {
        byte[] bytes = JSON.toJSONString(map).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.flush();
    }

    /** A JSON body as a map; an empty or non-JSON body gives an empty map. */
    private static Map<String, Object> parse(String body) {
        try {
            Map<String, Object> map = JSON.parseObject(body);
            return map == null ? new HashMap<String, Object>() : map;
        } catch (Exception e) {
            return new HashMap<String, Object>();
        }
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
