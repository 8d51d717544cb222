/*
 * Lets the user pick videos for the media set passed in the intent under "set". Two pager pages, a
 * folder browser and an all-videos list, share the toolbar's search field: typing or switching
 * page sends the current text to the visible page. Ticked rows collect in the shared
 * PlaylistManager selection, which is cleared on a fresh start and on Done. Done either hands the
 * picks to FolderRenamer for set -14 or adds them to the set on a worker thread, then notifies the
 * player's listeners, shows the count and closes.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapter.PlayPagerAdapter;
import app.media.ui.SelectMediaFragment;
import app.media.ui.VideoOrFolderFragment;
import database.MediaQuery;
import folder.FolderRenamer;
import player.PlayerManager;
import playlist.PlaylistManager;
import thread.ThreadPool;
import util.MainThreadExecutor;
import util.ToastUtil;

import online.video.hd.videoplayer.R;

/**
 * Picks videos for a playlist (or the private folder, set -14): a folder tab and an all-videos tab
 * share one search field, rows are ticked into the PlaylistManager selection, and Done adds the
 * ticked videos to the set (into the private folder they move) and closes.
 */
public class ActivityAddVideoToPlayList extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Read from the intent in bindView; its name and id are used, so the extra must be present.
     */
    private MediaSet mediaSet;
    private View titleLayout1;
    private View titleLayout2;
    private EditText searchEdit;
    private ViewPager viewPager;
    private PlayPagerAdapter pagerAdapter;

    /**
     * start and open are the same entry point: both launch this screen with the set as the "set"
     * extra.
     */
    public static void start(Context context, MediaSet set) {
        context.startActivity(new Intent(context, ActivityAddVideoToPlayList.class).putExtra("set", set));
    }

    public static void open(Context context, MediaSet set) {
        start(context, set);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_select_layout;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // getParcelableExtra gives null without the extra, and the getName call below would then
        // throw.
        mediaSet = getIntent().getParcelableExtra("set");
        // The shared selection is cleared only on a fresh start, so ticks survive a recreation
        // such as a rotation.
        if (savedInstanceState == null) {
            PlaylistManager.getInstance().clear();
        }
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setBackNavigation(this, null);
        View titleView = getLayoutInflater().inflate(R.layout.layout_select_media_title, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title view fills the toolbar width and sits at its end, vertically centred.
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbarLayout.getToolbar().addView(titleView, layoutParams);
        titleView.<android.widget.TextView>findViewById(R.id.title1_text).setText(mediaSet.getName());
        titleLayout1 = titleView.findViewById(R.id.layout_title1);
        titleLayout2 = titleView.findViewById(R.id.layout_title2);
        titleView.findViewById(R.id.title1_search).setOnClickListener(this);
        titleView.findViewById(R.id.title2_clear).setOnClickListener(this);
        titleView.findViewById(R.id.select_media_sort).setVisibility(View.GONE);
        titleView.findViewById(R.id.select_media_done).setOnClickListener(this);
        searchEdit = titleView.findViewById(R.id.title2_edittext);
        searchEdit.addTextChangedListener(this);

        viewPager = findViewById(R.id.select_media_view_pager);
        // Page 0 is the folder browser and page 1 the all-videos list; the tab titles below must
        // keep the same order.
        List<Fragment> fragments = Arrays.<Fragment>asList(VideoOrFolderFragment.newInstance(mediaSet),
                SelectMediaFragment.newInstance(new MediaSet(-1), mediaSet, ""));
        pagerAdapter = new PlayPagerAdapter(getSupportFragmentManager(), fragments,
                Arrays.asList(getString(R.string.folder_video), getString(R.string.hide_title_video)));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page filters on its own, so switching pages applies the current search text
                // to the page now shown.
                search(searchEdit.getText().toString());
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }

    private void search(String text) {
        // Pager fragments are found by the tag the adapter builds from the pager id and position;
        // if that page has not been created yet the lookup gives null and nothing is filtered.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(viewPager.getId(), viewPager.getCurrentItem()));
        if (fragment instanceof VideoOrFolderFragment) {
            ((VideoOrFolderFragment) fragment).search(text);
        } else if (fragment instanceof SelectMediaFragment) {
            ((SelectMediaFragment) fragment).filter(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title1_search:
                titleLayout1.setVisibility(View.GONE);
                titleLayout2.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                break;
            case R.id.title2_clear:
                // A tap while there is text only clears it; a tap on an empty or all-space field
                // also closes the search bar and shows the plain title.
                if (searchEdit.getText().toString().trim().isEmpty()) {
                    titleLayout2.setVisibility(View.GONE);
                    titleLayout1.setVisibility(View.VISIBLE);
                }
                searchEdit.setText("");
                break;
            case R.id.select_media_done:
                addSelected();
                break;
        }
    }

    private void addSelected() {
        // The selection is copied before it is cleared, so the worker keeps its own list.
        final List<MediaItem> items = new ArrayList<>(PlaylistManager.getInstance().getItems());
        // Done with nothing ticked just closes.
        if (items.isEmpty()) {
            finish();
            return;
        }
        PlaylistManager.getInstance().clear();
        // For set -14 the videos go through FolderRenamer rather than the database add, and the
        // screen closes at once.
        if (mediaSet.getId() == -14) {
            FolderRenamer.renameFolder(this, items, null, false);
            finish();
            return;
        }
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the returned count picks the singular message for 1
                // and the plural one otherwise, e.g. 3 gives the plural text with 3.
                final int count = MediaQuery.addItemsToSet(mediaSet.getId(), items);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Back on the main thread: tells the player's listeners the list changed,
                        // then shows the message and closes.
                        PlayerManager.getInstance().notifyListChanged();
                        ToastUtil.show(ActivityAddVideoToPlayList.this, getString(count == 1
                                ? R.string.single_video_add_to_list : R.string.multy_video_add_to_list, count));
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(viewPager.getId(), viewPager.getCurrentItem()));
        // When the folder page reports isFolder, Back calls showVideoList on it instead of closing
        // the screen.
        if (fragment instanceof VideoOrFolderFragment && ((VideoOrFolderFragment) fragment).isFolder()) {
            ((VideoOrFolderFragment) fragment).showVideoList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke filters the visible page straight away.
        search(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
