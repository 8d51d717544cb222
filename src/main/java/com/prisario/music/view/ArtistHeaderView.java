/*
 * Builds in code a sideways-scrolling row of album-name labels for the head of an artist's list;
 * callers add getView() to their layout and fill it through setAlbums. The row starts hidden and
 * is shown only while it holds at least one label.
 */
package com.prisario.music.view;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaSet;

import java.util.List;

/** The head of an artist's song list: the artist's albums in a row that scrolls sideways. */
public class ArtistHeaderView {
    private final HorizontalScrollView view;
    private final LinearLayout row;

    public ArtistHeaderView(Activity activity) {
        view = new HorizontalScrollView(activity);
        view.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(activity);
        // 8 dp of padding in pixels, for example 16 px at density 2.0; setAlbums reuses it to pad
        // the labels.
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        view.addView(row);
        view.setVisibility(View.GONE);
    }

    public View getView() {
        return view;
    }

    /** The artist's albums (MediaSets); none hides the row. */
    public void setAlbums(List albums) {
        row.removeAllViews();
        int pad = row.getPaddingLeft();
        if (albums != null) {
            for (Object item : albums) {
                // The list is raw, so items that are not MediaSets are skipped; a list made only
                // of such items hides the row as well.
                if (!(item instanceof MediaSet)) {
                    continue;
                }
                TextView chip = new TextView(row.getContext());
                chip.setText(((MediaSet) item).getName());
                chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                chip.setTag("itemTextColor");
                // Labels get twice the row padding on their left and right sides.
                chip.setPadding(pad * 2, pad, pad * 2, pad);
                chip.setSingleLine(true);
                row.addView(chip);
            }
        }
        view.setVisibility(row.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
