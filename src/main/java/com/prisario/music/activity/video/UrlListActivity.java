/*
 * Shows a list of online video titles for one category, chosen by the "KEY_URL" extra, and opens
 * the tapped entry in WebVideoActivity. On every resume, loadSavedSelection rebuilds the sports
 * and 360 URL/title arrays from the lists stored in VideoPrefs, or from the OnlineUrls defaults
 * when none are stored. initData then fills the category's title list and builds a new UrlAdapter,
 * and refreshList puts that adapter on the ListView. onItemClick uses currentCategory, set in
 * initData, to decide which arrays the clicked position indexes. For sports and 360 entries, a
 * click also writes the tapped URL back into VideoPrefs, and the next resume reads that stored
 * list.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.playback.ArrayUtils;
import app.playback.OnlineUrls;

import skin.ThemeManager;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.videoyoutube.activity.WebVideoActivity;
import com.lb.library.AndroidUtil;

import app.videoplayer.prefs.VideoPrefs;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;

public class UrlListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private CustomToolbarLayout toolbarLayout;
	private ListView listView;
	private UrlAdapter adapter;
	/**
	 * Raw lists of display titles, one per category; initData clears the active one and refills it
	 * each time.
	 */
	private List liveItems = new ArrayList<>(), sportsItems = new ArrayList<>(), vodItems = new ArrayList<>();

	// 0=liveVideo ,1=sportsVideo，2=vodVideo
	private int currentCategory = -1;

	//记录每个分类的URL和title
	public final int sportsCount = OnlineUrls.sportsUrls.length;
	/**
	 * Array sizes are fixed here from the OnlineUrls lengths; the saved lists are always read back
	 * at exactly these sizes.
	 */
	public final int vodCount = OnlineUrls.video360Urls.length;
	/**
	 * Parallel arrays: sportsKeys[i] is the URL opened for row i and sportsTitleIds[i] is its
	 * title resource, and the same holds for the vod pair; onItemClick relies on the same index in
	 * both.
	 */
	public String[] sportsKeys = new String[sportsCount], vodKeys = new String[vodCount];
	public int[] sportsTitleIds = new int[sportsCount], vodTitleIds = new int[vodCount];

	/**
	 * The category should be "KEY_LIVE", "KEY_SPORTS" or "KEY_UR"; any other string matches no
	 * case in initData, so no new adapter is built.
	 */
	public static void start(Context context, String category)
	{
		Intent intent=new Intent(context, UrlListActivity.class);
		intent.putExtra("KEY_URL",category);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the order stored by a click shows up when the user comes back
		// from the player.
		refreshList();
	}

	private void refreshList() {
		// loadSavedSelection must run before initData, because initData builds the sports and vod
		// titles from the arrays it fills.
		loadSavedSelection();
		initData();
		listView.setAdapter(adapter);
	}

	/**
	 * Use the user's saved order or the default lists for vod and sports.
	 */
	public void loadSavedSelection()
	{
		if (VideoPrefs.getInstance().getOnlineSportsUrl() == null) {
			for (int i = 0; i < sportsCount; i++) {
				sportsKeys[i] = OnlineUrls.sportsUrls[i];
				sportsTitleIds[i] = OnlineUrls.sportsTitles[i];
			}
		} else {
			// Each stored URL is mapped back to its title through its index in the default URL
			// array. If a stored URL is not found (j < 0), that slot falls back to the default at
			// the same index; for example, an unknown URL in slot 2 gets sportsUrls[2] and
			// sportsTitles[2].
			for (int i = 0; i < sportsCount; i++) {
				sportsKeys[i] = VideoPrefs.getInstance().getOnlineSportsUrls(sportsCount)[i];
				int j = ArrayUtils.indexOf(OnlineUrls.sportsUrls, sportsKeys[i]);
				if (j < 0) {
					sportsKeys[i] = OnlineUrls.sportsUrls[i];
					j = i;
				}
				sportsTitleIds[i] = OnlineUrls.sportsTitles[j];
			}
		}
		if (VideoPrefs.getInstance().getOnlineVrUrl() == null) {

			for (int i = 0; i < vodCount; i++) {
				vodKeys[i] = OnlineUrls.video360Urls[i];
				vodTitleIds[i] = OnlineUrls.video360Titles[i];
			}
		}
		else {

			// Same mapping as for sports: an unknown stored URL is replaced by the default 360
			// entry at the same index.
			for (int i = 0; i < vodCount; i++) {
				vodKeys[i] = VideoPrefs.getInstance().getOnlineVrUrls(vodCount)[i];
				int j = ArrayUtils.indexOf(OnlineUrls.video360Urls, vodKeys[i]);
				if (j < 0) {
					vodKeys[i] = OnlineUrls.video360Urls[i];
					j = i;
				}
				vodTitleIds[i] = OnlineUrls.video360Titles[j];
			}
		}
	}

	@Override
	protected void bindView(View view, Bundle savedInstanceState) 
	{
		toolbarLayout = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
		toolbarLayout.initToolbar(this, getString(R.string.video_left_menu_online), R.drawable.video_ic_back_24dp, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidUtil.end(UrlListActivity.this);
			}
		});
		listView = findViewById(R.id.url_list);
		// The divider color comes from the current theme, so it follows the active skin.
		listView.setDivider(new ColorDrawable(ThemeManager.getInstance().getCurrentTheme().getDividerColor()));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_url_list;
	}

	public void initData() {

		String category = getIntent().getStringExtra("KEY_URL");
		// The extra must be present, because a switch on a null String throws a
		// NullPointerException.
		switch (category) {
			case "KEY_LIVE":
				liveItems.clear();
				toolbarLayout.setTitle(getString(R.string.online_lives));
				// The live list uses no saved order, so row positions match OnlineUrls.liveUrls
				// directly in onItemClick.
				for (int i = 0; i < OnlineUrls.liveTitles.length; i++) {
					liveItems.add(getString(OnlineUrls.liveTitles[i]));
					currentCategory = 0;
				}
				adapter = new UrlAdapter(liveItems);
				break;
			case "KEY_SPORTS":

				sportsItems.clear();
				toolbarLayout.setTitle(getString(R.string.online_sports));
				for (int i = 0; i < sportsCount; i++) {
					sportsItems.add(getString(sportsTitleIds[i]));
				}
				adapter = new UrlAdapter(sportsItems);
				currentCategory = 1;
				break;
			case "KEY_UR":

				vodItems.clear();
				toolbarLayout.setTitle(getString(R.string.online_360_video));
				for (int i = 0; i < vodCount; i++) {
					vodItems.add(getString(vodTitleIds[i]));
				}
				adapter = new UrlAdapter(vodItems);
				currentCategory = 2;
				break;
		}
	}
	
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Caches the row's TextView in the view's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder
	{
		TextView title;
	}
	
	/**
	 * Wraps one list of title strings; getItem and getItemId both return the position rather than
	 * the title.
	 */
	public class UrlAdapter extends BaseAdapter {
		List items;

		public UrlAdapter(List title){
			items = title;
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(UrlListActivity.this).inflate(R.layout.layout_item_url_list, null);
				holder.title = convertView.findViewById(R.id.online_url_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText((CharSequence) items.get(position));
			// The text color is set on every bind, so a recycled row picks up the current theme:
			// black on a light theme, white otherwise.
			holder.title.setTextColor((ThemeManager.getInstance().getCurrentTheme().isLightTheme()) ? Color.BLACK : Color.WHITE);

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the arrays of the current category; the initial value of -1 matches
		// no case, so the click does nothing.
		switch (currentCategory){
			case 0:
				WebVideoActivity.start(UrlListActivity.this, OnlineUrls.liveUrls[position], OnlineUrls.liveTitles[position]);
				break;
			case 1:
				WebVideoActivity.start(UrlListActivity.this, sportsKeys[position], sportsTitleIds[position]);
				// When nothing is stored yet, the tapped URL is appended to the default array;
				// otherwise it is appended to the stored list. Either way the result is saved
				// through setOnlineSportsUrls and read back by loadSavedSelection on the next
				// resume.
				if (VideoPrefs.getInstance().getOnlineSportsUrl() == null)
					VideoPrefs.getInstance().setOnlineSportsUrls(
							ArrayUtils.append(OnlineUrls.sportsUrls, sportsKeys[position]));
				else
					VideoPrefs.getInstance().setOnlineSportsUrls(
							ArrayUtils.append(VideoPrefs.getInstance().getOnlineSportsUrls(sportsCount), sportsKeys[position]));
				break;
			case 2:
				WebVideoActivity.start(UrlListActivity.this, vodKeys[position], vodTitleIds[position]);
				// Same write-back for 360 videos, through setOnlineVrUrls.
				if (VideoPrefs.getInstance().getOnlineVrUrl() == null)
					VideoPrefs.getInstance().setOnlineVrUrls(
							ArrayUtils.append(OnlineUrls.video360Urls, vodKeys[position]));
				else
					VideoPrefs.getInstance().setOnlineVrUrls(
							ArrayUtils.append(VideoPrefs.getInstance().getOnlineVrUrls(vodCount), vodKeys[position]));
				break;
		}
	}
}
