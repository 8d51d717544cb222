/*
 * Edits which sources shuffle may use: tracks, albums, artists, genres and folders, each keyed by
 * a negative setting id. Each item reads its checked state from SettingsManager when built. Row
 * taps change only that in-memory flag. OK dismisses and then writes back only the items that
 * differ. If any item changed, it also sets the master shuffle switch from whether at least one
 * item is checked and notifies the host. Across recreation the item list is parked in BundleCache
 * and picked up again by loadItems.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

import app.videoplayer.prefs.SettingsManager;
import skin.ThemeManager;
import util.BundleCache;
import util.DensityUtils;
import util.ScreenUtils;
import online.video.hd.videoplayer.R;

public class ShuffleSettingDialog extends BaseDialogFragment implements View.OnClickListener {

    private ShuffleAdapter adapter;

    public static ShuffleSettingDialog newInstance() {
        return new ShuffleSettingDialog();
    }

    /**
     * Example: only tracks was on, and the user turns tracks off and albums on. Both are written,
     * switchNumber ends at 1, and the switch stays on; turning everything off would switch it off.
     * When nothing differs, neither the switch nor the event is touched.
     */
    private void saveSettings() {
        List<ShuffleItem> items = adapter.items;
        boolean changed = false;
        int switchNumber = 0;
        for (ShuffleItem item : items) {
            if (item.checked != SettingsManager.getInstance().isShuffleEnabled(item.settingId)) {
                if (!changed)
                    changed = true;
                SettingsManager.getInstance().setShuffleEnabled(item.settingId, item.checked);
            }
            if (item.checked)
                switchNumber++;
        }
        if (changed) {
            SettingsManager.getInstance().setShuffleSwitchOn(switchNumber > 0);
            ((BaseActivity) activity).onCustomEvent(new ShuffleChangedEvent());
        }
    }

    private List<ShuffleItem> loadItems(Bundle savedInstanceState) {
        // A saved list is reused only when it holds all five entries. Otherwise the items are
        // rebuilt, each reading its checked state from settings.
        List<ShuffleItem> shuffleItems = savedInstanceState != null ? (List<ShuffleItem>) BundleCache.get("DialogShuffleSettingItems", true) : null;
        if (shuffleItems == null || shuffleItems.size() != 5) {
            // The order added here is the display order of the rows.
            shuffleItems = new ArrayList<ShuffleItem>(5);
            shuffleItems.add(new ShuffleItem(R.string.tracks, -1));
            shuffleItems.add(new ShuffleItem(R.string.albums, -5));
            shuffleItems.add(new ShuffleItem(R.string.artists, -4));
            shuffleItems.add(new ShuffleItem(R.string.genres, -8));
            shuffleItems.add(new ShuffleItem(R.string.folders, -6));
        }
        return shuffleItems;
    }

    @Override
    protected int getDialogHeight(Configuration configuration) {
        if (ScreenUtils.isPortrait(activity)) {
            return super.getDialogHeight(configuration);
        }
        int dialogHeight = DensityUtils.dp2px(activity, 408) + DensityUtils.sp2px(activity, 20f) + 20;
        int maxHeight = ScreenUtils.getScreenHeight(activity) * 2 / 3;
        if (dialogHeight > maxHeight)
            return maxHeight;
        return super.getDialogHeight(configuration);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            // Settings are written after dismiss, using the adapter's item list.
            dismiss();
            saveSettings();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shuffle_setting, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.shuffle_setting_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter = new ShuffleAdapter(inflater, loadItems(savedInstanceState)));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        // The cancel button is hidden, so OK is the only button; leaving by other means saves
        // nothing.
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // adapter is created in onCreateView, and its items carry the current unsaved checked
        // flags.
        BundleCache.put("DialogShuffleSettingItems", adapter.items);
    }

    /**
     * checked is the working value that rows change and saveSettings compares against the stored
     * setting.
     */
    private static class ShuffleItem {
        public ShuffleItem(int titleRes, int settingId) {
            this.titleRes = titleRes;
            this.settingId = settingId;
            this.checked = SettingsManager.getInstance().isShuffleEnabled(settingId);
        }

        int titleRes;
        boolean checked;
        int settingId;
    }

    private class ShuffleAdapter extends RecyclerView.Adapter {

        List<ShuffleItem> items;
        LayoutInflater inflater;

        ShuffleAdapter(LayoutInflater inflater, List<ShuffleItem> items) {
            this.items = items;
            this.inflater = inflater;
        }

        /**
         * The theme is applied on every bind, so recycled rows pick up the dialog's theme again.
         */
        public void bindItem(ShuffleItemHolder holder, int position) {
            ThemeManager.getInstance().applyTheme(holder.itemView, ShuffleSettingDialog.this);
            holder.bind(items.get(position));
        }

        public ShuffleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShuffleItemHolder(inflater.inflate(R.layout.dialog_shuffle_setting_item, parent, false));
        }

        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ShuffleItemHolder) holder, position);
        }
    }

    private class ShuffleItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        TextView textView;
        ShuffleItem item;

        ShuffleItemHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.shuffle_setting_item_image);
            textView = (TextView) itemView.findViewById(R.id.shuffle_setting_item_text);
            itemView.setOnClickListener(this);
        }

        void bind(ShuffleItem item) {
            this.item = item;
            textView.setText(item.titleRes);
            imageView.setSelected(item.checked);
        }

        @Override
        public void onClick(View v) {
            // The holder's image and its bound item are updated together, so the choice survives
            // rebinding and reaches saveSettings.
            boolean selected = !imageView.isSelected();
            imageView.setSelected(selected);
            item.checked = selected;
        }

    }

    /**
     * A marker with no fields, sent to the host after a saved change.
     */
    public static class ShuffleChangedEvent {
    }

}
