/*
 * Shows the count and total size of a video list passed in the "videos" argument, with a single OK
 * button that closes the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.videoplayer.prefs.DurationFormatter;
import app.videoplayer.prefs.EditTextUtil;

import com.prisario.music.activity.base.BaseFragmentDialog;

import themecore.Theme;
import skin.ThemeManager;

import java.util.ArrayList;

import online.video.hd.videoplayer.R;

public class VideosDetailsDialog extends BaseFragmentDialog implements View.OnClickListener{

    /**
     * Filled only in onCreateView from the arguments, and used only to set the two texts.
     */
    private ArrayList videos;

    public static VideosDetailsDialog newInstance(ArrayList videos){
        VideosDetailsDialog fragment = new VideosDetailsDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("videos", videos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        // TextViews tagged "dialogView" take the theme's secondary color; anything else goes to
        // the base class.
        if ("dialogView".equals(tag) && view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getSecondaryColor());
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        // Only the OK button has this listener, since the cancel button is hidden.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_videos_details,container,false);
        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        TextView tvCount = (TextView) contentView.findViewById(R.id.tv_videos_count2);
        TextView tvSize =  (TextView)contentView.findViewById(R.id.tv_videos_size2);
        // Without arguments the two text views keep their layout text.
        if(getArguments()!=null){
            videos = getArguments().getParcelableArrayList("videos");
            // The count is passed as a string, so three videos give "3".
            tvCount.setText(getString(R.string.video_list_videos_count,videos.size()+"") );
            // The size string receives two values: EditTextUtil.getTotalSize as a file size, and
            // the raw total as text.
            tvSize.setText(getString(R.string.videos_details_size, DurationFormatter.formatSize(EditTextUtil.getTotalSize(videos)), EditTextUtil.getTotalSize(videos)+""));
        }
        // Applied after the texts are set, so the themed colors cover the final content.
        ThemeManager.getInstance().applyTheme(contentView);
        return contentView;
    }
}
