/*
 * Lays out one round swatch per entry of colors plus a final rainbow swatch, and ticks the swatch
 * whose colour equals selectedColor. Tapping a colour stores it as selected, rebinds every swatch
 * to move the tick and reports the colour to the ColorChangeListener. Tapping the last swatch only
 * calls onCustomColorClick and leaves the selection as it is.
 */
package app.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import online.video.hd.videoplayer.R;

/**
 * The grid of accent colours: one round swatch per colour (the chosen one ticked) and, last, the
 * swatch that opens the free colour picker.
 */
public class AccentColorAdapter extends RecyclerView.Adapter<AccentColorAdapter.Holder> {

    /** A swatch was tapped: a colour, or the custom one. */
    public interface ColorChangeListener {
        void onColorSelected(int color);

        void onCustomColorClick();
    }

    private final LayoutInflater inflater;
    private final int[] colors;
    private ColorChangeListener listener;
    /**
     * Compared by exact int value with each entry, so a custom colour that is not in colors ticks
     * no swatch, and duplicate entries would all be ticked.
     */
    private int selectedColor;

    public AccentColorAdapter(LayoutInflater inflater, int[] colors) {
        this.inflater = inflater;
        this.colors = colors;
    }

    public void setListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra item is the custom swatch at position colors.length.
        return colors.length + 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 44 dp converted to pixels by the screen density, e.g. 132 px at density 3.
        int size = (int) (44 * parent.getResources().getDisplayMetrics().density);
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView swatch = new ImageView(inflater.getContext());
        swatch.setScaleType(ImageView.ScaleType.CENTER);
        frame.addView(swatch, new FrameLayout.LayoutParams(size, size, android.view.Gravity.CENTER));
        return new Holder(frame, swatch);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final boolean custom = position == colors.length;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        if (custom) {
            // A sweep gradient through six hues marks the custom swatch, which never shows a tick.
            circle.setColors(new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA});
            circle.setGradientType(GradientDrawable.SWEEP_GRADIENT);
            holder.swatch.setImageDrawable(null);
        } else {
            circle.setColor(colors[position]);
            // Resource 0 clears the image, so a recycled swatch doesn't keep a stale tick.
            holder.swatch.setImageResource(colors[position] == selectedColor ? R.drawable.vector_checked : 0);
        }
        holder.swatch.setBackground(circle);
        // A new listener is set on each bind so that it captures whether this position is the
        // custom swatch.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing, not even move the tick.
                if (listener == null) {
                    return;
                }
                if (custom) {
                    listener.onCustomColorClick();
                } else {
                    // Reads the holder's current position at tap time; setSelectedColor rebinds
                    // every swatch so the tick moves to this one.
                    setSelectedColor(colors[holder.getAdapterPosition()]);
                    listener.onColorSelected(selectedColor);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView swatch;

        Holder(View itemView, ImageView swatch) {
            super(itemView);
            this.swatch = swatch;
        }
    }
}
