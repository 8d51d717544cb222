/*
 * Builds the complete one-row widget face for the current track and pushes it to every widget id
 * given at construction. bindViews wires each control to an action intent, picks a background
 * skin, derives a light-or-dark flag from it, and uses that flag to choose the text colour and
 * icon variants before a single updateAppWidget call sends the result. The cell size getters
 * report a square a quarter of the screen width wide. The constant 1 is passed both as the skin
 * intent extra and to every WidgetUtils lookup, so they all use the same key.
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

public class Widget4x1Binder implements WidgetBinder {
    private Context context;
    /**
     * Each bind sends the same RemoteViews to all of these ids, so every placed widget of this
     * kind shows identical content.
     */
    private int[] appWidgetIds;
    private int cellWidth;

    public Widget4x1Binder(Context context, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        // Computed once at construction with integer division: a 1080-pixel-wide screen gives 1080
        // / 4 = 270. A later change in screen width is not picked up.
        cellWidth = ScreenUtils.getScreenWidth(context) / 4;
    }

    @Override
    public int getCellWidth() {
        return cellWidth;
    }

    @Override
    public int getCellHeight() {
        // Returns the width again, so the reported cell is square, 270 by 270 in the example
        // above.
        return cellWidth;
    }

    @Override
    public void bindViews(MediaItem item, AlbumArt mediaArt) {
        if (Logger.debug) Log.e("WidgetBinder4x1", "bind");
        // A fresh RemoteViews is built and every view is set on each call, because updateAppWidget
        // replaces the widget's whole view state instead of merging into it.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_4x1);
        // The request code is the millisecond clock cast to int, which keeps only its low 32 bits.
        rv.setOnClickPendingIntent(R.id.btnPlay, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "music_action_play_pause"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.btnPrevious, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "music_action_previous"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.btnNext, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "music_action_next"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.btnMode, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "opraton_action_change_mode"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.btnFavourite, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "opraton_action_change_favourite"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent intent = ArrayUtils.createActionIntent(context, "music_action_change_widget_skin");
        // The same key 1 goes into this extra and into the WidgetUtils lookups below, so the
        // skin-change request and the skin read here refer to the same key.
        intent.putExtra("music_action_data", 1);
        rv.setOnClickPendingIntent(R.id.btnSkin, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // A tap on the widget body starts an activity from the launch intent, while the buttons
        // above go through ArrayUtils.createPendingIntent.
        rv.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, (int) System.currentTimeMillis(), ArrayUtils.createLaunchIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        int bid = WidgetUtils.getBackgroundResource(1);
        // Only the two light background drawables count as white; any other resource takes the
        // dark branch, with white text and the isWhite=false icon variants.
        boolean isWhite = bid == R.drawable.widget_bg_w || bid == R.drawable.widget_bg_w_t;
        rv.setInt(R.id.widget_layout, "setBackgroundResource", bid);
        // Title and artist share one line here; string concatenation renders a null field as the
        // text "null".
        rv.setTextViewText(R.id.widget_tv_small_music_title, item.getTitle() + " - " + item.getArtist());
        rv.setTextColor(R.id.widget_tv_small_music_title, isWhite ? Color.BLACK : Color.WHITE);
        // Loaded album art replaces the default picture; otherwise WidgetUtils picks the default
        // from both the layout key and the background resource.
        if (mediaArt.hasBitmap())
            rv.setImageViewBitmap(R.id.widget_iv_album_pic, mediaArt.getBitmap());
        else
            rv.setImageViewResource(R.id.widget_iv_album_pic, WidgetUtils.getAlbumPicResource(1, bid));
        rv.setImageViewResource(R.id.btnPlay, WidgetUtils.getPlayPauseIcon(isWhite));
        rv.setImageViewResource(R.id.btnPrevious, WidgetUtils.getPreviousIcon(isWhite));
        rv.setImageViewResource(R.id.btnNext, WidgetUtils.getNextIcon(isWhite));
        rv.setImageViewResource(R.id.btnMode, WidgetUtils.getModeIcon(isWhite));
        // The favourite icon depends on the item's favourite flag as well as on isWhite, so it
        // changes whenever the item's state does and bindViews is called again.
        rv.setImageViewResource(R.id.btnFavourite, WidgetUtils.getFavouriteIcon(isWhite, item.isFavourite()));
        rv.setImageViewResource(R.id.btnSkin, WidgetUtils.getSkinSelector(isWhite));
        // Failures while getting the manager or pushing the update are caught and logged only when
        // Logger.debug is set, so bindViews returns normally and the widget is simply not updated.
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(appWidgetIds, rv);
        } catch (Exception e) {
            if (Logger.debug) Log.e("IWidgetBinder", e.getMessage());
        }
    }

}
