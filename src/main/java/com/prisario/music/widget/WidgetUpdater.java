package com.prisario.music.widget;

import android.content.Context;

import com.prisario.mediaplayer.entity.MediaItem;

import app.widget.WidgetBinder;
import app.widget.WidgetImageTarget;
import artwork.AlbumArt;
import artwork.CoverLoader;
import online.video.hd.videoplayer.R;
import player.PlayerManager;

/**
 * Draws a music widget with the player's current song: at once with the default artwork, then
 * again when the song's cover has loaded (WidgetImageTarget drops a cover that comes too late).
 */
final class WidgetUpdater {

    private WidgetUpdater() {
    }

    static void update(Context context, WidgetBinder binder) {
        MediaItem item = PlayerManager.getInstance().getCurrentItem();
        if (item == null) {
            item = MediaItem.createEmpty(0);
            item.setTitle(context.getString(R.string.app_name));
            item.setArtist("");
            item.setAlbum("");
        }
        binder.bindViews(item, AlbumArt.createDefault());
        if (item.getId() > 0 || item.getAlbumId() > 0) {
            CoverLoader.loadCover(context.getApplicationContext(), item, new WidgetImageTarget(binder, item));
        }
    }
}
