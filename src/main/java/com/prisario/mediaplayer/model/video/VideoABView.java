/*
 * Builds its tip line and three buttons in code, then reads and writes the A-B range on the shared
 * player: each A or B tap turns repeat on if needed, sets one end from the current position and
 * relabels both buttons through reset. Positions are in milliseconds and shown as mm:ss, or
 * h:mm:ss from one hour up.
 */
package com.prisario.mediaplayer.model.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import online.video.hd.videoplayer.R;
import player.PlayerManager;
import player.PlayerManager2;

/**
 * The A-B repeat bar of the video player: "A" marks the current position as the start of the part
 * to repeat, "B" as its end, and the close button leaves A-B repeat. A tip line above the buttons
 * shows with the other controls.
 */
public class VideoABView extends LinearLayout implements View.OnClickListener {
    private final TextView tipsText;
    private final TextView startButton;
    private final TextView endButton;
    private final TextView closeButton;

    public VideoABView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        tipsText = label(context, context.getString(R.string.abview_tips));
        addView(tipsText);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        startButton = button(context, row);
        endButton = button(context, row);
        closeButton = button(context, row);
        closeButton.setText("\u2715");
        addView(row);
        // The labels start from the player's current range, so a bar built while repeat is already
        // on shows both ends at once.
        reset();
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private TextView button(Context context, LinearLayout row) {
        TextView view = label(context, "");
        // Ten density-independent pixels turned into pixels; the sides get twice the top and
        // bottom padding.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        view.setOnClickListener(this);
        row.addView(view);
        return view;
    }

    public void setTipsBarVisibility(boolean visible) {
        tipsText.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows the range as the player has it now. */
    public void reset() {
        PlayerManager player = PlayerManager2.getInstance();
        // With no player, or repeat off, both buttons show their bare letters.
        boolean range = player != null && player.isRangeMode();
        startButton.setText(range ? "A " + format(player.getRangeStart()) : "A");
        endButton.setText(range ? "B " + format(player.getRangeEnd()) : "B");
    }

    private static String format(int ms) {
        // Negative times show as zero; 65000 ms gives 01:05 and 3725000 ms gives 1:02:05.
        int s = Math.max(0, ms) / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void onClick(View v) {
        PlayerManager player = PlayerManager2.getInstance();
        if (v == closeButton) {
            player.setABRepeatEnabled(false);
            setVisibility(GONE);
            return;
        }
        // The first A or B tap turns repeat on, so the range getters below read live values.
        if (!player.isRangeMode()) {
            player.setABRepeatEnabled(true);
        }
        int position = player.getCurrentPosition();
        if (v == startButton) {
            // A is kept at least one second before B: at position 5000 with B at 4000, A becomes
            // 3000.
            player.setRangeStart(Math.min(position, player.getRangeEnd() - 1000));
        } else if (v == endButton) {
            // Likewise, B stays at least one second after A, whatever the position.
            player.setRangeEnd(Math.max(position, player.getRangeStart() + 1000));
        }
        reset();
    }
}
