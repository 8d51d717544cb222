/*
 * Builds the fixed list of seven effect entries. Each entry pairs a title string with a normal
 * icon, a blurred icon and a color, all given as resource ids.
 */
package app.playback;

import java.util.ArrayList;
import java.util.List;

import app.effect.EffectItem;
import online.video.hd.videoplayer.R;

public abstract class EffectFactory {
    public static List<EffectItem> createEffectItems() {
        ArrayList arrayList = new ArrayList();
        // Entries are added in order 1 to 7, so list position 0 holds effect 1. Every entry keeps
        // the same argument order: title, icon, blurred icon, color.
        arrayList.add(new EffectItem(R.string.effect_1, R.drawable.effect_icon_1, R.drawable.effect_icon_blur_1, R.color.effect_color_1));
        arrayList.add(new EffectItem(R.string.effect_2, R.drawable.effect_icon_2, R.drawable.effect_icon_blur_2, R.color.effect_color_2));
        arrayList.add(new EffectItem(R.string.effect_3, R.drawable.effect_icon_3, R.drawable.effect_icon_blur_3, R.color.effect_color_3));
        arrayList.add(new EffectItem(R.string.effect_4, R.drawable.effect_icon_4, R.drawable.effect_icon_blur_4, R.color.effect_color_4));
        arrayList.add(new EffectItem(R.string.effect_5, R.drawable.effect_icon_5, R.drawable.effect_icon_blur_5, R.color.effect_color_5));
        arrayList.add(new EffectItem(R.string.effect_6, R.drawable.effect_icon_6, R.drawable.effect_icon_blur_6, R.color.effect_color_6));
        arrayList.add(new EffectItem(R.string.effect_7, R.drawable.effect_icon_7, R.drawable.effect_icon_blur_7, R.color.effect_color_7));
        return arrayList;
    }
}
