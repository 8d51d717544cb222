// Stands in for the online subtitle search service that a7.StatisticsManager asks (not reachable
// here): GET <base>/search?query=&languages= answers a JSON array of {name, language, size, url},
// and a url answers the file. Point the setting "subtitle_base_url" at getBaseUrl(). Runs on the
// JVM (com.sun.net.httpserver), for tests.
package subtitleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves the .srt files of one folder on 127.0.0.1. A file "Title.en.srt" has the language "en".
 * The search finds the files whose names hold every word of the query, in the asked languages
 * (any language when none is asked).
 */
public class SubtitleServer {
    private final HttpServer server;
    private final File dir;

    public SubtitleServer(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/search", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                send(exchange, 200, search(query.get("query"), query.get("languages")).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(SubtitleServer.this.dir, new File(exchange.getRequestURI().getPath()).getName());
                if (file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        });
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String search(String query, String languages) {
        String[] words = query == null ? new String[0] : query.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+");
        List<String> wanted = languages == null || languages.isEmpty() ? null : Arrays.asList(languages.split(","));
        JSONArray result = new JSONArray();
        File[] files = dir.listFiles();
        for (File file : files != null ? files : new File[0]) {
            String name = file.getName();
            if (!name.toLowerCase(Locale.ROOT).endsWith(".srt")) {
                continue;
            }
            String base = name.substring(0, name.length() - 4);
            String language = base.contains(".") ? base.substring(base.lastIndexOf('.') + 1) : "";
            boolean match = wanted == null || wanted.contains(language);
            for (String word : words) {
                match &= base.toLowerCase(Locale.ROOT).contains(word);
            }
            if (match) {
                try {
                    result.put(new JSONObject().put("name", name).put("language", language)
                            .put("size", file.length())
                            .put("url", "files/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20")));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return result.toString();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
