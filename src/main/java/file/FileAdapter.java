/*
 * Flattens the duplicate groups into two parallel row lists, each group's title row first and its
 * videos after, and picks a view type per row by whether the row object is a group. Binding a
 * title shows the group's count and total size; binding a video fills its fields and wires one
 * toggle to both the row and its check box. The toggle replaces the group's selection with an
 * edited copy, mirrors the change into the play queue singleton, then calls the helper from
 * setHelper when one is set.
 */
package file;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import app.playback.ArrayUtils;
import app.playback.MediaSetUtil;
import app.video.panel.PlayQueue;
import app.videoplayer.prefs.DurationFormatter;
import app.videoplayer.prefs.EditTextUtil;
import duplicate.DuplicateGroup;
import imageloader.ImageLoader;
import imageloader.ImageRequest;
import online.video.hd.videoplayer.R;
import skin.ThemeManager;
import util.DateFormatUtils;
import util.DensityUtils;

/**
 * The groups of duplicate videos: a title row per group, then its videos with a check box. A
 * check or uncheck puts the video into the play queue's selection or takes it out, keeps the
 * group's picks and tells the helper.
 */
public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType chooses between these by the class of the row object.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_ITEM = 1;

    private final Activity activity;
    /** One entry per row: a DuplicateGroup (title row) or a MediaItem. */
    private final List<Object> rows = new ArrayList<>();
    /** The group of each row. */
    private final List<DuplicateGroup> rowGroups = new ArrayList<>();
    private FileItemHelper helper;

    /**
     * The raw list must hold DuplicateGroup objects, since setData casts each element.
     */
    public FileAdapter(Activity activity, List groups) {
        this.activity = activity;
        setData(groups);
    }

    public void setHelper(FileItemHelper helper) {
        this.helper = helper;
    }

    public void setData(List groups) {
        // Both lists are cleared and refilled together so index i in rows always matches index i
        // in rowGroups.
        rows.clear();
        rowGroups.clear();
        // A null list leaves the adapter empty. Example: group A with two videos and group B with
        // one give rows A, a1, a2, B, b1, five in all.
        if (groups != null) {
            for (Object o : groups) {
                DuplicateGroup group = (DuplicateGroup) o;
                rows.add(group);
                rowGroups.add(group);
                for (MediaItem item : group.getItems()) {
                    rows.add(item);
                    rowGroups.add(group);
                }
            }
        }
        // A full refresh, since every row position may have moved.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof DuplicateGroup ? TYPE_GROUP : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_GROUP) {
            TextView title = new TextView(activity);
            title.setPadding(DensityUtils.dp2px(activity, 16), DensityUtils.dp2px(activity, 12), DensityUtils.dp2px(activity, 16),
                    DensityUtils.dp2px(activity, 4));
            title.setTag("itemTextExtraColor");
            view = title;
        } else {
            view = activity.getLayoutInflater().inflate(R.layout.layout_video_list_item_list, parent, false);
            // The list item layout is reused as a check row: its more button is hidden and its
            // selector shown.
            view.findViewById(R.id.image_more).setVisibility(View.GONE);
            view.findViewById(R.id.image_video_selector).setVisibility(View.VISIBLE);
        }
        // The theme is applied once when a view is created, not on each bind.
        ThemeManager.getInstance().applyTheme(view);
        if (viewType == TYPE_ITEM) {
            ArrayUtils.applyCheckBoxTheme(ThemeManager.getInstance().getCurrentTheme(), null, view.findViewById(R.id.image_video_selector));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // rowGroups gives the owning group for a title row and a video row alike.
        final DuplicateGroup group = rowGroups.get(position);
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_GROUP) {
            ((TextView) view).setText(activity.getString(R.string.duplicate_group_title, group.getItems().size(),
                    DurationFormatter.formatSize(EditTextUtil.totalSize(group.getItems()))));
            // Title rows get no click listener, so binding ends here.
            return;
        }
        final MediaItem item = (MediaItem) rows.get(position);
        ((TextView) view.findViewById(R.id.tv_video_name)).setText(TextUtils.isEmpty(item.getTitle())
                ? activity.getString(R.string.text_unknown) : EditTextUtil.getDisplayName(item));
        ((TextView) view.findViewById(R.id.tv_video_time)).setText(DurationFormatter.formatDuration(item.getDuration()));
        ((TextView) view.findViewById(R.id.tv_video_size)).setText(DurationFormatter.formatSize(item.getSize()));
        ((TextView) view.findViewById(R.id.tv_video_date)).setText(item.getDate() <= 0
                ? activity.getString(R.string.text_unknown) : DateFormatUtils.format(item.getDate(), "yyyy-MM-dd"));
        ImageLoader.display((ImageView) view.findViewById(R.id.image_video_frame),
                new ImageRequest(item).placeholder(MediaSetUtil.getDefaultCoverIcon(false, false)));
        final ImageView selector = view.findViewById(R.id.image_video_selector);
        // The checked state is read from the group's selection on every bind, because a recycled
        // view would otherwise keep another video's state.
        selector.setSelected(group.getSelected().contains(item));
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy is edited and handed to setSelected instead of changing the group's list
                // in place; remove returning true means the video was checked, so this tap
                // unchecks it.
                List<MediaItem> selected = new ArrayList<>(group.getSelected());
                if (selected.remove(item)) {
                    group.setSelected(selected);
                    // The play queue follows the selection: the video leaves it on uncheck and
                    // joins it on check.
                    PlayQueue.getInstance().removeItem(item);
                } else {
                    selected.add(item);
                    group.setSelected(selected);
                    PlayQueue.getInstance().addItem(item);
                }
                // Updates the box at once without rebinding the row.
                selector.setSelected(selected.contains(item));
                if (helper != null) {
                    // The helper passes the changed group to its listeners; with no helper set
                    // only this row changes.
                    helper.notifyItemChanged(group);
                }
            }
        };
        // The same listener sits on the row and on the check box, so a tap on either toggles once.
        view.setOnClickListener(toggle);
        selector.setOnClickListener(toggle);
    }
}
