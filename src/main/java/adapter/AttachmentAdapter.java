/*
 * Backs a horizontal list of feedback image thumbnails whose last cell is an add button, marked by
 * the sentinel ADD_ITEM_URI. The constructor and setUris keep the sentinel as the last entry of
 * uris. A tap passes the tapped Uri, the sentinel included, to the OnItemClickListener, which
 * tells the add cell apart by comparing against ADD_ITEM_URI.
 */
package adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import listener.OnItemClickListener;
import online.video.hd.videoplayer.R;
import util.DensityUtils;

/**
 * The picked images of the feedback form, each as a square thumbnail, followed by an "add" cell
 * ({@link #ADD_ITEM_URI}).
 */
public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.Holder> {
    /**
     * onBindViewHolder compares against this with equals, so a picked Uri equal to it would also
     * be drawn as an add cell.
     */
    public static final Uri ADD_ITEM_URI = Uri.parse("feedback://add");

    private final LayoutInflater inflater;
    private final List<Uri> uris = new ArrayList<>();
    private OnItemClickListener listener;

    public AttachmentAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        uris.add(ADD_ITEM_URI);
    }

    /** The picked images (null = none); the add cell stays last. */
    public void setUris(List<Uri> list) {
        uris.clear();
        if (list != null) {
            uris.addAll(list);
        }
        uris.add(ADD_ITEM_URI);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(inflater.getContext());
        // Each cell is a 72 dp square with an 8 dp gap on the right; the views are built in code,
        // so every holder has the same type.
        int size = DensityUtils.dp2px(inflater.getContext(), 72);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.rightMargin = DensityUtils.dp2px(inflater.getContext(), 8);
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Uri uri = uris.get(position);
        ImageView view = (ImageView) holder.itemView;
        // The scale type is set in both branches because a recycled view can switch between add
        // cell and thumbnail.
        if (ADD_ITEM_URI.equals(uri)) {
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setImageResource(R.drawable.ic_add);
        } else {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(view).load(uri).into(view);
        }
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition is -1 while the item is being removed or the data is refreshing,
            // so a tap at that moment is dropped.
            if (listener != null && position >= 0 && position < uris.size()) {
                listener.onItemClick(uris.get(position), v, position);
            }
        }
    }
}
