/*
 * Lets the user pick a video to convert to MP3, using a two-page ViewPager with a folder browser
 * on page 0 and a SelectMediaFragment on page 1. The toolbar holds a custom title view that swaps
 * between a title row and a search row. Each change in the search box is stored in searchText and
 * sent to the fragment currently shown, with search or filter depending on its type. Changing
 * pages sends the same text again, so both pages stay filtered the same way. selectedTab drives
 * the sort dialog choice and the back handling, which leaves folder view before closing the
 * screen. The query survives recreation through the saved state.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import adapter.PlayPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.MyTabLayout;

import app.media.ui.SelectMediaFragment;
import app.media.ui.VideoOrFolderFragment;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

import app.video.dialog.VideoFolderSortDialog;
import app.video.dialog.VideoSortDialog;

import playlist.PlaylistManager;

import skin.ThemeManager;

import util.KeyboardUtil;

import util.EditTextHelper;

public class ActivitySelectVideoToMp3 extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, TextWatcher,
        ViewPager.OnPageChangeListener {

    private TextView titleText;
    private LinearLayout titleLayout1;
    private LinearLayout titleLayout2;
    private EditText searchEdit;
    private CustomToolbarLayout toolbarLayout;

    private MyTabLayout tabLayout;
    private ViewPager viewPager;
    private PlayPagerAdapter pagerAdapter;
    /**
     * Updated only from tab selection; starts at 0.
     */
    private int selectedTab = 0;
    /**
     * Last page the query was applied to, so onPageSelected can skip repeats.
     */
    private int currentPage;
    /**
     * Current query; starts empty, is saved under "editString" and is given to the second page
     * when it is created.
     */
    private String searchText = "";
    private VideoOrFolderFragment folderVideoFragment;
    private SelectMediaFragment hideVideoFragment;


    public static void start(Context context) {
        Intent intent = new Intent(context, ActivitySelectVideoToMp3.class);
        context.startActivity(intent);
    }


    /**
     * Calls search on the folder fragment or filter on the media fragment; any other fragment, or
     * null, is ignored.
     */
    private void applySearchText(String text) {
        if (getCurrentFragment() instanceof VideoOrFolderFragment) {
            ((VideoOrFolderFragment) getCurrentFragment()).search(text);
        } else if (getCurrentFragment() instanceof SelectMediaFragment) {
            ((SelectMediaFragment) getCurrentFragment()).filter(text);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_select_layout;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        // The back icon goes through onBackPressed, so it also leaves folder view before closing.
        toolbarLayout.initToolbar(this, null, R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        View titleView = getLayoutInflater().inflate(R.layout.layout_select_media_title, null);
        // The title view fills the toolbar's width and sits at its end, centred vertically.
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbarLayout.getToolbar().addView(titleView, layoutParams);

        titleText = titleView.findViewById(R.id.title1_text);
        titleText.setText(R.string.lefy_menu_video_to_mp3);
        titleLayout1 = titleView.findViewById(R.id.layout_title1);
        titleLayout2 = titleView.findViewById(R.id.layout_title2);
        titleView.findViewById(R.id.title1_search).setOnClickListener(this);
        titleView.findViewById(R.id.title2_clear).setOnClickListener(this);
        titleView.findViewById(R.id.select_media_sort).setOnClickListener(this);
        titleView.findViewById(R.id.select_media_done).setOnClickListener(this);
        // The done button is wired up but hidden on this screen.
        titleView.findViewById(R.id.select_media_done).setVisibility(View.GONE);
        searchEdit = titleView.findViewById(R.id.title2_edittext);
        searchEdit.addTextChangedListener(this);
        // Black text on light themes and white otherwise, with hints at half alpha.
        searchEdit.setTextColor(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? Color.BLACK : Color.WHITE);
        searchEdit.setHintTextColor(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? util.ColorUtil.adjustAlpha(Color.BLACK, 0.5f) : util.ColorUtil.adjustAlpha(Color.WHITE, 0.5f));
        searchEdit.setHighlightColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor());


        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.select_media_view_pager);
        List<com.prisario.music.activity.base.BaseFragment> listFragment = new ArrayList<>(1);
        // Page 0 is the folder fragment and page 1 the media fragment; the tab titles below follow
        // the same order.
        listFragment.add(folderVideoFragment = VideoOrFolderFragment.newInstance(null));
        listFragment.add(hideVideoFragment = SelectMediaFragment.newInstance(null,null, searchText));

        ArrayList<String> list = new ArrayList<>(1);
        list.add(getString(R.string.folder_video));
        list.add(getString(R.string.hide_title_video));
        pagerAdapter = new PlayPagerAdapter(getSupportFragmentManager(), listFragment, list);
        // After recreation, the fragment manager may already hold the pager's fragments under the
        // adapter's tags, so the fields are pointed at those shown instances instead of the fresh
        // ones; this needs pagerAdapter built first.
        Fragment restoredFolder = findPagerFragment(0);
        if (restoredFolder instanceof VideoOrFolderFragment) {
            folderVideoFragment = (VideoOrFolderFragment) restoredFolder;
        }
        Fragment restoredVideo = findPagerFragment(1);
        if (restoredVideo instanceof SelectMediaFragment) {
            hideVideoFragment = (SelectMediaFragment) restoredVideo;
        }
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        // selectedTab is still 0 here, so the first page is shown.
        viewPager.setCurrentItem(selectedTab);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle bundle) {
        return super.interceptBeforeSetContentView(bundle);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Kept so onClick and onBackPressed know which page is active.
        selectedTab = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_media_sort:
                (selectedTab == 0 && folderVideoFragment.getType() == 0
                        ? new VideoFolderSortDialog(this) : new VideoSortDialog(this)).show(v);
                break;
            case R.id.title1_search:
                // Switches to the search row, gives the box focus and opens the keyboard.
                titleLayout1.setVisibility(View.GONE);
                titleLayout2.setVisibility(View.VISIBLE);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                KeyboardUtil.showKeyboard(searchEdit, this);
                EditTextHelper.setCursorColor(searchEdit, ThemeManager.getInstance().getCurrentTheme().getAccentColor());
                break;
            case R.id.title2_clear:
                // Clearing is two-step: with "abc" typed, the first press only empties the box and
                // stays in search mode; a second press on the empty box returns to the title row.
                if (searchEdit.getText().toString().trim().isEmpty()) {
                    titleLayout2.setVisibility(View.GONE);
                    titleLayout1.setVisibility(View.VISIBLE);
                }
                searchEdit.clearFocus();
                KeyboardUtil.hideKeyboard(searchEdit, this);
                // Setting empty text fires onTextChanged with "", which removes the filter from
                // the shown page.
                searchEdit.setText("");
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit immediately re-filters the current page.
        if (s != null) {
            searchText = s.toString();
            applySearchText(searchText);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears PlaylistManager when this screen is destroyed.
        PlaylistManager.getInstance().clear();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int poisition) {
        // Runs only on a real page change; getCurrentFragment already resolves to the new page, so
        // it receives the current query.
        if (poisition != currentPage) {
            applySearchText(searchText);
            currentPage = poisition;
        }
    }

    /**
     * Finds the shown fragment by the adapter's tag for the current item; returns null if the
     * lookup throws.
     */
    public Fragment getCurrentFragment() {
        try {
            return getSupportFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as getCurrentFragment but for a given position; used in bindView to reuse
     * restored fragments.
     */
    private Fragment findPagerFragment(int position) {
        try {
            return getSupportFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(viewPager.getId(), position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stores the query so onRestoreInstanceState can bring back search mode.
            outState.putString("editString", searchText);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // A non-empty restored query reopens the search row; the null checks cover views not
            // yet bound.
            searchText = savedInstanceState.getString("editString", "");
            if (!TextUtils.isEmpty(searchText)) {
                if (titleLayout1 != null) {
                    titleLayout1.setVisibility(View.GONE);
                }
                if (titleLayout2 != null) {
                    titleLayout2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On tab 0, when isFolder() is true, back calls showVideoList instead of closing the
        // screen.
        if (selectedTab == 0 && folderVideoFragment.isFolder()) {
            folderVideoFragment.showVideoList();
        } else {
            super.onBackPressed();
        }
    }

}
