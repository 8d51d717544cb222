/*
 * Builds the largest, square widget face for the current track and pushes it to the stored widget
 * ids, timing the whole bind for debug logging. bindViews wires every button and the body to
 * intents, picks a skin drawable and an inner container colour for key 5, and derives a
 * light-or-dark flag that selects text colours and icon variants. Title and artist with album are
 * shown, with art or a default picture. Cell size is a square the full screen width wide.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import app.playback.ArrayUtils;

import com.prisario.mediaplayer.entity.MediaItem;

import artwork.AlbumArt;

import util.Logger;
import util.ScreenUtils;

import online.video.hd.videoplayer.R;

public class Widget4x4Binder implements WidgetBinder {
    private Context context;
    private int[] appWidgetIds;
    private int cellWidth;

    public Widget4x4Binder(Context context, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        // Uses the whole screen width without division; a 1080-pixel screen reports 1080.
        cellWidth = ScreenUtils.getScreenWidth(context);
    }

    @Override
    public int getCellWidth() {
        return cellWidth;
    }

    @Override
    public int getCellHeight() {
        // Same as the width, so the reported cell is a full-width square.
        return cellWidth;
    }

    @Override
    public void bindViews(MediaItem item, AlbumArt mediaArt) {
        // elapsedRealtime is a monotonic clock unaffected by wall-clock changes, so the logged
        // duration cannot go negative when the user changes the time.
        long start = SystemClock.elapsedRealtime();
        if (Logger.debug) Log.e("WidgetBinder4x4", "bind");
        // Every view is set again on each call since updateAppWidget replaces the full view state.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_4x4);
        // The millisecond clock cast to int keeps only its low 32 bits as the request code.
        rv.setOnClickPendingIntent(R.id.btnPlay, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "music_action_play_pause"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.btnPrevious, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "music_action_previous"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.btnNext, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "music_action_next"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.btnMode, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "opraton_action_change_mode"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.btnFavourite, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "opraton_action_change_favourite"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent intent = ArrayUtils.createActionIntent(context, "music_action_change_widget_skin");
        // Key 5 has to match the key passed to getBackgroundResource, getWidgetBackgroundColor and
        // getAlbumPicResource below.
        intent.putExtra("music_action_data", 5);
        rv.setOnClickPendingIntent(R.id.btnSkin, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, (int) System.currentTimeMillis(), ArrayUtils.createLaunchIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        int bid = WidgetUtils.getBackgroundResource(5);
        // True only for the two light drawables; other skins get white text and the isWhite=false
        // icons.
        boolean isWhite = bid == R.drawable.widget_bg_w || bid == R.drawable.widget_bg_w_t;
        rv.setInt(R.id.widget_layout, "setBackgroundResource", bid);
        // Unlike the large two-row binder, this colour is applied whether or not album art is
        // loaded.
        rv.setInt(R.id.widget_linear, "setBackgroundColor", WidgetUtils.getWidgetBackgroundColor(5));
        rv.setTextViewText(R.id.widget_tv_small_music_title, item.getTitle());
        // Joined as "Artist • Album"; concatenation prints a null field as "null".
        rv.setTextViewText(R.id.widget_tv_small_music_artist, item.getArtist() + " • " + item.getAlbum());
        rv.setTextColor(R.id.widget_tv_small_music_title, isWhite ? Color.BLACK : Color.WHITE);
        rv.setTextColor(R.id.widget_tv_small_music_artist, isWhite ? 0x80000000 : 0x80ffffff);
        // Loaded art replaces the default picture looked up from key 5 and the background.
        if (mediaArt.hasBitmap())
            rv.setImageViewBitmap(R.id.widget_iv_album_pic, mediaArt.getBitmap());
        else
            rv.setImageViewResource(R.id.widget_iv_album_pic, WidgetUtils.getAlbumPicResource(5, bid));
        rv.setImageViewResource(R.id.btnPlay, WidgetUtils.getPlayPauseIcon(isWhite));
        rv.setImageViewResource(R.id.btnPrevious, WidgetUtils.getPreviousIcon(isWhite));
        rv.setImageViewResource(R.id.btnNext, WidgetUtils.getNextIcon(isWhite));
        rv.setImageViewResource(R.id.btnMode, WidgetUtils.getModeIcon(isWhite));
        // The favourite icon uses both the skin flag and the item's favourite state.
        rv.setImageViewResource(R.id.btnFavourite, WidgetUtils.getFavouriteIcon(isWhite, item.isFavourite()));
        rv.setImageViewResource(R.id.btnSkin, WidgetUtils.getSkinSelector(isWhite));
        // Failures are caught and logged only when Logger.debug is set, so the timing line below
        // still runs.
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(appWidgetIds, rv);
        } catch (Exception e) {
            if (Logger.debug) Log.e("IWidgetBinder", e.getMessage());
        }
        // The logged time covers building the views and the update attempt, whether or not the
        // update succeeded.
        if (Logger.debug) Log.e("WidgetBinder4x4", "bind:" + (SystemClock.elapsedRealtime() - start));
    }
}
