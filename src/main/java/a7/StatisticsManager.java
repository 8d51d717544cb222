/*
 * Runs subtitle searches and downloads on the shared thread pool, and reports each outcome as one
 * event on the event bus. search reads the base URL from preferences and builds the search URL. It
 * fetches that URL through get, parses the JSON array into SubtitleInfo objects (resolve turns
 * relative urls into absolute ones) and posts the list. download fetches one subtitle's url
 * through get and writes the bytes to a file in the given folder. Both runnables catch exceptions
 * and still post their event, so a failed request reaches the listener as an empty list or a null
 * path.
 */
package a7;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.lb.country.Language;
import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import bus.EventBus;
import event.SubtitleSearchResult;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import subtitleevent.SubtitleDownloadResult;
import thread.ThreadPool;
import util.AppContext;
import util.Logger;

/**
 * Searches and downloads subtitles over HTTP on a pool thread and posts the outcome on the event
 * bus ({@link SubtitleSearchResult}, {@link SubtitleDownloadResult}). The service's base URL is
 * the setting "subtitle_base_url" (preferences "subtitle_download"), unset by default, so that
 * nothing is found until it points at a service:
 * {@code GET <base>/search?query=<keyword>&languages=<code,code>} answers a JSON array of
 * {@code {"name", "language", "size", "url"}}; a subtitle's url (absolute or relative to the
 * base) answers the file.
 */
public class StatisticsManager {
    private static final String KEY_BASE_URL = "subtitle_base_url";

    /**
     * Read again on every call, so a changed base URL takes effect on the next search.
     */
    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences("subtitle_download", Context.MODE_PRIVATE);
    }

    public static String getBaseUrl() {
        return prefs().getString(KEY_BASE_URL, "");
    }

    public static void search(final SubtitleRequest request) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<SubtitleInfo> results = new ArrayList<>();
                // An empty base skips the request, and the empty result list is still posted
                // below.
                String base = getBaseUrl();
                if (!TextUtils.isEmpty(base)) {
                    try {
                        // Joins the language codes with commas, e.g. codes en and fr give "en,fr";
                        // an empty language list gives an empty parameter.
                        StringBuilder codes = new StringBuilder();
                        for (Language language : request.getLanguages()) {
                            codes.append(codes.length() > 0 ? "," : "").append(language.getCode());
                        }
                        // Uri.Builder adds "search" as a path segment and encodes the query
                        // values, so a keyword with spaces or '&' stays one parameter.
                        String url = Uri.parse(base).buildUpon().appendPath("search")
                                .appendQueryParameter("query", request.getKeyword())
                                .appendQueryParameter("languages", codes.toString()).build().toString();
                        // get reads the whole body into memory, and it is decoded as UTF-8. A body
                        // that isn't a JSON array throws, and an empty list is posted; an element
                        // that isn't an object throws mid-loop, and the entries parsed before it
                        // are posted.
                        JSONArray array = new JSONArray(new String(get(url), "UTF-8"));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            // optString and optLong turn missing fields into empty strings or 0
                            // rather than failing.
                            results.add(new SubtitleInfo(o.optString("name"), o.optString("language"), o.optLong("size"),
                                    resolve(base, o.optString("url"))));
                        }
                    } catch (Exception e) {
                        Logger.log("StatisticsManager", e);
                    }
                }
                // Posted outside the try so that failures also reach the listener; the request
                // travels with the results so a receiver can match the reply to its query.
                EventBus.getInstance().post(new SubtitleSearchResult(request, results));
            }
        });
    }

    /** Saves the subtitle into the directory under its name; the result's path is null on failure. */
    public static void download(final SubtitleRequest request, final SubtitleInfo info, final String dir) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Stays null unless the file was written, which is how the result event signals
                // failure.
                String path = null;
                try {
                    byte[] data = get(info.getUrl());
                    // Only the last component of the subtitle's name is kept, e.g. "sub/a.srt"
                    // becomes "a.srt", so slashes in the name don't create subfolders.
                    File file = new File(dir, new File(info.getName()).getName());
                    // Creates dir if it is missing; a mkdirs failure isn't checked here and
                    // surfaces as the FileOutputStream exception instead.
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                    path = file.getAbsolutePath();
                } catch (Exception e) {
                    Logger.log("StatisticsManager", e);
                }
                EventBus.getInstance().post(new SubtitleDownloadResult(request, info, path));
            }
        });
    }

    /**
     * A url containing "://" is taken as absolute. Otherwise it is joined to base with exactly one
     * slash, e.g. base "x/api" and url "/s/1.srt" give "x/api/s/1.srt".
     */
    private static String resolve(String base, String url) {
        if (url.contains("://")) {
            return url;
        }
        return (base.endsWith("/") ? base : base + "/") + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * Blocking fetch that runs on the calling pool thread and builds a new OkHttpClient for each
     * call; callers run it off the main thread.
     */
    private static byte[] get(String url) throws IOException {
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        // The body stream is opened before the status check so that the finally block closes it on
        // the error path too.
        InputStream in = response.body().byteStream();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP error for " + url);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream; the loop also stops on 0, which a blocking stream
            // returns only for a zero-length buffer.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
