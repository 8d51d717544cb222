/*
 * Builds the video tab: a title bar with search, a more menu and an app-wall gift view, a
 * permission tip with an allow button, and a VideoListFragment child in fl_container. The tip
 * starts visible when PermissionRequester says the permission is still needed. Later FlagHolder
 * bus events change it and also reload ads. Theme changes recolor the highlighted tip text. The
 * gift view depends on AdConfig.showAppWall and on whether this fragment sits inside
 * MainTabFragment, and VIP events re-check it.
 */
package app.video.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.playback.MediaEditState;
import app.playback.MediaSetUtil;
import app.dialog.PermissionGuideDialog;
import app.dialog.VideoMenu;
import app.holder.FlagHolder;

import themecore.Theme;
import skin.ThemeManager;

import bus.Subscribe;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.SearchVideoActivity;
import com.prisario.music.view.AppWallView;
import com.lb.library.AndroidUtil;

import vip.VipChangedEvent;

import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtils;

import app.ads.AdConfig;

import online.video.hd.videoplayer.R;

import app.ads.AdManager;

import permission.PermissionRequester;

public class LocalVideoFragment extends BaseFragment implements View.OnClickListener {
    public static LocalVideoFragment newInstance() {
        return new LocalVideoFragment();
    }

    private TextView messageView;
    private TextView allowButton;
    private View permissionTipView;
    private AppWallView giftView;
    /**
     * Set false when nested in MainTabFragment, so onVipChanged never shows the gift there.
     */
    private boolean showGift = true;

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment_local_video;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarHeight(view.findViewById(R.id.status_bar_space));
        TextView titleText = view.findViewById(R.id.main_title_text);
        titleText.setText(R.string.video_left_menu_video);
        initPermissionViews(view);
        view.findViewById(R.id.main_title_image_search).setOnClickListener(this);
        view.findViewById(R.id.main_title_image_more).setOnClickListener(this);
        giftView = view.findViewById(R.id.main_title_gift);

        giftView.setVisibility(AdConfig.showAppWall ? View.VISIBLE : View.GONE);
        // Inside MainTabFragment the gift stays hidden whatever AdConfig says.
        if (getParentFragment() != null && getParentFragment() instanceof MainTabFragment) {
            showGift = false;
            giftView.setVisibility(View.GONE);
        }
        // On recreation the fragment manager restores the existing list child, so it is only added
        // on first creation.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fl_container, VideoListFragment.newInstance(MediaSetUtil.newSongsSet(activity, 1), false)).commitAllowingStateLoss();
        }
    }

    private void initPermissionViews(View rootView) {
        messageView = rootView.findViewById(R.id.msg);
        allowButton = rootView.findViewById(R.id.allow);
        allowButton.setOnClickListener(this);
        permissionTipView = rootView.findViewById(R.id.permission_tip_view);
        // Visible while PermissionRequester.needsPermission reports the permission as still
        // missing.
        setPermissionTipVisible(PermissionRequester.needsPermission(activity, 2));
        updateTipText();
    }

    private void setPermissionTipVisible(boolean visible) {
        permissionTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void startGiftAnimation() {
        if (giftView != null) {
            // The refresh runs 300 ms later on the view's queue, not straight away in onResume.
            giftView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    giftView.refresh();
                }
            }, 300);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        updateTipText();
    }

    private void updateTipText() {
        // Skipped until initPermissionViews has found the view.
        if (messageView != null) {
            String tip = getResources().getString(R.string.video_allow_permission_for_all_tip);
            String name = getResources().getString(R.string.video_all_video_tip);
            // The name is formatted into the tip, then located so it can be colored. Example: tip
            // "Allow %s" and name "videos" give "Allow videos", index 6, span 6 to 12.
            String text = String.format(tip, name);
            SpannableString spannableString = new SpannableString(text);
            int index = text.indexOf(name);
            // Highlight the inserted name in the theme color
            spannableString.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().getCurrentTheme().getThemeColor()), index, index + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageView.setText(spannableString);
        }
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Returning true consumes top_view and skips the base handling; tButton gets its
        // background and then still goes to super.
        if ("top_view".equals(tag)) {
            view.setBackgroundColor(theme.isLightTheme() ? 0xffefefef : 0x1affffff);
            return true;
        }
        if ("tButton".equals(tag)) {
            ViewUtils.setBackground(view, DrawableUtils.createButtonBackground(theme.getThemeColor(), getResources().getColor(R.color.white_10), DensityUtils.dpToPx(activity, 12f)));
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_image_search:
                AndroidUtil.start(activity, SearchVideoActivity.class);
                // The searching flag is set right after the search screen is started.
                MediaEditState.setSearching(true);
                break;
            case R.id.main_title_image_more:
                new VideoMenu((BaseActivity) activity, 0, null).show(v);
                break;
            case R.id.allow:
                PermissionGuideDialog dialog = new PermissionGuideDialog();
                // The result is not handled here; the tip only changes when a FlagHolder event
                // arrives.
                PermissionRequester.requestPermission(activity, 10001, 2, dialog);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The gift refresh runs on each resume, but only when the app wall is enabled.
        if (AdConfig.showAppWall) {
            startGiftAnimation();
        }
    }

    @Subscribe
    public void onVipChanged(VipChangedEvent event) {
        if (giftView != null) {
            // Both conditions must hold, so a nested fragment keeps the gift hidden even after a
            // VIP change.
            giftView.setVisibility(showGift && AdConfig.showAppWall ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe
    public void onPermissionChanged(FlagHolder holder) {
        // A true flag shows the tip. The ad reload happens on every such event, whatever the flag.
        setPermissionTipVisible(holder.getFlag());
        AdManager adManager = AdManager.getInstance();
        adManager.reload();
    }


}
