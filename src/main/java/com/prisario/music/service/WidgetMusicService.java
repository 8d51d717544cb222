/*
 * Feeds the list widget one row per item of the player queue. onDataSetChanged takes the queue
 * from PlayerManager, and getViewAt builds each row with its title, artist and a highlight colour
 * for the current index. Each row only adds a "position" extra; the click action itself comes from
 * the template set on the widget's list.
 */
package com.prisario.music.service;

import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;
import player.PlayerManager;

/**
 * The rows of the list widget: the play queue, the playing item marked. A row click plays it
 * through the widget's pending-intent template (extra "position").
 */
public class WidgetMusicService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new RemoteViewsFactory() {
            private List<MediaItem> items = new ArrayList<>();

            @Override
            public void onCreate() {
            }

            @Override
            public void onDataSetChanged() {
                // items is replaced only here, so the rows show the queue as it was at the last
                // data change, and the list is empty before the first one.
                items = PlayerManager.getInstance().getQueue(false);
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public RemoteViews getViewAt(int position) {
                RemoteViews rv = new RemoteViews(getPackageName(), R.layout.widget_list_item);
                MediaItem item = items.get(position);
                rv.setTextViewText(R.id.widget_item_title, item.getTitle());
                rv.setTextViewText(R.id.widget_item_artist, item.getArtist());
                // The current index is read for each row as it is built; the playing row is drawn
                // in 0xffffcf4d and the others in white.
                rv.setTextColor(R.id.widget_item_title, position == PlayerManager.getInstance().getCurrentIndex() ? 0xffffcf4d : 0xffffffff);
                // The fill-in intent is merged into the widget's click template, so whatever
                // receives the click gets the row position.
                rv.setOnClickFillInIntent(R.id.widget_item_title, new Intent().putExtra("position", position));
                return rv;
            }

            @Override
            public RemoteViews getLoadingView() {
                // Null lets the widget use its default loading view.
                return null;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean hasStableIds() {
                // The ids are positions, which shift when the queue changes, so they are declared
                // unstable.
                return false;
            }
        };
    }
}
