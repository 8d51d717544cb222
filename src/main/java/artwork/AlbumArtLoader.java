package artwork;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.music.view.RotationalView;
import com.prisario.music.view.effect.EffectView;

import online.video.hd.videoplayer.R;

/**
 * Shows a song's cover on the player's album page (the default cover when the song has none),
 * as long as the page's fragment is still there.
 */
public class AlbumArtLoader extends CustomViewTarget<RotationalView, AlbumArt> {
    private final Fragment fragment;

    /** The effect view is drawn around the cover on its own; the cover goes into albumView. */
    public AlbumArtLoader(RotationalView albumView, EffectView effectView, Fragment fragment) {
        super(albumView);
        this.fragment = fragment;
    }

    @Override
    public void onResourceReady(AlbumArt art, Transition<? super AlbumArt> transition) {
        if (!fragment.isAdded()) {
            return;
        }
        if (art.hasBitmap()) {
            view.setImageBitmap(art.getBitmap());
        } else {
            view.setImageResource(R.drawable.default_album_large);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (fragment.isAdded()) {
            view.setImageResource(R.drawable.default_album_large);
        }
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {
        view.setImageResource(R.drawable.default_album_large);
    }
}
