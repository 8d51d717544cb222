/*
 * Multi-select editor for the videos of one MediaSet. It hosts a VideoListFragment created with
 * the set, and its toolbar actions work on that fragment's selected items: lock or unlock, delete,
 * and a more menu. The set with id -14 gets the private menu and the unlock dialog, and every
 * other set gets lock. Each action sets PlayQueue's enabled flag, and onDestroy resets the queue.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import app.playback.MediaSetUtil;

import skin.ThemeManager;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import util.ToastUtil;

import app.video.ui.VideoListFragment;

import java.util.ArrayList;

import online.video.hd.videoplayer.R;

import app.video.panel.PlayQueue;

import app.dialog.CommonDialog;
import app.dialog.VideoItemMenu;

import menu.action.ActionTarget;

import app.video.dialog.VideoDialogs;

public class VideoEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it survives the activity being recreated. start sets it to true and nothing here
     * clears it. bindView reuses a restored fragment only when it is true.
     */
    private static boolean launchedWithSet;
    private CustomToolbarLayout toolbarLayout;
    private MediaSet mediaSet;
    private VideoListFragment listFragment;

    public static void start(Context context, MediaSet mediaSet) {
        launchedWithSet = true;
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("KEY_EDIT_SET", mediaSet);
        context.startActivity(intent);
    }

    public void updateTitle(int count) {
        // Counts 0 and 1 use the select_media string and any other count uses select_medias; for
        // example, 3 selected shows select_medias with 3.
        toolbarLayout.setTitle(count == 1 || count == 0 ? getString(R.string.select_media, count) : getString(R.string.select_medias, count));
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.initToolbar(this, getString(R.string.select_media, 0), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(VideoEditActivity.this);
            }
        });

        // A new fragment is always built. On a restore after start, the fragment the
        // FragmentManager restored under the class-name tag takes its place if it exists, so two
        // copies are not added.
        listFragment = VideoListFragment.newInstance(mediaSet, true);
        if (savedInstanceState == null || !launchedWithSet) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, listFragment,
                    VideoListFragment.class.getName()).commitAllowingStateLoss();
        } else {
            VideoListFragment restored = (VideoListFragment) getSupportFragmentManager()
                    .findFragmentByTag(VideoListFragment.class.getName());
            if (restored != null) {
                listFragment = restored;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_edit;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            mediaSet = getIntent().getParcelableExtra("KEY_EDIT_SET");
        }
        if (mediaSet == null) {
            // Without an extra, a fallback set from MediaSetUtil is used, so mediaSet is never
            // null in onClick or onCreateOptionsMenu.
            mediaSet = MediaSetUtil.newSongsSet(this, 1);
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_safe:
                // PlayQueue's flag is set before the empty-selection check, so it changes even
                // when only the toast is shown: off for lock and delete, on for the more menu.
                PlayQueue.getInstance().setEnabled(false);
                if (listFragment.adapter == null || listFragment.adapter.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                // The selected items are copied into a new ArrayList before they are handed to the
                // dialog.
                if (mediaSet.getId() == -14) {
                    VideoDialogs.showUnlockMediaDialog(this, new ArrayList<>(listFragment.adapter.getSelectedItems()),
                            1);
                } else {
                    VideoDialogs.showLockMediaDialog(this, new ArrayList<>(listFragment.adapter.getSelectedItems()),
                            1);
                }
                break;
            case R.id.iv_delete:
                PlayQueue.getInstance().setEnabled(false);
                if (listFragment.adapter == null || listFragment.adapter.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                // Delete goes through CommonDialog with an ActionTarget holding a copy of the
                // selection.
                CommonDialog.newInstanceWithData(1,
                        new ActionTarget().setItems(new ArrayList<>(listFragment.adapter.getSelectedItems()))).show(getSupportFragmentManager(), null);
                break;
            case R.id.main_title_image_more:
                PlayQueue.getInstance().setEnabled(true);
                if (listFragment.adapter == null || listFragment.adapter.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                new VideoItemMenu(this, mediaSet, listFragment.adapter.getSelectedItems()).show(v);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(mediaSet.getId() == -14 ? R.menu.menu_private_video_editor
                : R.menu.menu_activity_video_editor, menu);

        // The action views get this activity as their click listener, so their clicks arrive in
        // onClick by view id. For delete, the listener sits on the inner iv_delete view rather
        // than on the action view itself.
        View safeMenu = menu.findItem(R.id.menu_safe).getActionView();
        safeMenu.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(safeMenu);
        View deleteMenu = menu.findItem(R.id.menu_delete).getActionView();
        View viewDelete = deleteMenu.findViewById(R.id.iv_delete);
        viewDelete.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(viewDelete);

        View viewMore = menu.findItem(R.id.menu_more).getActionView().findViewById(R.id.main_title_image_more);
        viewMore.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(viewMore);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the play queue when the editor closes, after the enabled flag was changed by the
        // actions above.
        PlayQueue.getInstance().reset();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
