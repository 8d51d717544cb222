/*
 * rebuild() flattens the sections into one rows list, using the current filter: each section with
 * at least one hit gives a title row, followed by its hits when expanded. The row kind picks one
 * of three layouts, each themed when created. setSections, setFilter and title taps all run
 * rebuild, which redraws the whole list.
 */
package search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.view.PlayStateView;

import java.util.ArrayList;
import java.util.List;

import app.playback.MediaSetUtil;
import artwork.ArtworkOptions;
import imageloader.ImageLoader;
import imageloader.ImageRequest;
import online.video.hd.videoplayer.R;
import player.PlayerManager;
import skin.ThemeManager;
import themecore.TagInterpreter;

/**
 * The music search results: per section a title row (a tap folds or unfolds it, with the number
 * of hits) and the songs, albums or artists that hold the filter text. A tap on a row or on its
 * menu button goes to the listener with the tapped view.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told of a tap on a result row (view = the row, or its menu button). */
    public interface OnItemClickListener {
        void onItemClick(View view, SearchItem item);
    }

    private static final int TYPE_HEADER = 0, TYPE_SONG = 1, TYPE_SET = 2;
    private final Context context;
    private final LayoutInflater inflater;
    private final List<SearchSection> sections = new ArrayList<>();
    /** The shown rows: a SearchSection for a title row, else a SearchItem. */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Starts empty, and SearchSection.filter returns no hits for an empty filter, so nothing shows
     * until a filter is set.
     */
    private String filter = "";
    private OnItemClickListener listener;

    public SearchResultAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * are not seen until this is called again.
     */
    public void setSections(List<SearchSection> list) {
        sections.clear();
        sections.addAll(list);
        rebuild();
    }

    public List<SearchSection> getSections() {
        return sections;
    }

    public int getSectionCount() {
        return sections.size();
    }

    /**
     * Null becomes empty, which hides every row. Matching lowercases only the row's text, so a
     * filter with upper-case letters matches nothing.
     */
    public void setFilter(String filter) {
        this.filter = filter == null ? "" : filter;
        rebuild();
    }

    private void rebuild() {
        rows.clear();
        for (SearchSection section : sections) {
            // A section with no hits is dropped, title included, and a collapsed one keeps just
            // its title. Example: songs with 3 hits expanded, albums with 0, artists with 2
            // collapsed gives rows [songs, s1, s2, s3, artists].
            List<SearchItem> hits = section.filter(filter);
            if (!hits.isEmpty()) {
                rows.add(section);
                if (section.isExpanded()) {
                    rows.addAll(hits);
                }
            }
        }
        // Whole-list refresh: every visible row is bound again, with no per-row animations.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        return row instanceof SearchSection ? TYPE_HEADER : ((SearchItem) row).isMediaItem() ? TYPE_SONG : TYPE_SET;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_recent_video_header
                : viewType == TYPE_SONG ? R.layout.fragment_music_item : R.layout.fragment_album_list_item;
        View view = inflater.inflate(layout, parent, false);
        // The context serves as interpreter only when it implements TagInterpreter; otherwise null
        // makes the skin engine fall back to the provider's.
        ThemeManager.getInstance().applyTheme(view, context instanceof TagInterpreter ? (TagInterpreter) context : null);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        Object row = rows.get(position);
        if (row instanceof SearchSection) {
            // The count comes from filtering again at bind time, which matches the hits rebuild
            // found as long as the filter and sections have not changed since.
            SearchSection section = (SearchSection) row;
            ((TextView) view.findViewById(R.id.title)).setText(context.getString(section.getTitleRes())
                    + " (" + section.filter(filter).size() + ")");
        } else if (row instanceof SongItem) {
            MediaItem item = ((SongItem) row).getMediaItem();
            ((TextView) view.findViewById(R.id.music_item_title)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.music_item_artist)).setText(item.getArtist());
            ImageLoader.load((ImageView) view.findViewById(R.id.music_item_image),
                    new ImageRequest(item).setPlaceholder(R.drawable.vector_icon_music));
            ((PlayStateView) view.findViewById(R.id.music_item_state)).setVisibility(item.equals(PlayerManager.getInstance().getCurrentItem()));
        } else {
            // The artist line gets text only for a set whose id is -5; any other set gets null.
            MediaSet set = ((AlbumItem) row).getMediaSet();
            ((TextView) view.findViewById(R.id.music_item_title)).setText(set.getName());
            ((TextView) view.findViewById(R.id.music_item_artist)).setText(set.getId() == -5 ? set.getArtist() : null);
            ((TextView) view.findViewById(R.id.music_item_count)).setText(MediaSetUtil.getSongCountText(set.getMusicCount()));
            ImageLoader.load((ImageView) view.findViewById(R.id.music_item_album), set, ArtworkOptions.of(set.getId()));
        }
    }

    private class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RowHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // Only layouts that contain music_item_menu have this button, hence the null check.
            // The row and the button share this handler, and v tells the listener which one was
            // tapped.
            View menu = itemView.findViewById(R.id.music_item_menu);
            if (menu != null) {
                menu.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A negative position (no position, while the row is being removed or laid out again)
            // or a stale one is ignored.
            if (position < 0 || position >= rows.size()) {
                return;
            }
            Object row = rows.get(position);
            if (row instanceof SearchSection) {
                SearchSection section = (SearchSection) row;
                // Flipping expansion and rebuilding adds or removes the section's hits below its
                // title.
                section.setExpanded(!section.isExpanded());
                rebuild();
            } else if (listener != null) {
                listener.onItemClick(v, (SearchItem) row);
            }
        }
    }
}
