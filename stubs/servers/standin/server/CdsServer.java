// Stand-in for the analytics (CDS) server AnalyticsUtils reports to: HTTPS on localhost with the self-signed
// key store the build makes (the file the test JVM trusts, javax.net.ssl.trustStore). It takes the pixel GET
// (/cds/1x1.png?<line>) and POSTs of form data, records what it got, and answers 200 when the line or body is
// key=value pairs joined by '&' with valid %-escapes, 400 when it is not, 404 for other paths; the JDK server
// puts a Date header on every answer.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CdsServer {
    public static final String PIXEL_PATH = "/cds/1x1.png";
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final HttpsServer server;

    public CdsServer() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        // the first provider's TLS, the one the client gets too (Robolectric puts Conscrypt first; a SunJSSE
        // server beside it fails the handshake)
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base address, e.g. https://localhost:4431 */
    public String url() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String form;
        if ("POST".equals(ex.getRequestMethod())) {
            form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        } else {
            form = ex.getRequestURI().getRawQuery();
        }
        received.add(ex.getRequestMethod() + " " + path + " " + form);
        int code = HttpURLConnection.HTTP_NOT_FOUND;
        if (PIXEL_PATH.equals(path) || "POST".equals(ex.getRequestMethod())) {
            code = isForm(form) ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_BAD_REQUEST;
        }
        ex.sendResponseHeaders(code, -1);
        ex.close();
    }

    private static boolean isForm(String form) {
        if (form == null || form.isEmpty()) {
            return false;
        }
        try {
            for (String pair : form.split("&", -1)) {
                int eq = pair.indexOf('=');
                if (eq < 1) {
                    return false;
                }
                URLDecoder.decode(pair, StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }
}
