package app.playback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import skin.ThemeManager;
import themecore.Theme;

/**
 * Maps the rows of a list adapter to its data when native-ad slots sit among them (a header ad at
 * the ad position, list ads after it). An ad slot exists only while an ad is loaded; this build
 * loads none, so adapter and data positions are the same and no position is an ad slot.
 */
public class NativeAdAdapterWrapper {
    private final Context context;
    private boolean adEnabled;
    private int adPosition;

    public NativeAdAdapterWrapper(Context context, boolean listAds, boolean headerAd) {
        this.context = context;
    }

    public void setAdEnabled(boolean enabled) {
        adEnabled = enabled;
    }

    public void setLoadAds(boolean enabled) {
        setAdEnabled(enabled);
    }

    public void setShowAd(boolean enabled) {
        setAdEnabled(enabled);
    }

    public void setAdPosition(int position) {
        adPosition = position;
    }

    /** Number of ad slots shown: none, as no ad is ever loaded. */
    private int adCount() {
        return 0;
    }

    public int getAdapterCount(int dataCount) {
        return dataCount + adCount();
    }

    public int getWrappedCount(int dataCount) {
        return getAdapterCount(dataCount);
    }

    public int getCountWithAds(int dataCount) {
        return getAdapterCount(dataCount);
    }

    public boolean isAdPosition(int position) {
        return adCount() > 0 && position >= adPosition && position < adPosition + adCount();
    }

    public boolean isHeaderPosition(int position) {
        return adPosition == 0 && isAdPosition(position);
    }

    public int getDataPosition(int position) {
        return position >= adPosition + adCount() ? position - adCount() : position;
    }

    public int toDataPosition(int position) {
        return getDataPosition(position);
    }

    public int getAdapterPosition(int dataPosition) {
        return dataPosition >= adPosition ? dataPosition + adCount() : dataPosition;
    }

    public int toAdapterPosition(int dataPosition) {
        return getAdapterPosition(dataPosition);
    }

    public View createAdView(int layoutRes) {
        return LayoutInflater.from(context).inflate(layoutRes, null);
    }

    public View inflateAdView(int layoutRes) {
        return createAdView(layoutRes);
    }

    public void onDataChanged(int dataCount) {
    }

    public void destroy() {
    }

    /** The row of an ad slot. */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }

        public void bindTheme(Theme theme) {
            ThemeManager.getInstance().applyTheme(itemView, theme, null);
        }

        public void applyTheme(Theme theme) {
            bindTheme(theme);
        }
    }

    public static class AdHolder extends AdViewHolder {
        public AdHolder(View itemView) {
            super(itemView);
        }
    }
}
