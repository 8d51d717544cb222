/*
 * Shows a "new playlist" row at position 0 followed by the playlists, and keeps a selection set of
 * playlists that survives data reloads. Tapping a playlist row toggles it, and tapping row 0 opens
 * NewPlaylistDialog. select adds a set to the selection even before setData lists it. Each change
 * of selection reports the new count to the SelectionListener.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.dialog.NewPlaylistDialog;
import app.playback.MediaSetUtil;
import online.video.hd.videoplayer.R;

/**
 * The playlists to add songs to, each with a check mark, under a "new playlist" row (a new
 * playlist is then chosen too). The listener hears the number of chosen playlists.
 */
public class MediaSetSelectAdapter extends RecyclerView.Adapter<MediaSetSelectAdapter.Holder> {

    /** Told how many playlists are chosen. */
    public interface SelectionListener {
        void onSelectionCountChanged(int count);
    }

    private final LayoutInflater inflater;
    private final List<MediaSet> sets = new ArrayList<>();
    /**
     * LinkedHashSet keeps the sets in the order they were chosen; membership depends on MediaSet's
     * equals and hashCode.
     */
    private final Set<MediaSet> selected = new LinkedHashSet<>();
    private SelectionListener listener;

    public MediaSetSelectAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setData(List<MediaSet> list) {
        sets.clear();
        sets.addAll(list);
        // Drops chosen sets that are no longer in the list, so a removed playlist stops counting,
        // and the listener is then told the new count.
        selected.retainAll(sets);
        notifyDataSetChanged();
        notifySelection();
    }

    /**
     * Returns the live set rather than a copy, so later taps change what the caller holds.
     */
    public Collection<MediaSet> getSelected() {
        return selected;
    }

    /** Chooses the set (a playlist just made); it shows once the list has it. */
    public void select(MediaSet set) {
        // The set need not be in sets yet. It stays selected only if the next setData list
        // contains it, because retainAll drops it otherwise.
        selected.add(set);
        notifyDataSetChanged();
        notifySelection();
    }

    private void notifySelection() {
        if (listener != null) {
            listener.onSelectionCountChanged(selected.size());
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the "new playlist" entry, so adapter position p maps to sets.get(p -
        // 1).
        return sets.size() + 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.activity_playlist_edit_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (position == 0) {
            holder.album.setImageResource(R.drawable.ic_add);
            holder.title.setText(R.string.new_playlist);
            holder.extra.setText("");
            // INVISIBLE keeps the check's space in the row, where GONE would remove it.
            holder.check.setVisibility(View.INVISIBLE);
            return;
        }
        MediaSet set = sets.get(position - 1);
        holder.album.setImageResource(MediaSetUtil.getSetIconRes(set.getId()));
        holder.title.setText(MediaSetUtil.getSetDisplayName(set));
        holder.extra.setText(MediaSetUtil.getSongCountText(set.getMusicCount()));
        holder.check.setVisibility(View.VISIBLE);
        holder.check.setSelected(selected.contains(set));
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView album;
        final TextView title;
        final TextView extra;
        final ImageView check;

        Holder(View itemView) {
            super(itemView);
            // This list reuses the playlist edit row: its drag handle is hidden, and its menu view
            // serves as the check mark.
            itemView.findViewById(R.id.music_item_drag).setVisibility(View.GONE);
            album = itemView.findViewById(R.id.music_item_album);
            title = itemView.findViewById(R.id.music_item_title);
            extra = itemView.findViewById(R.id.music_item_extra);
            check = itemView.findViewById(R.id.music_item_menu);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition is -1 while the list is updating, and neither branch matches it,
            // so such a tap does nothing.
            if (position == 0) {
                // The cast requires the inflater's context to be a BActivity.
                NewPlaylistDialog.newInstance(0, 0).show(((BActivity) inflater.getContext()).getSupportFragmentManager(), null);
            } else if (position > 0) {
                MediaSet set = sets.get(position - 1);
                // remove returns false when the set wasn't chosen, so one call both tests and
                // deselects; tapping a row twice selects it and then deselects it.
                if (!selected.remove(set)) {
                    selected.add(set);
                }
                notifyItemChanged(position);
                notifySelection();
            }
        }
    }
}
