/*
 * Finds candidate album artwork on the web for the AlbumData passed through BundleCache and shows
 * the results as a grid of images. bindView sets up the toolbar, the linked description and a
 * searching dialog. It then fetches a list of image URLs on a background thread and posts the
 * result back to the grid on the main thread. Tapping a cell opens ArtworkDownloadDialog for that
 * URL. onDestroy removes the ActionRegistry entries owned by this activity and dismisses the
 * loading dialog.
 */
package com.prisario.music.activity;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import themecore.Theme;
import skin.ThemeManager;

import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.music.activity.base.BaseActivity;

import util.ListUtil;
import util.NetworkUtil;
import util.IoUtils;
import util.ScreenUtils;
import util.ToastUtil;
import util.StatusBarUtil;
import util.BundleCache;

import java.util.List;

import dialogs.LoadingDialog;

import m6.AlbumSource;
import imageloader.ImageLoader;
import m6.WebAlbumSource;

import na.ActionEntry;
import na.ActionRegistry;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import online.video.hd.videoplayer.R;

import menu.action.ArtworkDownloadDialog;

import va.DialogHelper;

public class ActivityAlbumGetter extends BaseActivity implements AdapterView.OnItemClickListener {
    private AlbumAdapter adapter;
    private GridView gridView;
    private AlbumData albumData;
    /**
     * Makes a blocking OkHttp call, so it must run off the main thread. It returns null when there
     * is no network, when the response is not successful, or on any exception. Otherwise it
     * returns whatever parse produces. try-with-resources closes the response on every path.
     */
    private List fetchAlbums(String album, String artist, AlbumSource albumSource) {
        if (!NetworkUtil.isConnected(this)) {
            return null;
        }
        try {
            try (Response response = new OkHttpClient()
                    .newCall(new Request.Builder().url(albumSource.buildUrl(album, artist)).build()).execute()) {
                List albums = null;
                if (response.isSuccessful()) {
                    albums = albumSource.parse(IoUtils.readString(response.body().byteStream()));
                }
                return albums;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The lead and link strings are joined into one SpannableString. Only the second part gets the
     * URL and the current theme color.
     */
    private CharSequence createDescription() {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        String leadText = getString(R.string.net_picture_description_1);
        String linkText = getString(R.string.net_picture_description_2);
        SpannableString spannableString = new SpannableString(leadText + linkText);
        AlbumSource albumSource = createFetcher();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(theme.getThemeColor());
        // The link covers only the second string. For example, with lengths 10 and 5 it spans
        // characters 10 to 15, and its URL is the same one used for the fetch.
        spannableString.setSpan(new URLSpan(albumSource.buildUrl(this.albumData.getAlbum(), this.albumData.getArtist())), leadText.length(), leadText.length() + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, leadText.length(), leadText.length() + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_getter;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // gridView is still null when bindView finished early because AlbumData was missing. The
        // column count is 6 in landscape and 4 otherwise, matching bindView.
        if (this.gridView != null) {
            this.gridView.setNumColumns(ScreenUtils.isLandscape(configuration) ? 6 : 4);
        }
    }

    @Override
    protected void onDestroy() {
        // Entries are matched by identity against this activity instance, so entries owned by
        // other activities stay registered.
        ActionRegistry.getInstance().removeIf(new ListUtil.Callback() {
            @Override
            public boolean matches(Object obj) {
                return ((ActionEntry) obj).getOwner() == ActivityAlbumGetter.this;
            }
        });
        LoadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter's items are URL strings, and the one at the tapped position goes to the
        // download dialog.
        ArtworkDownloadDialog.newInstance(this.adapter.getItem(position)).show(getSupportFragmentManager(), (String) null);
    }

    private class AlbumAdapter extends BaseAdapter {
        private List items;
        private LayoutInflater inflater;

        AlbumAdapter(List list, LayoutInflater layoutInflater) {
            this.items = list;
            this.inflater = layoutInflater;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and only new ones are inflated. The item layout's root
            // must be an ImageView, because getView casts the cell to one.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.activity_album_getter_item, (ViewGroup) null);
            }
            ImageLoader.load((ImageView) convertView, getItem(position), R.drawable.vector_icon_music);
            return convertView;
        }

        @Override
        public String getItem(int position) {
            return (String) this.items.get(position);
        }
    }
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Without AlbumData the activity finishes before any view is touched. gridView stays null
        // in that case, which is why onConfigurationChanged checks it.
        this.albumData = (AlbumData) BundleCache.get("AlbumData", false);
        if (this.albumData == null) {
            finish();
            return;
        }
        StatusBarUtil.adjustStatusSpace(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.album_from_net);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ActivityAlbumGetter.this.onBackPressed();
            }
        });
        this.gridView = (GridView) this.findViewById(R.id.grid);
        // Same column rule as onConfigurationChanged: 4 in portrait, 6 otherwise.
        this.gridView.setNumColumns(ScreenUtils.isPortrait(this) ? 4 : 6);
        this.gridView.setOnItemClickListener(this);
        TextView albumGetterDescription =  findViewById(R.id.album_getter_description);

        albumGetterDescription.setText(this.createDescription());
        // LinkMovementMethod makes the URLSpan from createDescription respond to taps.
        albumGetterDescription.setMovementMethod(LinkMovementMethod.getInstance());

        DialogHelper.Builder builder = DialogHelper.Builder.create(this);
        builder.message = this.getString(R.string.searching);
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        builder.showProgress = false;
        builder.onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back while searching leaves the activity instead of only closing the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ActivityAlbumGetter.this.onBackPressed();
                    return true;
                } else {
                    return false;
                }
            }
        };
        // The dialog is cancelable, and its key listener turns Back into leaving the activity.
        DialogHelper.showDialog(this, builder);

        TextView emptyText =  findViewById(R.id.empty_text);

        new Thread() {
            @Override
            public void run() {
                AlbumSource albumSource = createFetcher();
                // albumList is assigned once and read by the posted Runnable. It comes from a
                // fresh WebAlbumSource, the same source type used for the description link.
                List albumList = fetchAlbums(albumData.getAlbum(), albumData.getArtist(), albumSource);

                // Posting to gridView moves the UI update onto the main thread.
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                        if (albumList == null) {
                            ToastUtil.show(ActivityAlbumGetter.this, R.string.get_net_data_failed);
                        } else {
                            adapter = new AlbumAdapter(albumList, getLayoutInflater());
                            gridView.setAdapter(adapter);
                        }
                        // The empty text shows when the fetch failed, so no adapter was created,
                        // or when the list is empty. For example, a null result shows it, and
                        // three URLs hide it.
                        emptyText.setVisibility(adapter == null || adapter.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }.start();
    }

    /**
     * Both the description link and the fetch call this, so the link a user taps points to the
     * same URL the grid was filled from.
     */
    private AlbumSource createFetcher() {
        return new WebAlbumSource();
    }
}
