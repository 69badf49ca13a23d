/*
 * Stand-in for the SeenTV catalog API, which can't be had here. It serves GET /api/v1/catalog from
 * a catalog JSON file named on its command line, read anew on each request, with every "{server}"
 * in it replaced by this server's own address (it runs on a free port), and the files beside that
 * catalog (video streams, posters) under their own paths, with byte ranges for seeking. Anything
 * else is 404; a catalog file that can't be read is 500.
 *
 *   java stubs/catalog-server/CatalogServer.java stubs/catalog-server/sample/catalog.json [PORT]
 *
 * It prints the catalog URL, for the app's catalog.api.url setting, and runs until stopped.
 */
package catalogserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CatalogServer {
    public static final String CATALOG_PATH = "/api/v1/catalog";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path catalog;

    private CatalogServer(Path catalog, int port) throws IOException {
        this.catalog = catalog.toAbsolutePath();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(executor);
    }

    public static CatalogServer start(Path catalog, int port) throws IOException {
        CatalogServer stub = new CatalogServer(catalog, port);
        stub.server.start();
        return stub;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String catalogUrl() {
        return baseUrl() + CATALOG_PATH;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else if (CATALOG_PATH.equals(path)) {
            String json;
            try {
                json = Files.readString(catalog, StandardCharsets.UTF_8);
            } catch (IOException e) {
                send(exchange, 500, "text/plain", "catalog unreadable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json", json.replace("{server}", baseUrl()).getBytes(StandardCharsets.UTF_8));
        } else {
            Path dir = catalog.getParent();
            Path file = dir.resolve(path.substring(1)).normalize();
            if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                sendFile(exchange, file);
            }
        }
    }

    private static void sendFile(HttpExchange exchange, Path file) throws IOException {
        long size = Files.size(file);
        long from = 0;
        long to = size - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        boolean partial = m != null && m.matches() && Long.parseLong(m.group(1)) < size;
        if (partial) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        String name = file.getFileName().toString();
        exchange.getResponseHeaders().add("Content-Type",
            name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "application/octet-stream");
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(partial ? 206 : 200, to - from + 1);
        try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[64 * 1024];
            long left = to - from + 1;
            int n;
            while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java CatalogServer.java CATALOG_JSON [PORT]");
            System.exit(2);
        }
        CatalogServer stub = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(stub.catalogUrl());
    }
}
