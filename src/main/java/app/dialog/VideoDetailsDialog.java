/*
 * Shows one video's details as a list of selectable text rows, built in onCreateView from the
 * MediaItem that newInstance stored in the arguments under "video". Each row is tagged
 * "dialogView", and interpretTag colours that tag, the title and the button from the current
 * theme.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseFragmentDialog;

import app.videoplayer.prefs.DurationFormatter;
import themecore.Theme;
import util.DateFormatUtils;

import online.video.hd.videoplayer.R;

/**
 * The details of one video: name, path, size, duration, resolution and date. OK closes it.
 */
public class VideoDetailsDialog extends BaseFragmentDialog {

    /**
     * The item travels as a Parcelable argument, so onCreateView reads it back under the same
     * "video" key.
     */
    public static VideoDetailsDialog newInstance(MediaItem item) {
        VideoDetailsDialog dialog = new VideoDetailsDialog();
        Bundle args = new Bundle();
        args.putParcelable("video", item);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // Only these three tags are handled here: the title gets the primary text colour, rows the
        // secondary colour and the button the theme colour. Returning true stops further handling,
        // and any other tag goes to the base class.
        if ("dialogTitle".equals(tag) || "dialogView".equals(tag) || "dialogButton".equals(tag)) {
            ((TextView) view).setTextColor("dialogTitle".equals(tag) ? theme.getPrimaryTextColor()
                    : "dialogView".equals(tag) ? theme.getSecondaryTextColor() : theme.getThemeColor());
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_video_details, container, false);
        // The argument must hold a MediaItem, since every row below dereferences it.
        MediaItem item = getArguments().getParcelable("video");
        LinearLayout rows = view.findViewById(R.id.video_details_rows);
        addRow(rows, R.string.video_details_name, item.getDisplayName());
        addRow(rows, R.string.video_details_path, item.getPath());
        addRow(rows, R.string.video_details_size, DurationFormatter.formatSize(item.getSize()));
        addRow(rows, R.string.video_details_duration, DurationFormatter.format(item.getDuration()));
        // The resolution row appears only when both sides are positive. For example, 1920 and 1080
        // give "1920 x 1080", while a width of 0 drops the row.
        if (item.getWidth() > 0 && item.getHeight() > 0) {
            addRow(rows, R.string.video_details_resolution, item.getWidth() + " x " + item.getHeight());
        }
        // Date and time use the "yyyy-MM-dd HH:mm" pattern, such as "2000-01-31 14:05".
        addRow(rows, R.string.video_details_date, DateFormatUtils.formatDate(item.getDate(), "yyyy-MM-dd HH:mm"));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private void addRow(LinearLayout rows, int label, String value) {
        TextView text = new TextView(rows.getContext());
        // Each row is the label string, then ": ", then the value, all in one TextView.
        text.setText(getString(label) + ": " + value);
        // The "dialogView" tag is what interpretTag matches to give rows the secondary text
        // colour.
        text.setTag("dialogView");
        text.setTextIsSelectable(true);
        // setPadding takes raw pixels, so this is 6 px above and below, not 6 dp.
        text.setPadding(0, 6, 0, 6);
        rows.addView(text);
    }
}
