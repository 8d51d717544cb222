/*
 * Takes a song and a keyword from the intent. The base class's background load makes one blocking
 * HTTP GET with OkHttp, parses the JSON array and keeps only entries with usable lyric text.
 * onDataLoaded tells a failed request (null) apart from an empty result by the message it shows. A
 * tap writes the chosen entry's text to the song's lyric path and registers it with the lyric
 * loader. If writing fails, the screen stays open.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.lyricfile.LyricFileUtil;
import app.videoplayer.prefs.SettingsManager;
import lyric.LyricLoader;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import online.video.hd.videoplayer.R;
import util.IoUtils;
import util.ToastUtil;

/**
 * Searches the lyric service the settings point at for a keyword (from the lyric search dialog):
 * GET &lt;service&gt;?q=&lt;keyword&gt; answers a JSON list of {trackName, artistName,
 * syncedLyrics, plainLyrics}. A tap saves the chosen lyric as the song's lyric file.
 */
public class ActivityLrcNetSearch extends BaseActivity implements AdapterView.OnItemClickListener {
    private MediaItem mediaItem;
    private String keyword;
    private ListScreen<JSONObject> list;

    public static void start(Activity activity, MediaItem item, String keyword) {
        activity.startActivity(new Intent(activity, ActivityLrcNetSearch.class).putExtra("music", item).putExtra("keyword", keyword));
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        mediaItem = getIntent().getParcelableExtra("music");
        keyword = getIntent().getStringExtra("keyword");
        // Both extras are required; a missing keyword also returns true.
        return mediaItem == null || keyword == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_list_screen;
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setBackNavigation(this, getString(R.string.lyric_search_online));
        toolbarLayout.setSubTitle(keyword);
        list = new ListScreen<JSONObject>(contentView, false) {
            @Override
            CharSequence getTitle(JSONObject item) {
                return item.optString("trackName");
            }

            @Override
            CharSequence getSubtitle(JSONObject item) {
                return item.optString("artistName");
            }
        };
        list.listView.setOnItemClickListener(this);
        list.setItems(null, null);
        loadData();
    }

    /** The results that carry a lyric; null when the service could not be reached. */
    @Override
    protected Object loadDataInBackgroundThread(Object arg) {
        // appendQueryParameter encodes the keyword, so spaces and symbols reach the service
        // intact.
        String url = Uri.parse(SettingsManager.getInstance().getLyricSearchUrl()).buildUpon()
                .appendQueryParameter("q", keyword).build().toString();
        // execute() blocks, so this must stay on the background thread; try-with-resources closes
        // the response on every path.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status is handled like a network failure.
            if (!response.isSuccessful()) {
                return null;
            }
            JSONArray array = new JSONArray(IoUtils.readString(response.body().byteStream()));
            List<JSONObject> results = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Entries with neither lyric are left out, so an empty list means the service
                // answered but nothing usable came back.
                if (!lyricOf(o).isEmpty()) {
                    results.add(o);
                }
            }
            return results;
        } catch (Exception e) {
            return null;
        }
    }

    private static String lyricOf(JSONObject o) {
        // Synced lyrics win over plain text. The string "null" counts as absent because org.json's
        // optString returns "null" for a JSON null. Example: {syncedLyrics: null, plainLyrics:
        // "abc"} yields "abc".
        String synced = o.optString("syncedLyrics", "");
        return !synced.isEmpty() && !"null".equals(synced) ? synced
                : "null".equals(o.optString("plainLyrics", "")) ? "" : o.optString("plainLyrics", "");
    }

    @Override
    protected void onDataLoaded(Object arg, Object result) {
        if (result == null) {
            list.setItems(new ArrayList<>(), getString(R.string.lyric_search_failed));
        } else {
            list.setItems((List<JSONObject>) result, getString(R.string.lyric_search_empty));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The target path is derived from the song and its title.
        String path = LyricFileUtil.getLyricPath(mediaItem, mediaItem.getTitle());
        // Uses the same lyricOf choice as the filter, so the saved text is never empty.
        if (LyricFileUtil.saveLyric(lyricOf(list.getItem(position)), path)) {
            LyricLoader.setLyricPath(mediaItem, path);
            ToastUtil.show(this, R.string.lyric_set_success);
            finish();
        } else {
            ToastUtil.show(this, R.string.save_lyric_failed);
        }
    }
}
