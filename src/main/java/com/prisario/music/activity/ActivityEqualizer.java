/*
 * Screen that shows and edits the shared audio-effect settings: equalizer bands and presets,
 * reverb, bass boost, virtualizer, volume and volume boost, and left/right balance. bindView
 * copies each stored value from AudioEffectManager and VolumeConfig into its widget. The listener
 * callbacks write the user's changes back, turning bar progress into a 0..1 fraction as
 * progress/max. Changes made elsewhere arrive through the @Subscribe handler onEqualizerChanged
 * and through onVolumeChanged, which redraw only the affected controls, while syncControls
 * re-reads all the effect values at once. The volume listener is added at the end of bindView and
 * removed in onDestroy, so the two calls must stay paired.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import audio.AudioEffectManager;
import effect.Equalizer;
import effect.EqualizerUtils;

import bus.Subscribe;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.EqualizerToggleButton;
import com.prisario.music.view.RotateStepBar;
import com.prisario.music.view.SeekBar2;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.SmoothLinearLayoutManager;

import util.ColorUtil;
import util.DrawableUtils;
import util.MainThreadExecutor;
import util.StatusBarUtil;
import util.ViewUtils;

import task.DelayedTaskUtils;

import app.equalizer.EffectListPopup;
import app.equalizer.EffectMenus;

import themecore.Theme;
import skin.ThemeManager;

import online.video.hd.videoplayer.R;

import adapter.EqualizerAdapter;

import player.VolumeConfig;

public class ActivityEqualizer extends BaseActivity implements RotateStepBar.OnRotateChangedListener,
        SelectBox.OnSelectChangedListener, SeekBar2.OnSeekChangeListener, View.OnClickListener,
        VolumeConfig.Listener {

    private NestedScrollView scrollView;
    private SelectBox equalizerBox;
    private TextView equalizerText;
    private ImageView equalizerTextImage;
    private ImageView equalizerTextArrow;
    private RecyclerView recyclerView;
    private EqualizerAdapter adapter;
    private TextView reverbText;
    private RotateStepBar bassRotateBar;
    private RotateStepBar virtualRotateBar;
    private SelectBox volumeBoostBox;
    private SeekBar2 volumeSeekBar;
    private SeekBar2 volumeBoostSeekBar;
    private SelectBox balanceBox;
    private RotateStepBar leftRotateBar;
    private RotateStepBar rightRotateBar;
    private View equalizerTextLayout;

    /**
     * The show_volume extra is read back in bindView to decide whether the volume section is
     * shown; launching without it leaves the section hidden.
     */
    public static void launch(Activity activity, boolean showVolume) {
        Intent intent = new Intent(activity, ActivityEqualizer.class);
        intent.putExtra("show_volume", showVolume);
        activity.startActivity(intent);
    }

    /**
     * Builds a two-layer progress drawable: a rounded track in the `second` colour, with a
     * ClipDrawable on top that clips horizontally from the start edge, so only the filled fraction
     * of the state-list fill shows. The fill uses `first` when enabled and `pressColor` in the
     * disabled state.
     */
    private Drawable createProgressDrawable(int second, int first, int pressColor, int radius) {
        StateListDrawable d1 = new StateListDrawable();
        d1.addState(ColorUtil.STATE_DISABLED, DrawableUtils.createRoundRect(radius, pressColor));
        d1.addState(ColorUtil.STATE_ENABLED, DrawableUtils.createRoundRect(radius, first));
        ClipDrawable d2 = new ClipDrawable(d1, Gravity.START, ClipDrawable.HORIZONTAL);

        LayerDrawable drawable = new LayerDrawable(new Drawable[]{
                DrawableUtils.createRoundRect(radius, second),
                d2
        });
        // These are the standard ids under which platform progress widgets look up the track layer
        // and the fill layer whose clip level they set.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    /**
     * Passing true stops the scroll view and its parents from taking over a touch gesture, so
     * vertical drift while dragging a knob or bar doesn't scroll the page. Every true must be
     * followed by false when the gesture ends, or the page stays unable to scroll.
     */
    private void setScrollInterceptDisabled(boolean intercept) {
        scrollView.requestDisallowInterceptTouchEvent(intercept);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Defaults to hiding the volume section when there is no intent or no extra.
        boolean showVolume = false;
        if (getIntent() != null) {
            showVolume = getIntent().getBooleanExtra("show_volume", false);
        }

        StatusBarUtil.fitStatusBarSpace(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.equalizer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_equalizer);
        // Any item from the inflated menu opens the reset dialog; the clicked item is not checked.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                EffectMenus.showResetDialog(ActivityEqualizer.this);
                return true;
            }
        });

        scrollView = findViewById(R.id.equalizer_scroll_view);
        equalizerBox = findViewById(R.id.equalizer_box);
        equalizerBox.setOnSelectChangedListener(this);

        equalizerText = findViewById(R.id.equalizer_text);
        equalizerTextImage = findViewById(R.id.equalizer_text_image);
        equalizerTextImage.setOnClickListener(this);
        ImageViewCompat.setImageTintList(equalizerTextImage, getTextTint());

        equalizerTextArrow = findViewById(R.id.equalizer_text_arrow);
        ImageViewCompat.setImageTintList(equalizerTextArrow, getArrowTint());
        equalizerTextLayout = view.findViewById(R.id.equalizer_text_layout);
        equalizerTextLayout.setOnClickListener(this);

        recyclerView = findViewById(R.id.equalizer_recycler);
        // This activity listens to every band bar. onProgressChanged tells band bars apart from
        // the two volume bars by the seek_bar_index tag on each band bar.
        adapter = new EqualizerAdapter(getLayoutInflater());
        adapter.setBands(EqualizerUtils.getBands());
        adapter.setOnSeekBarChangeListener(this);
        adapter.setEqualizerEnabled(AudioEffectManager.getInstance().isEqualizerEnabled());
        // Bands scroll horizontally. attachRecyclerView is called after setAdapter so the manager
        // is bound to a fully set-up list.
        SmoothLinearLayoutManager manager = new SmoothLinearLayoutManager(this, RecyclerView.HORIZONTAL,
                false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        manager.attachRecyclerView(recyclerView);

        reverbText = findViewById(R.id.equalizer_reverb);
        View reverbLayout = findViewById(R.id.equalizer_reverb_layout);
        ViewUtils.setBackground(reverbLayout, DrawableUtils.createPressedDrawable(0xff181e26, 0x1affffff));
        reverbLayout.setOnClickListener(this);

        // The stored reverb value is used directly as an index into the reverb name array.
        setReverbName(AudioEffectManager.getInstance().getReverb());

        bassRotateBar = findViewById(R.id.equalizer_bass_rotate);
        bassRotateBar.setOnRotateChangedListener(this);
        virtualRotateBar = findViewById(R.id.equalizer_virtual_rotate);
        virtualRotateBar.setOnRotateChangedListener(this);
        // Stored effect strengths are fractions; progress is fraction × max, truncated by the
        // cast. Example: bass 0.337 with max 100 gives progress 33.
        bassRotateBar.setProgress((int) (AudioEffectManager.getInstance().getBassBoost() * bassRotateBar.getMax()));
        virtualRotateBar.setProgress((int) (AudioEffectManager.getInstance().getVirtualizer() * virtualRotateBar.getMax()));

        volumeBoostBox = findViewById(R.id.equalizer_volume_boost_box);
        volumeBoostBox.setOnSelectChangedListener(this);
        volumeSeekBar = findViewById(R.id.equalizer_volume_progress);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        volumeBoostSeekBar = findViewById(R.id.equalizer_volume_boost_progress);
        volumeBoostSeekBar.setOnSeekBarChangeListener(this);
        volumeBoostBox.setSelected(AudioEffectManager.getInstance().isVolumeBoostEnabled());
        // Multiplying before the integer division keeps precision. Example: volume 7, max volume
        // 15, bar max 100 gives 700 / 15 = 46, whereas 7 / 15 * 100 would give 0. The max volume
        // must be non-zero here.
        volumeSeekBar.setProgress(VolumeConfig.getInstance().getVolume() * volumeSeekBar.getMax() / VolumeConfig.getInstance().getMaxVolume());
        volumeBoostSeekBar.setProgress((int) (AudioEffectManager.getInstance().getVolumeBoost() * volumeBoostSeekBar.getMax()));

        balanceBox = findViewById(R.id.equalizer_balance_box);
        balanceBox.setOnSelectChangedListener(this);
        leftRotateBar = findViewById(R.id.equalizer_left_rotate);
        leftRotateBar.setOnRotateChangedListener(this);
        rightRotateBar = findViewById(R.id.equalizer_right_rotate);
        rightRotateBar.setOnRotateChangedListener(this);
        balanceBox.setSelected(AudioEffectManager.getInstance().isBalanceEnabled());
        leftRotateBar.setProgress((int) (AudioEffectManager.getInstance().getLeftBalance() * leftRotateBar.getMax()));
        rightRotateBar.setProgress((int) (AudioEffectManager.getInstance().getRightBalance() * rightRotateBar.getMax()));
        // Hides the whole volume block unless the launch intent asked for it.
        findViewById(R.id.equalizer_volume_parent).setVisibility(showVolume ? View.VISIBLE : View.GONE);
        // Sends a made-up change event through the same handler that bus events use, so the preset
        // name, icon and enabled styling match the current state before any real event arrives.
        onEqualizerChanged(new Equalizer.ChangeEvent(true, true, false, true));
        // Registered only after every widget is assigned, so onVolumeChanged never finds
        // volumeSeekBar null.
        VolumeConfig.getInstance().addListener(this);
    }

    private ColorStateList getArrowTint() {
        // -1 is opaque white, used when enabled; half-transparent white is used otherwise.
        return ColorUtil.createEnabledColors(-1, 0x80ffffff);
    }

    private ColorStateList getTextTint() {
        return ColorUtil.createColors(-1, ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 0x80ffffff);
    }

    /**
     * The theme engine calls this for each tagged view. Returning true marks the tag as handled,
     * and unknown tags fall through to the base class. A matching tag on a view of the wrong type
     * still returns true, leaving that view unstyled.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("equalizerSelectBox".equals(tag)) {
            if (view instanceof EqualizerToggleButton) {
                ((EqualizerToggleButton) view).setSelectColor(theme.getThemeColor());
            }
            return true;
        } else if ("equalizerSeekBar".equals(tag)) {
            if (view instanceof SeekBar2) {
                ColorStateList tintList = ColorUtil.createEnabledColors(theme.getThemeColor(), 0xff6f6f6f);
                ((SeekBar2) view).setThumbOverlayColor(tintList);
                ((SeekBar2) view).setProgressDrawable(createProgressDrawable(0xff0b1016, theme.getThemeColor(), 0xff6f6f6f, 50));
            }
            return true;
        } else if ("equalizerRotateStepBar".equals(tag)) {
            if (view instanceof RotateStepBar) {
                // The rotate knob indicator shows the plug with a theme-tinted centre layer when
                // enabled, and the plain plug in every other state.
                Drawable top = getResources().getDrawable(R.drawable.equalizer_rotate_plug_on);
                Drawable center = getResources().getDrawable(2131230997);
                DrawableCompat.setTintList(center, ColorStateList.valueOf(theme.getThemeColor()));
                LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{top, center});
                Drawable down = getResources().getDrawable(R.drawable.equalizer_rotate_plug);
                StateListDrawable listDrawable = new StateListDrawable();
                listDrawable.addState(ColorUtil.STATE_ENABLED, layerDrawable);
                listDrawable.addState(ColorUtil.STATE_EMPTY, down);
                // Starts the drawable in the empty state, which matches the plain-plug entry.
                listDrawable.setState(ColorUtil.STATE_EMPTY);
                ((RotateStepBar) view).setIndicatorDrawable(listDrawable);
                ((RotateStepBar) view).setCircleProgressColor(theme.getThemeColor());
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equalizer;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        StatusBarUtil.setLightStatusBar(this, false);
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean fromTouch, boolean isSelect) {
        if (equalizerBox == selectBox) {
            if (fromTouch) AudioEffectManager.getInstance().setEqualizerEnabled(isSelect, true);
        } else if (volumeBoostBox == selectBox) {
            volumeBoostSeekBar.setEnabled(isSelect);
            if (fromTouch) AudioEffectManager.getInstance().setVolumeBoostEnabled(isSelect, true);
        } else if (balanceBox == selectBox) {
            leftRotateBar.setEnabled(isSelect);
            rightRotateBar.setEnabled(isSelect);
            findViewById(R.id.equalizer_left_text).setEnabled(isSelect);
            findViewById(R.id.equalizer_right_text).setEnabled(isSelect);
            if (fromTouch) AudioEffectManager.getInstance().setBalanceEnabled(isSelect, true);
        }
    }

    @Override
    public void onVolumeChanged() {
        // While the user is pressing the volume bar, outside volume changes are ignored so the
        // thumb doesn't jump under the finger. Otherwise the same multiply-then-divide conversion
        // as in bindView is used.
        if (!volumeSeekBar.isPressed()) {
            volumeSeekBar.setProgress(VolumeConfig.getInstance().getVolume() * volumeSeekBar.getMax() / VolumeConfig.getInstance().getMaxVolume());
        }
    }

    @Override
    public void onRotateTouchChanged(RotateStepBar rotateStepBar, boolean touching) {
        setScrollInterceptDisabled(touching);
    }

    @Subscribe
    public void onEqualizerChanged(Equalizer.ChangeEvent updateMask) {
        Equalizer equalizer = AudioEffectManager.getInstance().getEqualizer();
        if (updateMask.isEffectChanged()) {
            equalizerText.setText(equalizer.getCurrentEffect().getName());
            int currentMode = equalizer.getEffectIndex();
            // Effect index 0 is special and gets the save icon. Indices 1 to effectIcons.length
            // map to effectIcons[index - 1], and larger indices get the generic icon. Example:
            // index 3 uses effectIcons[2]; index 0 uses vector_equalizer_save.
            if (currentMode - 1 >= 0 && currentMode - 1 < EffectListPopup.effectIcons.length) {
                equalizerTextImage.setImageResource(EffectListPopup.effectIcons[currentMode - 1]);
            } else {
                equalizerTextImage.setImageResource(currentMode == 0 ? R.drawable.vector_equalizer_save : R.drawable.vector_effect_defined);
            }
            // Only index 0 marks the icon selected, which switches it to the theme colour through
            // the state list from getTextTint.
            equalizerTextImage.setSelected(currentMode == 0);
        }
        if (updateMask.isEnabledChanged()) {
            boolean isEnable = AudioEffectManager.getInstance().isEqualizerEnabled();
            adapter.setEqualizerEnabled(isEnable);
            equalizerBox.setSelected(isEnable);
            equalizerTextImage.setEnabled(isEnable);
            equalizerTextArrow.setEnabled(isEnable);
            // White when the equalizer is on and grey when it is off, together with disabling the
            // band, bass and reverb sections below.
            findViewById(R.id.equalizer_view).setBackgroundColor(isEnable ? Color.WHITE : 0xff808080);
            ViewUtils.setViewEnabled(equalizerTextLayout, isEnable);
            ViewUtils.setViewEnabled(findViewById(R.id.equalizer_seek_parent), isEnable);
            ViewUtils.setViewEnabled(findViewById(R.id.equalizer_bass_parent), isEnable);
            ViewUtils.setViewEnabled(findViewById(R.id.equalizer_reverb_layout), isEnable);
        }

        if (updateMask.isBandsChanged() && adapter != null) {
            // The band refresh runs 200 ms later on the main thread instead of inside this event.
            MainThreadExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.refreshBands();
                }
            }, 200);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {
        // Both the horizontal band list and the vertical page are told not to intercept touches
        // while a bar is dragged. onStopTrackingTouch releases both.
        recyclerView.requestDisallowInterceptTouchEvent(true);
        setScrollInterceptDisabled(true);
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Example: progress 30 of max 100 gives 0.3. With a max volume of 15 that becomes
            // Math.round(4.5f) = 5. Any bar other than the two volume bars is treated as a band
            // bar, so it must carry an Integer seek_bar_index tag.
            float percent = ((float) progress) / seekBar.getMax();
            if (seekBar == volumeSeekBar) {
                VolumeConfig.getInstance().setVolume(Math.round(percent * VolumeConfig.getInstance().getMaxVolume()));
            } else if (seekBar == volumeBoostSeekBar) {
                AudioEffectManager.getInstance().setVolumeBoost(percent, true);
            } else {
                int index = (int) seekBar.getTag(R.id.seek_bar_index);
                AudioEffectManager.getInstance().getEqualizer().setBandValue(index, EqualizerUtils.percentToBandValue(percent));
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {
        recyclerView.requestDisallowInterceptTouchEvent(false);
        setScrollInterceptDisabled(false);
    }

    @Override
    public void onRotateChanged(RotateStepBar rotateStepBar, int progress) {
        // The write to AudioEffectManager is posted 100 ms later under the key "onRotateChange".
        // The runnable captures the bar and its progress and computes the fraction when it runs. A
        // bar that matches none of the four branches is ignored.
        DelayedTaskUtils.postDelayed("onRotateChange", new Runnable() {
            @Override
            public void run() {
                float percent = ((float) progress) / rotateStepBar.getMax();
                if (rotateStepBar == bassRotateBar) {
                    AudioEffectManager.getInstance().setBassBoost(percent, true);
                } else if (rotateStepBar == virtualRotateBar) {
                    AudioEffectManager.getInstance().setVirtualizer(percent, true);
                } else if (rotateStepBar == leftRotateBar) {
                    AudioEffectManager.getInstance().setLeftBalance(percent, true);
                } else if (rotateStepBar == rightRotateBar) {
                    AudioEffectManager.getInstance().setRightBalance(percent, true);
                }
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.equalizer_reverb_layout:
                EffectMenus.showReverbPicker(this, new EffectMenus.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position) {
                        setReverbName(position);
                    }
                });
                break;
            case R.id.equalizer_text_image:
                // In the save mode (index 0) the icon opens the preset dialog. Otherwise it opens
                // the effect list popup, the same as tapping the text row.
                if (AudioEffectManager.getInstance().getEqualizer().getEffectIndex() == 0) {
                    EffectMenus.showPresetDialog(this);
                } else {
                    new EffectListPopup(this).show(equalizerTextLayout);
                }
                break;
            case R.id.equalizer_text_layout:
                new EffectListPopup(this).show(equalizerTextLayout);
                break;
        }
    }

    /**
     * level must be a valid index into the equalizer_free_verb string array, because it is used
     * directly as one.
     */
    public void setReverbName(int level) {
        String[] names = getResources().getStringArray(R.array.equalizer_free_verb);
        reverbText.setText(names[level]);
    }

    /**
     * Re-reads every effect value into its widget, for example after a reset. The volume bar and
     * the equalizer enabled state are left to onVolumeChanged and onEqualizerChanged. setSelected
     * on the two boxes runs onSelectChanged, which re-enables or disables their dependent
     * controls.
     */
    public void syncControls() {
        adapter.notifyDataSetChanged();
        bassRotateBar.setProgress((int) (AudioEffectManager.getInstance().getBassBoost() * bassRotateBar.getMax()));
        virtualRotateBar.setProgress((int) (AudioEffectManager.getInstance().getVirtualizer() * virtualRotateBar.getMax()));
        volumeBoostBox.setSelected(AudioEffectManager.getInstance().isVolumeBoostEnabled());
        volumeBoostSeekBar.setProgress((int) (AudioEffectManager.getInstance().getVolumeBoost() * volumeBoostSeekBar.getMax()));
        balanceBox.setSelected(AudioEffectManager.getInstance().isBalanceEnabled());
        leftRotateBar.setProgress((int) (AudioEffectManager.getInstance().getLeftBalance() * leftRotateBar.getMax()));
        rightRotateBar.setProgress((int) (AudioEffectManager.getInstance().getRightBalance() * rightRotateBar.getMax()));
        setReverbName(AudioEffectManager.getInstance().getReverb());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in bindView, so the shared VolumeConfig stops calling into this
        // finished activity.
        VolumeConfig.getInstance().removeListener(this);
    }
}
