/*
 * Builds a screen of online video shortcuts where each tap opens WebVideoActivity with a URL and a
 * title resource from parallel arrays in OnlineUrls, or opens UrlListActivity with a list key.
 * bindViews makes the fragment the click listener for every tile, and onClick maps each view id to
 * its array slot. The sports and 360 VR rows are reordered by use: a tap saves a reordered URL
 * list through VideoPrefs. On each resume, loadSelections rebuilds sportsNames/sportsIds and
 * vrNames/vrIds, and refreshLabels then writes the titles into the six retained TextViews of each
 * row. refreshLabels therefore needs bindViews to have run first, and labels only change on the
 * next resume.
 */
package app.video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdConfig;
import app.playback.ArrayUtils;
import app.playback.OnlineUrls;
import skin.ThemeManager;
import util.ViewUtils;
import app.videoplayer.prefs.VideoPrefs;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.UrlListActivity;
import com.prisario.videoyoutube.activity.WebVideoActivity;
import com.prisario.music.view.AppWallView;

import java.util.Locale;

import online.video.hd.videoplayer.R;

/**
 * The fragment is its own View.OnClickListener, so one switch in onClick serves every tile. A new
 * tile needs both a setOnClickListener call in bindViews and a case in onClick, or its taps do
 * nothing.
 */
public class OnlineVideoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Returns a fresh instance with no arguments Bundle; the row contents are rebuilt from
     * VideoPrefs and OnlineUrls on resume.
     */
    public static OnlineVideoFragment newInstance() {
        return new OnlineVideoFragment();
    }

    /**
     * Wires click handling for every tile and keeps references only to the twelve TextViews whose
     * text refreshLabels later replaces. The other tiles keep their layout labels, so they are
     * looked up, given the listener and not stored. Each id must exist in fragment_online, or the
     * chained setOnClickListener call throws NullPointerException.
     */
    private void bindViews(View rootView) {
        rootView.findViewById(R.id.online_vr).setOnClickListener(this);
        // The same id is looked up twice, once to keep the TextView and once to attach the
        // listener; both calls return the same view.
        vrFeaturedText = (TextView) rootView.findViewById(R.id.vr_featured);
        rootView.findViewById(R.id.vr_featured).setOnClickListener(this);
        vrFirstViewText = (TextView) rootView.findViewById(R.id.vr_first_view);
        rootView.findViewById(R.id.vr_first_view).setOnClickListener(this);
        vr180Text = (TextView) rootView.findViewById(R.id.vr_180);
        rootView.findViewById(R.id.vr_180).setOnClickListener(this);
        vrSurfText = (TextView) rootView.findViewById(R.id.vr_surf);
        rootView.findViewById(R.id.vr_surf).setOnClickListener(this);
        vrSportText = (TextView) rootView.findViewById(R.id.vr_sport);
        rootView.findViewById(R.id.vr_sport).setOnClickListener(this);
        vrGamingText = (TextView) rootView.findViewById(R.id.vr_gaming);
        rootView.findViewById(R.id.vr_gaming).setOnClickListener(this);
        // Opens the full sports list rather than a single stream; see the KEY_SPORTS case in
        // onClick.
        rootView.findViewById(R.id.online_sports_list).setOnClickListener(this);

        basketballText = (TextView) rootView.findViewById(R.id.sports_basketball);
        rootView.findViewById(R.id.sports_basketball).setOnClickListener(this);
        soccerText = (TextView) rootView.findViewById(R.id.sports_soccer);
        rootView.findViewById(R.id.sports_soccer).setOnClickListener(this);
        motorText = (TextView) rootView.findViewById(R.id.sports_motor);
        rootView.findViewById(R.id.sports_motor).setOnClickListener(this);
        baseballText = (TextView) rootView.findViewById(R.id.sports_baseball);
        rootView.findViewById(R.id.sports_baseball).setOnClickListener(this);
        americanFootballText = (TextView) rootView.findViewById(R.id.sports_american_football);
        rootView.findViewById(R.id.sports_american_football).setOnClickListener(this);
        sportsTechText = (TextView) rootView.findViewById(R.id.sports_tech);
        rootView.findViewById(R.id.sports_tech).setOnClickListener(this);

        rootView.findViewById(R.id.online_lives).setOnClickListener(this);
        rootView.findViewById(R.id.lives_news).setOnClickListener(this);
        rootView.findViewById(R.id.lives_animals).setOnClickListener(this);
        rootView.findViewById(R.id.lives_sports).setOnClickListener(this);
        rootView.findViewById(R.id.lives_gaming).setOnClickListener(this);
        rootView.findViewById(R.id.lives_tech).setOnClickListener(this);

        rootView.findViewById(R.id.news_sports).setOnClickListener(this);
        rootView.findViewById(R.id.news_entertainment).setOnClickListener(this);
        rootView.findViewById(R.id.news_finance).setOnClickListener(this);
        rootView.findViewById(R.id.news_tech).setOnClickListener(this);
        rootView.findViewById(R.id.news_science).setOnClickListener(this);
        rootView.findViewById(R.id.news_inter).setOnClickListener(this);
        rootView.findViewById(R.id.news_domestic).setOnClickListener(this);
        rootView.findViewById(R.id.news_health).setOnClickListener(this);

        // The five music tiles are ImageViews that also go through ViewUtils.applyImageStyle. One
        // local variable is reused for all five because none is needed after binding.
        ImageView mImageView = (ImageView) rootView.findViewById(R.id.new_music);
        mImageView.setOnClickListener(this);
        ViewUtils.applyImageStyle(mImageView);

        mImageView = (ImageView) rootView.findViewById(R.id.discovery_music);
        mImageView.setOnClickListener(this);
        ViewUtils.applyImageStyle(mImageView);

        mImageView = (ImageView) rootView.findViewById(R.id.music_hip_hop);
        mImageView.setOnClickListener(this);
        ViewUtils.applyImageStyle(mImageView);

        mImageView = (ImageView) rootView.findViewById(R.id.popular_genres);
        mImageView.setOnClickListener(this);
        ViewUtils.applyImageStyle(mImageView);

        mImageView = (ImageView) rootView.findViewById(R.id.music_hot_list);
        mImageView.setOnClickListener(this);
        ViewUtils.applyImageStyle(mImageView);

        rootView.findViewById(R.id.online_trending).setOnClickListener(this);
        rootView.findViewById(R.id.online_funniest).setOnClickListener(this);
        rootView.findViewById(R.id.online_pop_music).setOnClickListener(this);
        rootView.findViewById(R.id.online_tv_show).setOnClickListener(this);
        rootView.findViewById(R.id.online_trailer).setOnClickListener(this);
        rootView.findViewById(R.id.online_sports).setOnClickListener(this);
        rootView.findViewById(R.id.online_pet_daily).setOnClickListener(this);
        rootView.findViewById(R.id.online_sociality).setOnClickListener(this);
        rootView.findViewById(R.id.online_good_taste).setOnClickListener(this);
        rootView.findViewById(R.id.online_learning).setOnClickListener(this);
    }

    /**
     * Sets the label size of the news and featured tiles from the language code alone: "en" gives
     * 12 and anything else gives 14, in scaled pixels, since the one-argument setTextSize uses sp.
     * Locale.getLanguage returns only the language part, so en_US and en_GB both yield "en" and
     * get 12, while zh_CN yields "zh" and gets 14. The sports, VR, live and music tiles are not
     * changed here.
     */
    private void applyTextSize(View rootView, String lang) {
        TextView newsSportsText = (TextView) rootView.findViewById(R.id.news_sports_text);
        TextView newsEntertainmentText = (TextView) rootView.findViewById(R.id.news_entertainment_text);
        TextView newsFinanceText = (TextView) rootView.findViewById(R.id.news_finance_text);
        TextView newsTechText = (TextView) rootView.findViewById(R.id.news_tech_text);
        TextView newsScienceText = (TextView) rootView.findViewById(R.id.news_science_text);
        TextView newsInterText = (TextView) rootView.findViewById(R.id.news_inter_text);
        TextView newsDomesticText = (TextView) rootView.findViewById(R.id.news_domestic_text);
        TextView newsHealthText = (TextView) rootView.findViewById(R.id.news_health_text);
        TextView onlineTrendingText = (TextView) rootView.findViewById(R.id.online_trending_text);
        TextView onlineFunniestText = (TextView) rootView.findViewById(R.id.online_funniest_text);
        TextView onlinePopMusicText = (TextView) rootView.findViewById(R.id.online_pop_music_text);
        TextView onlineTvShowText = (TextView) rootView.findViewById(R.id.online_tv_show_text);
        TextView onlineTrailerText = (TextView) rootView.findViewById(R.id.online_trailer_text);
        TextView onlineSportsText = (TextView) rootView.findViewById(R.id.online_sports_text);
        TextView onlinePetDailyText = (TextView) rootView.findViewById(R.id.online_pet_daily_text);
        TextView onlineSocialityText = (TextView) rootView.findViewById(R.id.online_sociality_text);
        TextView onlineGoodTasteText = (TextView) rootView.findViewById(R.id.online_good_taste_text);
        TextView onlineLearningText = (TextView) rootView.findViewById(R.id.online_learning_text);
        // The comparison is exact and case-sensitive; Locale.getLanguage returns a lowercase code,
        // so "en" matches every English locale.
        if (lang.equals("en")) {
            newsSportsText.setTextSize(12);
            newsEntertainmentText.setTextSize(12);
            newsFinanceText.setTextSize(12);
            newsTechText.setTextSize(12);
            newsScienceText.setTextSize(12);
            newsInterText.setTextSize(12);
            newsDomesticText.setTextSize(12);
            newsHealthText.setTextSize(12);
            onlineTrendingText.setTextSize(12);
            onlineFunniestText.setTextSize(12);
            onlinePopMusicText.setTextSize(12);
            onlineTvShowText.setTextSize(12);
            onlineTrailerText.setTextSize(12);
            onlineSportsText.setTextSize(12);
            onlinePetDailyText.setTextSize(12);
            onlineSocialityText.setTextSize(12);
            onlineGoodTasteText.setTextSize(12);
            onlineLearningText.setTextSize(12);
        } else {
            newsSportsText.setTextSize(14);
            newsEntertainmentText.setTextSize(14);
            newsFinanceText.setTextSize(14);
            newsTechText.setTextSize(14);
            newsScienceText.setTextSize(14);
            newsInterText.setTextSize(14);
            newsDomesticText.setTextSize(14);
            newsHealthText.setTextSize(14);
            onlineTrendingText.setTextSize(14);
            onlineFunniestText.setTextSize(14);
            onlinePopMusicText.setTextSize(14);
            onlineTvShowText.setTextSize(14);
            onlineTrailerText.setTextSize(14);
            onlineSportsText.setTextSize(14);
            onlinePetDailyText.setTextSize(14);
            onlineSocialityText.setTextSize(14);
            onlineGoodTasteText.setTextSize(14);
            onlineLearningText.setTextSize(14);
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout holding every id that bindViews and applyTextSize look up.
        return R.layout.fragment_online;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater layoutInflater, Bundle bundle) {
        // Needed so the menu callbacks, including onPrepareOptionsMenu below, are invoked for this
        // fragment.
        setHasOptionsMenu(true);
        CustomToolbarLayout toolbarLayout = (CustomToolbarLayout) rootView.findViewById(R.id.custom_toolbar_layout);
        // Casts activity to BaseActivity, so the host must be one; the toolbar title is the
        // video_left_menu_online string.
        toolbarLayout.setBackNavigation((BaseActivity) activity, activity.getString(R.string.video_left_menu_online));
        // Must run before the first refreshLabels call. refreshLabels writes to the TextView
        // fields assigned here and would throw NullPointerException while they are still null.
        bindViews(rootView);
        // Reads the default locale once, at view creation; a later locale change does not resize
        // labels on an existing view.
        applyTextSize(rootView, Locale.getDefault().getLanguage());
    }

    /**
     * Fills the parallel slot arrays for the two reorderable rows: slot i holds a URL in
     * sportsNames (or vrNames) and that URL's int title resource in sportsIds (or vrIds). With no
     * saved order, slot i copies entry i of the OnlineUrls tables. With a saved order, the URL
     * comes from VideoPrefs and the title is found by the URL's position in the table, not by the
     * slot, so each title matches its URL. Example: if the saved list has at slot 0 the URL found
     * at index 3 of OnlineUrls.sportsUrls, slot 0 gets sportsTitles[3].
     */
    public void loadSelections() {
        // A null from the single-value getter selects the default table order for the whole row.
        if (VideoPrefs.getInstance().getOnlineSportsUrl() == null) {
            for (int i = 0; i < sportsCount; i++) {
                sportsNames[i] = OnlineUrls.sportsUrls[i];
                sportsIds[i] = OnlineUrls.sportsTitles[i];
            }
        } else {
            for (int i = 0; i < sportsCount; i++) {
                // The saved list is fetched again for each slot and read at index i, so it must
                // hold at least sportsCount entries.
                sportsNames[i] = VideoPrefs.getInstance().getOnlineSportsUrls(sportsCount)[i];
                // Title lookup relies on each saved URL being present in OnlineUrls.sportsUrls. A
                // saved URL no longer in the table is replaced by the default entry at its slot.
                int k = ArrayUtils.indexOf(OnlineUrls.sportsUrls, sportsNames[i]);
                if (k < 0) {
                    sportsNames[i] = OnlineUrls.sportsUrls[i];
                    k = i;
                }
                // k is either the URL's index in the table or, after the fallback, i itself.
                // sportsTitles must be at least as long as sportsUrls for this lookup to stay in
                // range.
                sportsIds[i] = OnlineUrls.sportsTitles[k];
            }
        }
        // Same two paths as the sports block, applied to the VR row with OnlineUrls.video360Urls,
        // video360Titles and the saved VR list.
        if (VideoPrefs.getInstance().getOnlineVrUrl() == null) {
            for (int i = 0; i < vrCount; i++) {
                vrNames[i] = OnlineUrls.video360Urls[i];
                vrIds[i] = OnlineUrls.video360Titles[i];
            }
        } else {
            for (int i = 0; i < vrCount; i++) {
                vrNames[i] = VideoPrefs.getInstance().getOnlineVrUrls(vrCount)[i];
                // As in the sports loop, a saved URL missing from video360Urls is replaced by the
                // default URL at slot i, and its title index becomes i.
                int k = ArrayUtils.indexOf(OnlineUrls.video360Urls, vrNames[i]);
                if (k < 0) {
                    vrNames[i] = OnlineUrls.video360Urls[i];
                    k = i;
                }
                vrIds[i] = OnlineUrls.video360Titles[k];
            }
        }
    }

    /**
     * Copies the title resources of slots 0 to 5 into the six labels of each row, so slot order
     * sets the visible order. The tile bound to vr_featured shows whatever title is in slot 0,
     * which after a reorder may be another category. Both rows need at least six slots, or
     * sportsIds or vrIds is indexed out of range. setText(int) treats each value as a string
     * resource id.
     */
    public void refreshLabels() {
        basketballText.setText(sportsIds[0]);
        soccerText.setText(sportsIds[1]);
        motorText.setText(sportsIds[2]);
        baseballText.setText(sportsIds[3]);
        americanFootballText.setText(sportsIds[4]);
        sportsTechText.setText(sportsIds[5]);

        vrFeaturedText.setText(vrIds[0]);
        vrFirstViewText.setText(vrIds[1]);
        vr180Text.setText(vrIds[2]);
        vrSurfText.setText(vrIds[3]);
        vrSportText.setText(vrIds[4]);
        vrGamingText.setText(vrIds[5]);
    }

    /**
     * Dispatches on the clicked view's id. Live, news, music and featured tiles use fixed indices
     * into OnlineUrls arrays, so each URL array and its title array must stay aligned index by
     * index. Sports and VR tiles read the current slot arrays and then save a new order. The three
     * list tiles open UrlListActivity with a key string, and an id with no case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the full live list; the key string is passed unchanged to UrlListActivity.
            case R.id.online_lives:
                UrlListActivity.start(activity, "KEY_LIVE");
                break;
            case R.id.lives_news:
                // Live tiles map to the same index, 0 to 4, in both liveUrls and liveTitles.
                WebVideoActivity.start(activity, OnlineUrls.liveUrls[0], OnlineUrls.liveTitles[0]);
                break;
            case R.id.lives_animals:
                WebVideoActivity.start(activity, OnlineUrls.liveUrls[1], OnlineUrls.liveTitles[1]);
                break;
            case R.id.lives_sports:
                WebVideoActivity.start(activity, OnlineUrls.liveUrls[2], OnlineUrls.liveTitles[2]);
                break;
            case R.id.lives_gaming:
                WebVideoActivity.start(activity, OnlineUrls.liveUrls[3], OnlineUrls.liveTitles[3]);
                break;
            case R.id.lives_tech:
                WebVideoActivity.start(activity, OnlineUrls.liveUrls[4], OnlineUrls.liveTitles[4]);
                break;
            case R.id.news_sports:
                // News tiles map to slots 0 to 7 of newsUrls and newsTitles, in the order they are
                // bound in bindViews.
                WebVideoActivity.start(activity, OnlineUrls.newsUrls[0], OnlineUrls.newsTitles[0]);
                break;
            case R.id.news_entertainment:
                WebVideoActivity.start(activity, OnlineUrls.newsUrls[1], OnlineUrls.newsTitles[1]);
                break;
            case R.id.news_finance:
                WebVideoActivity.start(activity, OnlineUrls.newsUrls[2], OnlineUrls.newsTitles[2]);
                break;
            case R.id.news_tech:
                WebVideoActivity.start(activity, OnlineUrls.newsUrls[3], OnlineUrls.newsTitles[3]);
                break;
            case R.id.news_science:
                WebVideoActivity.start(activity, OnlineUrls.newsUrls[4], OnlineUrls.newsTitles[4]);
                break;
            case R.id.news_inter:
                WebVideoActivity.start(activity, OnlineUrls.newsUrls[5], OnlineUrls.newsTitles[5]);
                break;
            case R.id.news_domestic:
                WebVideoActivity.start(activity, OnlineUrls.newsUrls[6], OnlineUrls.newsTitles[6]);
                break;
            case R.id.news_health:
                WebVideoActivity.start(activity, OnlineUrls.newsUrls[7], OnlineUrls.newsTitles[7]);
                break;
            case R.id.new_music:
                // Music tiles take URLs from musicShelfUrls and titles from musicTitles, slots 0
                // to 4 in both.
                WebVideoActivity.start(activity, OnlineUrls.musicShelfUrls[0], OnlineUrls.musicTitles[0]);
                break;
            case R.id.discovery_music:
                WebVideoActivity.start(activity, OnlineUrls.musicShelfUrls[1], OnlineUrls.musicTitles[1]);
                break;
            case R.id.music_hip_hop:
                WebVideoActivity.start(activity, OnlineUrls.musicShelfUrls[2], OnlineUrls.musicTitles[2]);
                break;
            case R.id.popular_genres:
                WebVideoActivity.start(activity, OnlineUrls.musicShelfUrls[3], OnlineUrls.musicTitles[3]);
                break;
            case R.id.music_hot_list:
                WebVideoActivity.start(activity, OnlineUrls.musicShelfUrls[4], OnlineUrls.musicTitles[4]);
                break;
            case R.id.online_trending:
                // Featured tiles cover slots 0 to 9 of featuredUrls and featuredTitles, so both
                // arrays need at least ten entries.
                WebVideoActivity.start(activity, OnlineUrls.featuredUrls[0], OnlineUrls.featuredTitles[0]);
                break;
            case R.id.online_funniest:
                WebVideoActivity.start(activity, OnlineUrls.featuredUrls[1], OnlineUrls.featuredTitles[1]);
                break;
            case R.id.online_pop_music:
                WebVideoActivity.start(activity, OnlineUrls.featuredUrls[2], OnlineUrls.featuredTitles[2]);
                break;
            case R.id.online_tv_show:
                WebVideoActivity.start(activity, OnlineUrls.featuredUrls[3], OnlineUrls.featuredTitles[3]);
                break;
            case R.id.online_trailer:
                WebVideoActivity.start(activity, OnlineUrls.featuredUrls[4], OnlineUrls.featuredTitles[4]);
                break;
            case R.id.online_sports:
                WebVideoActivity.start(activity, OnlineUrls.featuredUrls[5], OnlineUrls.featuredTitles[5]);
                break;
            case R.id.online_pet_daily:
                WebVideoActivity.start(activity, OnlineUrls.featuredUrls[6], OnlineUrls.featuredTitles[6]);
                break;
            case R.id.online_sociality:
                WebVideoActivity.start(activity, OnlineUrls.featuredUrls[7], OnlineUrls.featuredTitles[7]);
                break;
            case R.id.online_good_taste:
                WebVideoActivity.start(activity, OnlineUrls.featuredUrls[8], OnlineUrls.featuredTitles[8]);
                break;
            case R.id.online_learning:
                WebVideoActivity.start(activity, OnlineUrls.featuredUrls[9], OnlineUrls.featuredTitles[9]);
                break;
            case R.id.sports_basketball:
                // Plays the URL now in slot 0 with its title, then saves the result of
                // ArrayUtils.moveToFront for the tapped URL. The base list is the default table
                // when nothing is saved, and the saved list otherwise. Labels are not refreshed
                // here: the new order appears once loadSelections and refreshLabels run in the
                // next onResume.
                WebVideoActivity.start(activity, sportsNames[0], sportsIds[0]);
                if (VideoPrefs.getInstance().getOnlineSportsUrl() == null) {
                    VideoPrefs.getInstance().setOnlineSportsUrls(ArrayUtils.moveToFront(OnlineUrls.sportsUrls, sportsNames[0]));
                } else {
                    VideoPrefs.getInstance().setOnlineSportsUrls(ArrayUtils.moveToFront(VideoPrefs.getInstance().getOnlineSportsUrls(sportsCount), sportsNames[0]));
                }
                break;
            case R.id.sports_soccer:
                // Same pattern as the basketball case for slot 1; each sports case differs only in
                // its slot index.
                WebVideoActivity.start(activity, sportsNames[1], sportsIds[1]);
                if (VideoPrefs.getInstance().getOnlineSportsUrl() == null) {
                    VideoPrefs.getInstance().setOnlineSportsUrls(ArrayUtils.moveToFront(OnlineUrls.sportsUrls, sportsNames[1]));
                } else {
                    VideoPrefs.getInstance().setOnlineSportsUrls(ArrayUtils.moveToFront(VideoPrefs.getInstance().getOnlineSportsUrls(sportsCount), sportsNames[1]));
                }
                break;
            case R.id.sports_motor:
                WebVideoActivity.start(activity, sportsNames[2], sportsIds[2]);
                if (VideoPrefs.getInstance().getOnlineSportsUrl() == null) {
                    VideoPrefs.getInstance().setOnlineSportsUrls(ArrayUtils.moveToFront(OnlineUrls.sportsUrls, sportsNames[2]));
                } else {
                    VideoPrefs.getInstance().setOnlineSportsUrls(ArrayUtils.moveToFront(VideoPrefs.getInstance().getOnlineSportsUrls(sportsCount), sportsNames[2]));
                }
                break;
            case R.id.sports_baseball:
                WebVideoActivity.start(activity, sportsNames[3], sportsIds[3]);
                if (VideoPrefs.getInstance().getOnlineSportsUrl() == null) {
                    VideoPrefs.getInstance().setOnlineSportsUrls(ArrayUtils.moveToFront(OnlineUrls.sportsUrls, sportsNames[3]));
                } else {
                    VideoPrefs.getInstance().setOnlineSportsUrls(ArrayUtils.moveToFront(VideoPrefs.getInstance().getOnlineSportsUrls(sportsCount), sportsNames[3]));
                }
                break;
            case R.id.sports_american_football:
                WebVideoActivity.start(activity, sportsNames[4], sportsIds[4]);
                if (VideoPrefs.getInstance().getOnlineSportsUrl() == null) {
                    VideoPrefs.getInstance().setOnlineSportsUrls(ArrayUtils.moveToFront(OnlineUrls.sportsUrls, sportsNames[4]));
                } else {
                    VideoPrefs.getInstance().setOnlineSportsUrls(ArrayUtils.moveToFront(VideoPrefs.getInstance().getOnlineSportsUrls(sportsCount), sportsNames[4]));
                }
                break;
            case R.id.sports_tech:
                WebVideoActivity.start(activity, sportsNames[5], sportsIds[5]);
                if (VideoPrefs.getInstance().getOnlineSportsUrl() == null) {
                    VideoPrefs.getInstance().setOnlineSportsUrls(ArrayUtils.moveToFront(OnlineUrls.sportsUrls, sportsNames[5]));
                } else {
                    VideoPrefs.getInstance().setOnlineSportsUrls(ArrayUtils.moveToFront(VideoPrefs.getInstance().getOnlineSportsUrls(sportsCount), sportsNames[5]));
                }
                break;
            case R.id.online_vr:
                // Opens the VR list with the key "KEY_UR", passed unchanged.
                UrlListActivity.start(activity, "KEY_UR");
                break;
            case R.id.vr_featured:
                // VR counterpart of the sports cases: plays slot 0 of vrNames, then saves the
                // moveToFront result over video360Urls or the saved VR list, depending on whether
                // a VR order is saved.
                WebVideoActivity.start(activity, vrNames[0], vrIds[0]);
                if (VideoPrefs.getInstance().getOnlineVrUrl() == null) {
                    VideoPrefs.getInstance().setOnlineVrUrls(ArrayUtils.moveToFront(OnlineUrls.video360Urls, vrNames[0]));
                } else {
                    VideoPrefs.getInstance().setOnlineVrUrls(ArrayUtils.moveToFront(VideoPrefs.getInstance().getOnlineVrUrls(vrCount), vrNames[0]));
                }
                break;
            case R.id.vr_first_view:
                // Slot 1 of the VR row; the remaining VR cases repeat this for slots 2 to 5.
                WebVideoActivity.start(activity, vrNames[1], vrIds[1]);
                if (VideoPrefs.getInstance().getOnlineVrUrl() == null) {
                    VideoPrefs.getInstance().setOnlineVrUrls(ArrayUtils.moveToFront(OnlineUrls.video360Urls, vrNames[1]));
                } else {
                    VideoPrefs.getInstance().setOnlineVrUrls(ArrayUtils.moveToFront(VideoPrefs.getInstance().getOnlineVrUrls(vrCount), vrNames[1]));
                }
                break;
            case R.id.vr_180:
                WebVideoActivity.start(activity, vrNames[2], vrIds[2]);
                if (VideoPrefs.getInstance().getOnlineVrUrl() == null) {
                    VideoPrefs.getInstance().setOnlineVrUrls(ArrayUtils.moveToFront(OnlineUrls.video360Urls, vrNames[2]));
                } else {
                    VideoPrefs.getInstance().setOnlineVrUrls(ArrayUtils.moveToFront(VideoPrefs.getInstance().getOnlineVrUrls(vrCount), vrNames[2]));
                }
                break;
            case R.id.vr_surf:
                WebVideoActivity.start(activity, vrNames[3], vrIds[3]);
                if (VideoPrefs.getInstance().getOnlineVrUrl() == null) {
                    VideoPrefs.getInstance().setOnlineVrUrls(ArrayUtils.moveToFront(OnlineUrls.video360Urls, vrNames[3]));
                } else {
                    VideoPrefs.getInstance().setOnlineVrUrls(ArrayUtils.moveToFront(VideoPrefs.getInstance().getOnlineVrUrls(vrCount), vrNames[3]));
                }
                break;
            case R.id.vr_sport:
                WebVideoActivity.start(activity, vrNames[4], vrIds[4]);
                if (VideoPrefs.getInstance().getOnlineVrUrl() == null) {
                    VideoPrefs.getInstance().setOnlineVrUrls(ArrayUtils.moveToFront(OnlineUrls.video360Urls, vrNames[4]));
                } else {
                    VideoPrefs.getInstance().setOnlineVrUrls(ArrayUtils.moveToFront(VideoPrefs.getInstance().getOnlineVrUrls(vrCount), vrNames[4]));
                }
                break;
            case R.id.vr_gaming:
                WebVideoActivity.start(activity, vrNames[5], vrIds[5]);
                if (VideoPrefs.getInstance().getOnlineVrUrl() == null) {
                    VideoPrefs.getInstance().setOnlineVrUrls(ArrayUtils.moveToFront(OnlineUrls.video360Urls, vrNames[5]));
                } else {
                    VideoPrefs.getInstance().setOnlineVrUrls(ArrayUtils.moveToFront(VideoPrefs.getInstance().getOnlineVrUrls(vrCount), vrNames[5]));
                }
                break;
            case R.id.online_sports_list:
                // Opens the sports list with the key "KEY_SPORTS", passed unchanged.
                UrlListActivity.start(activity, "KEY_SPORTS");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // Clears items from an earlier prepare, so inflating again does not add a second copy of
        // each item.
        menu.clear();
        activity.getMenuInflater().inflate(R.menu.menu_fragment_online, menu);
        // Visibility follows the static AdConfig.showAppWall flag, read on each prepare.
        menu.findItem(R.id.menu_appwall).setVisible(AdConfig.showAppWall);
        // getActionView returns null when the item has no action view, which is why the refresh
        // below is posted only when appWallView is non-null.
        final AppWallView appWallView = (AppWallView) menu.findItem(R.id.menu_appwall).getActionView();
        ThemeManager.getInstance().applyTheme(appWallView);
        if (appWallView != null)
            appWallView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appWallView.refresh();
                }
            }, 300);
    }

    @Override
    public void onResume() {
        // Reloads the slot arrays and rewrites the labels on every resume. This is how an order
        // saved by a sports or VR tap shows up after returning from WebVideoActivity.
        super.onResume();
        // Must come before refreshLabels: on the first resume the int arrays still hold zeros, and
        // 0 is not a valid resource id for setText.
        loadSelections();
        refreshLabels();
    }

    // Sports
    public TextView basketballText;
    /**
     * Labels for sports slots 1 to 5 (basketballText above holds slot 0); bindViews assigns all
     * six and refreshLabels rewrites them.
     */
    public TextView soccerText;
    public TextView motorText;
    public TextView baseballText;
    public TextView americanFootballText;
    public TextView sportsTechText;

    /**
     * Length of both sports slot arrays, taken from the default URL table when the instance is
     * created; refreshLabels reads six slots from them.
     */
    private final int sportsCount = OnlineUrls.sportsUrls.length;
    /**
     * Slot i holds the URL that the sports tile at position i plays.
     */
    private String[] sportsNames = new String[sportsCount];
    /**
     * Slot i holds the title's string resource id for the URL in sportsNames[i]; entries stay 0
     * until loadSelections fills them.
     */
    private int[] sportsIds = new int[sportsCount];

    // 360 VR
    public TextView vrFeaturedText;
    /**
     * VR labels for slots 1 to 5, with vrFeaturedText above for slot 0.
     */
    public TextView vrFirstViewText;
    public TextView vr180Text;
    public TextView vrSurfText;
    public TextView vrSportText;
    public TextView vrGamingText;

    /**
     * Length of the VR slot arrays, from OnlineUrls.video360Urls; refreshLabels likewise reads six
     * slots from them.
     */
    private final int vrCount = OnlineUrls.video360Urls.length;
    /**
     * URL for each VR slot, parallel to vrIds below, which holds the title resource for the same
     * slot.
     */
    private String[] vrNames = new String[vrCount];
    private int[] vrIds = new int[vrCount];
}
