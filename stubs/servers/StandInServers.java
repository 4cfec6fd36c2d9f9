// Stand-in for the app's two servers, which can't be had here: the privacy-text server over HTTPS
// (GET /songpriv/privapi/<path> serves the file at <path> under a folder) and the membership server
// over HTTP (/miz_login.jsp: payok records a paid order, payqry and getstatus read the records).
// start() runs both on free loopback ports and makes them the JVM's HTTP proxy and HTTPS tunnel, so the
// requests for the app's fixed hosts arrive here with their host and path. The HTTPS server's
// certificate names the privacy hosts; it is made once per JVM by the JDK's keytool and is the JVM's
// trust store.
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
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
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServers {
    private static final String PRIV_PREFIX = "/songpriv/privapi/";
    private static final String PASSWORD = "stand-in";
    private final HttpServer server;
    private final HttpsServer privServer;
    private final ServerSocket tunnel;
    private final File privFolder;
    private final Set<String> paidDevices = ConcurrentHashMap.newKeySet();
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    private StandInServers(File privFolder) throws IOException {
        this.privFolder = privFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/miz_login.jsp", this::handle);
        server.start();
        privServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        privServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        privServer.createContext(PRIV_PREFIX, this::handle);
        privServer.start();
        tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        daemon(this::tunnel);
    }

    /** Starts the servers with the texts under the folder that privapi.dir names (default stubs/privapi). */
    public static StandInServers start() throws IOException {
        StandInServers servers = new StandInServers(new File(System.getProperty("privapi.dir", "stubs/privapi")));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servers.server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(servers.tunnel.getLocalPort()));
        return servers;
    }

    public void stop() {
        server.stop(0);
        privServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    /** The HTTPS server's key, from the trust store that the first start in this JVM made and set. */
    private static SSLContext tls() throws IOException {
        try {
            String store = System.getProperty("javax.net.ssl.trustStore");
            if (store == null) {
                File file = File.createTempFile("stand-in-tls", ".p12");
                file.delete();
                file.deleteOnExit();
                Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                        "-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                        "-alias", "stand-in", "-keyalg", "RSA", "-validity", "30", "-dname", "CN=priv-a.example",
                        "-ext", "SAN=dns:priv-a.example,dns:priv-b.example").inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                store = file.getPath();
                System.setProperty("javax.net.ssl.trustStore", store);
                System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static void daemon(Runnable job) {
        Thread thread = new Thread(job);
        thread.setDaemon(true);
        thread.start();
    }

    /** Takes each CONNECT to the proxy port and relays it to the HTTPS server. */
    private void tunnel() {
        while (true) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> relay(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (client; Socket target = new Socket(InetAddress.getLoopbackAddress(), privServer.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            for (int last4 = 0; last4 != 0x0d0a0d0a; ) { // the CONNECT request's head ends with an empty line
                int c = in.read();
                if (c < 0) {
                    return;
                }
                last4 = last4 << 8 | c;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                try {
                    in.transferTo(target.getOutputStream());
                    target.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            target.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
        }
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
