/*
 * Modal overlay that lists sleep-timer choices and highlights the active one. When the view is
 * built, selectedIndex is derived from the player and SleepTimerConfig. Tapping one of the first
 * five rows applies it at once and rebinds to move the highlight, while the last row opens
 * SleepTimerDialog and closes the panel. Positions in SLEEP_TIMES are shared by
 * getSelectedIndexFromTimer, applySleepTimer and the click handler. sleep_root taps close the
 * panel and toggle the player controls.
 */
package app.video.panel;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.SleepTimerDialog;
import app.playback.VideoTransformUtil;

import skin.ThemeManager;

import com.prisario.mediaplayer.model.video.VideoOverlayView;
import com.prisario.music.activity.video.VideoPlayActivity;

import util.ToastUtil;

import player.PlayerManager;
import player.SleepTimerConfig;

import online.video.hd.videoplayer.R;

public class SleepTimerPanel extends BaseOverlay implements View.OnClickListener {

    /**
     * Order fixes the index used everywhere: 0 is off, 1 to 3 are the 10, 30 and 60 minute
     * presets, 4 is end of video and 5 is custom. The click handler treats the last entry as
     * custom.
     */
    private static final int[] SLEEP_TIMES = {
            R.string.video_sleep_off,
            R.string.minutes_10,
            R.string.minutes_30,
            R.string.minutes_60,
            R.string.player_play_sleep_the_end,
            R.string.player_play_sleep_custom
    };

    private SleepTimerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Index into SLEEP_TIMES of the highlighted row.
     */
    private int selectedIndex;

    public SleepTimerPanel(VideoPlayActivity videoPlayActivity) {
        super(videoPlayActivity);
    }

    /**
     * Determine which sleep timer option is currently active
     */
    private int getSelectedIndexFromTimer() {
        // The end-of-video state is checked first, so it wins over whatever minute count is
        // stored.
        if (PlayerManager.getInstance().isSleepAtEnd(1)) {
            return 4; // "End of video" option
        }

        // Any other positive value counts as custom; for example, 45 minutes gives 5. Zero or a
        // negative count gives 0.
        int configMinutes = SleepTimerConfig.getInstance().getMinutes();

        // Match against predefined time options
        if (configMinutes == 10) {
            return 1; // 10 minutes
        } else if (configMinutes == 30) {
            return 2; // 30 minutes
        } else if (configMinutes == 60) {
            return 3; // 60 minutes
        } else if (configMinutes <= 0) {
            return 0; // Off
        }

        return 5; // Custom time
    }

    /**
     * Apply the selected sleep timer option
     */
    private void applySleepTimer(int index) {
        // The same mode is set before every option, including off.
        PlayerManager.getInstance().setSleepMode(1);

        if (index == 0) {
            // Off is a start with 0 minutes, which getSelectedIndexFromTimer maps back to index 0.
            SleepTimerConfig.getInstance().start(activity, 0);
        } else if (index == 1) {
            SleepTimerConfig.getInstance().start(activity, 10);
        } else if (index == 2) {
            SleepTimerConfig.getInstance().start(activity, 30);
        } else if (index == 3) {
            SleepTimerConfig.getInstance().start(activity, 60);
        } else if (index == 4) {
            // End of video option
            if (!PlayerManager.getInstance().isPlayerReady()) {
                activity.onControlRefresh();
            }
            SleepTimerConfig.getInstance().setSleepAtEnd();
            ToastUtil.showToast(activity, R.string.player_sleep_the_end_toast_text);
        }
        // Index 5 is handled by dialog in onClick
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(
                R.layout.video_sleep_timer_overview_layout, null);

        view.findViewById(R.id.sleep_back).setOnClickListener(this);
        view.findViewById(R.id.sleep_root).setOnClickListener(this);

        recyclerView = view.findViewById(R.id.sleep_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false));

        adapter = new SleepTimerAdapter();
        recyclerView.setAdapter(adapter);

        // Computed here, when the view is built.
        selectedIndex = getSelectedIndexFromTimer();

        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // sleep_back only closes the panel; sleep_root also sets system UI with false and toggles
        // the player controls.
        if (id == R.id.sleep_back) {
            onHide();
        } else if (id == R.id.sleep_root) {
            // Overlay background tapped - close panel and toggle controls
            onHide();
            VideoTransformUtil.setSystemUiState(activity, false);

            VideoOverlayView overlay = activity.getOverlayView();
            if (overlay != null) {
                overlay.toggleControls();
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
     * Adapter for sleep timer options list
     */
    class SleepTimerAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((SleepTimerViewHolder) viewHolder, position);
        }

        @Override
        public SleepTimerViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View itemView = activity.getLayoutInflater().inflate(
                    R.layout.item_video_sleep_time_layout, viewGroup, false);
            return new SleepTimerViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return SLEEP_TIMES.length;
        }

        public void bindItem(SleepTimerViewHolder holder, int position) {
            holder.bind(SLEEP_TIMES[position]);
        }

        /**
         * ViewHolder for individual sleep timer item
         */
        class SleepTimerViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {

            private TextView label;

            public SleepTimerViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.sleep_timer_txt);
                itemView.setOnClickListener(this);
                ThemeManager.getInstance().applyTheme(itemView);
            }

            /**
             * The highlight compares resource ids, so the row whose string matches
             * SLEEP_TIMES[selectedIndex] is selected.
             */
            public void bind(int stringResId) {
                label.setText(stringResId);
                // Highlight selected option
                label.setSelected(stringResId == SLEEP_TIMES[selectedIndex]);
            }

            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();

                // Handle standard sleep timer options (0-4)
                if (position < SLEEP_TIMES.length - 1) {
                    selectedIndex = position;
                    applySleepTimer(selectedIndex);
                    SleepTimerAdapter.this.notifyDataSetChanged();
                }
                // Handle custom time option (index 5)
                else {
                    // The custom row records its index, opens SleepTimerDialog and closes the
                    // panel; applySleepTimer is not called for it.
                    selectedIndex = position;
                    if (selectedIndex == SLEEP_TIMES.length - 1) {
                        SleepTimerDialog.newInstance().show(
                                activity.getSupportFragmentManager(), null);
                        onHide();
                    }
                }
            }
        }
    }
}
