/*
 * Builds the full RemoteViews for the list-style music widget and pushes it to every id in
 * appWidgetIds. Album art arrives through bindViews, which passes the bitmap and color from
 * AlbumArt to updateView. updateView wires each button to an action intent, paints background,
 * title, artist, index and art, and attaches a remote list adapter served by WidgetMusicService.
 * It finally updates the widgets and asks their list to reload. The number 6 is used throughout as
 * this widget's id in WidgetUtils lookups.
 */
package app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import app.playback.ArrayUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.service.MusicPlayService;
import com.prisario.music.service.WidgetMusicService;

import artwork.AlbumArt;

import util.ScreenUtils;
import util.Logger;

import online.video.hd.videoplayer.R;

public class WidgetListBinder implements WidgetBinder
{

    private Context context;
    private int[] appWidgetIds;

    private int itemWidth;

    public WidgetListBinder(Context context, int[] appWidgetIds)
    {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        // Cell size is a quarter of the screen width, e.g. 1080 px gives 270; getCellWidth and
        // getCellHeight both return it, so requested art is square.
        itemWidth = ScreenUtils.getScreenWidth(context) / 4;

    }

    @Override
    public int getCellWidth()
    {
        return itemWidth;
    }

    @Override
    public int getCellHeight()
    {
        return itemWidth;
    }

    @Override
    public void bindViews(MediaItem mediaItem, AlbumArt colorClip)
    {
        // Unpacks the loaded art into the bitmap for the album image and the color for the top
        // bar.
        updateView(mediaItem, colorClip.getBitmap(), colorClip.getColor());
    }


    private void updateView(MediaItem song, Bitmap resource, int currentColor)
    {
        if (Logger.debug)
            Log.e("WidgetBinderList", "bind");
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_list);
        // Each pending intent takes its request code from the current time cast to int;
        // FLAG_UPDATE_CURRENT refreshes any existing one with the same code, and FLAG_IMMUTABLE
        // stops the receiver from altering these intents.
        views.setOnClickPendingIntent(R.id.btnPlay, ArrayUtils.getPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.getActionIntent(context, "music_action_play_pause"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.btnPrevious, ArrayUtils.getPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.getActionIntent(context, "music_action_previous"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.btnNext, ArrayUtils.getPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.getActionIntent(context, "music_action_next"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.btnMode, ArrayUtils.getPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.getActionIntent(context, "opraton_action_change_mode"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.btnFavourite, ArrayUtils.getPendingIntent(context, (int) System.currentTimeMillis(), ArrayUtils.getActionIntent(context, "opraton_action_change_favourite"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Intent intent3 = ArrayUtils.getActionIntent(context, "music_action_change_widget_skin");
        // The skin action carries 6, the same widget id that the background and album placeholder
        // lookups below use.
        intent3.putExtra("music_action_data", 6);
        views.setOnClickPendingIntent(R.id.btnSkin, ArrayUtils.getPendingIntent(context, (int) System.currentTimeMillis(), intent3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, (int) System.currentTimeMillis(), ArrayUtils.getLaunchIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        int bgResource = WidgetUtils.getBackgroundResource(6);
        // True only for the two skins using widget_bg_w or widget_bg_w_t; it picks the empty-state
        // text color and image below.
        boolean darkBg = bgResource == R.drawable.widget_bg_w || bgResource == R.drawable.widget_bg_w_t;
        views.setInt(R.id.widget_layout, "setBackgroundResource", bgResource);
        views.setInt(R.id.widget_top_layout, "setBackgroundColor", currentColor);
        views.setTextViewText(R.id.widget_tv_small_music_title, song.getTitle());
        views.setTextViewText(R.id.widget_tv_small_music_artist, song.getArtist() + " • " + song.getAlbum());
        views.setTextViewText(R.id.widget_tv_small_music_index, WidgetUtils.getIndexText());
        // A null or recycled bitmap cannot be drawn, so the placeholder chosen for this widget id
        // and background is shown instead.
        if (resource != null && !resource.isRecycled())
            views.setImageViewBitmap(R.id.widget_iv_album_pic, resource);
        else
            views.setImageViewResource(R.id.widget_iv_album_pic, WidgetUtils.getAlbumPicResource(6, bgResource));

        // All icons use the small variants; play/pause, mode and favourite reflect the present
        // player and song state.
        views.setImageViewResource(R.id.btnPlay, WidgetUtils.getPlayPauseIcon(false));
        views.setImageViewResource(R.id.btnPrevious, WidgetUtils.getPreviousIcon(false));
        views.setImageViewResource(R.id.btnNext, WidgetUtils.getNextIcon(false));
        views.setImageViewResource(R.id.btnMode, WidgetUtils.getModeIcon(false));
        views.setImageViewResource(R.id.btnFavourite, WidgetUtils.getFavouriteIcon(false, song.isFavourite()));
        views.setImageViewResource(R.id.btnSkin, WidgetUtils.getSkinSelector(false));
        Intent serviceIntent = new Intent(context, WidgetMusicService.class);
        // Setting the data URI to the intent's own URI form makes intents that differ only in
        // extras compare as different, since intent equality ignores extras.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        serviceIntent.putExtra("appWidgetId", appWidgetIds);
        views.setRemoteAdapter(R.id.widget_listview, serviceIntent);
        Intent intent = new Intent(context, MusicPlayService.class);
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // The template must be mutable so that fill-in intents set on individual list rows can be
        // merged into it when a row is tapped.
        views.setPendingIntentTemplate(R.id.widget_listview, ArrayUtils.getPendingIntent(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        views.setEmptyView(R.id.widget_listview, R.id.widget_listview_empty);
        views.setTextColor(R.id.list_empty_text, darkBg ? 0x80000000 : 0x80FFFFFF);
        views.setImageViewResource(R.id.image_empty, darkBg ? R.drawable.widget_music_empty_image_black : R.drawable.widget_music_empty_image);
        try
        {
            // Update first, then notify, so the new remote adapter is in place before the list
            // data reloads; any failure is swallowed and logged only when Logger.debug is set.
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, views);
            AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_listview);
        } catch (Exception e)
        {
            if (Logger.debug)
                Log.e("IWidgetBinder", e.getMessage());
        }
    }
}
