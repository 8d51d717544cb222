/*
 * An adapter for the simple music list layout that also owns that layout's list, empty text,
 * progress view and action bar, found by id in the given content view. Subclasses supply a title
 * and a subtitle per item, and songs() builds the checkable song version. When the list is
 * checkable, the ListView runs in multiple-choice mode and holds the check state itself. So
 * getChecked, setAllChecked and getView all read or write the ListView, not a field here. Callers
 * first show the loading state with setItems(null, ...) and then pass in the loaded list.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import online.video.hd.videoplayer.R;
import skin.ThemeManager;
import themecore.Theme;
import util.DensityUtils;

/**
 * The list of the simple music screens (layout activity_music_list_screen): two-line rows in
 * the theme's colours, an optional check box per row, an empty text and action buttons below.
 */
abstract class ListScreen<T> extends BaseAdapter {
    /**
     * Package-private so that callers in this package reach the rows and the ListView directly; an
     * item's index here is also its checked position in listView.
     */
    final List<T> items = new ArrayList<>();
    final ListView listView;
    private final TextView emptyView;
    private final View progressView;
    private final LinearLayout actions;
    private final boolean checkable;

    ListScreen(View content, boolean checkable) {
        this.checkable = checkable;
        listView = content.findViewById(R.id.list_view);
        emptyView = content.findViewById(R.id.list_empty);
        progressView = content.findViewById(R.id.list_progress);
        actions = content.findViewById(R.id.list_actions);
        // The adapter registers itself, so the caller only needs to create it.
        listView.setAdapter(this);
        if (checkable) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
    }

    /** A checkable list of songs: the title over the artist. */
    static ListScreen<MediaItem> songs(View content) {
        return new ListScreen<MediaItem>(content, true) {
            @Override
            CharSequence getTitle(MediaItem item) {
                return item.getTitle();
            }

            @Override
            CharSequence getSubtitle(MediaItem item) {
                return item.getArtist();
            }
        };
    }

    abstract CharSequence getTitle(T item);

    abstract CharSequence getSubtitle(T item);

    /** Shows the rows (null: still loading); the empty text stands when there are none. */
    void setItems(List<T> list, CharSequence emptyText) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Without this, checked positions would carry over onto whatever items now sit at those
        // positions.
        listView.clearChoices();
        notifyDataSetChanged();
        // A null list shows only the progress view; an empty list hides it and shows the empty
        // text; a non-empty list hides both.
        progressView.setVisibility(list == null ? View.VISIBLE : View.GONE);
        emptyView.setText(emptyText);
        emptyView.setVisibility(list != null && list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The checked rows' items, in list order. */
    List<T> getChecked() {
        // A new list is returned on each call; with nothing checked it is empty, which addChecked
        // relies on to show its toast.
        List<T> checked = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (listView.isItemChecked(i)) {
                checked.add(items.get(i));
            }
        }
        return checked;
    }

    void setAllChecked(boolean checked) {
        for (int i = 0; i < items.size(); i++) {
            listView.setItemChecked(i, checked);
        }
        // Rebinding makes getView copy the new check states onto the visible check boxes.
        notifyDataSetChanged();
    }

    TextView addAction(int textRes, View.OnClickListener listener) {
        Context context = actions.getContext();
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        button.setOnClickListener(listener);
        // Width 0 with weight 1 gives each button an equal share: two actions get half the bar
        // each.
        actions.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        actions.setVisibility(View.VISIBLE);
        return button;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        Context context = parent.getContext();
        // A recycled row already has its children, so only a new row builds them: 16dp side
        // padding, 8dp top and bottom, and at least 60dp high.
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = DensityUtils.dp2px(context, 16);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setMinimumHeight(DensityUtils.dp2px(context, 60));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setSingleLine(true);
            TextView subtitle = new TextView(context);
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            subtitle.setSingleLine(true);
            texts.addView(title);
            texts.addView(subtitle);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            CheckBox box = new CheckBox(context);
            // Not clickable or focusable, so a tap reaches the ListView row, which toggles the
            // choice and fires onItemClick.
            box.setClickable(false);
            box.setFocusable(false);
            box.setVisibility(checkable ? View.VISIBLE : View.GONE);
            row.addView(box);
        }
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // Children are found by index: child 0 holds the title then the subtitle, and child 1 is
        // the check box. Changing the build order above breaks these casts.
        LinearLayout texts = (LinearLayout) row.getChildAt(0);
        TextView title = (TextView) texts.getChildAt(0);
        TextView subtitle = (TextView) texts.getChildAt(1);
        T item = items.get(position);
        title.setText(getTitle(item));
        // Colours are set on every bind, so recycled rows pick up the current theme.
        title.setTextColor(theme.getTextColor());
        CharSequence sub = getSubtitle(item);
        subtitle.setText(sub);
        subtitle.setTextColor(theme.getItemTextExtraColor());
        // A null or empty subtitle is hidden, so the title sits alone in the row.
        subtitle.setVisibility(sub == null || sub.length() == 0 ? View.GONE : View.VISIBLE);
        ((CheckBox) row.getChildAt(1)).setChecked(listView.isItemChecked(position));
        return row;
    }
}
