/*
 * Shows the reverb presets from the equalizer_free_verb string array as a checkable popup, with
 * the preset currently active in AudioEffectManager checked. Each item's id is its array index, so
 * selecting one passes that index straight to setReverb and then to the optional callback. Rows
 * have no icons, 14 sp titles and their own heights and padding. The width fits the widest title,
 * and the popup is placed below the anchor's end edge. Dismissing inside the video player also
 * resets the system UI state there.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import audio.AudioEffectManager;
import app.equalizer.EffectMenus;
import app.popup.MenuItem2;
import app.playback.VideoTransformUtil;
import themecore.Theme;
import util.DensityUtils;
import util.DeviceUtil;
import app.util.RtlUtil;
import online.video.hd.videoplayer.R;

public class ReverbPopupMenu extends ToolbarPopupBase {
    private EffectMenus.OnItemSelectListener callback;

    public ReverbPopupMenu(BaseActivity baseActivity, EffectMenus.OnItemSelectListener onItemSelectListener) {
        super(baseActivity, false);
        this.callback = onItemSelectListener;
        initMenu();
    }

    @Override
    protected void bindIcon(ImageView imageView, MenuItem2 menuItem, Theme theme) {
        imageView.setVisibility(View.GONE);
    }

    @Override
    protected void bindTitle(TextView textView, MenuItem2 menuItem, Theme theme) {
        super.bindTitle(textView, menuItem, theme);
        // The checked preset is drawn in the accent color, the rest in white.
        textView.setTextColor(menuItem.isChecked() ? theme.getAccentColor() : Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        View row = (LinearLayout) textView.getParent();
        ViewGroup.LayoutParams rowParams;
        int sidePadding = DensityUtils.dp2px(this.activity, 16.0f);
        int edgePadding = DensityUtils.dp2px(this.activity, 6.0f);
        int rowHeight;
        // The first row gets 6 dp top padding and the last 6 dp bottom padding, both 46 dp high;
        // middle rows use getItemHeight. Because ids equal indices, id 0 is first and id size−1 is
        // last, with buildItems re-run for each row just to get the count.
        if (menuItem.getId() == 0) {
            row.setPadding(sidePadding, edgePadding, sidePadding, 0);
            rowParams = row.getLayoutParams();
            rowHeight = DensityUtils.dp2px(this.activity, 46.0f);
        } else if (menuItem.getId() == buildItems().size() - 1) {
            row.setPadding(sidePadding, 0, sidePadding, edgePadding);
            rowParams = row.getLayoutParams();
            rowHeight = DensityUtils.dp2px(this.activity, 46.0f);
        } else {
            row.setPadding(sidePadding, 0, sidePadding, 0);
            rowParams = row.getLayoutParams();
            rowHeight = getItemHeight(this.activity);
        }
        // The height is written into the row's existing params object.
        rowParams.height = rowHeight;
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        textParams.leftMargin = DensityUtils.dp2px(this.activity, 10.0f);
        textView.setLayoutParams(textParams);
    }

    @Override
    protected List buildItems() {
        List items = Arrays.asList(this.activity.getResources().getStringArray(R.array.equalizer_free_verb));
        // The active reverb index decides which item starts checked; an index outside the array
        // checks none.
        int selectedIndex = AudioEffectManager.getInstance().getReverbIndex();
        ArrayList menuItems = new ArrayList();
        for (int index = 0; index < items.size(); index++) {
            MenuItem2 menuItem = MenuItem2.createCheckable(index, index == selectedIndex);
            menuItem.setTitle((String) items.get(index));
            menuItems.add(menuItem);
        }
        return menuItems;
    }

    @Override
    protected int getItemHeight(Context context) {
        // Compact screens use 40 dp rows instead of the base height.
        return DeviceUtil.isCompactScreen() ? DensityUtils.dp2px(this.activity, 40.0f) : super.getItemHeight(context);
    }

    @Override
    protected int getPopupWidth(List list) {
        // Width is the widest title measured at 14 sp plus 48 dp, never below 152 dp; e.g. at
        // density 2 a 200 px title gives 96 + 200 = 296 px, so the 304 px minimum wins.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtils.sp2px(this.activity, 14.0f));
        float maxWidth = 0.0f;
        boolean iconFound = false;
        boolean checkBoxFound = false;
        for (MenuItem2 menuItem : (List<MenuItem2>) list) {
            boolean icon;
            if (iconFound || !menuItem.hasIcon()) {
                icon = iconFound;
            } else {
                icon = true;
            }
            boolean checkBox = (checkBoxFound || !menuItem.hasCheckBox()) ? checkBoxFound : true;
            float titleWidth = paint.measureText(menuItem.getTitle(this.activity));
            iconFound = icon;
            checkBoxFound = checkBox;
            maxWidth = maxWidth > titleWidth ? maxWidth : titleWidth;
        }
        float width = DensityUtils.dp2px(this.activity, 48.0f) + maxWidth;
        return Math.max(DensityUtils.dp2px(this.activity, 152.0f), (int) width);
    }

    @Override
    protected void onItemClick(MenuItem2 menuItem) {
        // Dismissed before applying, so the system UI reset in dismiss runs first.
        dismiss();
        AudioEffectManager.getInstance().setReverb(menuItem.getId(), true);
        if (this.callback != null) {
            // callback may be null; then only the effect changes.
            this.callback.onItemSelected(menuItem.getId());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only inside the video player is the system UI state reset on close.
        if (this.activity instanceof VideoPlayActivity) {
            VideoTransformUtil.setSystemUiState(this.activity, true);
        }
    }

    @Override
    protected Drawable getPopupBackground() {
        return this.activity.getResources().getDrawable(R.drawable.equalizer_reverb_dialog_bg);
    }

    @Override
    protected int[] calculateLocation(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Align the popup with the anchor's end edge
        if (RtlUtil.isRtl(this.activity)) {
            // In RTL the popup's right edge lands 12 dp right of the anchor's left edge; in LTR it
            // lands 12 dp past the anchor's right edge. E.g. LTR, anchor at x 900 and 100 px wide,
            // popup 400 px, density 2: 900 + 100 − 400 + 24 = 624.
            location[0] = (location[0] - this.popupWindow.getWidth()) + DensityUtils.dp2px(this.activity, 12.0f);
        } else {
            location[0] = ((location[0] + view.getWidth()) - this.popupWindow.getWidth()) + DensityUtils.dp2px(this.activity, 12.0f);
        }
        // The popup's top sits at the anchor's bottom.
        location[1] = location[1] + view.getHeight();
        return location;
    }

    @Override
    protected void showPopup(View view) {
        int[] location = calculateLocation(view);
        // The x position is always moved 32 dp to the left; continuing the example, 624 − 64 =
        // 560.
        int offset = DensityUtils.dp2px(this.activity, 32.0f);
        int orientation = this.activity.getResources().getConfiguration().orientation;
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Only in portrait is the popup lifted by the offset
        this.popupWindow.showAtLocation(view, this.getGravity(), location[0] - offset, landscape ? location[1] : location[1] - offset);
    }
}
