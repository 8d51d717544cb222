package app.widget;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;

import image.ColorBitmap;

import player.PlayerManager;

import util.Logger;

import v2.c_2;
import w2.b_2;

/**
 * Image load target for widget artwork. It binds only while its item is still the player's current
 * item, so a late load for an earlier track is dropped.
 */
public class WidgetImageTarget extends c_2
{

    private WidgetBinder binder;
    private MediaItem item;

    // No image available: bind the default artwork if the item is still current
    @Override
    public void d(Drawable placeholder)
    {
        if (item.equals(PlayerManager.getInstance().getCurrentItem()))
        {
            binder.bindViews(item, ColorBitmap.createDefault());
        }
    }

    // No image available: bind the default artwork if the item is still current
    @Override
    public void h(Drawable errorDrawable)
    {
        if (item.equals(PlayerManager.getInstance().getCurrentItem()))
        {
            binder.bindViews(item, ColorBitmap.createDefault());
        }
    }

    public WidgetImageTarget(WidgetBinder binder, MediaItem item)
    {
        super(binder.getCellHeight(), binder.getCellWidth());
        this.binder = binder;
        this.item = item;
    }

    // Forwards the loaded result to onResourceReady
    @Override
    public void a(Object resource, b_2 transition)
    {
        onResourceReady((ColorBitmap) resource, transition);
    }

    public void onResourceReady(ColorBitmap resource, b_2 glideAnimation)
    {
        if (Logger.debug)
            Log.e("WidgetImageTarget", "onResourceReady");
        if (item.equals(PlayerManager.getInstance().getCurrentItem()))
        {
            binder.bindViews(item, resource);
        }
    }

}
