/*
 * Shows an equalizer screen: an on/off toggle, a preset row with icon and name, and a horizontal
 * list of band sliders. Taps and slider drags are written straight to the shared
 * AudioEffectManager effect. The screen is redrawn only from the Equalizer.ChangeEvent it
 * subscribes to, which updates preset text and icon, enabled state and band positions. onResume
 * pushes a synthetic event through the same handler so the view matches the effect after the user
 * returns. A preset index of 0 gets special treatment in the icon, the tint and the click
 * handling.
 */
package app.ui.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.EqualizerToggleButton;
import com.prisario.music.view.SeekBar2;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.SmoothLinearLayoutManager;

import adapter.EqualizerAdapter;

import effect.Equalizer;
import audio.AudioEffectManager;
import effect.EqualizerUtils;

import app.equalizer.EffectListPopup;
import app.equalizer.EffectMenus;

import app.popup.PopupMenu;

import themecore.Theme;
import skin.ThemeManager;

import util.ViewUtils;

import bus.Subscribe;

import online.video.hd.videoplayer.R;

public class EqualizerFragment extends BaseFragment implements View.OnClickListener, SeekBar2.OnSeekChangeListener, SelectBox.OnSelectChangedListener {
    private SelectBox equalizerToggle;
    private ImageView typeArrow, typeImage;
    private TextView typeText;
    private RecyclerView recycler;
    private EqualizerAdapter adapter;
    private View typeLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_equalizer;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        equalizerToggle = view.findViewById(R.id.equalizer_toggle);
        equalizerToggle.setOnSelectChangedListener(this);

        typeText = view.findViewById(R.id.equalizer_type_text);
        typeImage = view.findViewById(R.id.equalizer_type_image);
        typeImage.setOnClickListener(this);

        typeArrow = view.findViewById(R.id.equalizer_type_arrow);
        typeLayout = view.findViewById(R.id.equalizer_type_layout);
        typeLayout.setOnClickListener(this);

        recycler = view.findViewById(R.id.equalizer_recycler);
        adapter = new EqualizerAdapter(getLayoutInflater());
        adapter.setBands(EqualizerUtils.getBands());
        adapter.setOnSeekChangeListener(this);
        // The adapter starts in the manager's current enabled state; later changes arrive through
        // updateState.
        adapter.setEnabled(AudioEffectManager.getInstance().isEnabled());
        SmoothLinearLayoutManager linearLayoutManager = new SmoothLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setAdapter(adapter);
        // The smooth layout manager is bound to the recycler only after it has been set as the
        // recycler's layout manager and the adapter is attached.
        linearLayoutManager.attachRecyclerView(recycler);
    }

    /**
     * Reads the enabled flag once and applies it to the toggle, the sliders and the preset row, so
     * they cannot disagree. The preset icon gets a fixed tint when disabled, the theme color for
     * preset index 0, and a different fixed tint otherwise.
     */
    public void updateState() {
        boolean open = AudioEffectManager.getInstance().isEnabled();
        adapter.setEnabled(open);
        equalizerToggle.setSelected(open);
        if (!open) {
            typeImage.setColorFilter(0xff808080);
        } else if (AudioEffectManager.getInstance().getAudioEffect().getPresetIndex() == 0) {
            typeImage.setColorFilter(ThemeManager.getInstance().getTheme().getThemeColor());
        } else {
            typeImage.setColorFilter(0xffffffff);
        }

        typeArrow.setColorFilter(open ? 0xffffffff : 0xff808080);

        rootView.findViewById(R.id.equalizer_view).setBackgroundColor(open ? 0xffffffff : 0xff808080);
        // Disabling the row and the seek parent blocks popups and drags while the effect is off.
        ViewUtils.setEnabled(typeLayout, open);
        ViewUtils.setEnabled(rootView.findViewById(R.id.equalizer_seek_parent), open);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("equalizerSelectBox".equals(tag)) {
            ((EqualizerToggleButton) view).setSelectColor(theme.getThemeColor());
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    /**
     * Both clickable views anchor their popup at typeLayout, even when the image was tapped. For
     * preset index 0, tapping the image opens the preset dialog instead of the list.
     */
    @Override
    public void onClick(View view) {
        PopupMenu popup;
        int id = view.getId();
        if (id == R.id.equalizer_type_layout) {
            popup = new EffectListPopup((BaseActivity) activity);
        } else if (id == R.id.equalizer_type_image) {
            if (AudioEffectManager.getInstance().getAudioEffect().getPresetIndex() == 0) {
                EffectMenus.showPresetDialog(activity);
                return;
            }
            popup = new EffectListPopup((BaseActivity) activity);
        } else {
            return;
        }
        popup.show(typeLayout);
    }

    @Subscribe
    public void onEqualizerChanged(Equalizer.ChangeEvent event) {
        Equalizer audioEffect = AudioEffectManager.getInstance().getAudioEffect();
        if (event.isPresetChanged()) {
            typeText.setText(audioEffect.getPreset().getName());
            // Resets the tint first, so only the index-0 branch below ends up theme-colored.
            typeImage.setColorFilter(0xffffffff);
            // The preset index is shifted down by one to index effectIcons. For example, index 3
            // shows effectIcons[2], and index 0 becomes -1, which gets the save icon with the
            // theme tint. Any index past the icon array, or below 0, gets the generic defined
            // icon.
            int effectType = audioEffect.getPresetIndex();
            effectType--;
            if (effectType >= 0 && effectType < EffectListPopup.effectIcons.length) {
                typeImage.setImageResource(EffectListPopup.effectIcons[effectType]);
            } else {
                if (effectType == -1) {
                    typeImage.setImageResource(R.drawable.vector_equalizer_save);
                    typeImage.setColorFilter(ThemeManager.getInstance().getTheme().getThemeColor());
                } else {
                    typeImage.setImageResource(R.drawable.vector_effect_defined);
                }
            }
        }
        if (event.isEnabledChanged()) {
            updateState();
        }
        if (event.isBandChanged()) {
            if (adapter != null) {
                adapter.notifyBandsChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a change event through the handler instead of duplicating the refresh logic.
        onEqualizerChanged(new Equalizer.ChangeEvent(true, true, false, true));
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {
        // Stops the horizontal list from taking over the drag while a band moves; released in
        // onStopTrackingTouch.
        recycler.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {
        recycler.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // The float cast avoids integer division. For example, progress 30 on a max of 60
            // gives 0.5, which EqualizerUtils converts to a band level.
            float percent = (float) progress / seekBar.getMax();
            // Each seek bar must carry an Integer tag under seek_bar_index naming its band, or the
            // unboxing cast fails.
            int index = (int) seekBar.getTag(R.id.seek_bar_index);
            AudioEffectManager.getInstance().getAudioEffect().setBandLevel(index, EqualizerUtils.toBandLevel(percent));
        }
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean fromTouch, boolean selected) {
        // Only taps write back, so setting the state from code does not change the equalizer.
        if (fromTouch) {
            AudioEffectManager.getInstance().setEnabled(selected, true);
        }
    }
}
