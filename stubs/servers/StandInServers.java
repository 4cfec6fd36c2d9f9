// Stand-in for the app's two servers, which can't be had here: the privacy-text server
// (GET /songpriv/privapi/<path> serves the file at <path> under a folder) and the membership server
// (/miz_login.jsp: payok records a paid order, payqry and getstatus read the records).
// start() runs both on a free loopback port and makes that port the JVM's HTTP proxy, so the requests
// for the app's fixed hosts arrive here with their host and path.
package servers;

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
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServers {
    private static final String PRIV_PREFIX = "/songpriv/privapi/";
    private final HttpServer server;
    private final File privFolder;
    private final Set<String> paidDevices = ConcurrentHashMap.newKeySet();
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    private StandInServers(File privFolder) throws IOException {
        this.privFolder = privFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the servers with the texts under the folder that privapi.dir names (default stubs/privapi). */
    public static StandInServers start() throws IOException {
        StandInServers servers = new StandInServers(new File(System.getProperty("privapi.dir", "stubs/privapi")));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servers.server.getAddress().getPort()));
        return servers;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (path.startsWith(PRIV_PREFIX)) {
            File file = new File(privFolder, path.substring(PRIV_PREFIX.length()));
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        } else if (path.equals("/miz_login.jsp")) {
            String post = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer = login(query(exchange.getRequestURI().getRawQuery()), post);
            body = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private String login(Map<String, String> query, String post) {
        String action = query.get("Action");
        if ("payok".equals(action)) {
            paidDevices.add(field(post, "deviceid"));
            paidOrders.add(field(post, "orderid"));
            return "1";
        }
        if ("payqry".equals(action)) {
            return paidOrders.contains(field(post, "orderid")) ? "1" : "0";
        }
        if ("getstatus".equals(action)) {
            return paidDevices.contains(query.get("deviceid")) ? "1" : "0";
        }
        return null;
    }

    /** A field of the body { requestid:'…' ,deviceid:'…' ,orderid:'…'}. */
    private static String field(String post, String name) {
        Matcher m = Pattern.compile(name + ":'([^']*)'").matcher(post);
        return m.find() ? m.group(1) : "";
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }
}
