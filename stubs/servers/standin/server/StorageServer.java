// Stand-in for Firebase Storage's download endpoint the app builds its URLs for (Config.FIREBASE_STORGE_ROOT):
// GET /v0/b/<bucket>/o/<url-encoded object path>?alt=media answers the file at that object path under the
// data folder (stubs/data/storage, or the folder in the system property storage.dir), 404 when there is none.
// Runs on a free local port.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StorageServer {
    private static final String PREFIX = "/v0/b/";
    private final Path dir;

    public StorageServer(Path dir) {
        this.dir = dir;
    }

    /** Starts on a free port and returns the storage root, e.g. http://127.0.0.1:4431/v0/b/standin-bucket/o/ */
    public String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX + "standin-bucket/o/";
    }

    /** Tests may serve another folder for a while by setting the system property storage.dir. */
    private Path dataDir() {
        String other = System.getProperty("storage.dir");
        return other == null ? dir : Paths.get(other);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        int o = path.indexOf("/o/");
        // Bucket and query are ignored, so the file is sent even without alt=media, where Firebase
        // Storage answers with the object's metadata as JSON.
        Path file = o < 0 ? null : dataDir().resolve(URLDecoder.decode(path.substring(o + 3), StandardCharsets.UTF_8));
        if (file == null || !Files.isRegularFile(file)) {
            ex.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            ex.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
