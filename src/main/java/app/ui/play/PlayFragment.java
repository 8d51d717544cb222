/*
 * Full-screen music player: title and artist, a seek bar with elapsed and total time, transport
 * and play-mode controls, tempo and menu buttons, and a four-page ViewPager (album, lyrics,
 * visualizer, equalizer) tracked by an indicator group. onViewCreated binds the views, builds the
 * pager, then primes every view by calling its bus handler with the current PlayerManager state.
 * Player events then update the views, while taps and seek-bar drags go back to PlayerManager. The
 * indicator and the pager drive each other, and selecting page 2 starts the host's visualizer.
 * Spectrum listening is on from onResume until onPause.
 */
package app.ui.play;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SingleSelectGroup;

import adapter.PlayPagerAdapter;
import audio.MusicPlayManager;
import bus.Subscribe;
import app.dialog.TempoDialog;
import event.MusicChangedEvent;
import playmode.PlayModeUtil;
import modeevent.ModeChangedEvent;
import event.MusicProgressEvent;
import event.MusicStateEvent;
import v6.PlayerEffectEvent;
import player.PlayerManager;
import app.media.popup.MediaItemMorePopup;
import app.videoplayer.prefs.SettingsManager;
import themecore.Theme;
import skin.ThemeManager;
import app.playback.ClickGuard;
import util.ColorUtil;
import util.DateFormatUtils;
import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtils;
import app.video.ui.QueueFragment;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

public class PlayFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener, SingleSelectGroup.OnSingleSelectListener {

    private ImageView modeView, tempoView;
    private ImageView playPauseView;
    private TextView nameView;
    private TextView artistView;
    private TextView totalTimeView;
    private TextView currTimeView;
    private SeekBar progressBar;
    private SingleSelectGroup indicatorGroup;
    private ViewPager viewPager;
    /**
     * Last non-null item received by onMusicChanged. The more-menu checks it before opening its
     * popup, and it stays null until a track arrives.
     */
    private MediaItem mediaItem;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play;
    }

    @Override
    protected void onViewCreated(View v, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.setLightStatusBar(activity, false);
        StatusBarUtil.fitStatusBarHeight(v.findViewById(R.id.status_bar_space));
        nameView = v.findViewById(R.id.music_play_name);
        artistView = v.findViewById(R.id.music_play_artist);
        v.findViewById(R.id.play_black).setOnClickListener(this);
        v.findViewById(R.id.menu_equalizer).setOnClickListener(this);
        v.findViewById(R.id.menu_list_more).setOnClickListener(this);
        indicatorGroup = v.findViewById(R.id.play_indicator);
        indicatorGroup.setOnSingleSelectListener(this);
        viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        // Page order matters: index 2 must remain the VisualizerFragment checked in
        // onPageSelected, and indicator positions map one to one onto these pages.
        List<Fragment> fragments = new ArrayList<>(4);
        fragments.add(new PlayAlbumFragment());
        fragments.add(new LyricFragment());
        fragments.add(new VisualizerFragment());
        fragments.add(new EqualizerFragment());
        viewPager.setAdapter(new PlayPagerAdapter(getChildFragmentManager(), fragments, null));
        viewPager.addOnPageChangeListener(this);

        currTimeView = v.findViewById(R.id.music_play_curr_time);
        totalTimeView = v.findViewById(R.id.music_play_total_time);
        progressBar = v.findViewById(R.id.music_play_progress);
        // The listener sees both user drags and programmatic setProgress calls; onProgressChanged
        // tells them apart by fromUser.
        progressBar.setOnSeekBarChangeListener(this);

        tempoView = v.findViewById(R.id.music_play_tempo);

        modeView = v.findViewById(R.id.control_mode);
        playPauseView = v.findViewById(R.id.control_play_pause);
        modeView.setOnClickListener(this);
        v.findViewById(R.id.control_previous).setOnClickListener(this);
        playPauseView.setOnClickListener(this);
        v.findViewById(R.id.control_next).setOnClickListener(this);
        v.findViewById(R.id.control_play_queue).setOnClickListener(this);
        // Forward and backward get listeners only when the show_forward_backward setting is true,
        // and it defaults to false. Otherwise both are hidden and never clickable.
        if (SettingsManager.getInstance().getBoolean("show_forward_backward", false)) {
            v.findViewById(R.id.control_forward).setOnClickListener(this);
            v.findViewById(R.id.control_backward).setOnClickListener(this);
        } else {
            v.findViewById(R.id.control_forward).setVisibility(View.GONE);
            v.findViewById(R.id.control_backward).setVisibility(View.GONE);
        }
        // Syncs the indicator to page 0 at setup. The visualizer is not started here, since only
        // position 2 starts it.
        onPageSelected(0);
        // Primes the views from the current player state. onMusicChanged runs before the explicit
        // progress call, so the bar's max is already set when that position is applied.
        onMusicChanged(MusicChangedEvent.of(PlayerManager.getInstance().getCurrentItem()));
        onMusicStateChanged(MusicStateEvent.of(PlayerManager.getInstance().isPlaying(), 0));
        onModeChanged(ModeChangedEvent.of(PlayerManager.getInstance().getPlayMode()));
        onMusicProgressChanged(MusicProgressEvent.of(PlayerManager.getInstance().getCurrentPosition()));
        // The tempo button is always shown and wired, unlike forward and backward.
        tempoView.setVisibility(View.VISIBLE);
        tempoView.setOnClickListener(this);
        // Builds a selected-state tint from white and the theme colour, so the setSelected call in
        // onCustomEvent switches the icon's colour.
        ImageViewCompat.setImageTintList(tempoView,
                ColorUtil.createSelectedStateList(0xffffffff, ThemeManager.getInstance().getCurrentTheme().getThemeColor()));
        // Applies the current tempo and pitch effect, so the icon starts in the correct selected
        // state.
        onCustomEvent(PlayerEffectEvent.getCurrent());
    }

    /**
     * Handled tags return true and skip the base class; any other tag falls through to super.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View content) {
        if ("playSeekBar".equals(tag)) {
            int color = theme.getThemeColor();
            int radius = DensityUtils.dp2px(content.getContext(), 4);
            SeekBar seekBar = (SeekBar) content;
            // The progress track is built from a translucent white background and the theme colour
            // with 4dp corners. The thumb overlay also takes the theme colour.
            seekBar.setProgressDrawable(
                    DrawableUtils.createProgressDrawable(0x4dffffff, color, radius));
            seekBar.setThumbOverlayColor(ColorStateList.valueOf(color));
            return true;

        } else if ("playPauseView".equals(tag)) {
            // The play/pause background is the shape_play_bg drawable, wrapped and then tinted
            // with the theme colour.
            Drawable back = DrawableCompat.wrap(
                    AppCompatResources.getDrawable(content.getContext(), R.drawable.shape_play_bg));
            DrawableCompat.setTint(back, theme.getThemeColor());
            ViewUtils.setBackground(content, back);
            return true;

        } else if ("playSelectItem".equals(tag)) {
            // Selectable control icons get a per-state tint from white and the theme colour.
            ImageViewCompat.setImageTintList((ImageView) content,
                    ColorUtil.createSelectedStateList(0xffffffff, theme.getThemeColor()));
            return true;

        }
        return super.interpretTag(theme, tag, content);
    }

    @Override
    public void onClick(View v) {
        // Shared locals, reused by the two toast branches below.
        BActivity bActivity;
        int tipId;
        switch (v.getId()) {
            case R.id.play_black:
                goBack();
                break;

            case R.id.control_mode:
                // Advances the play mode, then reads the mode back from the player, so the toast
                // describes the mode that was actually set.
                PlayerManager.getInstance().setPlayMode(PlayModeUtil.getNextMode(0));
                bActivity = activity;
                tipId = PlayModeUtil.getModeTip(PlayerManager.getInstance().getPlayMode(), true);
                ToastUtil.showToast(bActivity, tipId);
                break;

            case R.id.control_previous:
                PlayerManager.getInstance().previous();
                break;

            case R.id.control_play_pause:
                PlayerManager.getInstance().togglePlay();
                break;

            case R.id.control_next:
                PlayerManager.getInstance().next();
                break;

            case R.id.control_forward:
                // Seeks by a fixed 15000 in either direction. These cases are reached only when
                // the setting in onViewCreated wired the buttons.
                PlayerManager.getInstance().seekBy(15000, false);
                break;
            case R.id.control_backward:
                PlayerManager.getInstance().seekBy(-15000, false);
                break;

            case R.id.music_play_tempo:
                // The tempo dialog is shown on the activity's fragment manager, not on this
                // fragment's child manager.
                new TempoDialog().show(activity.getSupportFragmentManager(), null);
                break;

            case R.id.control_play_queue:
                // The queue opens only when ClickGuard allows the click. The host must be a
                // BaseActivity for this cast.
                if (ClickGuard.isClickAllowed()) {
                    ((BaseActivity) activity).openFragment(QueueFragment.newInstance(), true);
                }
                break;

            case R.id.menu_equalizer:
                // ClickGuard also gates the equalizer launch.
                if (ClickGuard.isClickAllowed()) {
                    ActivityEqualizer.launch(activity, true);
                }
                break;

            case R.id.menu_list_more:
                // The menu needs a playable item. Otherwise, including before any track has
                // loaded, an unsupported-file toast is shown.
                if (mediaItem == null || !mediaItem.isPlayable()) {
                    bActivity = activity;
                    tipId = R.string.unsupport_media_file;
                    ToastUtil.showToast(bActivity, tipId);
                } else
                    new MediaItemMorePopup((BaseActivity) activity, mediaItem).show(v);
                break;

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Called by the pager on swipes and on setCurrentItem page changes, and once directly during
     * setup.
     */
    @Override
    public void onPageSelected(int position) {
        indicatorGroup.setSelectIndex(position);
        // Position 2 is the VisualizerFragment in the pager list. The host must be a
        // MusicPlayActivity, or the cast throws.
        if (position == 2) {
            // 滑到声谱页启动active
            ((MusicPlayActivity) activity).startVisualizer();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seeks only on user drags while the bar is enabled. Programmatic setProgress calls have
        // fromUser false, so progress events never feed back into seekTo. A bar disabled because
        // the queue is empty blocks seeking.
        if (progressBar.isEnabled() && fromUser) {
            PlayerManager.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent progressEvent) {
        // Applies the event's position first, then overrides it when the queue is empty: the bar
        // is zeroed and disabled, though the elapsed-time text keeps the event's value. When items
        // are queued, the bar is enabled again.
        progressBar.setProgress(progressEvent.getProgress());
        currTimeView.setText(DateFormatUtils.formatDuration(progressEvent.getProgress()));
        if (PlayerManager.getInstance().getQueueSize() == 0) {
            progressBar.setProgress(0);
            progressBar.setEnabled(false);
        } else
            progressBar.setEnabled(true);
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent stateEvent) {
        playPauseView.setSelected(stateEvent.isPlaying());
    }

    @Subscribe
    public void onModeChanged(ModeChangedEvent modeChangedEvent) {
        // Ignores the event's payload and reads the current mode from PlayerManager instead.
        modeView.setImageResource(PlayModeUtil.getModeIcon(PlayerManager.getInstance().getPlayMode()));
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent changedEvent) {
        // A null item is ignored, so the previous title, times and menu target all stay in place.
        if (changedEvent.getMediaItem() != null) {
            mediaItem = changedEvent.getMediaItem();
            nameView.setText(mediaItem.getTitle());
            artistView.setText(mediaItem.getArtist());
            totalTimeView.setText(DateFormatUtils.formatDuration(mediaItem.getDuration()));
            // Refreshes the elapsed position at the same time as the new track's details.
            onMusicProgressChanged(MusicProgressEvent.of(PlayerManager.getInstance().getCurrentPosition()));
            // The bar's max is the track duration, on the same scale as the positions given to
            // setProgress and seekTo.
            progressBar.setMax(mediaItem.getDuration());
        }
    }

    @Override
    public boolean onSingleSelectIntercept(ViewGroup parent, View view, int position) {
        return false;
    }

    @Override
    public void onSingleSelected(ViewGroup parent, View view, int position) {
        // Moves the pager; when the page changes, the pager reports it back through
        // onPageSelected.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onCustomEvent(Object event) {
        // Only player effect events are handled here; any other custom event is ignored.
        if (event instanceof PlayerEffectEvent.Effect) {
            PlayerEffectEvent.Effect effect = (PlayerEffectEvent.Effect) event;
            if (tempoView != null) {
                // A value within 1E-3 of 0.5 counts as unchanged. Example: tempo 0.5004 differs by
                // 0.0004, so it is unchanged; pitch 0.6 differs by 0.1, so it is changed and the
                // icon becomes selected.
                boolean tempoChanged = Math.abs(effect.getTempo() - .5f) > 1E-3f;
                boolean pitchChanged = Math.abs(effect.getPitch() - .5f) > 1E-3f;
                tempoView.setSelected(tempoChanged || pitchChanged);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    /**
     * Spectrum listening follows visibility: every pause turns it off, and onResume turns it back
     * on.
     */
    @Override
    public void onPause() {
        super.onPause();
        //  暂停频谱监听
        MusicPlayManager.setSpectrumEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        //  启动频谱监听
        MusicPlayManager.setSpectrumEnabled(true);
    }
}
