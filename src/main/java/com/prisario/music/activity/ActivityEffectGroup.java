/*
 * Shows an on/off switch and a grid of effect styles, both backed by SettingsManager. Its two
 * values, the enabled flag and the style index, are the only state. The switch and the grid
 * highlight are both read from them. A grid tap stores the style by its position and also turns
 * the effect on, and a tap on the switch row flips the flag. After each change the adapter is
 * redrawn so the highlight follows the settings.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import app.effect.EffectItem;
import app.playback.EffectFactory;
import app.videoplayer.prefs.SettingsManager;
import online.video.hd.videoplayer.R;
import util.DensityUtils;

/**
 * The album page's effect (from the player's effect button): on or off, and which of the effect
 * styles (EffectFactory) is drawn around the cover. The album page applies the choice when it
 * shows again.
 */
public class ActivityEffectGroup extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * The list order defines the style numbers: the cell at position n is saved as style n.
     */
    private final List<EffectItem> items = EffectFactory.createEffectItems();
    private SwitchCompat effectSwitch;
    private BaseAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_effect_group;
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setBackNavigation(this, getString(R.string.album_effect));
        effectSwitch = findViewById(R.id.effect_switch);
        effectSwitch.setChecked(SettingsManager.getInstance().isEffectEnabled());
        // The whole row takes the tap, and the switch is then set from the stored value rather
        // than toggled on its own, so it cannot drift from the setting.
        findViewById(R.id.effect_switch_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsManager.getInstance().setEffectEnabled(!SettingsManager.getInstance().isEffectEnabled());
                effectSwitch.setChecked(SettingsManager.getInstance().isEffectEnabled());
                // The highlight also depends on the enabled flag, so turning the effect off
                // unmarks every cell.
                adapter.notifyDataSetChanged();
            }
        });
        GridView grid = findViewById(R.id.effect_grid);
        adapter = new EffectAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a style also turns the effect on: tapping cell 2 while off stores style 2 and
        // enabled true.
        SettingsManager.getInstance().setEffectStyle(position);
        SettingsManager.getInstance().setEffectEnabled(true);
        effectSwitch.setChecked(true);
        adapter.notifyDataSetChanged();
    }

    /** One cell per style: icon over title; the chosen one is marked while the effect is on. */
    private class EffectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are built in code, and a recycled cell keeps the icon at child 0 and the title
            // at child 1, which the lookups below depend on.
            LinearLayout cell = (LinearLayout) convertView;
            if (cell == null) {
                cell = new LinearLayout(parent.getContext());
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                ImageView icon = new ImageView(parent.getContext());
                // 72 dp converted to pixels for this screen's density.
                int size = DensityUtils.dp2px(parent.getContext(), 72);
                cell.addView(icon, new LinearLayout.LayoutParams(size, size));
                TextView title = new TextView(parent.getContext());
                title.setGravity(Gravity.CENTER);
                cell.addView(title);
            }
            EffectItem item = items.get(position);
            // At most one cell matches, and none while the effect is off.
            boolean chosen = SettingsManager.getInstance().isEffectEnabled() && SettingsManager.getInstance().getEffectStyle() == position;
            ImageView icon = (ImageView) cell.getChildAt(0);
            icon.setImageResource(chosen ? item.getIconRes() : item.getBlurIconRes());
            TextView title = (TextView) cell.getChildAt(1);
            title.setText(item.getTitleRes());
            // Unchosen titles use a fixed translucent white instead of the style's color.
            title.setTextColor(chosen ? getResources().getColor(item.getColorRes()) : 0x99FFFFFF);
            return cell;
        }
    }
}
