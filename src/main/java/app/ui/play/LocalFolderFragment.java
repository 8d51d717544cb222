/*
 * Hosts the folder tab: a title bar with search, menu and an ad wall, a permission tip with an
 * allow button, and a child VideoFolderFragment placed in fl_container. onViewCreated binds the
 * views, decides the tip's visibility from PermissionRequester and inserts the child once.
 * Afterwards the fragment reacts to bus events for permission and VIP changes, to theme changes
 * and to resume, keeping the tip, its highlighted text and the wall current. It forwards
 * qualifying activity results to the child.
 */
package app.ui.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.SearchVideoActivity;
import com.prisario.music.view.AppWallView;
import com.lb.library.AndroidUtil;

import app.ads.AdManager;
import bus.Subscribe;
import app.ads.AdConfig;
import app.dialog.PermissionGuideDialog;
import app.dialog.VideoMenu;
import app.playback.MediaEditState;
import app.holder.FlagHolder;
import permission.PermissionRequester;
import themecore.Theme;
import skin.ThemeManager;
import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtils;
import app.video.ui.VideoFolderFragment;
import vip.VipChangedEvent;

import online.video.hd.videoplayer.R;

public class LocalFolderFragment extends BaseFragment implements View.OnClickListener {

    private TextView msgView, allowView;
    private View permissionTipView;
    private AppWallView wallView;


    public static LocalFolderFragment newInstance() {
        return new LocalFolderFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_local_folder;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBarHeight(view.findViewById(R.id.status_bar_space));
        ((TextView) view.findViewById(R.id.main_title_text)).setText(R.string.folder);
        // Binds the tip views first. setPermissionTipVisible dereferences permissionTipView
        // without a null check, so this must run before any permission event is handled.
        initViews(view);
        view.findViewById(R.id.main_title_image_search).setOnClickListener(this);
        view.findViewById(R.id.main_title_image_more).setOnClickListener(this);
        wallView = view.findViewById(R.id.main_title_gift);
        // The wall is shown only while AdConfig.showAds is true; onVipChanged and onResume check
        // the same flag again later.
        wallView.setVisibility(AdConfig.showAds ? View.VISIBLE : View.GONE);
        // Adds the child only on a fresh start. After recreation the child fragment manager
        // restores the existing VideoFolderFragment, and replacing it would drop its restored
        // state. commitAllowingStateLoss lets the commit proceed even after state has been saved.
        if (savedInstanceState == null) getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, VideoFolderFragment.newInstance(), VideoFolderFragment.class.getName())
                .commitAllowingStateLoss();
    }

    private void initViews(View view) {
        msgView = view.findViewById(R.id.msg);
        allowView = view.findViewById(R.id.allow);
        allowView.setOnClickListener(this);
        permissionTipView = view.findViewById(R.id.permission_tip_view);
        // Shows the tip when permission type 2 is reported denied. The allow button in onClick
        // requests that same type.
        setPermissionTipVisible(PermissionRequester.isPermissionDenied(activity, 2));
        updateTipText();
    }

    /**
     * Theme tag hook. Returning true marks a tag as handled and skips the base handling.
     */
    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("top_view".equals(tag)) {
            // The top_view background colour depends only on whether the theme is light.
            view.setBackgroundColor(theme.isLight() ? 0xffefefef : 0x1affffff);
            return true;
        } else if ("tButton".equals(tag)) {
            // tButton gets a rounded background built from the theme colour, white_10 and a 12dp
            // radius. This branch does not return, so the base class still interprets the tag
            // afterwards.
            ViewUtils.setBackground(view,
                    DrawableUtils.createRoundRect(theme.getThemeColor(), getResources().getColor(R.color.white_10),
                            DensityUtils.dp2px(activity, 12)));
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 42 is forwarded, and only on RESULT_OK; any other result code stops
        // here. The child is looked up on each call and skipped when fl_container is empty.
        if (requestCode == 42) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (getContainedFragment() != null) getContainedFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allow: {
                // Requests permission type 2 again, the type whose denial shows the tip, with
                // PermissionGuideDialog passed to the requester.
                PermissionRequester.requestPermissions(activity, 10001, 2, new PermissionGuideDialog());
                break;
            }
            case R.id.main_title_image_more: {
                // Opens the video menu anchored to the tapped view. The host activity must be a
                // BaseActivity, or this cast throws.
                new VideoMenu((BaseActivity) activity, 1, null).show(v);
                break;
            }

            case R.id.main_title_image_search: {
                AndroidUtil.start(activity, SearchVideoActivity.class);
                // Marks search as opened in MediaEditState after the search screen is started.
                MediaEditState.setSearchOpened(true);
                break;
            }

        }
    }

    /**
     * Returns whichever fragment currently occupies fl_container, or null before the child has
     * been added.
     */
    private Fragment getContainedFragment() {
        return getChildFragmentManager().findFragmentById(R.id.fl_container);
    }

    /**
     * Bus handler: a true flag shows the tip and false hides it. The ad manager is reloaded on
     * every permission change, whichever way the flag goes.
     */
    @Subscribe
    public void onPermissionChanged(FlagHolder event) {
        setPermissionTipVisible(event.getFlag());
        AdManager.getInstance().reload();
    }

    private void setPermissionTipVisible(boolean visible) {
        permissionTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AdConfig.showAds) refreshWall();
    }

    /**
     * The refresh is posted to run 300 ms later on the wall view's queue. Nothing happens if
     * wallView has not been bound yet.
     */
    private void refreshWall() {
        if (wallView != null) wallView.postDelayed(new Runnable() {
            @Override
            public void run() {
                wallView.refresh();
            }
        }, 300);
    }

    /**
     * Reapplies wall visibility from AdConfig.showAds when VIP status changes. The null check
     * covers events that arrive before the view is bound.
     */
    @Subscribe
    public void onVipChanged(VipChangedEvent event) {
        if (wallView != null) wallView.setVisibility(AdConfig.showAds ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the tip text so that its highlight takes on the new theme colour.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        updateTipText();
    }

    private void updateTipText() {
        // msgView is null until initViews has run, and in that case the text is left untouched.
        if (msgView != null) {
            String text = getResources().getString(R.string.video_allow_permission_for_all_tip);
            String color = getResources().getString(R.string.video_all_video_tip);
            // Fills the template with the highlight phrase. For a template "Allow %s" and phrase
            // "all videos", totalText becomes "Allow all videos".
            String totalText = String.format(text, color);
            SpannableString spannableString = new SpannableString(totalText);
            // Locates the phrase so that only it is coloured. In the example, start is 6 and end
            // is 16. The template must place the phrase in the result: otherwise indexOf returns
            // -1 and setSpan rejects the negative start.
            int start = totalText.indexOf(color);
            int end = start + color.length();
            ForegroundColorSpan colorSpan =
                    new ForegroundColorSpan(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
            spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msgView.setText(spannableString);
        }
    }
}
