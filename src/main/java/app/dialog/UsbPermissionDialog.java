/*
 * A bottom sheet with one confirm button. It opens the system folder picker
 * (ACTION_OPEN_DOCUMENT_TREE) from the host activity and then dismisses. The sheet is transparent
 * with rounded top corners, and views tagged "dialogSkinBackground" get a top-rounded background
 * from the current GradientThemeItem. Two text tags switch their colours between dark and light
 * themes.
 */
package app.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.appwall.view.SquareImageView;
import com.prisario.music.activity.base.BaseBottomDialog;

import themecore.Theme;
import skin.ThemeManager;
import util.DensityUtils;
import util.ViewUtils;
import online.video.hd.videoplayer.R;
import app.theme.GradientThemeItem;

public class UsbPermissionDialog extends BaseBottomDialog implements OnClickListener {
    private View contentView;

    public static UsbPermissionDialog newInstance() {
        return new UsbPermissionDialog();
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.contentView = this.activity.getLayoutInflater().inflate(R.layout.dialog_usb_permission_layout, null);
        ((SquareImageView) this.contentView.findViewById(R.id.square_image)).setRatio(0.53f);
        this.contentView.findViewById(R.id.confirm).setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(this.contentView);
        return this.contentView;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // 20 dp is converted to pixels, for example 60 px at a density of 3.
        int radiusPx = DensityUtils.dp2px(this.activity, 20.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        float radius = radiusPx;
        // rounded top corners only
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
        gradientDrawable.setColor(Color.TRANSPARENT);
        return gradientDrawable;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dialogSkinBackground".equals(tag)) {
            // The current theme has to be a GradientThemeItem, or this cast throws
            // ClassCastException.
            GradientThemeItem gradientThemeItem = (GradientThemeItem) theme;
            ViewUtils.setBackground(view, gradientThemeItem.isDarkTheme() ? gradientThemeItem.createTopCornerDrawable() : gradientThemeItem.createTopCornerLightDrawable());
            return true;
        } else if ("itemTextColor".equals(tag)) {
            // A text tag on a view that is not a TextView is still reported as handled, so it
            // never reaches super.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isDarkTheme() ? Color.WHITE : Color.BLACK);
            }
            return true;
        } else if (!"itemTextExtraColor".equals(tag)) {
            return super.interpretTag(theme, tag, view);
        } else {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isDarkTheme() ? -2130706433 : -7368817);
            }
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm) {
            // The picker is started on the activity, so the result with request code 42 goes to
            // the activity's onActivityResult and not to this dialog.
            this.activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 42);
            dismiss();
        }
    }
}
