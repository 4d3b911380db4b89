package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's API server, which cannot be had here. It answers each path the app calls
 * from the data folder (system property {@code api.data}, default {@code stubs/api-data}):
 * {@code /user/login} is answered with {@code user/login.json}; any other file under the folder is
 * served as it is, and a missing image with {@code img/placeholder.png}. The app reaches it
 * through the JVM's proxy settings ({@code http.proxyHost}, {@code http.proxyPort}), so a request
 * for {@code http://<any host>/user/login} arrives here as {@code /user/login}.
 */
public class ApiServer {

    private static HttpServer server;
    private static final Map<String, String> overrides = new HashMap<>();
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** Starts the server on the given port (0 picks a free one) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** Answers a path with the given JSON instead of its data file, until {@link #reset()}. */
    public static void override(String path, String json) {
        overrides.put(path, json);
    }

    /** Drops the overrides and the request log. */
    public static void reset() {
        overrides.clear();
        requests.clear();
    }

    /** The requests seen, each as "path?query" or "path body" for a form post. */
    public static List<String> requests() {
        return new ArrayList<>(requests);
    }

    private static File dataDir() {
        return new File(System.getProperty("api.data", "stubs/api-data"));
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean form = type != null && type.startsWith("application/x-www-form-urlencoded");
        requests.add(path + (query != null ? "?" + URLDecoder.decode(query, "UTF-8")
                : form ? " " + URLDecoder.decode(body, "UTF-8") : ""));
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        File file = new File(dataDir(), path);
        File json = new File(dataDir(), path + ".json");
        if (overrides.containsKey(path)) {
            out = overrides.get(path).getBytes("UTF-8");
        } else if (json.isFile()) {
            out = Files.readAllBytes(json.toPath());
        } else if (file.isFile()) {
            out = Files.readAllBytes(file.toPath());
            contentType = path.endsWith(".png") ? "image/png" : "application/octet-stream";
        } else if (path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
            out = Files.readAllBytes(new File(dataDir(), "img/placeholder.png").toPath());
            contentType = "image/png";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** Runs the server alone: {@code java apiserver.ApiServer [port]}. */
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("API stand-in on 127.0.0.1:" + port + ", data in " + dataDir().getAbsolutePath());
    }
}
