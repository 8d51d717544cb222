/*
 * Modal overlay offering three actions on the current video: play bookmarks, toggle favorite and
 * share. Rows come from itemTitles, and each row's click handler branches on its adapter position,
 * so the order of that array and the position checks must match. Tapping layout_other closes the
 * panel, sets system UI with false and toggles the player controls, while the back button only
 * closes it. A configuration change closes a visible panel and opens it again.
 */
package app.video.panel;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.ArrayUtils;
import app.playback.VideoTransformUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.model.video.VideoOverlayView;
import com.prisario.music.activity.video.VideoPlayActivity;

import util.ToastUtil;

import player.PlayerManager2;

import online.video.hd.videoplayer.R;

public class OtherSettingsPanel extends BaseOverlay implements View.OnClickListener {

    /**
     * Order is used by position: 0 plays, 1 toggles favorite and 2 shares. bind compares against
     * index 1 to relabel the favorite row.
     */
    private static final int[] itemTitles = {R.string.play_bookmark, R.string.favorite, R.string.share};
    private OtherSettingsAdapter adapter;
    private RecyclerView recyclerView;

    public OtherSettingsPanel(VideoPlayActivity videoPlayActivity) {
        super(videoPlayActivity);
    }

    @Override
    protected View createView() {
        View inflate = activity.getLayoutInflater().inflate(R.layout.layout_video_play_other_view, null);
        inflate.findViewById(R.id.other_back).setOnClickListener(this);
        inflate.findViewById(R.id.layout_other).setOnClickListener(this);
        recyclerView = inflate.findViewById(R.id.other_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new OtherSettingsAdapter();
        recyclerView.setAdapter(adapter);
        return inflate;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Besides closing the panel, layout_other switches the system UI state and toggles the
        // player controls; other_back only closes.
        if (id != R.id.layout_other) {
            if (id == R.id.other_back) {
                onHide();
            }
        } else {
            onHide();
            VideoTransformUtil.setSystemUiState(activity, false);
            VideoOverlayView overlayView = activity.getOverlayView();
            if (overlayView != null) {
                overlayView.toggleControls();
            }
        }
    }

    @Override
    protected boolean isModal() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // A visible panel is hidden and shown again so it is shown under the new configuration.
        if (isShowing()) {
            onHide();
            onShow();
        }
    }

    /**
     * Fixed list with one row per itemTitles entry.
     */
    class OtherSettingsAdapter extends RecyclerView.Adapter {

        class OtherSettingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView label;

            public OtherSettingsViewHolder(View view) {
                super(view);
                label = view.findViewById(R.id.other_tv);
                view.setOnClickListener(this);
            }

            public void bind(int titleRes) {
                // Only the favorite row changes: when the current item is already a favorite, it
                // reads video_cancel_favorite instead.
                if (titleRes == itemTitles[1]) {
                    boolean favorite = PlayerManager2.getInstance().getCurrentItem().isFavorite();
                    if (favorite) {
                        titleRes = R.string.video_cancel_favorite;
                    }
                    label.setText(titleRes);
                    return;
                }
                label.setText(titleRes);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1). That value, and any
                // value above 2, returns without acting or closing.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition != 0) {
                    if (adapterPosition == 1) {
                        // Unsupported items get a toast and the panel stays open.
                        if (PlayerManager2.getInstance().getCurrentItem().isUnsupported()) {
                            ToastUtil.showToast(activity, R.string.add_video_favourite_error);
                            return;
                        }
                        PlayerManager2.getInstance().toggleFavorite(PlayerManager2.getInstance().getCurrentItem());
                        // The panel is left open and rebound so the favorite row's label follows
                        // the new state.
                        OtherSettingsAdapter.this.notifyDataSetChanged();
                        return;
                    } else if (adapterPosition != 2) {
                        return;
                    } else {
                        MediaItem currentItem = PlayerManager2.getInstance().getCurrentItem();
                        // Sharing needs a current item; with none, nothing is shown, and the panel
                        // still closes below.
                        if (currentItem != null) {
                            if (currentItem.isUnsupported()) {
                                ToastUtil.showToast(activity, R.string.unsupport_media_file);
                            } else {
                                ArrayUtils.share(activity, currentItem);
                            }
                        }
                    }
                } else {
                    activity.onControlPlay();
                }
                // Reached only from the play and share rows.
                onHide();
            }
        }

        @Override
        public int getItemCount() {
            return itemTitles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((OtherSettingsViewHolder) viewHolder, position);
        }

        @Override
        public OtherSettingsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new OtherSettingsViewHolder(activity.getLayoutInflater().inflate(R.layout.item_play_setting_other_layout, viewGroup, false));
        }

        public void bindItem(OtherSettingsViewHolder otherSettingsViewHolder, int position) {
            otherSettingsViewHolder.bind(itemTitles[position]);
        }
    }
}
