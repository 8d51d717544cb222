/*
 * Edits lyric display settings: text size through a SeekBar2, color through a ColorSelectView, and
 * whether the desktop lyric window is shown. Size and color changes are written to SettingsManager
 * and announced with a LyricUpdatedEvent posted through PlayerManager. The desktop toggle goes
 * through DeskLyricManager, whose listener callbacks keep the toggle's selected state in sync.
 * Turning the window on needs the float-window permission, requested with code 15 in both onClick
 * and onResume.
 */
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

public class LyricSettingDialog extends BaseDialog implements ColorSelectView.OnColorChangedListener, SeekBar2.OnSeekChangeListener, View.OnClickListener, DeskLyricManager.Listener {
    /**
     * Kept so onDeskLyricShownChanged can update the toggle after the manager's state changes;
     * null until the view is created.
     */
    private View deskSelectView;

    public static LyricSettingDialog newInstance() {
        return new LyricSettingDialog();
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        return super.computeDialogWidth(configuration);
    }

    @Override
    public void onColorChanged(int color) {
        SettingsManager.getInstance().setLyricColor(color);
        PlayerManager.getInstance().postEvent(new LyricUpdatedEvent());
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lyric_setting, null);
        SeekBar2 sizeSeek = (SeekBar2)view.findViewById(R.id.lyric_seek_bar);
        int size = SettingsManager.getInstance().getLyricSize();
        // Progress 0 to 8 maps to sizes 14 to 22; a stored size of 18 shows as progress 4.
        sizeSeek.setMax(8);
        sizeSeek.setProgress(size - 14);
        sizeSeek.setOnSeekBarChangeListener(this);
        ColorSelectView colorSelectView = (ColorSelectView)view.findViewById(R.id.lyric_color_select);
        colorSelectView.setColor(SettingsManager.getInstance().getLyricColor());
        colorSelectView.setOnColorChangedListener(this);
        deskSelectView = view.findViewById(R.id.lyric_desk_select);
        deskSelectView.setOnClickListener(this);
        ViewUtils.setSelected(deskSelectView, SettingsManager.getInstance().isDeskLyricShown());
        // Registered here and removed in onDestroy, so callbacks stop once the dialog is
        // destroyed.
        DeskLyricManager.getInstance().addListener(this);
        return view;
    }

    @Override
    public void onDeskLyricLockChanged(boolean locked) {}

    @Override
    public void onDeskLyricShownChanged(boolean shown) {
        if (deskSelectView != null)
            ViewUtils.setSelected(deskSelectView, shown);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("lyricSettingsSeek".equals(tag)) {
            SeekBar2 seekBar = (SeekBar2)view;
            seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(theme.getAccentColor(), theme.getControlColor(), 8));
            seekBar.setThumbOverlayColor(ColorStateList.valueOf(theme.getControlColor()));
            return true;
        }
        if ("lyricToggleBackground".equals(tag)) {
            int offColor;
            if (theme.isDarkTheme()) {
                // Constant off tints for dark and light themes; the control color is the other
                // state of the list.
                offColor = 1711276032;
            } else {
                offColor = -2130706433;
            }
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createStateList(offColor, theme.getControlColor()));
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        DeskLyricManager deskLyricManager;
        boolean shown;
        // An unselected toggle means the window is off, so a click tries to show it; a selected
        // toggle hides it. The toggle's look is updated later by onDeskLyricShownChanged.
        if (!view.isSelected()) {
            // Without permission a tip is shown and nothing changes; the request in onResume uses
            // the same code 15.
            if (!FloatWindowPermission.isGranted(getContext())) {
                FloatWindowPermission.showPermissionTip(this.activity, ((BaseActivity)this.activity).getString(R.string.float_window_permission_tip), 15);
                return;
            }
            deskLyricManager = DeskLyricManager.getInstance();
            shown = true;
        } else {
            deskLyricManager = DeskLyricManager.getInstance();
            shown = false;
        }
        deskLyricManager.setShown(shown);
    }

    @Override
    public void onDestroy() {
        DeskLyricManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Reverses the offset from onCreateContentView, so progress 6 becomes size 20. Only
            // user drags that change the value are saved and broadcast.
            progress += 14;
            if (progress != SettingsManager.getInstance().getLyricSize()) {
                SettingsManager.getInstance().setLyricSize(progress);
                PlayerManager.getInstance().postEvent(new LyricUpdatedEvent());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the permission screen; a granted result
        // shows the desktop lyric.
        FloatWindowPermission.request(this.activity, 15, new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted)
                    DeskLyricManager.getInstance().setShown(true);
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {
        // Marks the dialog as seeking while the user drags the size bar; onStopTrackingTouch
        // clears it again.
        setSeeking(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {
        setSeeking(false);
    }
}
