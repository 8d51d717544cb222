/*
 * Builds the larger one-row widget face for the current track, with the title on one line and
 * artist and album on a dimmer second line, and pushes it to the stored widget ids. bindViews
 * wires the buttons and the body to intents, chooses a skin, derives a light-or-dark flag from it,
 * and lets that flag pick text colours and icon variants before one updateAppWidget call. Cell
 * size is reported as a square a quarter of the screen width wide. The key 2 ties the skin intent
 * extra to the WidgetUtils lookups.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.widget.RemoteViews;

import app.playback.ArrayUtils;

import com.prisario.mediaplayer.entity.MediaItem;

import artwork.AlbumArt;

import util.Logger;
import util.ScreenUtils;

import online.video.hd.videoplayer.R;

public class Widget4x1LargeBinder implements WidgetBinder {
    private Context context;
    private int[] appWidgetIds;
    private int cellWidth;

    public Widget4x1LargeBinder(Context context, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        // Integer division, fixed at construction: a 1440-pixel-wide screen yields 360.
        cellWidth = ScreenUtils.getScreenWidth(context) / 4;
    }

    @Override
    public int getCellWidth() {
        return cellWidth;
    }

    @Override
    public int getCellHeight() {
        // Same value as the width, so the cell is square.
        return cellWidth;
    }

    @Override
    public void bindViews(MediaItem item, AlbumArt mediaArt) {
        if (Logger.debug) Log.e("WidgetBinder4x1Large", "bind");
        // Rebuilt from scratch on each call, since updateAppWidget replaces all view state at
        // once.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_large);
        // The request code comes from the millisecond clock truncated to int.
        rv.setOnClickPendingIntent(R.id.btnPlay, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "music_action_play_pause"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.btnPrevious, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "music_action_previous"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.btnNext, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "music_action_next"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Only play, previous, next, favourite, skin and the body get click handlers here; this
        // binder wires no mode button.
        rv.setOnClickPendingIntent(R.id.btnFavourite, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "opraton_action_change_favourite"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent intent = ArrayUtils.createActionIntent(context, "music_action_change_widget_skin");
        // Key 2 must match the value passed to getBackgroundResource and getAlbumPicResource below
        // for the skin request and the displayed skin to agree.
        intent.putExtra("music_action_data", 2);
        rv.setOnClickPendingIntent(R.id.btnSkin, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, (int) System.currentTimeMillis(), ArrayUtils.createLaunchIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        int bid = WidgetUtils.getBackgroundResource(2);
        // True only for the two light backgrounds; every other drawable gets white text and the
        // isWhite=false icons.
        boolean isWhite = bid == R.drawable.widget_bg_w || bid == R.drawable.widget_bg_w_t;
        rv.setInt(R.id.widget_layout, "setBackgroundResource", bid);
        rv.setTextViewText(R.id.widget_tv_small_music_title, item.getTitle());
        // Artist and album are joined with a bullet, giving "Artist • Album"; a null field prints
        // as "null".
        rv.setTextViewText(R.id.widget_tv_small_music_artist, item.getArtist() + " • " + item.getAlbum());
        rv.setTextColor(R.id.widget_tv_small_music_title, isWhite ? Color.BLACK : Color.WHITE);
        // 0x80000000 is ARGB black with alpha 0x80 (128 of 255, about half opacity), so the
        // secondary line reads dimmer than the title; 0x80ffffff is the white counterpart.
        rv.setTextColor(R.id.widget_tv_small_music_artist, isWhite ? 0x80000000 : 0x80ffffff);
        // Real art wins; otherwise the default picture is looked up from key 2 and the chosen
        // background.
        if (mediaArt.hasBitmap())
            rv.setImageViewBitmap(R.id.widget_iv_album_pic, mediaArt.getBitmap());
        else
            rv.setImageViewResource(R.id.widget_iv_album_pic, WidgetUtils.getAlbumPicResource(2, bid));
        rv.setImageViewResource(R.id.btnPlay, WidgetUtils.getPlayPauseIcon(isWhite));
        rv.setImageViewResource(R.id.btnPrevious, WidgetUtils.getPreviousIcon(isWhite));
        rv.setImageViewResource(R.id.btnNext, WidgetUtils.getNextIcon(isWhite));
        rv.setImageViewResource(R.id.btnFavourite, WidgetUtils.getFavouriteIcon(isWhite, item.isFavourite()));
        rv.setImageViewResource(R.id.btnSkin, WidgetUtils.getSkinSelector(isWhite));
        // Errors from the manager are swallowed and logged only in debug mode, leaving the widget
        // without this update.
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(appWidgetIds, rv);
        } catch (Exception e) {
            if (Logger.debug) Log.e("IWidgetBinder", e.getMessage());
        }
    }
}
