// Stand-in for the inspiration/likes/upload API the app calls (Config.API_ROOT and Config.INSPIRATION_ROOT):
// GET red/res/images/inspiration[?direction=next&image_id=X] answers the feed newest first in pages of 80
// ({"total":n,"data":[{"id","url","thumbnail","like"}]}); red/res/images/inspiration/<id>/like|cancellike|info
// changes and reports the like count ({"data":{"id","like"}}); POST red/user/upload (multipart field user-file)
// stores the image, puts it on top of the feed and answers {"status":"ok","id":n}, or {"status":"failed"} when
// the same bytes are already published. Images are served from images/<file>. State is in memory, seeded
// from the data folder (stubs/data/inspiration: feed.csv lines "id,file,like" and the image files).
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    private static final String FEED = "/red/res/images/inspiration";
    private static final int PAGE = 80;
    private final Path dir;
    private final List<Item> feed = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextId = 1;
    private String base;

    private static class Item {
        int id;
        String file;
        int like;
    }

    public ApiServer(Path dir) {
        this.dir = dir;
    }

    /** Starts on a free port and returns the base address, e.g. http://127.0.0.1:4431/ */
    public String start() throws IOException {
        for (String line : Files.readAllLines(dir.resolve("feed.csv"))) {
            String[] f = line.split(",");
            Item item = new Item();
            item.id = Integer.parseInt(f[0]);
            item.file = f[1];
            item.like = Integer.parseInt(f[2]);
            add(item);
            if (!images.containsKey(item.file)) {
                images.put(item.file, Files.readAllBytes(dir.resolve(item.file)));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    // Keeps the feed newest (highest id) first.
    private void add(Item item) {
        int i = 0;
        while (i < feed.size() && feed.get(i).id > item.id) {
            i++;
        }
        feed.add(i, item);
        nextId = Math.max(nextId, item.id + 1);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals(FEED)) {
            send(ex, HttpURLConnection.HTTP_OK, feed(ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith(FEED + "/")) {
            String[] p = path.substring(FEED.length() + 1).split("/");
            Item item = find(p[0]);
            if (item == null || p.length != 2 || !Arrays.asList("like", "cancellike", "info").contains(p[1])) {
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, new byte[0]);
                return;
            }
            if (p[1].equals("like")) {
                item.like++;
            } else if (p[1].equals("cancellike") && item.like > 0) {
                item.like--;
            }
            String json = "{\"data\":{\"id\":\"" + item.id + "\",\"like\":\"" + item.like + "\"}}";
            send(ex, HttpURLConnection.HTTP_OK, json.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/red/user/upload")) {
            upload(ex);
        } else if (path.startsWith("/images/") && images.containsKey(path.substring(8))) {
            send(ex, HttpURLConnection.HTTP_OK, images.get(path.substring(8)));
        } else {
            send(ex, HttpURLConnection.HTTP_NOT_FOUND, new byte[0]);
        }
    }

    // The first page, or with direction=next the page after image_id.
    private String feed(String query) {
        int after = Integer.MAX_VALUE;
        String next = param(query, "direction");
        if ("next".equals(next)) {
            after = Integer.parseInt(param(query, "image_id"));
        }
        StringBuilder sb = new StringBuilder("{\"total\":" + feed.size() + ",\"data\":[");
        int n = 0;
        for (Item item : feed) {
            if (item.id < after && n < PAGE) {
                String url = base + "images/" + item.file;
                sb.append(n++ > 0 ? "," : "").append("{\"id\":\"").append(item.id).append("\",\"url\":\"").append(url)
                        .append("\",\"thumbnail\":\"").append(url).append("\",\"like\":\"").append(item.like).append("\"}");
            }
        }
        return sb.append("]}").toString();
    }

    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        int part = body.indexOf("name=\"user-file\"");
        if (type == null || !type.contains("boundary=") || part < 0) {
            send(ex, HttpURLConnection.HTTP_BAD_REQUEST, new byte[0]);
            return;
        }
        String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
        int start = body.indexOf("\r\n\r\n", part) + 4;
        byte[] image = body.substring(start, body.indexOf(boundary, start)).getBytes(StandardCharsets.ISO_8859_1);
        for (byte[] published : images.values()) {
            if (Arrays.equals(published, image)) {
                send(ex, HttpURLConnection.HTTP_OK, "{\"status\":\"failed\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        Item item = new Item();
        item.id = nextId;
        item.file = item.id + ".png";
        images.put(item.file, image);
        add(item);
        send(ex, HttpURLConnection.HTTP_OK, ("{\"status\":\"ok\",\"id\":" + item.id + "}").getBytes(StandardCharsets.UTF_8));
    }

    private Item find(String id) {
        for (Item item : feed) {
            if (String.valueOf(item.id).equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
