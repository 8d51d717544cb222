/*
 * Glide target that delivers loaded album art to a widget binder, sized from the binder's cell
 * dimensions. Each callback first checks that the item it was created for is still the player's
 * current item, so a late load for an earlier track never overwrites the widget.
 */
package app.widget;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;

import artwork.AlbumArt;

import player.PlayerManager;

import util.Logger;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class WidgetImageTarget extends CustomTarget<AlbumArt>
{

    private WidgetBinder binder;
    private MediaItem item;

    // No image available: bind the default artwork if the item is still current
    @Override
    public void onLoadCleared(Drawable placeholder)
    {
        if (item.equals(PlayerManager.getInstance().getCurrentItem()))
        {
            binder.bindViews(item, AlbumArt.createDefault());
        }
    }

    // No image available: bind the default artwork if the item is still current
    @Override
    public void onLoadFailed(Drawable errorDrawable)
    {
        if (item.equals(PlayerManager.getInstance().getCurrentItem()))
        {
            binder.bindViews(item, AlbumArt.createDefault());
        }
    }

    public WidgetImageTarget(WidgetBinder binder, MediaItem item)
    {
        // Requests art at the binder's cell size; the list binder reports the same value for both
        // dimensions, a quarter of the screen width.
        super(binder.getCellHeight(), binder.getCellWidth());
        this.binder = binder;
        this.item = item;
    }

    @Override
    public void onResourceReady(AlbumArt resource, Transition<? super AlbumArt> glideAnimation)
    {
        if (Logger.debug)
            Log.e("WidgetImageTarget", "onResourceReady");
        if (item.equals(PlayerManager.getInstance().getCurrentItem()))
        {
            // Successful loads pass the art through unchanged; failed or cleared loads fall back
            // to default artwork above.
            binder.bindViews(item, resource);
        }
    }

}
