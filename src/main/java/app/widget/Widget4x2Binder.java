/*
 * Builds the two-row widget face for the current track and pushes it to the stored widget ids.
 * bindViews wires every control and the body to intents, picks a skin drawable for the outer
 * layout and a solid colour for the inner container, then derives a light-or-dark flag that
 * selects text colours and icon variants. Besides title and artist with album, it shows an index
 * text supplied by WidgetUtils. Cell size is a square a quarter of the screen width wide. The key
 * 3 links the skin intent extra to every WidgetUtils lookup.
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

public class Widget4x2Binder implements WidgetBinder {
    private Context context;
    private int[] appWidgetIds;
    private int cellWidth;

    public Widget4x2Binder(Context context, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        // A 720-pixel-wide screen gives 720 / 4 = 180 with integer division; the value is not
        // recomputed later.
        cellWidth = ScreenUtils.getScreenWidth(context) / 4;
    }

    @Override
    public int getCellWidth() {
        return cellWidth;
    }

    @Override
    public int getCellHeight() {
        // Mirrors the width, making the cell square.
        return cellWidth;
    }

    @Override
    public void bindViews(MediaItem item, AlbumArt mediaArt) {
        if (Logger.debug) Log.e("WidgetBinder4x2", "bind");
        // Every view is set again on each call because updateAppWidget replaces the widget's
        // complete view state.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_4x2);
        // Request codes are the current millisecond time cast to int, keeping only its low 32
        // bits.
        rv.setOnClickPendingIntent(R.id.btnPlay, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "music_action_play_pause"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.btnPrevious, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "music_action_previous"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.btnNext, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "music_action_next"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.btnMode, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "opraton_action_change_mode"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.btnFavourite, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "opraton_action_change_favourite"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent intent = ArrayUtils.createActionIntent(context, "music_action_change_widget_skin");
        // The extra value 3 equals the key used in the WidgetUtils calls below, keeping the skin
        // request and the rendered skin in step.
        intent.putExtra("music_action_data", 3);
        rv.setOnClickPendingIntent(R.id.btnSkin, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, (int) System.currentTimeMillis(), ArrayUtils.createLaunchIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        int bid = WidgetUtils.getBackgroundResource(3);
        // Only the two light drawables make the flag true; this flag drives all text colours and
        // icon variants below.
        boolean isWhite = bid == R.drawable.widget_bg_w || bid == R.drawable.widget_bg_w_t;
        rv.setInt(R.id.widget_layout, "setBackgroundResource", bid);
        // The inner container gets a solid colour from WidgetUtils in addition to the drawable on
        // the outer layout; here that colour does not depend on album art.
        rv.setInt(R.id.widget_linear, "setBackgroundColor", WidgetUtils.getWidgetBackgroundColor(3));
        rv.setTextViewText(R.id.widget_tv_small_music_title, item.getTitle());
        rv.setTextViewText(R.id.widget_tv_small_music_artist, item.getArtist() + " • " + item.getAlbum());
        // The index text comes from WidgetUtils without any argument from this item.
        rv.setTextViewText(R.id.widget_tv_small_music_index, WidgetUtils.getIndexText());
        rv.setTextColor(R.id.widget_tv_small_music_title, isWhite ? Color.BLACK : Color.WHITE);
        rv.setTextColor(R.id.widget_tv_small_music_artist, isWhite ? 0x80000000 : 0x80ffffff);
        // The index line shares the half-alpha colour of the artist line: 0x80 alpha is 128 of
        // 255, about half opacity, over black or white.
        rv.setTextColor(R.id.widget_tv_small_music_index, isWhite ? 0x80000000 : 0x80ffffff);
        // Loaded art replaces the default, which is otherwise looked up from key 3 and the
        // background resource.
        if (mediaArt.hasBitmap())
            rv.setImageViewBitmap(R.id.widget_iv_album_pic, mediaArt.getBitmap());
        else
            rv.setImageViewResource(R.id.widget_iv_album_pic, WidgetUtils.getAlbumPicResource(3, bid));
        rv.setImageViewResource(R.id.btnPlay, WidgetUtils.getPlayPauseIcon(isWhite));
        rv.setImageViewResource(R.id.btnPrevious, WidgetUtils.getPreviousIcon(isWhite));
        rv.setImageViewResource(R.id.btnNext, WidgetUtils.getNextIcon(isWhite));
        rv.setImageViewResource(R.id.btnMode, WidgetUtils.getModeIcon(isWhite));
        // The favourite icon combines the skin flag with the item's favourite state.
        rv.setImageViewResource(R.id.btnFavourite, WidgetUtils.getFavouriteIcon(isWhite, item.isFavourite()));
        rv.setImageViewResource(R.id.btnSkin, WidgetUtils.getSkinSelector(isWhite));
        // Only the manager calls are guarded; a failure is logged in debug mode and bindViews
        // returns without updating the widget.
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(appWidgetIds, rv);
        } catch (Exception e) {
            if (Logger.debug) Log.e("IWidgetBinder", e.getMessage());
        }
    }
}
