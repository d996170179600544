/*
 * Stand-in for the game's two servers (not to be had here), in one small HTTP server on this
 * machine's loopback address, with an HTTPS side for the same requests:
 * - the puzzle content server: /Puzzles/getAllCategories.php?id=N answers stubs/server/category-N.xml
 *   over HTTPS only, and /Puzzles/images/NAME the placeholder PNG stubs/server/images/NAME;
 * - the game center that com.ellavia.EllaVia calls under /wbgc/: guests, their names and their best
 *   scores per identity and board, kept in memory and ranked highest first.
 * useAsProxy() sets the JVM's http.proxyHost and http.proxyPort to it, and https.proxyHost and
 * https.proxyPort to a tunnel that hands each CONNECT to the HTTPS side, so the app's own addresses
 * reach it unchanged. The HTTPS side's certificate is made by keytool when the server starts, for
 * the content server's host names only, and becomes the JVM's trusted default for HTTPS.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer {

    static final char[] PASSWORD = "stand-in".toCharArray();

    final HttpServer server;
    final HttpsServer secureServer;
    final ServerSocket tunnel;
    final SSLContext tls;
    final File root;
    final Map<String, String> names = new ConcurrentHashMap<>();
    final Map<String, Map<String, Long>> boards = new ConcurrentHashMap<>();

    StandInServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        tls = certificate();
        secureServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        secureServer.createContext("/", this::handle);
        secureServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!tunnel.isClosed())
                try {
                    Socket client = tunnel.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException e) {
                    return;
                }
        });
    }

    static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * A TLS context with a self-signed certificate for the content server's host names, made by
     * the JDK's keytool, that also trusts that certificate.
     */
    static SSLContext certificate() throws IOException {
        try {
            File store = File.createTempFile("stand-in", ".p12");
            store.delete();
            store.deleteOnExit();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-validity", "2", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", new String(PASSWORD), "-dname", "CN=puzzles-api.example",
                    "-ext", "SAN=dns:puzzles-api.example,dns:puzzle-server.example")
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0)
                throw new IOException("keytool failed");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return tls;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Answers a CONNECT request and then passes the bytes both ways between the client and the
     * HTTPS side, whatever host the client asked for.
     */
    void tunnel(Socket client) {
        try (Socket secure = new Socket(InetAddress.getLoopbackAddress(), secureServer.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int next = in.read();
                if (next < 0)
                    return;
                last = last << 8 | next;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                try {
                    in.transferTo(secure.getOutputStream());
                    secure.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            secure.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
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
        System.setProperty("https.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    public void stop() throws IOException {
        server.stop(0);
        secureServer.stop(0);
        tunnel.close();
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.equals("/Puzzles/getAllCategories.php") && exchange instanceof HttpsExchange) {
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
