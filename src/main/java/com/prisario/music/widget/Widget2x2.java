/*
 * Each update hands WidgetUpdater a Widget4x4Binder for all the given widget ids, which draws the
 * current song at once and again once its cover loads.
 */
package com.prisario.music.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import app.widget.Widget4x4Binder;

/**
 * The square (layout widget_4x4) music widget, drawn by Widget4x4Binder.
 */
public class Widget2x2 extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdater.update(context, new Widget4x4Binder(context, appWidgetIds));
    }
}
