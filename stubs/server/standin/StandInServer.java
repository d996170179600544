/*
 * Stand-in for the game's two servers (not to be had here), in one small HTTP server on this
 * machine's loopback address:
 * - the puzzle content server: /Puzzles/getAllCategories.php?id=N answers stubs/server/category-N.xml,
 *   and /Puzzles/images/NAME the placeholder PNG stubs/server/images/NAME;
 * - the game center that com.ellavia.EllaVia calls under /wbgc/: guests, their names and their best
 *   scores per identity and board, kept in memory and ranked highest first.
 * useAsProxy() sets the JVM's http.proxyHost and http.proxyPort to it, so the app's own addresses
 * reach it unchanged.
 */
package standin;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    final HttpServer server;
    final File root;
    final Map<String, String> names = new ConcurrentHashMap<>();
    final Map<String, Map<String, Long>> boards = new ConcurrentHashMap<>();

    StandInServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server on a free port, serving the files under root (stubs/server).
     */
    public static StandInServer start(File root) throws IOException {
        return new StandInServer(root);
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.equals("/Puzzles/getAllCategories.php")) {
            sendFile(exchange, new File(root, "category-" + query.get("id") + ".xml"), "text/xml");
        } else if (path.startsWith("/Puzzles/images/")) {
            sendFile(exchange, new File(root, "images/" + new File(path).getName()), "image/png");
        } else if (path.startsWith("/wbgc/")) {
            String answer = gameCenter(path.substring("/wbgc/".length()), query);
            send(exchange, answer.startsWith("OK") ? 200 : 400, answer.getBytes(StandardCharsets.UTF_8), "text/plain");
        } else {
            send(exchange, 404, new byte[0], "text/plain");
        }
    }

    String gameCenter(String action, Map<String, String> query) {
        String guest = query.get("guest");
        if (guest == null)
            return "ERROR no guest";
        if (action.equals("register")) {
            names.putIfAbsent(guest, "Guest " + guest.substring(0, Math.min(4, guest.length())));
            return "OK";
        }
        if (!names.containsKey(guest))
            return "ERROR unknown guest";
        Map<String, Long> board = boards.computeIfAbsent(query.get("identity") + "/" + query.get("board"), k -> new ConcurrentHashMap<>());
        switch (action) {
            case "rename":
                String name = query.get("name");
                if (name == null || name.trim().isEmpty())
                    return "ERROR empty name";
                names.put(guest, name.trim());
                return "OK";
            case "submit":
                long score;
                try {
                    score = Long.parseLong(query.get("score"));
                } catch (NumberFormatException e) {
                    return "ERROR bad score";
                }
                Long best = board.get(guest);
                if (best == null || score > best || "true".equals(query.get("force")))
                    board.put(guest, score);
                return "OK";
            case "scores":
                List<Map.Entry<String, Long>> ranking = new ArrayList<>(board.entrySet());
                ranking.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
                StringBuilder rows = new StringBuilder();
                String local = "0\t" + names.get(guest) + "\t\t1";
                for (int i = 0; i < ranking.size(); i++) {
                    Map.Entry<String, Long> entry = ranking.get(i);
                    String row = (i + 1) + "\t" + names.get(entry.getKey()) + "\t" + entry.getValue() + "\t" + (entry.getKey().equals(guest) ? 1 : 0);
                    if (entry.getKey().equals(guest))
                        local = row;
                    rows.append('\n').append(row);
                }
                return "OK\n" + local + rows;
            default:
                return "ERROR unknown action";
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return query;
    }

    static void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        if (file.isFile())
            send(exchange, 200, Files.readAllBytes(file.toPath()), type);
        else
            send(exchange, 404, new byte[0], "text/plain");
    }

    static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
