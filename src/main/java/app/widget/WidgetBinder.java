/*
 * Contract for widget binders: report cell size and render one track with art.
 */
package app.widget;

import com.prisario.mediaplayer.entity.MediaItem;

import artwork.AlbumArt;

public interface WidgetBinder {
    int getCellWidth();

    int getCellHeight();

    void bindViews(MediaItem item, AlbumArt mediaArt);
}
