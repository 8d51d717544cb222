/*
 * Shows the equalizer's effect presets as a drop-down popup list and applies the chosen one. Items
 * are built from the Equalizer's effect list, skipping index 0, and each item's id is the effect's
 * position in that list. That same id is compared with the selected index to highlight the current
 * effect, passed to selectEffect on tap, and used to fetch the effect for the edit menu on long
 * press. The popup is limited to half the screen width and at most two-thirds of the screen
 * height.
 */
package app.equalizer;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.popup.MenuItem2;

import audio.AudioEffectManager;
import effect.Equalizer;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.base.BaseActivity;

import app.dialog.PopupMenuBase;
import resources.DrawableLoader;
import themecore.Theme;
import util.AppContext;
import util.DensityUtils;
import util.ListUtil;
import util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

public class EffectListPopup extends PopupMenuBase {

    private final Equalizer equalizerManager;

    public EffectListPopup(BaseActivity activity) {
        super(activity, false);
        // Assigned before initialize() so it is available to any override that runs during setup.
        equalizerManager = AudioEffectManager.getInstance().getEqualizerManager();
        initialize();
    }

    public static int getEffectIcon(Effect effect) {
        // Icon lookup starts at effect id 2: id 2 gives the first icon and id 23 the last of the
        // 22. Any id outside 2 to 23 falls back to the generic defined-effect icon.
        int index = effect.getId() - 2;
        if (index >= 0 && index < effectIcons.length) {
            return effectIcons[index];
        }
        return R.drawable.vector_effect_defined;
    }

    /**
     * Order matters here, because position n holds the icon for effect id n + 2.
     */
    public static int[] effectIcons = {R.drawable.vector_effect_normal, R.drawable.vector_effect_classical,
            R.drawable.vector_effect_dance, R.drawable.vector_effect_straightness, R.drawable.vector_effect_folk,
            R.drawable.vector_effect_heavymetal, R.drawable.vector_effect_hiphop, R.drawable.vector_effect_jazz,
            R.drawable.vector_effect_pop, R.drawable.vector_effect_rock, R.drawable.vector_effect_acoustic,
            R.drawable.vector_effect_bassboost, R.drawable.vector_effect_trebleboost,
            R.drawable.vector_effect_vocalboost, R.drawable.vector_effect_headphone, R.drawable.vector_effect_deep,
            R.drawable.vector_effect_electronic, R.drawable.vector_effect_latin, R.drawable.vector_effect_loud,
            R.drawable.vector_effect_lounge, R.drawable.vector_effect_piano, R.drawable.vector_effect_rb};

    private int getCurrentEffectIndex() {
        return equalizerManager.getSelectedIndex();
    }

    @Override
    protected void onContentViewCreated(View rootView) {
        super.onContentViewCreated(rootView);
        // The height is capped below, so a long list can scroll, and a fading vertical scroll bar
        // is enabled for it.
        listView.setVerticalScrollBarEnabled(true);
        listView.setScrollbarFadingEnabled(true);
    }

    @Override
    protected void showPopup(View anchor) {
        // The popup drops 8dp below the anchor with no horizontal shift.
        popupWindow.showAsDropDown(anchor, 0, DensityUtils.dpToPx(activity, 8f));
    }


    @Override
    protected void bindIcon(ImageView imageView, MenuItem2 item, Theme theme) {
        super.bindIcon(imageView, item, theme);
        // The current effect's icon is tinted with the accent colour and every other icon white;
        // titles follow the same rule.
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(item.getId() == getCurrentEffectIndex() ? theme.getAccentColor() : Color.WHITE));
    }

    @Override
    protected void bindTitle(TextView textView, MenuItem2 item, Theme theme) {
        super.bindTitle(textView, item, theme);
        textView.setTextColor(item.getId() == getCurrentEffectIndex() ? theme.getAccentColor() : Color.WHITE);
    }

    @Override
    protected int getPopupWidth(List list) {
        return ScreenUtils.getScreenWidth(activity) / 2;
    }

    @Override
    protected Drawable getPopupBackground() {
        // The night background is used in every theme, matching the white default for icons and
        // titles.
        return DrawableLoader.getDrawable(AppContext.getInstance().getContext(), R.drawable.popup_menu_night_bg);
    }

    @Override
    protected List buildItems() {
        List items = new ArrayList();
        List<Effect> allEffect = equalizerManager.getEffects();
        // Starting at 1 leaves the effect at index 0 out of the popup while keeping ids equal to
        // list positions. For example, a list of 5 effects yields items with ids 1 to 4.
        for (int i = 1; i < allEffect.size(); i++) {
            Effect effect = allEffect.get(i);
            int iconId = getEffectIcon(effect);
            items.add(MenuItem2.create(i).setTitle(effect.getName()).setIcon(iconId));
        }
        return items;
    }

    @Override
    protected int calculateHeight(List list) {
        // Example: on a 2400px-tall screen the popup is at most 1600px tall, however many items it
        // holds.
        return Math.min(super.calculateHeight(list), ScreenUtils.getScreenHeight(activity) * 2 / 3);
    }

    @Override
    protected void onItemClick(MenuItem2 item) {
        dismiss();
        equalizerManager.selectEffect(item.getId());
    }

    @Override
    protected boolean onItemLongClick(MenuItem2 item) {
        List<Effect> allEffect = equalizerManager.getEffects();
        int index = item.getId();
        // The id is checked against the list as it is now. Out of range, the popup stays open;
        // true is returned either way, so the long press is always consumed.
        if (!ListUtil.isOutOfRange(allEffect, index)) {
            dismiss();
            Effect effect = allEffect.get(index);
            EffectMenus.showEffectMenu(activity, effect);
        }
        return true;
    }
}
