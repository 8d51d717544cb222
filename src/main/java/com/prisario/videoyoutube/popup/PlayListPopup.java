/*
 * The popup copies the given list into items and builds a matching list of titles for a
 * single-choice ListView, so one row position indexes both. The check mark follows
 * setCurrentVideo, which finds the item by equals. A tap reports the item at that position, then
 * dismisses the popup even when no callback is set.
 */
package com.prisario.videoyoutube.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the videos playing, beside the player: the current one is checked, a tap hands the
 * picked video (and its place in the list) to the callback and closes the list.
 */
public class PlayListPopup extends PopupWindow implements AdapterView.OnItemClickListener {

    /** Told which video was picked. */
    public interface Callback {
        void onSelect(int position, MediaItem item);
    }

    private final List<MediaItem> items = new ArrayList<>();
    private final ListView listView;
    private Callback callback;

    public PlayListPopup(Context context, ArrayList list, MediaItem current) {
        // Two thirds of the screen each way, so a 1080 by 540 display gives a 720 by 360 popup.
        super(context.getResources().getDisplayMetrics().widthPixels * 2 / 3,
                context.getResources().getDisplayMetrics().heightPixels * 2 / 3);
        List<String> titles = new ArrayList<>();
        if (list != null) {
            for (Object o : list) {
                // Each element must be a MediaItem or the cast throws; null entries are kept with
                // an empty title so positions stay aligned.
                MediaItem item = (MediaItem) o;
                items.add(item);
                titles.add(item == null ? "" : item.getTitle());
            }
        }
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, titles));
        listView.setOnItemClickListener(this);
        setContentView(listView);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable and outside-touchable, so back or a tap outside closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setCurrentVideo(current);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Checks the playing video in the list. */
    public void setCurrentVideo(MediaItem current) {
        int index = items.indexOf(current);
        // An item not in the list leaves the check marks as they were.
        if (index >= 0) {
            listView.setItemChecked(index, true);
            listView.setSelection(index);
        }
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null row is not reported, but the popup still closes.
        if (callback != null && items.get(position) != null) {
            callback.onSelect(position, items.get(position));
        }
        dismiss();
    }
}
