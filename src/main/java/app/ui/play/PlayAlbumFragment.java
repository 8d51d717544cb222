/*
 * Album page of the player pager: a rotating cover, a lyric view, a visualizer effect overlay, and
 * favourite and effect buttons. effectIndex caches the chosen effect style, or -1 when effects are
 * off, and drives both the cover's effect mode and the overlay drawable. onViewCreated pulls the
 * current item, play state, position and audio effect from the player singletons, so the page is
 * correct before any bus event arrives; later events keep it in sync. While resumed, the fragment
 * is registered as a visualizer listener and feeds captured FFT data to the overlay.
 */
package app.ui.play;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.RotationalView;
import com.prisario.music.view.effect.EffectView;
import com.lb.library.AndroidUtil;

import artwork.AlbumArtLoader;
import audio.AudioEffectManager;
import audio.MusicPlayManager;
import bus.Subscribe;
import artwork.CoverLoader;
import effect.EffectChangedEvent;
import lyric.LyricLoader;
import event.LyricUpdatedEvent;
import event.MusicChangedEvent;
import event.MusicProgressEvent;
import event.MusicStateEvent;
import player.PlayerManager;
import app.videoplayer.prefs.SettingsManager;
import skin.ThemeManager;
import util.ToastUtil;

import online.video.hd.videoplayer.R;

public class PlayAlbumFragment extends BaseFragment implements View.OnClickListener,
        MusicPlayManager.VisualizerListener {

    private RotationalView albumView;
    private ImageView effectButton, favouriteView;
    private LyricView lyricView;
    private EffectView effectView;
    private MediaItem mediaItem;
    /**
     * -1 when effects are disabled in settings; otherwise the configured effect style index.
     */
    private int effectIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_album;
    }

    @Override
    protected void onViewCreated(View v, LayoutInflater inflater, Bundle savedInstanceState) {
        effectIndex = SettingsManager.getInstance().isEffectEnabled() ? SettingsManager.getInstance().getEffectStyle() : -1;
        lyricView = v.findViewById(R.id.music_play_lrc);
        effectView = v.findViewById(R.id.effectView);
        albumView = (RotationalView) v.findViewById(R.id.musicplay_info_album);
        favouriteView = v.findViewById(R.id.music_play_favourite);
        effectButton = v.findViewById(R.id.music_play_effect);
        favouriteView.setOnClickListener(this);
        effectButton.setOnClickListener(this);
        // The cover switches to effect mode whenever an effect style is active.
        albumView.setEffectMode(effectIndex != -1);
        effectView.setEffectDrawable(effectIndex);
        // Primes the views with the player's current state by calling the bus handlers directly.
        // These calls need every view above to be bound first.
        onMusicChanged(MusicChangedEvent.of(PlayerManager.getInstance().getCurrentItem()));
        onMusicStateChanged(MusicStateEvent.of(PlayerManager.getInstance().isPlaying(), 0));
        onMusicProgressChanged(MusicProgressEvent.of(PlayerManager.getInstance().getCurrentPosition()));
        onCustomEvent(new EffectChangedEvent(AudioEffectManager.getInstance().getEffectState()));
        refreshLyricColor();
        // Posted so the check runs after the view is attached. Capture is enabled only when an
        // effect is active and the album page is visible. The activity must be a
        // MusicPlayActivity, or the cast throws.
        albumView.post(new Runnable() {
            @Override
            public void run() {
                if (effectIndex != -1 && ((MusicPlayActivity) activity).isAlbumPageVisible()) {
                    MusicPlayManager.setCaptureEnabled(true);
                }
            }
        });
    }

    @Override
    public void onToggle(boolean hasLeft) {

    }

    /**
     * Only the FFT array goes to the overlay. Data arrives only while the fragment is registered,
     * from onResume until onPause.
     */
    @Override
    public void onDataCaptured(float[] fftValues, float[] freqValues) {
        effectView.setFftData(fftValues);
    }

    /**
     * Rereads the effect setting and updates the views only when it differs from the cached index.
     * Example: if effects were switched off while the page was away, currentIndex is -1, so effect
     * mode is turned off and the overlay receives -1.
     */
    public void refreshEffect() {
        int currentIndex = SettingsManager.getInstance().isEffectEnabled() ? SettingsManager.getInstance()
                .getEffectStyle() : -1;
        if (currentIndex != effectIndex) {
            effectIndex = currentIndex;
            albumView.setEffectMode(effectIndex != -1);
            effectView.setEffectDrawable(effectIndex);
        }

    }

    /**
     * Exposes the cached effect index; -1 means no effect.
     */
    public int getEffectIndex() {
        return effectIndex;
    }

    /**
     * lyricView is null before onViewCreated binds it, so the colour is skipped in that case.
     */
    public void refreshLyricColor() {
        if (lyricView != null) {
            lyricView.setCurrentTextColor(SettingsManager.getInstance().getLyricColor());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_play_effect: {
                AndroidUtil.start(activity, ActivityEffectGroup.class);
                break;
            }
            case R.id.music_play_favourite: {
                // There are three outcomes. No item, or an unplayable one, gives a missing-file
                // toast. An item with favourites disabled gives an error toast. Any other item is
                // handed to the player to add.
                if (mediaItem == null || !mediaItem.isPlayable()) {
                    ToastUtil.showToast(activity, R.string.no_audio_file_tips_main);
                } else {
                    if (mediaItem.isFavouriteDisabled()) {
                        ToastUtil.showToast(activity, R.string.add_favourite_error);
                    } else
                        PlayerManager.getInstance().addToFavourite(mediaItem);
                }
                break;
            }
        }
    }


    /**
     * Drives lyric highlighting from the playback position. This handler has no null guard, so
     * lyricView must already be bound.
     */
    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        lyricView.setCurrentTime(event.getProgress());
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // A null item is ignored, so the page keeps showing the previous track.
        if (event.getMediaItem() != null) {
            mediaItem = event.getMediaItem();
            // The cover view, the overlay and this fragment are handed to AlbumArtLoader as the
            // targets of the cover load.
            CoverLoader.loadCover(activity, mediaItem, new AlbumArtLoader(albumView, effectView, this));
            albumView.setMediaItem(mediaItem);
            // The heart is selected only for a playable item marked as favourite.
            favouriteView.setSelected(mediaItem.isPlayable() && mediaItem.isFavourite());
            LyricLoader.loadLyric(lyricView, mediaItem);
            // Resyncs the lyrics to the current position right after loading, instead of waiting
            // for the next progress event.
            lyricView.setCurrentTime(PlayerManager.getInstance().getCurrentPosition());
        }
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent stateEvent) {
        // The cover spins only while playback is running.
        albumView.setRotateEnabled(stateEvent.isPlaying());
    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof EffectChangedEvent) {
            // An effect id of -1 means no audio effect. The button is then tinted opaque white;
            // otherwise it takes the theme colour.
            final boolean selected = ((EffectChangedEvent) event).getEffectState().getEffectId() != -1;
            ImageViewCompat.setImageTintList(effectButton,
                    ColorStateList.valueOf(selected ? ThemeManager.getInstance().getCurrentTheme()
                            .getThemeColor() : 0xffffffff));
        } else if (event instanceof LyricUpdatedEvent) {
            // A lyric update reapplies the lyric colour from settings.
            refreshLyricColor();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause stops FFT data from reaching the overlay while the page is not
        // resumed.
        MusicPlayManager.removeVisualizerListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshEffect runs before registration, so the overlay drawable matches the settings
        // before any data flows.
        refreshEffect();
        MusicPlayManager.addVisualizerListener(this);
    }
}
