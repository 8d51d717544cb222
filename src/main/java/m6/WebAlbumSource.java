package m6;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.videoplayer.prefs.SettingsManager;

/**
 * Album covers from the album search the settings point at (by default the iTunes Search API):
 * GET ?term=&lt;album artist&gt;&amp;entity=album answers {"results":[{"artworkUrl100": ...}]}; the
 * covers are taken at 600x600.
 */
public class WebAlbumSource implements AlbumSource {

    @Override
    public String buildUrl(String album, String artist) {
        String term = ((album == null ? "" : album) + " " + (artist == null ? "" : artist)).trim();
        return Uri.parse(SettingsManager.getInstance().getAlbumArtSearchUrl()).buildUpon()
                .appendQueryParameter("term", term).appendQueryParameter("entity", "album").build().toString();
    }

    @Override
    public List<String> parse(String body) {
        List<String> urls = new ArrayList<>();
        try {
            JSONArray results = new JSONObject(body).optJSONArray("results");
            for (int i = 0; results != null && i < results.length(); i++) {
                String url = results.getJSONObject(i).optString("artworkUrl100", null);
                if (url != null && !url.isEmpty()) {
                    urls.add(url.replace("100x100", "600x600"));
                }
            }
        } catch (Exception e) {
            return urls;
        }
        return urls;
    }
}
