/*
 * Builds the large two-row widget face for the current track and pushes it to the stored widget
 * ids. It differs from the smaller two-row binder in that loaded album art overrides the skin:
 * with art present, the light-or-dark flag is forced false and the inner container gets a faint
 * white tint instead of the skin colour. That flag then chooses text colours and icon variants.
 * Cell size is reported as a square the full screen width wide, and key 4 ties the skin intent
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

public class Widget4x2LargeBinder implements WidgetBinder {
    private Context context;
    private int[] appWidgetIds;
    private int cellWidth;

    public Widget4x2LargeBinder(Context context, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        // Full screen width with no division, so a 1080-pixel-wide screen gives 1080 rather than
        // the 270 the quarter-width binders report.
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
        if (Logger.debug) Log.e("WidgetBinder4x2Large", "bind");
        // A complete RemoteViews is rebuilt per call because updateAppWidget replaces all view
        // state.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_4x2_large);
        // The request code is the millisecond clock truncated to int.
        rv.setOnClickPendingIntent(R.id.btnPlay, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "music_action_play_pause"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.btnPrevious, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "music_action_previous"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.btnNext, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "music_action_next"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.btnMode, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "opraton_action_change_mode"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.btnFavourite, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.createActionIntent(context, "opraton_action_change_favourite"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent intent = ArrayUtils.createActionIntent(context, "music_action_change_widget_skin");
        // Value 4 must stay equal to the key used in the WidgetUtils calls below.
        intent.putExtra("music_action_data", 4);
        rv.setOnClickPendingIntent(R.id.btnSkin, ArrayUtils.createPendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        rv.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, (int) System.currentTimeMillis(), ArrayUtils.createLaunchIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The skin drawable alone does not decide the contrast flag here; album art can override
        // it.
        int bid = WidgetUtils.getBackgroundResource(4);
        // Dark text only on a light skin without album art behind it
        boolean isWhite = !mediaArt.hasBitmap() && (bid == R.drawable.widget_bg_w || bid == R.drawable.widget_bg_w_t);
        // Example: a light skin with art loaded gives isWhite false, so the title is white, the
        // secondary lines use 0x80ffffff and the isWhite=false icons are used; the same skin
        // without art gives black text.
        rv.setInt(R.id.widget_layout, "setBackgroundResource", bid);
        rv.setTextViewText(R.id.widget_tv_small_music_title, item.getTitle());
        rv.setTextViewText(R.id.widget_tv_small_music_artist, item.getArtist() + " • " + item.getAlbum());
        // The index text is produced by WidgetUtils and takes nothing from this item.
        rv.setTextViewText(R.id.widget_tv_small_music_index, WidgetUtils.getIndexText());
        rv.setTextColor(R.id.widget_tv_small_music_title, isWhite ? Color.BLACK : Color.WHITE);
        rv.setTextColor(R.id.widget_tv_small_music_artist, isWhite ? 0x80000000 : 0x80ffffff);
        // Secondary lines use alpha 0x80, about half opacity, over black or white depending on the
        // flag.
        rv.setTextColor(R.id.widget_tv_small_music_index, isWhite ? 0x80000000 : 0x80ffffff);
        // Both the picture and the inner container colour depend on art, so these two calls must
        // stay in the same branch as the flag's art check.
        if (mediaArt.hasBitmap()) {
            rv.setImageViewBitmap(R.id.widget_iv_album_pic, mediaArt.getBitmap());
            // 0x1affffff is white at alpha 0x1a (26 of 255, about 10% opacity), a faint tint used
            // in place of the skin colour while art is shown.
            rv.setInt(R.id.widget_linear, "setBackgroundColor", 0x1affffff);
        } else {
            // Without art, the inner container takes the skin colour for key 4 and the default
            // picture matches key 4 and the background.
            rv.setInt(R.id.widget_linear, "setBackgroundColor", WidgetUtils.getWidgetBackgroundColor(4));
            rv.setImageViewResource(R.id.widget_iv_album_pic, WidgetUtils.getAlbumPicResource(4, bid));
        }
        // Icons follow the art-adjusted flag, so with art they always use the isWhite=false
        // variants.
        rv.setImageViewResource(R.id.btnPlay, WidgetUtils.getPlayPauseIcon(isWhite));
        rv.setImageViewResource(R.id.btnPrevious, WidgetUtils.getPreviousIcon(isWhite));
        rv.setImageViewResource(R.id.btnNext, WidgetUtils.getNextIcon(isWhite));
        rv.setImageViewResource(R.id.btnMode, WidgetUtils.getModeIcon(isWhite));
        rv.setImageViewResource(R.id.btnFavourite, WidgetUtils.getFavouriteIcon(isWhite, item.isFavourite()));
        rv.setImageViewResource(R.id.btnSkin, WidgetUtils.getSkinSelector(isWhite));
        // Manager failures are caught and logged only in debug mode; the widget then keeps its
        // previous view.
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(appWidgetIds, rv);
        } catch (Exception e) {
            if (Logger.debug) Log.e("IWidgetBinder", e.getMessage());
        }
    }
}
