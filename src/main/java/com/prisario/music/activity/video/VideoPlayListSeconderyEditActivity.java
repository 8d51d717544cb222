/*
 * Multi-select screen for one MediaSet's videos: the list fragment, in selection mode, supplies
 * the chosen items and the bottom bar acts on them. The actions add the items to a playlist,
 * remove them from this set, add them to set 3, lock or unlock them, or share them.
 * interceptBeforeSetContentView resolves mediaSet before the layout exists, falling back to
 * MediaSetUtil.newSongsSet(this, 1) so later code can use it. bindView reuses or creates the
 * fragment, and onContentViewReady decides whether the favorite button is clickable. Each action
 * sets the PlayQueue enabled flag first, and onDestroy resets PlayQueue.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentManager;

import bus.EventBus;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import util.ColorUtil;
import util.ListUtil;
import util.ToastUtil;

import database.MediaQuery;

import app.video.dialog.VideoDialogs;

import event.RestoreEvent;

import app.video.ui.VideoListFragment;

import java.util.ArrayList;
import java.util.List;

import app.playback.ArrayUtils;
import app.playback.MediaSetUtil;

import online.video.hd.videoplayer.R;

import player.PlayerManager2;

import app.video.panel.PlayQueue;

import resources.DrawableLoader;

import themecore.Theme;
import skin.ThemeManager;

import thread.ThreadPool;

/**
 * 播放列表详情页，对视频进行批量编辑操作
 *
 */

public class VideoPlayListSeconderyEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The extra key must match the one interceptBeforeSetContentView reads.
     */
    public static void start(Context context, MediaSet mediaSet) {
        Intent intent = new Intent(context, VideoPlayListSeconderyEditActivity.class);
        intent.putExtra("KEY_EDIT_SET", mediaSet);
        context.startActivity(intent);
    }

    private MediaSet mediaSet;
    private CustomToolbarLayout toolbarLayout;
    /**
     * Looked up by tag in bindView, so after recreation this points to the restored fragment
     * rather than a new one.
     */
    private VideoListFragment listFragment;

    protected int getLayoutId() {
        return R.layout.layout_activity_play_list_item_edit;
    }

    /**
     * Reads the current size from the adapter instead of tracking changes, so the title is right
     * after any change; does nothing while the fragment, adapter or selection list is not ready.
     */
    public void refreshSelectionTitle(boolean isAdd) {
        if (listFragment != null && listFragment.adapter != null && listFragment.adapter.getSelectedItems() != null)
            setSelectedCountTitle(listFragment.adapter.getSelectedItems().size());
    }

    /**
     * 0 and 1 use the singular string and larger counts the plural one; for example 5 gives
     * select_medias formatted with 5.
     */
    public void setSelectedCountTitle(int count) {
        if (count == 1 || count == 0) {
            toolbarLayout.setTitle(getString(R.string.select_media, count));
        } else {
            toolbarLayout.setTitle(getString(R.string.select_medias, count));
        }
    }

    /**
     * Theme hook for tagged views: the three tags below are handled here, and any other tag goes
     * to the base class.
     */
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Builds a state list: in the checked state the theme-tinted background is layered under
        // the check mark, and in the unchecked state the plain "none" drawable is shown.
        if ("videoCheckBox".equals(tag)) {
            Drawable def = DrawableLoader.getDrawable(view.getContext(), R.drawable.vector_checked_none);
            Drawable bg = DrawableLoader.getDrawable(view.getContext(), R.drawable.vector_checked_bg);
            if (bg != null) {
                // The background is wrapped before tinting so DrawableCompat can apply the tint
                // list on every API level.
                bg = DrawableCompat.wrap(bg);
                DrawableCompat.setTintList(bg, ColorStateList.valueOf(theme.getThemeColor()));
            }
            Drawable check = DrawableLoader.getDrawable(view.getContext(), R.drawable.vector_checked);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bg, check});
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(ColorUtil.CHECKED_STATE, layerDrawable);
            stateListDrawable.addState(ColorUtil.UNCHECKED_STATE, def);
            ((ImageView) view).setImageDrawable(stateListDrawable);
            return true;
        } else if ("bottomBackgroundColor".equals(tag)) {
            // Dark themes get a lighter black overlay (0x0D alpha, about 5%) than light themes
            // (0x33 alpha, about 20%).
            view.setBackgroundColor(theme.isDarkTheme() ? 0x0D000000 : 0x33000000);
            return true;
        }

        if ("titlevideoCheckBox".equals(tag)) {
            ArrayUtils.applyTitleCheckBoxTheme(theme, tag, view);
            return true;
        }

        return super.interpretTag(theme, tag, view);
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // The set must be known before the content view is set, because bindView passes it to the
        // list fragment.
        if (getIntent() != null) {
            mediaSet = (MediaSet) getIntent().getParcelableExtra("KEY_EDIT_SET");
        }
        if (mediaSet == null) {
            mediaSet = MediaSetUtil.newSongsSet(this, 1);
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    protected void bindView(View rootView, Bundle savedInstanceState) {
        toolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        // The starting title shows zero selected items, matching an empty selection.
        toolbarLayout.initToolbar(this, getString(R.string.select_media, 0), R.drawable.vector_menu_back, new View.OnClickListener() {
            public void onClick(View v) {
                AndroidUtil.end(VideoPlayListSeconderyEditActivity.this);
            }
        });

        findViewById(com.google.android.material.R.id.add).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.hide).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Uses the same tag as the commit below, so a restored fragment is found again.
        listFragment = (VideoListFragment) fragmentManager.findFragmentByTag(VideoListFragment.class.getName());

        if (listFragment == null) {
            listFragment = VideoListFragment.newInstance(mediaSet, true);
            fragmentManager.beginTransaction()
                    .replace(R.id.main_fragment_container, listFragment, VideoListFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.google.android.material.R.id.add:
                // Add, favorite and share enable PlayQueue, while delete and hide disable it; the
                // flag is set before the empty-selection check, so it changes even when only the
                // toast is shown.
                PlayQueue.getInstance().setEnabled(true);
                if (listFragment != null && listFragment.adapter.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                // The adapter's selection list is passed as is.
                VideoPlayListActivity.startWithItems(this, listFragment.adapter.getSelectedItems());
                break;
            case R.id.delete:
                PlayQueue.getInstance().setEnabled(false);
                if (listFragment != null && listFragment.adapter.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }

                // Removal runs on a pool thread and reads the selection when the task runs, not
                // when the button was clicked.
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean success = MediaQuery.removeFromSet(mediaSet.getId(), listFragment.adapter.getSelectedItems());
                        if (success) {
                            ToastUtil.show(VideoPlayListSeconderyEditActivity.this, R.string.remove_success);
                            // On success, posts a RestoreEvent with 1 and this set's id on the
                            // bus.
                            EventBus.getInstance().post(RestoreEvent.create(1, mediaSet.getId()));
                        } else {
                            ToastUtil.show(VideoPlayListSeconderyEditActivity.this, R.string.remove_fail);
                        }
                    }
                });

                break;
            case R.id.favorite:
                PlayQueue.getInstance().setEnabled(true);
                if (listFragment != null && listFragment.adapter.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }

                // Adds the selection to set 3 and returns how many were added; 0 shows the
                // list_contains_video toast, and favorites are refreshed only when at least one
                // was added.
                int count = MediaQuery.addItemsToSet(3, listFragment.adapter.getSelectedItems());
                ToastUtil.show(this, count != 0 ? R.string.set_fav_tips : R.string.list_contains_video);

                if (count > 0) {
                    PlayerManager2.getInstance().refreshFavorites();
                }

                break;
            case R.id.hide:
                PlayQueue.getInstance().setEnabled(false);
                if (listFragment != null && listFragment.adapter.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                // Set id -14 opens the unlock dialog and any other id opens the lock dialog; both
                // get a new ArrayList copy of the selection.
                if (mediaSet.getId() == -14) {
                    VideoDialogs.showUnlockMediaDialog(this, new ArrayList<>(listFragment.adapter.getSelectedItems()), 1);
                } else {
                    VideoDialogs.showLockMediaDialog(this, new ArrayList<>(listFragment.adapter.getSelectedItems()), 1);
                }
                break;
            case R.id.share:
                PlayQueue.getInstance().setEnabled(true);
                if (listFragment != null && listFragment.adapter.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }

                List<MediaItem> selectedItems = listFragment.adapter.getSelectedItems();
                // Exactly one selected item goes to shareItem, and anything else goes to
                // shareItems with the whole list.
                if (ListUtil.size(selectedItems) == 1) {
                    ArrayUtils.shareItem(this, selectedItems.get(0));
                } else {
                    ArrayUtils.shareItems(this, selectedItems);
                }
                break;
        }
    }

    protected void onContentViewReady() {
        super.onContentViewReady();

        // When this screen shows set 3, the same set the favorite action adds to, the favorite
        // button is dimmed and gets no listener, so it does nothing.
        if (mediaSet.getId() == 3) {
            LinearLayout favoriteLayout = (LinearLayout) findViewById(R.id.favorite);
            ((ImageView) favoriteLayout.getChildAt(0)).setColorFilter(0x61000000);
            ((TextView) favoriteLayout.getChildAt(1)).setTextColor(ThemeManager.getInstance().getCurrentTheme().getTextColor());
        } else {
            findViewById(R.id.favorite).setOnClickListener(this);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void onDestroy() {
       super.onDestroy();
       // Reset runs on every destroy, including recreation after a configuration change.
       PlayQueue.getInstance().reset();
    }
}
