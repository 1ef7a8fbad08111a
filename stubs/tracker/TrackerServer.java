/*
 * Stand-in for the BI tracker server, whose hosts stubs/hosts points at this machine: it listens
 * for HTTPS on port 443 of the loopback address, with the key and certificate that the JVM's
 * javax.net.ssl.keyStore names (the build makes them for those hosts), records each request
 * (method, host, path, X-R2-Developer header, query or form parameters) and answers 200 on
 * /v1/track, the path the endpoints name, and 404 on any other path.
 */
package tracker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.SSLContext;

public final class TrackerServer {

    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String developer;
        public final Map<String, String> params;

        Request(String method, String host, String path, String developer, Map<String, String> params) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.developer = developer;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + host + path + " X-R2-Developer=" + developer + " " + params;
        }
    }

    private static TrackerServer running;
    private final List<Request> requests = new ArrayList<Request>();

    private TrackerServer() {
    }

    /** Starts the server once per JVM and returns it. */
    public static synchronized TrackerServer start() throws IOException, GeneralSecurityException {
        if (running == null) {
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            running = new TrackerServer();
            server.createContext("/", running::handle);
            server.start();
        }
        return running;
    }

    /** Every request received so far, oldest first. */
    public synchronized List<Request> requests() {
        return new ArrayList<Request>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String form = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new TreeMap<String, String>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("Host"),
                    path, exchange.getRequestHeaders().getFirst("X-R2-Developer"), params));
        }
        exchange.sendResponseHeaders(path.matches("/v1/track/?") ? 200 : 404, -1);
        exchange.close();
    }
}
