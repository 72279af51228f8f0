/*
 * Stand-in for the app's servers, which cannot be reached here: one HTTPS server on this machine
 * that answers for vpn-api.example:9200 (the server list from stubs/server/servers.json, each
 * server's .ovpn and flag, and the session upload, which it records) and, on port 443, for
 * checkip.amazonaws.com (the caller's address). The JVM settings in pom.xml, not code, point
 * those names here and trust its certificate, which the build makes in target/tls.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    private static StandInServer running;

    /** Bodies of the session uploads received, in order. */
    public final List<String> sessions = new CopyOnWriteArrayList<>();

    private final Path data;

    private StandInServer(Path data) {
        this.data = data;
    }

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            StandInServer server = new StandInServer(Paths.get("stubs/server"));
            SSLContext tls = tls(Paths.get("target/tls/server.p12"));
            server.listen(tls, 9200, server::api);
            server.listen(tls, 443, server::checkIp);
            running = server;
        }
        return running;
    }

    private static SSLContext tls(Path keyStoreFile) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile.toFile())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void listen(SSLContext tls, int port, HttpHandler handler) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(null);
        server.start();
    }

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (method.equals("GET") && path.equals("/servers")) {
            send(exchange, 200, "application/json", Files.readAllBytes(data.resolve("servers.json")));
        } else if (method.equals("POST") && path.equals("/session")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            sessions.add(body);
            System.out.println("stand-in server: session recorded " + body);
            send(exchange, 200, "text/plain", "recorded".getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") && path.matches("/(ovpn|flags)/[a-z-]+\\.(ovpn|png)")
                && Files.isRegularFile(data.resolve(path.substring(1)))) {
            String type = path.endsWith(".png") ? "image/png" : "application/x-openvpn-profile";
            send(exchange, 200, type, Files.readAllBytes(data.resolve(path.substring(1))));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void checkIp(HttpExchange exchange) throws IOException {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        send(exchange, 200, "text/plain", (address + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
