package app.dialog;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.view.ColorSelectView;
import com.prisario.music.view.SeekBar2;

import event.LyricUpdatedEvent;
import app.videoplayer.prefs.SettingsManager;
import themecore.Theme;
import util.ColorUtil;
import util.DrawableUtils;
import util.ViewUtils;
import desklyric.DeskLyricManager;
import permission.FloatWindowPermission;
import permission.PermissionCallback;
import player.PlayerManager;

import online.video.hd.videoplayer.R;

/**
 * Lyric text size, color and desktop-lyric toggle. Changes are saved in SettingsManager and
 * announced with LyricUpdatedEvent.
 */
public class LyricSettingDialog extends BaseDialog implements ColorSelectView.OnColorChangedListener, SeekBar2.OnSeekChangeListener, View.OnClickListener, DeskLyricManager.Listener {
    private View deskSelectView;

    public static LyricSettingDialog newInstance() {
        return new LyricSettingDialog();
    }

    @Override
    protected int getDialogWidth(Configuration paramConfiguration) {
        return super.computeDialogWidth(paramConfiguration);
    }

    @Override
    public void onColorChanged(int paramInt) {
        SettingsManager.getInstance().setLyricColor(paramInt);
        PlayerManager.getInstance().postEvent(new LyricUpdatedEvent());
    }

    @Override
    public View onCreateContentView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View view = paramLayoutInflater.inflate(R.layout.dialog_lyric_setting, null);
        SeekBar2 seekBar2 = (SeekBar2)view.findViewById(R.id.lyric_seek_bar);
        // The seek bar holds size minus 14 over 0..8, so sizes run 14..22. Size 18 shows as
        // progress 4.
        int i = SettingsManager.getInstance().getLyricSize();
        seekBar2.setMax(8);
        seekBar2.setProgress(i - 14);
        seekBar2.setOnSeekBarChangeListener(this);
        ColorSelectView colorSelectView = (ColorSelectView)view.findViewById(R.id.lyric_color_select);
        colorSelectView.setColor(SettingsManager.getInstance().getLyricColor());
        colorSelectView.setOnColorChangedListener(this);
        deskSelectView = view.findViewById(R.id.lyric_desk_select);
        deskSelectView.setOnClickListener(this);
        ViewUtils.setSelected(deskSelectView, SettingsManager.getInstance().isDeskLyricShown());
        // Registered here and removed in onDestroy, so shown-state changes made elsewhere keep the
        // toggle in sync.
        DeskLyricManager.getInstance().addListener(this);
        return view;
    }

    @Override
    public void onDeskLyricLockChanged(boolean paramBoolean) {}

    @Override
    public void onDeskLyricShownChanged(boolean paramBoolean) {
        // Callbacks can arrive before the view is built.
        if (deskSelectView != null)
            ViewUtils.setSelected(deskSelectView, paramBoolean);
    }

    @Override
    public boolean interpretTag(Theme paramTheme, Object paramObject, View paramView) {
        if ("lyricSettingsSeek".equals(paramObject)) {
            SeekBar2 seekBar2 = (SeekBar2)paramView;
            seekBar2.setProgressDrawable(DrawableUtils.createProgressDrawable(paramTheme.getAccentColor(), paramTheme.getControlColor(), 8));
            seekBar2.setThumbOverlayColor(ColorStateList.valueOf(paramTheme.getControlColor()));
            return true;
        }
        if ("lyricToggleBackground".equals(paramObject)) {
            // The untinted color is one of two fixed values chosen by dark or light theme, paired
            // with the theme control color.
            int i;
            if (paramTheme.isDarkTheme()) {
                i = 1711276032;
            } else {
                i = -2130706433;
            }
            ImageViewCompat.setImageTintList((ImageView) paramView, ColorUtil.createStateList(i, paramTheme.getControlColor()));
            return true;
        }
        return super.interpretTag(paramTheme, paramObject, paramView);
    }

    /**
     * Turning the desktop lyric on needs the float-window permission. Without it a tip is shown
     * under request code 15 and nothing changes. Turning it off needs no permission.
     */
    @Override
    public void onClick(View paramView) {
        DeskLyricManager deskLyricManager;
        boolean bool;
        if (!paramView.isSelected()) {
            if (!FloatWindowPermission.isGranted(getContext())) {
                FloatWindowPermission.showPermissionTip(this.activity, ((BaseActivity)this.activity).getString(R.string.float_window_permission_tip), 15);
                return;
            }
            deskLyricManager = DeskLyricManager.getInstance();
            bool = true;
        } else {
            deskLyricManager = DeskLyricManager.getInstance();
            bool = false;
        }
        deskLyricManager.setShown(bool);
    }

    @Override
    public void onDestroy() {
        DeskLyricManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar2 paramSeekBar2, int paramInt, boolean paramBoolean) {
        // Only user drags are saved. The stored size is compared first so an unchanged size posts
        // no event.
        if (paramBoolean) {
            // Converts progress back to a size: progress 4 becomes 18.
            paramInt += 14;
            if (paramInt != SettingsManager.getInstance().getLyricSize()) {
                SettingsManager.getInstance().setLyricSize(paramInt);
                PlayerManager.getInstance().postEvent(new LyricUpdatedEvent());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks back under the same code 15 used by showPermissionTip. A granted result turns the
        // desktop lyric on.
        FloatWindowPermission.request(this.activity, 15, new PermissionCallback() {
            @Override
            public void onResult(boolean param1Boolean) {
                if (param1Boolean)
                    DeskLyricManager.getInstance().setShown(true);
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 paramSeekBar2) {
        // Marks the dialog as seeking for the length of the touch. onStopTrackingTouch clears it.
        setSeeking(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 paramSeekBar2) {
        setSeeking(false);
    }
}
