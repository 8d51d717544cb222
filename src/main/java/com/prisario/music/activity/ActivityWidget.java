package com.prisario.music.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import app.bootstrap.WidgetRegistry;
import app.dialog.WidgetTipsDialog;
import online.video.hd.videoplayer.R;
import widgets.WidgetInfo;

/**
 * The app's home-screen widgets (from the settings' widget row), each with its name and preview.
 * A tap asks the launcher to pin it where the launcher can; elsewhere the tips tell how to add it.
 */
public class ActivityWidget extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget;
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setBackNavigation(this, getString(R.string.widgets));
        ViewGroup container = findViewById(R.id.widget_container);
        LayoutInflater inflater = getLayoutInflater();
        for (Object o : WidgetRegistry.getWidgetInfos()) {
            WidgetInfo info = (WidgetInfo) o;
            View item = inflater.inflate(R.layout.activity_widget_item, container, false);
            // The registry gives the 4x1 and 4x2 pairs one label each; the receivers' own labels
            // tell them apart, as in the launcher's widget list.
            CharSequence label;
            try {
                label = getPackageManager().getReceiverInfo(new ComponentName(this, info.getProviderClass()), 0).loadLabel(getPackageManager());
            } catch (PackageManager.NameNotFoundException e) {
                label = getString(info.getLabelRes());
            }
            ((TextView) item.findViewById(R.id.widget_item_name)).setText(label);
            ((ImageView) item.findViewById(R.id.widget_item_preview)).setImageResource(info.getPreviewRes());
            item.setTag(R.id.widget_item_name, info);
            item.setOnClickListener(this);
            container.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        WidgetInfo info = (WidgetInfo) v.getTag(R.id.widget_item_name);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        if (Build.VERSION.SDK_INT >= 26 && manager.isRequestPinAppWidgetSupported()) {
            manager.requestPinAppWidget(new ComponentName(this, info.getProviderClass()), null, null);
        } else {
            new WidgetTipsDialog().show(getSupportFragmentManager(), null);
        }
    }
}
