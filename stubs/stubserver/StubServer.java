/*
 * Stand-in for the app's own servers (accounts, favourites backup, feedback, example sentences,
 * update check), which can't be reached from here. One small HTTP server on 127.0.0.1 port 80 and
 * the same endpoints over HTTPS on port 443 (com.sun.net.httpserver), reached through the hosts
 * file stubs/hosts (-Djdk.net.hosts.file=stubs/hosts), so the app's URLs stay as they are. HTTPS
 * shows the self-signed certificate in stubs/data/stubserver.p12 (password "stubserver", SANs
 * naming the account, favourites and feedback hosts), which the test JVM trusts through
 * -Djavax.net.ssl.trustStore. Each endpoint does its work on its own data under stubs/data and
 * answers in the JSON shapes the app reads.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** The data files: stubs/data, or the folder named by -Dstubs.data. */
    public static final File DATA = new File(System.getProperty("stubs.data", "stubs/data"));

    private static HttpServer server, secureServer;

    /** The endpoints each take the request's parameters and answer with a JSON object. */
    interface Endpoint {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    private StubServer() {
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stub servers listening on 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS)");
    }

    /** Starts each server once per JVM; later calls do nothing, or bind a port found taken before. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = serve(HttpServer.create(), 80);
        }
        if (secureServer == null) {
            HttpsServer https = HttpsServer.create();
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            secureServer = serve(https, 443);
        }
    }

    /** Binds the server to 127.0.0.1:port, registers the endpoints and starts it; null if taken. */
    private static HttpServer serve(HttpServer http, int port) throws IOException {
        try {
            http.bind(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            // Already served in this JVM, by the copy of this class that another loader holds.
            return null;
        }
        // Each endpoint registers its path here.
        register(http, "/sentences/index.php", Sentences::index);
        register(http, "/members/login.php", Accounts::login);
        register(http, "/members/forgot_password.php", Accounts::forgotPassword);
        register(http, "/members/change_password.php", Accounts::changePassword);
        register(http, "/favorites/save_favorites.php", FavoritesBackup::save);
        register(http, "/favorites/get_dates.php", FavoritesBackup::getDates);
        register(http, "/favorites/get_all_favorites.php", FavoritesBackup::getAll);
        register(http, "/favorites/delete_favorites.php", FavoritesBackup::delete);
        register(http, "/updates/malayalam_dictionary.txt", Updates::malayalamDictionary);
        register(http, "/feedback/send_feedback.php", Feedback::send);
        http.start();
        return http;
    }

    /** The HTTPS server's key and self-signed certificate, from stubs/data/stubserver.p12. */
    private static SSLContext tls() throws IOException {
        char[] password = "stubserver".toCharArray();
        try (InputStream in = new FileInputStream(new File(DATA, "stubserver.p12"))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    static void register(HttpServer http, String path, Endpoint endpoint) {
        http.createContext(path, exchange -> serve(exchange, endpoint));
    }

    private static void serve(HttpExchange exchange, Endpoint endpoint) throws IOException {
        byte[] body;
        int status = 200;
        try {
            body = endpoint.answer(params(exchange)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query string's parameters, then those of a form or JSON body. */
    static Map<String, String> params(HttpExchange exchange) throws Exception {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String body = read(exchange.getRequestBody()).trim();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.optString(key));
            }
        } else {
            parseForm(body, params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
