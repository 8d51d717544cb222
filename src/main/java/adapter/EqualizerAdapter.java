/*
 * Lays out one upright slider per equalizer band, reading each level from the audio effect
 * manager's equalizer at bind time. User drags go to one shared SeekBar2 listener, which finds the
 * band through the R.id.seek_bar_index tag. setBands replaces the labels. notifyBandsChanged
 * reloads them from EqualizerUtils when the count differs and otherwise only rebinds. setEnabled
 * switches every bar on or off, and the alias methods forward to these.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.view.SeekBar2;

import java.util.ArrayList;
import java.util.List;

import audio.AudioEffectManager;
import effect.EqualizerUtils;
import online.video.hd.videoplayer.R;
import skin.ThemeManager;
import themecore.TagInterpreter;
import util.DensityUtils;

/**
 * The equalizer's bands side by side: per band an upright bar (a SeekBar2 tagged
 * "equalizerSeekBar" carrying its band index under R.id.seek_bar_index) over the band's label.
 * Bars show the current equalizer's band levels; five fit the width.
 */
public class EqualizerAdapter extends RecyclerView.Adapter<EqualizerAdapter.Holder> {
    /**
     * Slider resolution: the result of bandValueToPercent is multiplied by MAX and rounded, so a
     * result of 0.5 gives progress 1500.
     */
    private static final int MAX = 3000;
    private final LayoutInflater inflater;
    private final List<String> bands = new ArrayList<>();
    private SeekBar2.OnSeekChangeListener listener;
    /**
     * Applied at bind time, which is why setEnabled rebinds every row.
     */
    private boolean enabled = true;

    public EqualizerAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setBands(List<String> list) {
        bands.clear();
        bands.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnSeekChangeListener(SeekBar2.OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setOnSeekBarChangeListener(SeekBar2.OnSeekChangeListener listener) {
        setOnSeekChangeListener(listener);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public void setEqualizerEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /** The band count or the levels changed: the bars show the equalizer again. */
    public void notifyBandsChanged() {
        // Only a changed band count reloads the labels; with an equal count the rebind still
        // re-reads each band's level.
        if (bands.size() != EqualizerUtils.getBands().size()) {
            setBands(EqualizerUtils.getBands());
        } else {
            notifyDataSetChanged();
        }
    }

    public void refreshBands() {
        notifyBandsChanged();
    }

    @Override
    public int getItemCount() {
        return bands.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = inflater.getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        // One fifth of the list's width so that five bands fill it, e.g. 1080 px gives 216 px per
        // band. Before the parent is laid out its width is 0, and 64 dp is used instead.
        int width = parent.getWidth() > 0 ? parent.getWidth() / 5 : DensityUtils.dp2px(context, 64);
        item.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        UprightFrame frame = new UprightFrame(context);
        SeekBar2 seekBar = new SeekBar2(context);
        seekBar.setTag("equalizerSeekBar");
        seekBar.setMax(MAX);
        // The bar is given width 0 and a thickness of 36 dp here; UprightFrame replaces the width
        // with the frame's height and rotates the bar.
        frame.addView(seekBar, new FrameLayout.LayoutParams(0, DensityUtils.dp2px(context, 36)));
        // Weight 1 with height 0 lets the frame take all the height left above the 24 dp label.
        item.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(11);
        label.setTag("itemTextExtraColor");
        item.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 24)));
        // Applies theme colours through the view tags; the context is passed as the interpreter
        // only when it implements TagInterpreter.
        ThemeManager.getInstance().applyTheme(item, context instanceof TagInterpreter ? (TagInterpreter) context : null);
        return new Holder(item, seekBar, label);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.label.setText(bands.get(position));
        // The shared listener reads this tag to know which band moved; it is rewritten on each
        // bind because holders are recycled across positions.
        holder.seekBar.setTag(R.id.seek_bar_index, position);
        // The listener is detached while the stored level is set and reattached afterwards, so
        // setting progress here cannot reach it.
        holder.seekBar.setOnSeekBarChangeListener((SeekBar2.OnSeekChangeListener) null);
        int value = AudioEffectManager.getInstance().getEqualizer().getBandValue(position);
        holder.seekBar.setProgress(Math.round(EqualizerUtils.bandValueToPercent(value) * MAX));
        holder.seekBar.setEnabled(enabled);
        holder.seekBar.setOnSeekBarChangeListener(listener);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SeekBar2 seekBar;
        final TextView label;

        Holder(View itemView, SeekBar2 seekBar, TextView label) {
            super(itemView);
            this.seekBar = seekBar;
            this.label = label;
        }
    }

    /** Shows its one child (a horizontal bar) turned upright, as long as the frame is high. */
    private static class UprightFrame extends FrameLayout {
        UprightFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The frame measures itself first so that its height is known as the bar's length.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            View child = getChildAt(0);
            int length = getMeasuredHeight();
            // The child's layout height (36 dp from onCreateViewHolder) is kept as its thickness,
            // and its width becomes the frame's height, because after rotation the width runs
            // vertically.
            int thickness = child.getLayoutParams().height;
            child.measure(MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(thickness, MeasureSpec.EXACTLY));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            View child = getChildAt(0);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Centres the unrotated bar in the frame before turning it by -90 degrees about its
            // centre. For example, a 300×36 bar in a 60×300 frame is placed at x -120..180 and y
            // 132..168 before rotating.
            int cx = (right - left) / 2;
            int cy = (bottom - top) / 2;
            child.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
            child.setRotation(-90);
        }
    }
}
