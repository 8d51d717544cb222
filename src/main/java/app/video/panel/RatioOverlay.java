/*
 * Offers a bottom panel with a grid of eight aspect-ratio choices for the video, four per row, and
 * highlights the current choice. createView loads the selected index from VideoPrefs. Tapping
 * another cell hands the index to the activity to redraw the video, saves it and rebinds the grid.
 * The list's bottom padding is recomputed on each show so that in portrait the last row clears the
 * navigation bar.
 */
package app.video.panel;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playback.ScreenSizeUtil;
import app.playback.VideoTransformUtil;
import app.videoplayer.prefs.VideoPrefs;

import skin.ThemeManager;
import com.prisario.mediaplayer.model.video.VideoOverlayView;
import com.prisario.music.activity.video.VideoPlayActivity;

import online.video.hd.videoplayer.R;

public class RatioOverlay extends BaseOverlay implements View.OnClickListener {

    /**
     * Order matters: a label's position here is the ratio index passed to refreshVideoDisplay and
     * stored in VideoPrefs.
     */
    private static final int[] RATIO_LABELS = { // resource id
            R.string.best_fit,
            R.string.fill,
            R.string.ratio_original,
            R.string.ratio189,
            R.string.ratio169,
            R.string.ratio43,
            R.string.fit_horizontal,
            R.string.fit_vertical};

    private RecyclerView recyclerView;
    private RatioAdapter adapter;
    private LinearLayout containerView;
    /**
     * Index into RATIO_LABELS of the current ratio; it must lie within the array for setLabel to
     * work.
     */
    private int selectedIndex;
    /**
     * Bottom padding as inflated, kept so that repeated updatePadding calls add the bar height to
     * the original value rather than to the previous result.
     */
    private int basePaddingBottom;

    public RatioOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    private void updatePadding(Configuration configuration) {
        int bottom = basePaddingBottom;
        // In any orientation other than landscape, the navigation bar height is added.
        if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            bottom += ScreenSizeUtil.getNavigationBarHeight(activity);
        }
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(), bottom);
    }

    @Override
    public void onShow() {
        super.onShow();
        updatePadding(activity.getResources().getConfiguration());
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.screen_ratio_overview_layout, null);
        view.findViewById(R.id.ratio_back).setOnClickListener(this);
        view.findViewById(R.id.ratio_root).setOnClickListener(this);
        containerView = view.findViewById(R.id.ratio_containt_view);
        // Because it has its own listener, the container consumes taps that land on it, so only
        // taps outside it reach ratio_root and close the panel.
        containerView.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.ratio_recycler);
        basePaddingBottom = recyclerView.getPaddingBottom();
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        adapter = new RatioAdapter();
        recyclerView.setAdapter(adapter);
        selectedIndex = VideoPrefs.getInstance().getAspectRatio();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ratio_back:
                dismiss();
                break;
            // Tapping outside the panel closes it, calls setSystemUiState with false and toggles
            // the player controls if the overlay view exists.
            case R.id.ratio_root:
                dismiss();
                VideoTransformUtil.setSystemUiState(activity, false);
                VideoOverlayView overlay = activity.getOverlayView();
                if (overlay != null) {
                    overlay.toggleControls();
                }
                break;
        }
    }

    @Override
    protected boolean isBottomPanel() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closing and reopening a panel that is showing recomputes its padding for the new
        // orientation.
        if (isShowing()) {
            dismiss();
            onShow();
        }
    }

    class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioViewHolder> {

        @Override
        public RatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RatioViewHolder(activity.getLayoutInflater()
                    .inflate(R.layout.item_video_screen_ratio_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RatioViewHolder holder, int position) {
            holder.setLabel(RATIO_LABELS[position]);
        }

        @Override
        public int getItemCount() {
            return RATIO_LABELS.length;
        }

        class RatioViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            private TextView labelText;

            public RatioViewHolder(View itemView) {
                super(itemView);
                labelText = itemView.findViewById(R.id.scrrn_ratio_txt);
                itemView.setOnClickListener(this);
                ThemeManager.getInstance().applyTheme(itemView);
            }

            public void setLabel(int label) {
                labelText.setText(label);
                // Labels are resource ids, so the highlight test compares ids rather than
                // positions.
                labelText.setSelected(label == RATIO_LABELS[selectedIndex]);
            }

            @Override
            public void onClick(View view) {
                // Ignores taps on a holder that has no adapter position, and taps on the cell
                // already chosen.
                if (getAdapterPosition() != RecyclerView.NO_POSITION
                        && getAdapterPosition() != selectedIndex) {
                    selectedIndex = getAdapterPosition();
                    activity.refreshVideoDisplay(selectedIndex, true, false);
                    VideoPrefs.getInstance().setAspectRatio(selectedIndex);
                    // Rebinds every cell so the highlight moves from the old choice to the new
                    // one.
                    notifyDataSetChanged();
                }
            }
        }
    }
}
