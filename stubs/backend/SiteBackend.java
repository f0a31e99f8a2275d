// Stand-in for the site's backend, a server that can't be had here: a JDK HttpServer on a free
// loopback port that serves the files of a folder. Whoever starts it points the app at it with
// Java's http.proxyHost / http.proxyPort, so every plain-HTTP request of the app reaches it; it
// answers by path:
//   /get_mv_csv_data.html?file_nm=F&opt=file   the content of F
//   /get_mv_csv_data.html?file_nm=F&opt=date   one line with F's modification date and time
//   /get_android_id.php?aid=ID                 keeps ID in aids
// and 404 to anything else.
package backend;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SiteBackend {

    public final List<String> aids = new CopyOnWriteArrayList<>();

    private final Path folder;
    private final HttpServer server;

    public SiteBackend(Path folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }

        byte[] body = null;
        if (path.equals("/get_mv_csv_data.html") && query.containsKey("file_nm")) {
            Path file = folder.resolve(query.get("file_nm"));
            if (Files.isRegularFile(file) && "file".equals(query.get("opt"))) {
                body = Files.readAllBytes(file);
            } else if (Files.isRegularFile(file) && "date".equals(query.get("opt"))) {
                Date modified = new Date(Files.getLastModifiedTime(file).toMillis());
                body = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(modified) + "\n").getBytes(StandardCharsets.UTF_8);
            }
        } else if (path.equals("/get_android_id.php") && query.containsKey("aid")) {
            aids.add(query.get("aid"));
            body = "OK\n".getBytes(StandardCharsets.UTF_8);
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
}
