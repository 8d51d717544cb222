// Stands in for the three web services the music side asks (not reachable here): the lyric search
// (lrclib's API, setting "lyric_search_url" = <base>/api/search), the album cover search (the
// iTunes Search API, "album_art_search_url" = <base>/search) and the web image search page
// ("image_search_url" = <base>/images?q=%s). Runs on the JVM (com.sun.net.httpserver), for tests.
package musicsearch;

import com.sun.net.httpserver.HttpExchange;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Searches the files of one folder on 127.0.0.1: lyrics "Artist - Title.lrc" and pictures
 * "Artist - Album.png/.jpg". A file matches a query when its name holds a word of it; the files
 * holding more words come first.
 * <ul>
 * <li>GET /api/search?q= : [{trackName, artistName, syncedLyrics, plainLyrics}] (a lyric with
 * [mm:ss] time tags is synced, else plain; the other is null)</li>
 * <li>GET /search?term=&amp;entity=album : {"resultCount", "results":[{collectionName, artistName,
 * artworkUrl100}]}</li>
 * <li>GET /images?q= : an HTML page with an &lt;img&gt; per picture</li>
 * <li>GET /images/&lt;size&gt;/&lt;file&gt; : the picture</li>
 * </ul>
 */
public class MusicSearchServer {
    private final HttpServer server;
    private final File dir;

    public MusicSearchServer(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/search", exchange -> answer(exchange, () -> {
            JSONArray result = new JSONArray();
            for (File file : search(query(exchange).get("q"), ".lrc")) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                boolean synced = text.matches("(?s).*\\[\\d+:\\d+.*");
                String[] names = names(file);
                result.put(new JSONObject().put("trackName", names[1]).put("artistName", names[0])
                        .put("syncedLyrics", synced ? text : JSONObject.NULL)
                        .put("plainLyrics", synced ? JSONObject.NULL : text));
            }
            send(exchange, 200, "application/json", result.toString().getBytes(StandardCharsets.UTF_8));
        }));
        server.createContext("/search", exchange -> answer(exchange, () -> {
            JSONArray results = new JSONArray();
            for (File file : search(query(exchange).get("term"), ".png", ".jpg")) {
                String[] names = names(file);
                results.put(new JSONObject().put("collectionName", names[1]).put("artistName", names[0])
                        .put("artworkUrl100", imageUrl(file)));
            }
            JSONObject body = new JSONObject().put("resultCount", results.length()).put("results", results);
            send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        }));
        server.createContext("/images", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                File file = new File(dir, new File(path).getName());
                if (file.isFile()) {
                    send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
                return;
            }
            StringBuilder page = new StringBuilder("<html><body>");
            for (File file : search(query(exchange).get("q"), ".png", ".jpg")) {
                page.append("<img src=\"").append(imageUrl(file)).append("\">");
            }
            send(exchange, 200, "text/html", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The picture's address at 100x100 (the size part is the one the album search renames). */
    private String imageUrl(File file) throws IOException {
        return getBaseUrl() + "/images/100x100/" + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
    }

    /** "Artist - Name.ext" gives {artist, name}; a name without " - " has an empty artist. */
    private static String[] names(File file) {
        String base = file.getName().substring(0, file.getName().lastIndexOf('.'));
        int dash = base.indexOf(" - ");
        return dash < 0 ? new String[]{"", base} : new String[]{base.substring(0, dash), base.substring(dash + 3)};
    }

    private List<File> search(String query, String... extensions) {
        String[] words = query == null ? new String[0] : query.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+");
        final Map<File, Integer> scores = new HashMap<>();
        File[] files = dir.listFiles();
        for (File file : files != null ? files : new File[0]) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            int score = 0;
            for (String word : words) {
                score += !word.isEmpty() && name.substring(0, Math.max(0, name.lastIndexOf('.'))).contains(word) ? 1 : 0;
            }
            for (String extension : extensions) {
                if (score > 0 && name.endsWith(extension)) {
                    scores.put(file, score);
                }
            }
        }
        List<File> found = new ArrayList<>(scores.keySet());
        Collections.sort(found, (a, b) -> scores.get(a).equals(scores.get(b)) ? a.getName().compareTo(b.getName()) : scores.get(b) - scores.get(a));
        return found;
    }

    /** Runs a handler; an answer it could not build is a 500. */
    private static void answer(HttpExchange exchange, Handler handler) throws IOException {
        try {
            handler.run();
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private interface Handler {
        void run() throws Exception;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
